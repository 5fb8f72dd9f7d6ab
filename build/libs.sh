#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to $1/aar: classes.jar and libs/*.jar into
# $1/classes (on every class path of the app module), res/ (made readable to Debian's aapt v1 by
# fixres.py) into $1/aar-res/NAME, and the package of every AAR with resources into
# $1/aar-packages.txt for aapt's --extra-packages.
set -euo pipefail
target=$1
here=$(cd "$(dirname "$0")" && pwd)
stamp="$target/aar-res/.done"
[ -f "$stamp" ] && [ "$stamp" -nt "$here/libs.sh" ] && [ "$stamp" -nt "$here/fixres.py" ] && exit 0
rm -rf "$target/aar-res" "$target/aar-x"
mkdir -p "$target/classes" "$target/aar-res"
: > "$target/aar-packages.txt"
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  x="$target/aar-x/$name"
  mkdir -p "$x"
  unzip -q -o "$aar" -d "$x"
  [ -f "$x/classes.jar" ] && unzip -q -o "$x/classes.jar" -d "$target/classes" -x 'META-INF/*'
  for j in "$x"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$target/classes" -x 'META-INF/*'; done
  if [ -d "$x/res" ] && [ -s "$x/R.txt" ]; then
    cp -r "$x/res" "$target/aar-res/$name"
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1 >> "$target/aar-packages.txt"
  fi
done
python3 "$here/fixres.py" "$target"/aar-res/*
touch "$stamp"
