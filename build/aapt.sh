#!/usr/bin/env bash
# Run by the app module in `initialize`:
#  1. copies src/main/java to target/src-main without the four files that Room's and Glide's
#     processors make again (generated.sh puts the first commit's copies back after kapt);
#  2. compiles the app's and the libraries' resources with Debian's aapt into R classes
#     (target/generated-sources/r) and the resource apk Robolectric reads (target/resources.ap_),
#     and writes test_config.properties, which tells Robolectric where they are.
set -euo pipefail
root=$(cd "$1" && pwd)
target=$2
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf "$target/src-main"
mkdir -p "$target/src-main"
(cd "$root/src/main/java" && find . -type f) | while read -r f; do
  case "$f" in
    */DaoCars_Impl.java|*/DaoSettings_Impl.java|*/GlideRequest.java|*/GlideRequests.java) continue ;;
  esac
  mkdir -p "$target/src-main/$(dirname "$f")"
  cp "$root/src/main/java/$f" "$target/src-main/$f"
done

libres="$root/libs/target/aar-res"
stubres="$root/stubs/calendarview/res"
packages=$(paste -sd: "$root/libs/target/aar-packages.txt"):com.kizitonwose.calendarview
stamp="$target/aapt.sum"
sum=$( (find "$root/src/main/res" "$root/src/main/AndroidManifest.xml" "$stubres" "$libres" -type f -exec md5sum {} + | sort; echo "$packages") | md5sum)
if [ ! -f "$stamp" ] || [ "$(cat "$stamp")" != "$sum" ] || [ ! -f "$target/resources.ap_" ]; then
  rm -rf "$target/generated-sources/r"
  mkdir -p "$target/generated-sources/r"
  args=(-S "$root/src/main/res" -S "$stubres")
  for d in "$libres"/*/; do args+=(-S "$d"); done
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" -I "$framework" "${args[@]}" \
    --extra-packages "$packages" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
  echo "$sum" > "$stamp"
fi

mkdir -p "$target/test-classes/com/android/tools" "$target/assets"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$target/assets
android_custom_package=com.valrivia.carpassport
PROPS
