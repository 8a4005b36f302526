#!/usr/bin/env bash
# Turns the AARs that Maven copied into target/aar-main (compile/runtime scope) and
# target/aar-test (test-only scope) into something a plain Maven build can use:
#   - every AAR is exploded under target/aar/<name>/
#   - classes.jar (+ libs/*.jar) of main AARs -> target/classes, of test AARs -> target/test-classes
#   - aapt links src/main/res with every library res/ into target/resources.ap_ and writes
#     R.java for the app package and for every library package into target/generated-sources/r
#   - target/test-classes/com/android/tools/test_config.properties tells Robolectric where they are
# Usage: android-res.sh <project basedir> <project build dir> [loopback address of the server stand-in]
set -euo pipefail
base=$(cd "$1" && pwd); build=$2; ip=${3:-127.0.0.1}; mkdir -p "$build"; build=$(cd "$build" && pwd)
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "android-res.sh: aapt not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FW" ] || { echo "android-res.sh: $FW missing (apt-get install android-framework-res)" >&2; exit 1; }

x() { # x <zip> <dir>: extract a zip archive
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"
  else (mkdir -p "$2" && cd "$2" && jar xf "$1"); fi
}

rm -rf "$build/aar"; mkdir -p "$build/aar" "$build/classes" "$build/test-classes"
resargs=(); pkgs=()
for scope in main test; do
  [ "$scope" = main ] && out=$build/classes || out=$build/test-classes
  for f in "$build/aar-$scope"/*.aar; do
    [ -f "$f" ] || continue
    d=$build/aar/$(basename "$f" .aar)
    x "$f" "$d"
    [ -f "$d/classes.jar" ] && x "$d/classes.jar" "$out"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && x "$j" "$out"; done
    [ "$scope" = main ] || continue
    [ -n "$(find "$d/res" -type f 2>/dev/null | head -1)" ] && resargs+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      case ":$(IFS=:; echo "${pkgs[*]:-}"):" in *":$p:"*) ;; *) pkgs+=("$p");; esac
    fi
  done
done

rm -rf "$build/generated-sources/r"; mkdir -p "$build/generated-sources/r"
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${resargs[@]}" "${assets[@]}" \
  -I "$FW" \
  -J "$build/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F "$build/resources.ap_"

mkdir -p "$build/test-classes/com/android/tools"
cat > "$build/test-classes/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$build/resources.ap_
EOT

# Test TLS material for the server stand-in (stubs/server): a PKCS12 key pair whose certificate names
# every host the app's code calls (SAN), used both as the stand-in's key store and as the JVM trust
# store, and a hosts file for jdk.net.hosts.file that sends those names to this machine.
hosts=$(grep -rhoE 'https://[a-z0-9.-]+' "$base/src/main/java" | sed 's|https://||' | sort -u)
san=$(printf 'dns:%s,' $hosts localhost)ip:127.0.0.1
store=$build/test-tls.p12
if [ ! -f "$store" ] || [ "$(cat "$build/test-tls.san" 2>/dev/null)" != "$san" ]; then
  rm -f "$store"
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=localhost" -ext "SAN=$san" \
    -storetype PKCS12 -keystore "$store" -storepass changeit -keypass changeit >/dev/null 2>&1
  echo "$san" > "$build/test-tls.san"
fi
printf '%s %s localhost\n::1 localhost\n' "$ip" "$(echo $hosts)" > "$build/test-hosts"
