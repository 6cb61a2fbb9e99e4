#!/bin/bash
# Makes R (for the app and for each AAR library package) and the resource apk with Debian's aapt,
# and unpacks the classes.jar of each AAR dependency into target/classes, since Maven puts no AAR
# on the class path.
set -e
cd "$(dirname "$0")/.."
gen=target/generated-sources/r
mkdir -p "$gen" target/classes target/aar
res=(-S src/main/res)
pkgs=()
for aar in target/aars/*.aar; do
  dir="target/aar/$(basename "$aar" .aar)"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -o -q "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && { unzip -o -q "$dir/classes.jar" -d target/classes -x 'META-INF/*' || [ $? -eq 11 ]; }
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); pkgs+=("$pkg"); fi
done
# AARs that only the tests use (Robolectric's androidx.test) go onto the test class path
mkdir -p target/test-aar-classes
for aar in target/test-aars/*.aar; do
  [ -f "$aar" ] || continue
  dir="target/aar/$(basename "$aar" .aar)"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -o -q "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && { unzip -o -q "$dir/classes.jar" -d target/test-aar-classes -x 'META-INF/*' || [ $? -eq 11 ]; }
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} -J "$gen" \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
