#!/usr/bin/env bash
# Run by Maven before compiling: unpacks the aars that it copied to target/aar, puts the classes of each
# on the class path (target/classes), and compiles the app's resources with theirs into R (for the
# manifest's package, com.ixvanor.trible and each aar's package) and target/app.ap_, which Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
res=() packages=com.ixvanor.trible
for aar in target/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -q "$aar" -d "$dir"
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d target/classes
    [ ! -d "$dir/res" ] || res+=(-S "$dir/res")
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    --extra-packages "$packages" -F target/app.ap_
