#!/bin/bash
# Unpacks each AAR that Maven copied into target/aar, puts its classes into target/classes
# and makes R for the app and every library in one aapt call.
set -e
cd target/aar
res=() pkgs=()
for a in *.aar; do
	d=${a%.aar}
	mkdir -p $d ../classes
	(cd $d && jar xf ../$a)
	[ -f $d/classes.jar ] && (cd ../classes && jar xf ../aar/$d/classes.jar)
	[ -d $d/res ] && res+=(-S target/aar/$d/res)
	pkgs+=($(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2))
done
cd ../..
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	--extra-packages $(IFS=:; echo "${pkgs[*]}") -I /usr/share/android-framework-res/framework-res.apk \
	-J target/generated-sources/r -F target/resources.ap_
