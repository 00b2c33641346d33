#!/usr/bin/env bash
# Run by Maven in generate-sources (see pom.xml). Unpacks the AARs that copy-dependencies put in
# target/aar: their classes go into target/classes, their res/ folders to aapt. The test AAR's
# classes go to target/aar-test-classes. aapt then builds R for every package that needs one and
# the resource APK that Robolectric loads (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")"
framework_res="$1"
target=target
unpacked=$target/aar-unpacked

unpack() { # aar, classes dir
    local aar=$1 dest=$unpacked/$(basename "$1" .aar)
    rm -rf "$dest" && mkdir -p "$dest" "$2"
    unzip -q -o "$aar" -d "$dest"
    for jar in "$dest"/classes.jar "$dest"/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -q -o "$jar" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]
    done
}

if [ ! -f $target/aar.stamp ]; then
    for aar in $target/aar/*.aar; do unpack "$aar" $target/classes; done
    for aar in $target/aar-test/*.aar; do unpack "$aar" $target/aar-test-classes; done
    touch $target/aar.stamp
fi

# The app's own R packages beside the manifest's, then each AAR package whose classes use its R.
packages="com.drabedex.edu.module.main:com.drabedex.module.common"
res_args=()
for dir in $unpacked/*/; do
    [ -f "$dir/AndroidManifest.xml" ] || continue
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -f "$dir/classes.jar" ] && unzip -p "$dir/classes.jar" | grep -a "${pkg//.//}/R\\$" >/dev/null; then
        packages="$packages:$pkg"
    fi
done

mkdir -p $target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework_res" \
    -S src/main/res "${res_args[@]}" --extra-packages "$packages" \
    -J $target/generated-sources/r -F $target/resources.ap_
