#!/usr/bin/env bash
# Build step run by maven-antrun-plugin in generate-sources (see pom.xml): unpacks the AAR
# libraries that Maven resolved into target/aars/{main,test}, puts their classes on the class
# paths (target/classes, target/test-classes), and links the app's and the libraries' resources
# with Debian's aapt into R.java files and the resource table that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r $T/tmp

res_args=(-S src/main/res)
packages=com.valvatro.base
for scope in main test; do
  classes=$T/classes
  [ $scope = test ] && classes=$T/test-classes
  for aar in $T/aars/$scope/*.aar; do
    [ -e "$aar" ] || continue
    dir=$T/aar/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    if [ $scope = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      # aapt v1 does not read these aapt2 forms: <id name=".."/>, format= on android: attrs,
      # and "@id/" references to ids that no file declares.
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]+")\s+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
      find "$dir/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
      res_args+=(-S "$dir/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
      # androidx/cardview/R.java is kept in the sources, so that package is not generated.
      [ "$pkg" = androidx.cardview ] || packages="$packages:$pkg"
    fi
  done
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
  "${res_args[@]}" -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$packages"

mkdir -p $T/test-classes/com/android/tools
echo "android_resource_apk=$(pwd)/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
