#!/bin/bash
# Unpacks the AAR libraries' classes into target/classes and makes R (app and libraries) and the
# resource APK with aapt; writes Robolectric's test_config.properties.
set -e
t=target; mkdir -p $t/classes $t/generated-sources/r $t/test-config/com/android/tools
res=(); pk=()
for a in $t/aar/*.aar; do
  d=$t/aar/$(basename $a .aar); rm -rf $d; mkdir -p $d; (cd $d && unzip -qo ../$(basename $a) classes.jar "res/*" "assets/*" AndroidManifest.xml 2>/dev/null || true)
  [ -f "$d/classes.jar" ] && (cd $t/classes && unzip -qo "../../$d/classes.jar")
  # the old support library's resources repeat AndroidX's: only its classes are used
  case $(basename $a) in com.android.support.*) rm -rf "$d/res";; esac
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -d "$d/assets" ] && res+=(-A "$d/assets")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && pk+=("$p")
done
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-config/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.brivetor.countdownplus.lite
P
