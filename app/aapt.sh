#!/usr/bin/env bash
# Links the app's res with the AARs' res (unpacked by ../android-libs/unpack.sh) through Debian's
# aapt: R.java for the app and every library package, target/resources.ap_ and the
# test_config.properties that Robolectric reads.
set -euo pipefail
libs=../android-libs/target/aar-res
# Dependents before their dependencies: aapt takes the first match, so core comes last.
res=()
for d in material constraintlayout preference glide circleimageview appcompat appcompat-resources \
         viewpager2 recyclerview drawerlayout swiperefreshlayout coordinatorlayout fragment \
         transition cardview lifecycle-runtime lifecycle-viewmodel savedstate annotation-experimental core; do
  for dir in "$libs/$d"-[0-9]*; do res+=(-S "$dir"); done
done
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -S "$libs/ids" -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  --custom-package com.telrebex.vd --extra-packages "$(paste -sd: "$libs/packages")" -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.telrebex.vd
PROPS
