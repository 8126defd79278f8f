#!/bin/bash
# Android resource step of the Maven build: puts the unpacked AARs' classes on the class path,
# compiles and links their res/ with src/main/res through aapt2, writes R for each package that
# needs one and Robolectric's test_config.properties.  Usage: resources.sh <target dir>
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$1
aars=$target/aars
work=$target/android-res
gen=$target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$work/zips" "$target/classes" "$gen"

links=()
packages=(app.dialog)
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$work/aars/$name
    zip=$work/zips/$name.zip
    if [ ! -e "$work/zips/$name.done" ]; then
        rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || true
        for jar in "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || true
        done
        if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
            # android:lStar is an API 31 attribute that the API 29 framework lacks
            [ -f "$dir/res/values/values.xml" ] && sed -i '/<attr name="android:lStar"\/>/d' "$dir/res/values/values.xml"
            aapt2 compile --dir "$dir/res" -o "$zip"
        fi
        touch "$work/zips/$name.done"
    fi
    [ -f "$zip" ] && links+=(-R "$zip")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done

rm -f "$work/app.zip"
if [ -n "$(ls -A "$base/src/main/res" 2>/dev/null)" ]; then
    aapt2 compile --dir "$base/src/main/res" -o "$work/app.zip"
    links+=(-R "$work/app.zip")
fi
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

rm -rf "$gen"; mkdir -p "$gen"
aapt2 link -o "$work/app.apk" -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" \
    "${links[@]}" "${assets[@]}" --auto-add-overlay --java "$gen"

# The other packages' R classes extend the app's nested classes, whose fields they inherit.
r=$gen/com/melvavik/msudoku/R.java
sed -i 's/public static final class \([a-z]*\) {/public static class \1 {/' "$r"
types=$(sed -n 's/.*public static class \([a-z]*\) {.*/\1/p' "$r")
for package in $(printf '%s\n' "${packages[@]}" | sort -u); do
    [ "$package" = com.melvavik.msudoku ] && continue
    out=$gen/${package//.//}
    mkdir -p "$out"
    {
        echo "package $package;"
        echo "public final class R {"
        for type in $types; do
            echo "    public static final class $type extends com.melvavik.msudoku.R.$type {}"
        done
        echo "}"
    } > "$out/R.java"
done

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_resource_apk=$work/app.apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.melvavik.msudoku
PROPS
