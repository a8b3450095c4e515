#!/usr/bin/env bash
# Does for the Maven build what the Android plugin would: unpacks the AARs that
# maven-dependency-plugin copied, puts their classes into target/classes, and runs
# aapt over the app's and the AARs' resources to make R and the resource APK that
# Robolectric reads (src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target=${1:-$root/target}
aars=$target/aars
out=$target/aar
gen=$target/generated-sources/r
mkdir -p "$out" "$gen" "$target/classes"

res_args=(-S "$root/src/main/res" -S "$root/stubs/libs/res")
packages=com.fourmob.datetimepicker
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$out/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        packages=$packages:$pkg
    fi
done

aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" \
    -A "$root/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" --extra-packages "$packages" \
    -F "$target/resources.ap_"
# The project keeps its own Manifest.java.
rm -f "$gen/com/app/pleasecard/Manifest.java"
