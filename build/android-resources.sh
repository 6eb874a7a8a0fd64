#!/usr/bin/env bash
# Does for this Maven build what Android's build would: unpacks each AAR's classes onto the class
# path (main AARs into target/classes, test AARs into target/test-classes), and runs Debian's aapt
# over the app's and every library's resources, making R.java (one table) and a resource apk that
# Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
target="$1"
root="$(cd "$(dirname "$0")/.." && pwd)"
work="$target/aar-unpacked"
gen="$target/generated-sources/r"
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf "$work" "$gen"
mkdir -p "$work" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

packages=()
res_args=()
# Kotlin needs META-INF/*.kotlin_module to see top-level functions; the jars' manifests are dropped.
classes() { unzip -qq -o "$1" -d "$2" && rm -f "$2/META-INF/MANIFEST.MF"; }
unpack() { # $1 = folder of AARs, $2 = classes folder
  for aar in "$1"/*.aar; do
    [[ -e "$aar" ]] || continue
    local name; name=$(basename "$aar" .aar)
    local dir="$work/$name"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [[ -f "$dir/classes.jar" ]] && classes "$dir/classes.jar" "$2"
    if [[ -d "$dir/libs" ]]; then
      for jar in "$dir"/libs/*.jar; do [[ -e "$jar" ]] && classes "$jar" "$2"; done
    fi
    local pkg; pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [[ -n "$pkg" ]] && packages+=("$pkg")
    if [[ -d "$dir/res" ]] && [[ -n "$(ls -A "$dir/res")" ]]; then
      # aapt v1 and framework-res (API 29) need: no -v30+ folders but layouts (Glance's layout-v31/v33
      # name layouts its code needs), <item type="id">, no lStar.
      find "$dir/res" -maxdepth 1 -type d ! -name 'layout-*' -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?$' -exec rm -rf {} +
      find "$dir/res" -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e '/android:lStar/d' -e '/name="lStar"/d' {} +
      res_args+=(-S "$dir/res")
    fi
  done
}
unpack "$target/aars" "$target/classes"
unpack "$target/test-aars" "$target/test-classes"

extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^com\.mimedor\.giftio$' | paste -sd: -)
aapt package -f -m --auto-add-overlay --non-constant-id \
  -J "$gen" -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  -I "$framework" --extra-packages "$extra" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.mimedor.giftio
PROPS
