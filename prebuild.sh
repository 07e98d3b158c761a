set -e
cd "$(dirname "$0")"
T=$(realpath -m "${1:-target}"); rm -rf $T/aarx $T/generated-sources/r; mkdir -p $T/aarx $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
RES=""; PKGS=""
for a in $T/aar/*.aar; do
  n=$(basename $a .aar); mkdir -p $T/aarx/$n; (cd $T/aarx/$n && unzip -q -o ../../aar/$n.aar)
  [ -f $T/aarx/$n/classes.jar ] && (cd $T/classes && unzip -q -o ../aarx/$n/classes.jar -x 'META-INF/*')
  if [ -d $T/aarx/$n/res ] && [ -n "$(ls $T/aarx/$n/res)" ]; then
    python3 fixres.py $T/aarx/$n/res $T/aarx/$n/fixed; RES="$RES -S $T/aarx/$n/fixed"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aarx/$n/AndroidManifest.xml | head -1)"
  fi
done
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $RES --auto-add-overlay --extra-packages ${PKGS#:}:com.jaltetec.didgah.ddm:common:appresources:fileresources -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_ 2>&1 | grep -v -i warning || true
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.jaltetec.didgah.edms
P
