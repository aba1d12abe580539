#!/usr/bin/env bash
# Turns the AAR dependencies and src/main/res into what javac and Robolectric need:
# the AARs' classes (main ones into target/classes, test-only ones into target/test-classes),
# R.java for the app and every library package, the resource apk (assets inside) and
# Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/aars/x $T/generated-sources/r $T/generated-test-resources/com/android/tools
res_args=() packages=()
for aar in $T/aars/all/*.aar; do
  name=$(basename "$aar" .aar) dir=$T/aars/x/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir"
    dest=$T/test-classes
    [ -f "$T/aars/main/$name.aar" ] && dest=$T/classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
    done
  fi
  if [ -f "$T/aars/main/$name.aar" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I "$FRAMEWORK" --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.apk
cat > $T/generated-test-resources/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.apk
android_custom_package=com.callavo.fernandoalonso
PROPS

# The stub server's TLS identity and the names that point the app's servers at this machine.
HOSTS="content.example rate-api.example ads.example api3.mcm-sdk.example api3-pre.mcm-sdk.example api3-dev.mcm-sdk.example"
mkdir -p $T/stub-tls
if [ ! -f $T/stub-tls/truststore.jks ]; then
  san=$(for h in $HOSTS; do printf 'dns:%s,' "$h"; done)
  keytool -genkeypair -keystore $T/stub-tls/server.p12 -storetype PKCS12 -storepass changeit \
    -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub-server -ext "SAN=${san%,}" >/dev/null 2>&1
  keytool -exportcert -keystore $T/stub-tls/server.p12 -storepass changeit -alias stub -file $T/stub-tls/server.cer >/dev/null 2>&1
  keytool -importcert -noprompt -keystore $T/stub-tls/truststore.jks -storepass changeit -alias stub -file $T/stub-tls/server.cer >/dev/null 2>&1
fi
printf '%s %s\n127.0.0.1 localhost\n' "${STUB_IP:-127.0.0.1}" "$HOSTS" > $T/hosts
