#!/usr/bin/env bash
# Unpacks the project's AAR dependencies and compiles the Android resources with Debian's aapt (aapt 1).
#
#   android-res.sh <project basedir> <build directory> <R package>
#
# Inputs, written earlier in the same build by maven-dependency-plugin:build-classpath
# (':'-separated .aar paths, in Maven's resolution order):
#   <build>/aars-main.txt  AARs of scopes compile + runtime (the app's libraries)
#   <build>/aars-all.txt   AARs of every scope (adds test-only ones, e.g. androidx.test:monitor from Robolectric)
# Outputs:
#   <build>/aars/NNN-name/          every AAR unpacked (NNN = Maven order; earlier = higher resource priority)
#   <build>/classes/                classes.jar + libs/*.jar of every main AAR, extracted (javac and surefire see them)
#   <build>/test-classes/           the same for test-only AARs
#   <build>/generated-sources/r/    R.java for the app package and every library package (final int fields)
#   <build>/android-res.apk         resources.arsc + compiled res/ + binary manifest + assets, for Robolectric
#   <build>/aapt-command.txt        the aapt command line that was run
set -euo pipefail

BASE=$1
OUT=$2
APP_PACKAGE=$3
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
JAVA=${JAVA_HOME:+$JAVA_HOME/bin/}java

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

unpack() {  # unpack <zip> <dir>
    mkdir -p "$2"
    if command -v unzip >/dev/null; then
        unzip -q -o "$1" -d "$2"
    else
        (cd "$2" && jar xf "$1")
    fi
}

AARS=$OUT/aars
GEN=$OUT/generated-sources/r
rm -rf "$AARS" "$GEN"
mkdir -p "$AARS" "$GEN" "$OUT/classes" "$OUT/test-classes"

# --- 1. unpack every AAR, keeping Maven's order ------------------------------------------------
declare -A IS_MAIN=()
RES_DIRS=()
ASSET_ARGS=()
PACKAGES=()
i=0
while IFS= read -r aar; do
    [ -n "$aar" ] || continue
    i=$((i + 1))
    dir=$AARS/$(printf '%03d' $i)-$(basename "$aar" .aar)
    IS_MAIN[$aar]=1
    unpack "$aar" "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unpack "$jar" "$OUT/classes"; fi
    done
    if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f -print -quit)" ]; then
        RES_DIRS+=("$dir/res")
    fi
    if [ -d "$dir/assets" ] && [ -n "$(find "$dir/assets" -type f -print -quit)" ]; then
        ASSET_ARGS+=(-A "$dir/assets")
    fi
    # the library's code reads <its package>.R: generate one for every AAR whose R.txt lists symbols
    if [ -s "$dir/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ]; then PACKAGES+=("$pkg"); fi
    fi
done < <(tr ':' '\n' < "$OUT/aars-main.txt"; echo)   # echo: the file has no final newline

while IFS= read -r aar; do
    [ -n "$aar" ] || continue
    [ -z "${IS_MAIN[$aar]:-}" ] || continue
    i=$((i + 1))
    dir=$AARS/$(printf '%03d' $i)-$(basename "$aar" .aar)-test
    unpack "$aar" "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unpack "$jar" "$OUT/test-classes"; fi
    done
done < <(tr ':' '\n' < "$OUT/aars-all.txt"; echo)

# --- 2. aapt 1 rejects an enum/flag <attr> defined in two res dirs (support 28 and androidx 1.0.0 both
#        define them): keep the first definition, turn the later ones into references ------------------
"$JAVA" "$BASE/build-tools/DedupeAttrs.java" "$BASE/src/main/res" "${RES_DIRS[@]}"

# --- 3. aapt: app res first (wins), then the libraries in Maven order --------------------------
RES_ARGS=(-S "$BASE/src/main/res")
for d in "${RES_DIRS[@]}"; do RES_ARGS+=(-S "$d"); done
APP_ASSETS=()
if [ -d "$BASE/src/main/assets" ]; then APP_ASSETS=(-A "$BASE/src/main/assets"); fi
EXTRA=$(printf '%s\n' "${PACKAGES[@]}" | awk '!seen[$0]++' | paste -sd: -)

CMD=("$AAPT" package -f -m --auto-add-overlay
     -M "$BASE/src/main/AndroidManifest.xml"
     "${RES_ARGS[@]}"
     "${APP_ASSETS[@]}" "${ASSET_ARGS[@]}"
     -I "$FRAMEWORK_RES"
     -J "$GEN"
     --custom-package "$APP_PACKAGE"
     --extra-packages "$EXTRA"
     -F "$OUT/android-res.apk")
printf '%q ' "${CMD[@]}" > "$OUT/aapt-command.txt"
"${CMD[@]}"
echo "android-res: $i AARs, ${#RES_DIRS[@]} library res dirs, $(printf '%s\n' "${PACKAGES[@]}" | sort -u | wc -l) library R packages -> $OUT/android-res.apk"
