#!/usr/bin/env bash
# Run by the app module after kapt: the first commit's DaoCars_Impl, DaoSettings_Impl,
# GlideRequest and GlideRequests take the place of the copies Room's and Glide's processors made.
set -euo pipefail
root=$(cd "$1" && pwd)
kapt=$2/generated-sources/kapt/compile
for f in data/localDB/DaoCars_Impl.java data/localDB/DaoSettings_Impl.java \
         presentation/photos/GlideRequest.java presentation/photos/GlideRequests.java; do
  mkdir -p "$kapt/com/valrivia/carpassport/$(dirname "$f")"
  cp "$root/src/main/java/com/valrivia/carpassport/$f" "$kapt/com/valrivia/carpassport/$f"
done
