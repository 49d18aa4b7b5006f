#!/bin/bash
# Unpacks the support library AARs: classes go to target/classes, resources are linked with the app's by aapt.
set -e
T=target; rm -rf $T/aar-x $T/generated-sources/r; mkdir -p $T/aar-x $T/classes $T/generated-sources/r
S=(); P=()
for a in $T/aar/*.aar; do
  d=$T/aar-x/$(basename $a .aar); mkdir -p $d; (cd $d && unzip -qo ../../../$a)
  [ -f $d/classes.jar ] && (cd $T/classes && unzip -qo ../aar-x/$(basename $d)/classes.jar)
  if [ -n "$(ls -A $d/res 2>/dev/null)" ]; then S+=(-S $d/res); P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" -A src/main/assets \
  --extra-packages $(IFS=:; echo "${P[*]}") -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
