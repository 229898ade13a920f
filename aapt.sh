#!/bin/bash
# Run by Maven before compiling: unpacks the support library's AARs (their classes into
# target/classes), then links the app's resources and theirs with Debian's aapt into
# target/app.ap_ and writes R into target/gen.
set -e
cd "$(dirname "$0")"
rm -rf target/aar-x
mkdir -p target/gen target/classes
res=()
for aar in target/aar/*.aar; do
	dir=target/aar-x/$(basename "$aar" .aar)
	mkdir -p "$dir"
	unzip -qo "$aar" -d "$dir"
	if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d target/classes; fi
	if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
done
aapt package -f -m --auto-add-overlay -J target/gen -M src/main/AndroidManifest.xml \
	-S src/main/res "${res[@]}" -A src/main/assets \
	-I /usr/share/android-framework-res/framework-res.apk -F target/app.ap_ \
	--extra-packages android.support.v7.appcompat:android.support.v7.recyclerview:android.support.compat:android.support.coordinatorlayout
