#!/usr/bin/env bash
# Build step run by Maven (antrun, phase initialize), after the AARs are copied to target/aar-files:
# 1. each AAR unpacked to target/aar, and their classes.jar and libs/*.jar into one folder, target/aar-classes;
# 2. aapt makes R (for com.zalverio, every R package the code imports and the AARs' own packages)
#    and the resource APK that Robolectric loads;
# 3. com/android/tools/test_config.properties tells Robolectric where the manifest and that APK are.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target="$root/target"
framework=/usr/share/android-framework-res/framework-res.apk

# R packages the code imports besides com.zalverio
app_packages="com.zalverio.mine com.zalverio.circle com.zalverio.shelf zalverio.com.resource zalverio.com.course
zalverio.com.widget zalverio.com.hbase zalverio.com.account zalverio.com.baseui zalverio.com.utilscollection
com.netease.nim.uikit com.netease.nim.demo com.base.basesdk com.asdf.app_school com.asdf.app_record
com.asdf.app_download com.asdf.zxing com.asdf.app_hybrid com.happly.link"

classes="$target/aar-classes"
if [ ! -f "$classes/.done" ]; then
  rm -rf "$classes" "$target/aar" && mkdir -p "$classes" "$target/aar"
  for aar in "$target"/aar-files/*.aar; do
    unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml -d "$target/aar/$(basename "$aar" .aar)" 2>/dev/null || true
  done
  for jar in "$target"/aar/*/classes.jar "$target"/aar/*/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x "META-INF/*" 2>/dev/null || true
  done
  touch "$classes/.done"
fi

packages=$app_packages
res_args=()
for dir in "$target"/aar/*/; do
  if [ -f "$dir/AndroidManifest.xml" ]; then
    packages="$packages $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done

gen="$target/generated-sources/r"
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  $( [ -d "$root/src/main/assets" ] && echo -A "$root/src/main/assets" ) \
  -I "$framework" -J "$gen" -F "$target/resources.ap_" \
  --extra-packages "$(echo $packages | tr ' ' '\n' | sort -u | grep -vx com.zalverio | paste -sd:)"

config="$target/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.zalverio
EOF
