#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, then makes R.java for the app and every
# library package, and the resource APK that Robolectric loads, with Debian's aapt (v1).
set -euo pipefail
target="$1"
aars="$target/aars"
gen="$target/generated-sources/r"
classes="$target/aar-classes"
assets="$target/assets"
mkdir -p "$gen" "$classes" "$assets/pdfviewer/build" "$target/test-config/com/android/tools"

res_args=()
packages=()
for aar in "$aars"/*.aar; do
  dir="${aar%.aar}"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # aapt v1 reads no <id name="x"/> in values: it wants the older item form.
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes" -x 'META-INF/MANIFEST.MF'
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/MANIFEST.MF'; done
  fi
  # The old support library is there for Glide's class checks only; its resources clash with AndroidX's.
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [[ "$(basename "$dir")" != support-* ]]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

cp -r src/main/assets/. "$assets/" 2>/dev/null || true
cp "$target"/pdfjs/*/build/pdf.min.js "$target"/pdfjs/*/build/pdf.worker.min.js "$assets/pdfviewer/build/" 2>/dev/null \
  || find "$target/pdfjs" -name 'pdf*.min.js' -path '*/build/*' -exec cp {} "$assets/pdfviewer/build/" \;

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -A "$assets" -F "$target/erpmobile.ap_"

cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/erpmobile.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=ae.norvarix.erpmobile
PROPS
