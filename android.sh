#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the classes of the AARs that Maven copied to
# target/aar onto the class paths, links the app's and the AARs' resources with aapt into R.java
# and target/resources.apk, and tells Robolectric where they are (test_config.properties).
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf $t/aar/x
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r

unpack() { # unpack AAR CLASS_DIR: its classes.jar and libs/*.jar; unzip's 11 is an empty jar
    local x=$t/aar/x/$(basename "$1" .aar) j
    mkdir -p "$x"
    unzip -qo "$1" -d "$x"
    for j in "$x"/classes.jar "$x"/libs/*.jar; do
        [ -f "$j" ] || continue
        unzip -qo "$j" -x 'META-INF/*' -d "$2" || [ $? = 11 ]
    done
}

res=() packages=()
for a in $t/aar/main/*.aar; do
    unpack "$a" $t/classes
    x=$t/aar/x/$(basename "$a" .aar)
    if [ -n "$(ls -A "$x/res" 2>/dev/null)" ]; then
        res+=(-S "$x/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)")
    fi
done
for a in $t/aar/test/*.aar; do
    [ -f "$t/aar/main/$(basename "$a")" ] || unpack "$a" $t/test-classes
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $t/generated-sources/r -F $t/resources.apk

cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.melvivex.visualillusions2
PROPS
