#!/bin/bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin:copy-dependencies
# copied every AAR to target/aars/{main,test}/<groupId path>/<artifactId>/<version>/x.aar
# 1. unzips classes.jar (+ libs/*.jar) of each AAR into target/classes (main) or target/test-classes (test)
# 2. runs aapt v1: app R + every library's R (--extra-packages), resources.ap_
# 3. writes com/android/tools/test_config.properties for Robolectric (binary resources mode)
set -euo pipefail
B=$(cd "$1" && pwd)
T=$B/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
GEN=$T/generated-sources/r
ASSETS=$T/merged-assets
rm -rf "$GEN" "$ASSETS" "$T/resources.ap_"
mkdir -p "$GEN" "$ASSETS" "$T/classes" "$T/test-classes/com/android/tools"

unpack_classes() { # $1 = aar dir, $2 = output dir
  if [ -f "$1/classes.jar" ]; then unzip -qo "$1/classes.jar" -d "$2"; fi
  if [ -d "$1/libs" ]; then for j in "$1"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done; fi
  return 0
}

# explode each copied .aar into a sibling directory
find "$T/aars" -name '*.aar' | while read -r a; do
  d="${a%.aar}"; [ -d "$d" ] || unzip -qo "$a" -d "$d"
done

RES_ARGS=(-S "$B/src/main/res")
# the stand-ins' own resources (stubs/, see README)
if [ -d "$B/stubs/res" ]; then RES_ARGS+=(-S "$B/stubs/res"); fi
PKGS=()
for kind in main test; do
  [ -d "$T/aars/$kind" ] || continue
  OUT=$T/classes; [ $kind = test ] && OUT=$T/test-classes
  while read -r d; do
    unpack_classes "$d" "$OUT"
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    case "$d" in
      # pre-AndroidX support lib (only for Facebook 5.x): classes + R class, but no resources
      */com/android/support/*|*/android/arch/*) PKGS+=("$pkg"); continue;;
    esac
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); PKGS+=("$pkg"); fi
    # library without own res but whose code uses its R (R.txt lists its dependencies' resources)
    if [ -s "$d/R.txt" ]; then PKGS+=("$pkg"); fi
    if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$ASSETS/"; fi
  done < <(find "$T/aars/$kind" -name AndroidManifest.xml -printf '%h\n' | sort)
done

# de-duplicate package list, drop the app's own package
EXTRA=$(printf '%s\n' "${PKGS[@]}" | grep -v '^com.valtaren$' | sort -u | paste -sd:)

set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${RES_ARGS[@]}" \
  -A "$ASSETS" \
  -J "$GEN" \
  --extra-packages "$EXTRA" \
  -F "$T/resources.ap_"
set +x

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$ASSETS
android_custom_package=com.valtaren
PROPS
echo "build-res.sh: $(( ${#RES_ARGS[@]} / 2 )) res dirs, R packages: $EXTRA"
