#!/bin/bash
# Android part of the Maven build (generate-sources): unpacks the AARs that Maven copied to
# target/aar, puts their classes on the classpath (target/classes), and has Debian's aapt make the
# R classes and the resource apk for the app and every library, as Robolectric reads them.
set -euo pipefail
root="$(cd "$(dirname "$0")/.." && pwd)"
target="$root/target"
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }

mkdir -p "$target/aar-x" "$target/classes/.aar" "$target/test-classes/com/android/tools"
exec 9>"$target/.android-build.lock"
flock 9
gen="$target/generated-sources/r"
rm -rf "$target/r-new"
mkdir -p "$gen" "$target/r-new"
# aapt 1 rejects three aapt2-era forms of library resources: rewrite them.
fix_res() {
  find "$1" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
  find "$1" -path '*/values*/*.xml' -exec perl -0pi -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#$1#g; s#<attr format="[^"]*"\s+(name="android:)#<attr $1#g' {} +
  find "$1" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
}
res_args=()
packages=()
for aar in "$target"/aar/*.aar; do
  name="$(basename "$aar" .aar)"
  dir="$target/aar-x/$name"
  if [ ! -f "$target/classes/.aar/$name" ]; then
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"; done
    [ -d "$dir/res" ] && fix_res "$dir/res"
    touch "$target/classes/.aar/$name"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  [ -n "$pkg" ] && packages+=("$pkg")
done
packages+=(media.picker)
extra="$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)"

assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" --extra-packages "$extra" \
  -J "$target/r-new" -F "$target/resources.ap_.new"
# Replace only what changed, so that a build reading the R classes meanwhile still finds them.
(cd "$target/r-new" && find . -name '*.java' | while read -r f; do
  cmp -s "$f" "$gen/$f" || { mkdir -p "$gen/$(dirname "$f")"; cp "$f" "$gen/$f"; }; done)
mv -f "$target/resources.ap_.new" "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.image.video.compression
EOF
