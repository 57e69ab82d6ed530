#!/usr/bin/env bash
# Prepares what plain Maven cannot: the sources minus build/excluded.txt, the classes of the AARs,
# and R with the linked resources made by Debian's aapt2.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(realpath -m "${1:-target}")
FW=/usr/share/android-framework-res/framework-res.apk

rm -rf $T/built-src $T/built-test && mkdir -p $T/built-src $T/built-test $T/classes $T/test-classes $T/res-cache $T/generated-sources/r
# Files that a developer is still bringing in are listed in build/wip-NAME.txt (paths from the
# repository root): only the build in target-NAME compiles them; every other build leaves them out.
own=build/wip-$(basename "$T" | sed 's/^target-//').txt
skip=$T/skip.txt
{ sed 's|^|src/main/java/|' build/excluded.txt; for f in build/wip-*.txt; do if [ -f "$f" ] && [ "$f" != "$own" ]; then cat "$f"; fi; done; } \
  | sort -u > $skip
if [ -f "$own" ]; then grep -vxFf "$own" $skip > $skip.2 || true; mv $skip.2 $skip; fi
for d in main:built-src test:built-test; do
  (cd src/${d%%:*}/java && find . -type f | sed "s|^\./|src/${d%%:*}/java/|" | sort | grep -vxFf $skip \
    | sed "s|^src/${d%%:*}/java/||" | xargs -r cp --parents -t "$T/${d#*:}")
done

packages=()
libs=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dest=$T/classes
  case $name in monitor-*|espresso-idling-resource-*) dest=$T/test-classes ;; esac
  work=$T/res-cache/$name
  if [ ! -d "$work" ]; then
    mkdir -p "$work" && unzip -qo "$aar" -d "$work"
  fi
  [ -f "$work/classes.jar" ] && unzip -qo "$work/classes.jar" -d $dest
  for jar in "$work"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $dest; done
  [ $dest = $T/test-classes ] && continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$work/AndroidManifest.xml" | head -1)
  packages+=("$pkg")
  if [ -d "$work/res" ] && [ -n "$(ls -A "$work/res")" ]; then
    [ -f "$work.zip" ] || aapt2 compile --dir "$work/res" -o "$work.zip"
    libs+=(-R "$work.zip")
  fi
done

rm -f $T/app-res.zip
aapt2 compile --dir src/main/res -o $T/app-res.zip
extra=$(IFS=:; echo "${packages[*]}")
target_sdk=$(sed -n 's/.*targetSdkVersion="\([0-9]*\)".*/\1/p' src/main/AndroidManifest.xml)
aapt2 link -o $T/resources.ap_ -I $FW --manifest src/main/AndroidManifest.xml \
  --java $T/generated-sources/r --extra-packages "$extra" --auto-add-overlay \
  --min-sdk-version 21 --target-sdk-version "${target_sdk:-34}" $( [ -d src/main/assets ] && echo "-A src/main/assets") "${libs[@]}" -R $T/app-res.zip
