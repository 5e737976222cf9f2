#!/usr/bin/env bash
# Joins the Android libraries (AARs that maven-dependency-plugin copied into BUILD_DIR/aars) to
# the build: their classes go into BUILD_DIR/classes, their res with the app's through Debian's aapt
# into BUILD_DIR/resources.ap_ and the R classes, and test_config.properties tells Robolectric where
# the app's resources, assets and manifest are.  Usage: android-resources.sh FRAMEWORK_RES_APK BUILD_DIR
set -euo pipefail
cd "$(dirname "$0")/.."
framework=$1
out=$2
base=$(pwd)
mkdir -p "$out/classes/com/android/tools" "$out/generated-sources/r"
res=()
packages=()
for file in "$out"/aars/*.aar; do
  aar=${file%.aar}
  [ -d "$aar" ] && [ "$aar" -nt "$file" ] || { rm -rf "$aar"; unzip -qo "$file" -d "$aar"; }
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$out/classes" -x 'META-INF/*' 2>/dev/null
  if [ -d "$aar/res" ]; then
    # aapt 1 does not read the short <id name=""/> form
    { grep -rl '<id name=' "$aar/res" || true; } | xargs -r sed -i 's|<id name=|<item type="id" name=|g'
    res+=(-S "$aar/res")
  fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  "${assets[@]}" -I "$framework" -J "$out/generated-sources/r" -F "$out/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
# the app keeps its own hand-written Manifest class for its permission
rm -f "$out/generated-sources/r/com/welriro/swanncloud/Manifest.java"
cat > "$out/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.welriro.swanncloud
PROPS
