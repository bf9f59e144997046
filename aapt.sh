#!/bin/bash
# Links src/main/res with the support libraries' resources and writes R.java (run by Maven's generate-sources).
set -e
mkdir -p target/generated-sources/r target/classes
S=""
for f in target/aar/*.aar; do
  d=${f%.aar}
  unzip -o -q "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -o -q "$d/classes.jar" -d target/classes
  case "$f" in *-27.0.2.aar) [ -d "$d/res" ] && S="$S -S $d/res" ;; esac
done
aapt package -f -m --auto-add-overlay \
  --extra-packages android.support.v7.appcompat:android.support.design:android.support.v7.cardview:android.support.v7.recyclerview:android.support.compat:android.support.coreui:android.support.coreutils:android.support.fragment \
  -M src/main/AndroidManifest.xml -S src/main/res $S -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_
