#!/bin/sh
# Run by Maven (generate-sources) after dependency:list wrote target/aars.txt (g:a:aar:v:scope:path lines).
# 0. copy src/main/java to target/src-main (the source root) without the files in $EXCLUDED_SOURCES
#    (pom.xml's excluded.sources: first-commit files that do not compile yet)
# 1. unzip every AAR; its classes.jar (+ libs/*.jar) go into target/classes (compile + test classpath),
#    or target/test-classes for test-scoped AARs (androidx.test:monitor from Robolectric)
# 2. aapt v1 -> R.java for the app (also as com.xsy.dedaolisten, the APPLICATION_ID that files import)
#    and every AAR package, and the resource apk Robolectric loads
# 3. com/android/tools/test_config.properties on the test classpath
set -e
B=$(pwd); T=$B/target
rm -rf "$T/src-main"; mkdir -p "$T/src-main"; cp -r "$B/src/main/java/." "$T/src-main/"
for f in $EXCLUDED_SOURCES; do rm "$T/src-main/$f"; done
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
RES="-S $B/src/main/res"; PKGS="com.xsy.dedaolisten"
for line in $(grep ':aar:' "$T/aars.txt"); do
  scope=$(echo "$line" | cut -d: -f5); aar=$(echo "$line" | cut -d: -f6-)
  d=$T/aar/$(basename "$aar" .aar); out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  if [ ! -d "$d" ]; then
    unzip -q -o "$aar" -d "$d"
    # make aapt2-era AAR res acceptable to aapt v1: no <id name=".."/> tag, no format on android:* attrs,
    # and @id/x used before its @+id/x is compiled
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec sed -i \
        -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
        -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' \
        -e 's|<attr name="android:\([^"]*\)" format="[^"]*"|<attr name="android:\1"|g' {} +
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's|"@id/|"@+id/|g' {} +
    fi
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$out"; fi
  done
  [ "$scope" = test ] && continue
  if [ -d "$d/res" ]; then RES="$RES -S $d/res"; fi
  PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
ASSETS=""; [ -d "$B/src/main/assets" ] && ASSETS="-A $B/src/main/assets"
# the manifest's version is BuildConfig's
BC=$B/src/main/java/com/zalratec/hailiangxs/BuildConfig.java
VC=$(sed -n 's/.*VERSION_CODE = \([0-9]*\);.*/\1/p' "$BC"); VN=$(sed -n 's/.*VERSION_NAME = "\(.*\)";.*/\1/p' "$BC")
aapt package -f -m --auto-add-overlay --version-code "$VC" --version-name "$VN" \
  -M "$B/src/main/AndroidManifest.xml" $RES $ASSETS \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" --extra-packages "$(echo "$PKGS" | tr ':' '\n' | sort -u | paste -sd:)" \
  -F "$T/resources.ap_"
{ echo "android_resource_apk=$T/resources.ap_"
  echo "android_merged_manifest=$B/src/main/AndroidManifest.xml"
  echo "android_custom_package=com.zalratec.hailiangxs"
  if [ -n "$ASSETS" ]; then echo "android_merged_assets=$B/src/main/assets"; fi
} > "$T/test-classes/com/android/tools/test_config.properties"
