#!/usr/bin/env bash
# Puts the unpacked AARs to use: their classes.jar (and libs/*.jar) go into target/classes, and aapt
# makes com.calnovo.sipcall.R, every library's R and target/resources.ap_ from src/main/res and each
# AAR's res/. It also writes the test config that points Robolectric at the manifest and that APK.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$PWD
aars=target/aars
# copy-dependencies puts the AARs in target/aar-files; each is unzipped into a folder of its own
gen=target/generated-sources/r
mkdir -p target/classes "$gen" target/test-classes/com/android/tools
mkdir -p "$aars"
for aar in target/aar-files/*.aar; do
  dir="$aars/$(basename "$aar" .aar)"
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
done
res_args=()
pkgs=()
for dir in "$aars"/*/; do
  out=target/classes
  case "$dir" in "$aars"/androidx.test.*) out=target/test-classes ;; esac  # Robolectric's own AARs
  for jar in "$dir"classes.jar "$dir"libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
  done
  [ -d "${dir}res" ] && res_args+=(-S "${dir}res")
  if [ -f "${dir}AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${dir}AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F target/resources.ap_ \
  --extra-packages "$extra"
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/target/resources.ap_
android_custom_package=com.calnovo.sipcall
PROPS
