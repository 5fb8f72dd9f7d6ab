#!/usr/bin/env bash
# Development only: builds a copy of this work tree in /work/build-NAME, so that several people
# can build at once without sharing target/. At most two builds run at a time.
# Usage: build/dev-build.sh NAME [maven args...]   (default args: -o -q test-compile)
set -u
name=$1; shift
src=$(cd "$(dirname "$0")/.." && pwd)
dst=/work/build-$name
args=("$@"); [ ${#args[@]} -eq 0 ] && args=(-o -q test-compile)
while true; do
  for slot in 1 2; do
    exec 9>/tmp/dev-build-$slot.lock
    if flock -n 9; then
      mkdir -p "$dst"
      rsync -a --delete --exclude /app/target --exclude /.git "$src/" "$dst/"
      # KEEP_TESTS="NotesTest AboutTest": compile only those test classes (and TestUtils).
      if [ -n "${KEEP_TESTS:-}" ]; then
        find "$dst/src/test/java" -name '*.kt' | while read -r f; do
          n=$(basename "$f" .kt); case " $KEEP_TESTS TestUtils " in *" $n "*) ;; *) rm "$f" ;; esac
        done
      fi
      cd "$dst" && mvn -B "${args[@]}" 2>&1 | grep -vE '^\[INFO\]|^\[0m|WARNING' | sed "s#$dst/app/target/src-main/##; s#$dst/##"
      exit "${PIPESTATUS[0]}"
    fi
    exec 9>&-
  done
  sleep 3
done
