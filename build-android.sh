#!/bin/bash
# Run by pom.xml in generate-sources: unpacks the AARs that Maven copied to target/aars (their classes.jar
# into target/classes, their res/ for aapt), then Debian's aapt makes R and the resource table target/resources.ap_.
set -e
cd "$(dirname "$0")"
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/generated-sources/r
RES=""
PKGS="cn.symetix.gallavia:com.gallavia.base:com.gallavia.yage.push:com.qq.e:butterknife"
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*'
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    # aapt links against API 29: drop core's reference to API 31's android:lStar (read only below API 31)
    # and write aapt2's short id form the way aapt reads it.
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E -e '/<attr name="android:lStar"\/>/d' \
      -e 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' {} +
    RES="$RES -S $d/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
ASSETS=""
[ -d src/main/assets ] && ASSETS="-A src/main/assets"
mkdir -p src/main/res
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES $ASSETS \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$PKGS" -F $T/resources.ap_
# The tree holds cn.symetix.gallavia.Manifest itself.
rm -f $T/generated-sources/r/cn/symetix/gallavia/Manifest.java
# The app's own native libraries are stand-ins (stubs/native), built for this machine; the tests load them
# through java.library.path.
JDK=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p $T/native
for c in stubs/native/*.c; do
  gcc -shared -fPIC -O2 -I"$JDK/include" -I"$JDK/include/linux" -o "$T/native/lib$(basename "$c" .c).so" "$c"
done
# The multi rooms' downloaded native libraries are stand-ins too (stubs/native/libso): one empty library under each
# name of NativeLibManager.LIB_NAMES (<name>.c instead where there is one: ffmpeg_jni's silent audio engine),
# padded with zeros (after the ELF, so it still loads) to the size that its LIB_FILES_SIZE checks, zipped as the
# stand-in server's download target/native/libso.zip.
rm -rf $T/native/libso $T/native/libso.zip
mkdir -p $T/native/libso
set -- faceu_jni 1334012 ffmpeg_jni 1255988 qhfacesdk 4669004 yuv 120196 agora-rtc-sdk-jni 8307728
while [ $# -gt 0 ]; do
  c=stubs/native/libso/$1.c
  [ -f "$c" ] || c=stubs/native/libso/standin.c
  gcc -shared -fPIC -O2 -I"$JDK/include" -I"$JDK/include/linux" -o "$T/native/libso/lib$1.so" "$c" -lpthread
  truncate -s "$2" "$T/native/libso/lib$1.so"
  shift 2
done
(cd $T/native && jar cfM libso.zip libso)
