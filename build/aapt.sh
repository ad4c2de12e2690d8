#!/bin/bash
# Runs Debian's aapt over src/main/res and the AARs' res/: writes R for the app and each library
# package, the packaged resources and the config that hands them to Robolectric.
# Unpacks each AAR of target/aar first and puts its classes into the class path.
# Usage: build/aapt.sh TARGET_DIR CLASSES_DIR FRAMEWORK_RES_APK
set -e
target=$1
classes=$2
framework=$3
for aar in "$target"/aar/*.aar; do
  lib=${aar%.aar}
  rm -rf "$lib" && mkdir -p "$lib"
  unzip -qq -o "$aar" -d "$lib" 'classes.jar' 'res/*' AndroidManifest.xml 2>/dev/null || true
  if [ -f "$lib/classes.jar" ]; then unzip -qq -o "$lib/classes.jar" -d "$classes" -x 'META-INF/*' 2>/dev/null || true; fi
  # This aapt reads the older syntax only: <id> tags become items, and an attribute repeated within one styleable is dropped (a platform one takes no format,
  # and lStar, newer than this framework, goes),
  # and AppCompat parents (not a dependency here) become the platform's Material ones.
  if [ -f "$lib/res/values/values.xml" ]; then
    awk '/<declare-styleable/ { delete seen } /^ *<attr [^>]*\/>/ { match($0, /name="[^"]*"/); if (seen[substr($0, RSTART, RLENGTH)]++) next }
      /<attr name="android:lStar"/ { next }
      /<attr [^>]*name="android:/ { sub(/ format="[^"]*"/, "") }
      { gsub(/<id name=/, "<item type=\"id\" name="); gsub(/parent="@style\/Theme.AppCompat/, "parent=\"@android:style/Theme.Material"); print }' \
      "$lib/res/values/values.xml" > "$lib/values.tmp" && mv "$lib/values.tmp" "$lib/res/values/values.xml"
  fi
  # Layouts that need CardView or AppCompat, which are not dependencies here, are left out.
  grep -l -E 'CardView|app:srcCompat' "$lib"/res/layout*/*.xml 2>/dev/null | xargs -r rm -f
done
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/test-classes/com/android/tools"
args=()
packages=()
for lib in "$target"/aar/*/; do
  if [ -d "$lib/res" ] && [ -n "$(ls -A "$lib/res")" ]; then
    args+=(-S "$lib/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -1)")
  fi
  # Layouts that need CardView or AppCompat, which are not dependencies here, are left out.
  grep -l -E 'CardView|app:srcCompat' "$lib"/res/layout*/*.xml 2>/dev/null | xargs -r rm -f
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$gen" -M src/main/AndroidManifest.xml \
  -S src/main/res "${args[@]}" -I "$framework" --extra-packages "$extra" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_resource_apk=$(realpath "$target/resources.ap_")
android_custom_package=com.drarinor.socialframefree
PROPS
