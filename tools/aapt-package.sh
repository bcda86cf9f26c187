#!/bin/bash
# Unpacks the AARs listed (in Maven class-path order) in the two class-path files written by
# dependency:build-classpath, extracts their classes.jar, and runs Debian's aapt (v1) over the app
# res + every AAR res folder to produce R.java (app + libraries) and a resource apk (.ap_).
# usage: aapt-package.sh BASEDIR BUILDDIR LOCALREPO MAIN_AAR_CP_FILE TEST_AAR_CP_FILE
set -euo pipefail
BASE=$1; OUT=$2; REPO=$3; MAINCP=$4; TESTCP=$5
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

AARS=$OUT/aars                     # unpacked AARs, repository layout
GEN=$OUT/generated-sources/aapt    # R.java for app + libraries
mkdir -p "$AARS" "$GEN" "$OUT/classes" "$OUT/test-aar-classes"

unpack() {   # $1 = aar path in local repo -> prints unpack dir
  local aar=$1 rel dir
  rel=${aar#"$REPO"/}; dir=$AARS/$(dirname "$rel")
  if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"; touch "$dir/.unpacked"
  fi
  echo "$dir"
}

RES_ARGS=(-S "$BASE/src/main/res")
PKGS=()
declare -A MAIN_SEEN=()
IFS=: read -r -a MAIN_LIST <<< "$(cat "$MAINCP")"
for aar in "${MAIN_LIST[@]}"; do
  [ -n "$aar" ] || continue
  MAIN_SEEN[$aar]=1
  dir=$(unpack "$aar")
  # classes.jar (+ libs/*.jar) go into target/classes: compile + test class paths
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qq -o "$j" -d "$OUT/classes" -x 'META-INF/*' || [ $? -eq 11 ]  # 11: the jar holds only META-INF
  done
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && RES_ARGS+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [[ " ${PKGS[*]:-} " != *" $pkg "* ]] && PKGS+=("$pkg")
done

# test-only AARs (androidx.test:monitor, espresso-idling-resource): classes only, test class path
IFS=: read -r -a TEST_LIST <<< "$(cat "$TESTCP")"
for aar in "${TEST_LIST[@]}"; do
  [ -n "$aar" ] || continue
  [ -n "${MAIN_SEEN[$aar]:-}" ] && continue
  dir=$(unpack "$aar")
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qq -o "$j" -d "$OUT/test-aar-classes" -x 'META-INF/*' || [ $? -eq 11 ]  # 11: the jar holds only META-INF
  done
done

EXTRA=$(IFS=:; echo "${PKGS[*]}")

"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${RES_ARGS[@]}" \
  -I "$FRAMEWORK" \
  --extra-packages "$EXTRA" \
  -J "$GEN" \
  -F "$OUT/resources.ap_"
# the app keeps its own Manifest.java (its MAPS_RECEIVE permission name); aapt's copy would collide
rm -f "$GEN/com/garbetec/fasttrackcargos/Manifest.java"
