#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar, puts their classes into target/classes
# and has aapt make R (for the app and every AAR package) and target/app.ap_ for Robolectric.
set -e
mkdir -p target/classes target/generated-sources/aapt
res="" pkgs=""
for aar in target/aar/*.aar; do
  dir="${aar%.aar}"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d target/classes -x 'META-INF/*'
  done
  [ -d "$dir/res" ] && res="$res -S $dir/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  --extra-packages "${pkgs#:}" -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/aapt -F target/app.ap_
