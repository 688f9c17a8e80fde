#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar, puts their classes into
# target/classes, links the app's and the AARs' resources with aapt (R for each package) and
# tells Robolectric where the linked resources are.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res_args=()
packages=()
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar-x/$name"
  mkdir -p "$dir"
  (cd "$dir" && jar xf "../../aar/$name.aar")
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] && (cd "$T/classes" && jar xf "$OLDPWD/$j")
  done
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
rm -rf "$T/classes/META-INF"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" --extra-packages "$extra" -I "$FRAMEWORK" -F "$T/resources.ap_"
abs=$(cd "$T" && pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(cd src/main && pwd)/AndroidManifest.xml
android_merged_resources=$(cd src/main && pwd)/res
android_merged_assets=$(cd src/main && pwd)/assets
android_resource_apk=$abs/resources.ap_
android_custom_package=com.Bralanor.Care
PROPS
