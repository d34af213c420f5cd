# Unpacks the AARs copied to target/dependency (classes to target/aarc), compiles all resources with aapt,
# compiles the R classes (to target/aarc) and writes Robolectric's test_config.properties.
set -e
T=target A=target/aar S= P=
rm -rf $A $T/gen $T/aarc; mkdir -p $A $T/gen $T/aarc $T/test-classes/com/android/tools
for f in $T/dependency/*.aar; do
  d=$A/$(basename $f .aar); unzip -qo $f -d $d
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d $T/aarc
  [ ! -d $d/res ] || { S="$S -S $d/res"; find $d/res -path '*/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/' -e '/android:lStar/d' {} +; }
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/gen --extra-packages ${P#:} -F $T/res.apk
javac -nowarn -d $T/aarc $(find $T/gen -name R.java)
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.pelvemex.mba.tsoperator\n' \
  $PWD/$T/res.apk $PWD/src/main/AndroidManifest.xml > $T/test-classes/com/android/tools/test_config.properties
