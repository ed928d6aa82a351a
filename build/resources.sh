#!/usr/bin/env bash
# Resources and library classes for the Maven build (called by pom.xml, generate-sources).
# 1. Each AAR that maven-dependency-plugin copied to target/aar is unpacked beside it: its classes.jar
#    (and libs/*.jar) go into target/classes, so that javac, kotlinc and the tests see them.
# 2. One aapt run over the app's res/ and every AAR's res/ writes R for com.qualero.wimm and for each
#    library package, and the resource APK.
#    The AARs the tests bring (target/aar-test) give their classes to target/test-classes.
# 3. com/android/tools/test_config.properties tells Robolectric where the APK, manifest and assets are.
set -euo pipefail
target=$1
top=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aar
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$gen" "$target/test-classes/com/android/tools" "$top/src/main/assets"

res_args=() packages=()
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}/
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"classes.jar "$dir"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
  done
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

for aar in "$target"/aar-test/*.aar; do
  [ -f "$aar" ] && unzip -qo -p "$aar" classes.jar > "$target/test-lib.jar" && unzip -qo "$target/test-lib.jar" -d "$target/test-classes"
done

manifest=$top/src/main/AndroidManifest.xml
apk=$target/resources.ap_
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$manifest" -S "$top/src/main/res" "${res_args[@]}" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -A "$top/src/main/assets" -J "$gen" -F "$apk"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$apk
android_merged_manifest=$manifest
android_merged_assets=$top/src/main/assets
android_custom_package=com.qualero.wimm
PROPS
