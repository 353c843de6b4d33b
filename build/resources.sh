#!/usr/bin/env bash
# Builds the app's resource table: each aar is unpacked, its classes.jar goes into target/classes,
# its res/ (with the short <id name=".."/> tag that Debian's aapt rejects rewritten) to aapt,
# which makes the resource apk and every R class with the ids of that one table.
set -euo pipefail
aars="$1"; target="$2"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/generated-sources/r"
res_args=(-S src/main/res)
packages=com.valvara.base
for file in "$aars"/*.aar; do
    aar="${file%.aar}"
    rm -rf "$aar" && mkdir -p "$aar" && unzip -qo "$file" -d "$aar"
    [ -f "$aar/classes.jar" ] && (cd "$target/classes" && unzip -qo "$aar/classes.jar" -x 'META-INF/*')
    if [ -d "$aar/res" ]; then
        find "$aar/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$aar/res")
    fi
    package=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
    [ -n "$package" ] && packages="$packages:$package"
done
aapt package -f -m --auto-add-overlay "${res_args[@]}" \
    -M src/main/AndroidManifest.xml -A src/main/assets -I "$framework" \
    -F "$target/app.ap_" -J "$target/generated-sources/r" --extra-packages "$packages"
# com.valvara.iqtest.R is committed source with the same ids (res/values/public.xml pins them)
rm -f "$target/generated-sources/r/com/valvara/iqtest/R.java"
