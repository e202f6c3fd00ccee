#!/bin/bash
# Run by the pom in target/: puts the AARs' classes on the class path, makes R and the resource APK with aapt.
set -e
mkdir -p classes test-classes/com/android/tools generated-sources/r
res=''; pk=''
for a in aars/*.aar; do
  d=${a%.aar}; rm -rf $d; unzip -qo $a -d $d
  case $a in *monitor*|*espresso*) out=test-classes;; *) out=classes;; esac
  for j in $d/classes.jar $d/libs/*.jar; do if [ -f $j ]; then unzip -qo $j -d $out -x 'META-INF/*'; fi; done
  [ $out = classes ] || continue
  if [ -d $d/res ]; then res="$res -S $d/res"; fi
  pk="$pk:$(grep -o 'package="[^"]*' $d/AndroidManifest.xml | cut -d'"' -f2)"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r --extra-packages ${pk#:} -F resources.ap_
p=$(cd .. && pwd)
printf 'android_merged_manifest=%s\nandroid_merged_resources=%s\nandroid_merged_assets=%s\nandroid_resource_apk=%s\nandroid_custom_package=sky.india\n' \
  $p/src/main/AndroidManifest.xml $p/src/main/res $p/src/main/assets $p/target/resources.ap_ > test-classes/com/android/tools/test_config.properties
