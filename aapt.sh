#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied every AAR
# (transitive and test-scoped too) to target/aars/*.aar. It
#  - unzips each AAR and puts its classes.jar (+ libs/*.jar) into target/classes, where kotlinc, javac and surefire see them
#  - runs aapt (v1) over this library's res + every AAR's res: R.java for this package and every AAR package
#    (target/generated-sources/r) and the binary resource apk target/resources.ap_ that Robolectric loads
#  - writes com/android/tools/test_config.properties, which Robolectric reads from the test classpath
set -euo pipefail
cd "$(dirname "$0")"
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
T=$PWD/target
MANIFEST=$PWD/src/main/AndroidManifest.xml
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
# rewrite aapt2-only syntax that aapt v1 rejects
fix_res() {
  find "$1" -path '*/res/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
  find "$1" -name '*.xml' ! -path '*/res/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
}
rm -rf "$T/generated-sources/r" "$T/res"
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
cp -r src/main/res "$T/res" && fix_res "$T/res"

res_args=(-S "$T/res")
# every package of ours that names an R
pkgs=(com.elvalia.billinguilib com.elvalia.dialogslib com.elvalia.facearlib com.elvalia.ratelib)
for aar in "$T"/aars/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
  done
  if [ -d "$d/res" ]; then fix_res "$d/res" && res_args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(pkg_of "$d/AndroidManifest.xml")"); fi
done

aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -M "$MANIFEST" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$(pkg_of "$MANIFEST")
PROPS
