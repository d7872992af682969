#!/usr/bin/env bash
# Run by Maven at generate-sources: puts the AARs' classes on the class path, links the app's
# resources with theirs by Debian's aapt into R classes and a resources file for Robolectric,
# and builds the JNI libraries into target/native (the folder on java.library.path).
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$1
java_home=$2
aars=$target/aar
framework=/usr/share/android-framework-res/framework-res.apk

# Each AAR (copied by Maven into target/aar) unpacked beside it.
for file in "$aars"/*.aar; do
  dir=${file%.aar}
  [ -d "$dir" ] || unzip -qo "$file" -d "$dir"
done

# The AARs' classes.jar (and libs/*.jar) into target/classes, which both compilers and the tests read.
mkdir -p "$target/classes"
for jar in "$aars"/*/classes.jar "$aars"/*/libs/*.jar; do
  [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
done
rm -f "$target/classes/META-INF/MANIFEST.MF"

# Each library's package, for its R class, and its res/. The old support library's res/ is left out:
# its attributes clash with androidx's, and androidx's resources stand in for it.
res=() packages=()
for file in "$aars"/*.aar; do
  dir=${file%.aar}
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$package" ] || continue
  packages+=("$package")
  [ -d "$dir/res" ] || continue
  case $package in
    android.support.*) ;;
    *) res+=(-S "$dir/res") ;;
  esac
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

mkdir -p "$target/generated-sources/r"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" ${assets[@]+"${assets[@]}"} \
  -I "$framework" --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

# Robolectric finds the linked app through this file on the test class path.
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.tellatro
PROPS

# JNI libraries: the SDK's string library stand-in (loaded as System.loadLibrary(""), i.e. lib.so)
# and the app's own NdkUtil library (loaded under its key, i.e. lib~sq.so).
mkdir -p "$target/native"
jni=(-I"$java_home/include" -I"$java_home/include/linux")
gcc -shared -fPIC -O2 "${jni[@]}" -o "$target/native/lib.so" "$base"/stubs/native/*.c
if ls "$base"/src/main/c/*.c >/dev/null 2>&1; then
  gcc -shared -fPIC -O2 "${jni[@]}" -I"$target/native" -o "$target/native/lib~sq.so" "$base"/src/main/c/*.c \
    -lsecp256k1 -lcrypto -lcjson
fi
