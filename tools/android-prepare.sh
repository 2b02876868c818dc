#!/usr/bin/env bash
# Called by Maven in generate-sources (exec-maven-plugin). $1 = ${project.build.directory}.
# Input : target/aars.txt       (paths of the main AARs, maven-dependency-plugin build-classpath)
#         target/aars-test.txt  (test-only AARs, e.g. androidx.test:monitor)
#         target/apt/arouter-compiler.jar, target/assets
# Output: target/classes        <- classes.jar (+ libs/*.jar) of every main AAR
#         target/test-classes   <- classes of test-only AARs + com/android/tools/test_config.properties
#         target/generated-sources/r  <- R.java for the app package + every extra/library package
#         target/resources.ap_  <- binary resources (aapt) that Robolectric loads
set -euo pipefail
T="$1"; B="$(cd "$T/.." && pwd)"
GEN="$T/generated-sources/r"
FW=/usr/share/android-framework-res/framework-res.apk
SRC_MANIFEST="$B/src/main/AndroidManifest.xml"
MANIFEST="$T/AndroidManifest.xml"   # "merged" manifest: source + what Gradle would inject
VERSION_CODE=1; VERSION_NAME=1.0
APP_RES="$B/src/main/res"
ASSETS="$T/assets"          # src/main/assets after Maven filtering (the mail config setting)
# R packages of the app besides the manifest package
APP_EXTRA_PKGS=(net.cynefen.ares.mail net.cynefen.lcaldav)
# AARs whose classes still name android.support.* types that must become androidx ones
JETIFY_AARS=(com/alibaba/arouter-api com/splitwise/tokenautocomplete)

command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install android-framework-res" >&2; exit 1; }
JAVA="${JAVA_HOME:+$JAVA_HOME/bin/}java"
jetify() { "$JAVA" "$B/tools/MiniJetifier.java" "$1" "$2"; }  # in.jar out.jar

# arouter-compiler knows android.support.v4.app.Fragment only (Gradle's Jetifier rewrites it)
if [ "$T/apt/arouter-compiler.jar" -nt "$T/apt/arouter-compiler-jetified.jar" ]; then
  jetify "$T/apt/arouter-compiler.jar" "$T/apt/arouter-compiler-jetified.jar"
fi

# unpack AAR $1 into dir $2, once
aar_dir() {  # unique unpack dir for an AAR path
  echo "$1/$(basename "$2" .aar)-$(echo "$2" | md5sum | cut -c1-8)"
}
unpack_aar() {
  local f="$1" d="$2"
  [ -f "$d/.done" ] && [ "$d/.done" -nt "$f" ] && return 0
  rm -rf "$d"; mkdir -p "$d"
  unzip -qo "$f" 'classes.jar' 'libs/*' 'res/*' 'assets/*' 'AndroidManifest.xml' 'R.txt' -d "$d" 2>/dev/null || true
  for j in "${JETIFY_AARS[@]}"; do [[ "$f" == *"/$j/"* ]] && [ -f "$d/classes.jar" ] && jetify "$d/classes.jar" "$d/classes.jar.tmp" && mv "$d/classes.jar.tmp" "$d/classes.jar"; done
  # aapt (v1) rejects the aapt2 shorthand <id name="x"/> ("Found tag id where item is expected")
  if [ -d "$d/res" ]; then
    { grep -rl --include='*.xml' '<id ' "$d/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
  fi
  touch "$d/.done"
}

mkdir -p "$T/classes" "$T/test-classes" "$GEN"
# Gradle injects versionCode/versionName into the merged manifest; ARouter.init needs versionName
sed -E '0,/<manifest /s//<manifest android:versionCode="'"$VERSION_CODE"'" android:versionName="'"$VERSION_NAME"'" /' \
  "$SRC_MANIFEST" > "$MANIFEST"
grep -q 'android:versionName=.*android:versionName=' "$MANIFEST" && cp "$SRC_MANIFEST" "$MANIFEST"
res_args=(-S "$APP_RES")
pkgs=("${APP_EXTRA_PKGS[@]}")
n_main=0
while IFS= read -r f; do
  [ -n "$f" ] || continue
  d=$(aar_dir "$T/aars" "$f")
  unpack_aar "$f" "$d"; n_main=$((n_main+1))
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  # com.android.support.* resources clash with their androidx successors
  # ("Attribute "x" already defined with incompatible format"): link androidx ones only;
  # the support classes still get their R classes via --extra-packages
  case "$f" in
    */com/android/support/*) ;;
    *) [ -d "$d/res" ] && res_args+=(-S "$d/res") ;;
  esac
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done < <(tr ':' '\n' < "$T/aars.txt")
while IFS= read -r f; do
  [ -n "$f" ] || continue
  d=$(aar_dir "$T/aars-test" "$f")
  unpack_aar "$f" "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/test-classes"; done
done < <(tr ':' '\n' < "$T/aars-test.txt")

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
rm -rf "$GEN"; mkdir -p "$GEN"
asset_args=(); [ -d "$ASSETS" ] && asset_args=(-A "$ASSETS")
# -S order = priority: app first, then libraries
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${res_args[@]}" "${asset_args[@]}" \
  -I "$FW" -J "$GEN" --extra-packages "$extra" \
  -F "$T/resources.ap_" 2> >(grep -v 'libpng warning' >&2)

# Robolectric reads this from the test class path (same file AGP writes for includeAndroidResources)
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$MANIFEST
android_merged_assets=$ASSETS
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
PROPS
echo "android-prepare: $n_main AARs, $(echo "$extra" | tr ':' '\n' | wc -l) extra R packages"
