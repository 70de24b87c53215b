#!/usr/bin/env bash
# Unpacks the support library AARs into target/classes and makes R.java with Debian's aapt.
set -euo pipefail
BASE=$1; OUT=$2; JAR=$3
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$OUT/aar" "$OUT/classes" "$OUT/generated-sources/r" "$OUT/aapt"
unpack() { local d; d=$OUT/aar/$(basename "$1" .aar); rm -rf "$d"; mkdir -p "$d"; (cd "$d" && "$JAR" xf "$1"); }
S_ARGS=(); PKGS=()
for aar in "$OUT"/aar-files/main/*.aar; do
  if [ ! -e "$aar" ]; then continue; fi
  unpack "$aar"; d=$OUT/aar/$(basename "$aar" .aar)
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$OUT/classes" && "$JAR" xf "$j" && rm -rf META-INF); fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then S_ARGS+=(-S "$d/res"); fi
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2 || true)
  if [ -n "$pkg" ]; then PKGS+=("$pkg"); fi
done
for aar in "$OUT"/aar-files/test/*.aar; do if [ -e "$aar" ]; then unpack "$aar"; fi; done
EXTRA=$(IFS=:; echo "${PKGS[*]:-}")
ASSETS=()
if [ -d "$BASE/src/main/assets" ]; then ASSETS=(-A "$BASE/src/main/assets"); fi
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" ${S_ARGS[@]+"${S_ARGS[@]}"} ${ASSETS[@]+"${ASSETS[@]}"} -I "$FRAMEWORK" \
  ${EXTRA:+--extra-packages "$EXTRA"} -J "$OUT/generated-sources/r" -F "$OUT/aapt/resources.ap_"
