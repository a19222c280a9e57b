#!/usr/bin/env bash
# Run by Maven (generate-sources). Unzips the support library AARs that Maven copied to
# target/aars, puts their classes in target/classes, compiles the app's and the libraries'
# resources with aapt (R classes and target/resources.ap_ for Robolectric), and makes the
# self-signed certificate of the stand-in backend (stubs/backend) with the JVM's trust store.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/generated-sources/r
res=()
pkgs=()
for a in $(find $t/aars -name '*.aar' | sort); do
    d=$t/aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d $t/classes; fi
    done
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" \
    -S src/main/res "${res[@]}" -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J $t/generated-sources/r -F $t/resources.ap_
# aapt writes a Manifest class for the declared permission: the app's own Manifest.java stays.
rm -f $t/generated-sources/r/com/brasatix/devbd/hello_ct/Manifest.java
if [ ! -f $t/stub-trust.p12 ]; then
    rm -f $t/stub-key.p12
    keytool -genkeypair -alias reports -keyalg RSA -keysize 2048 -validity 3650 \
        -dname CN=reports.example -ext SAN=dns:reports.example \
        -keystore $t/stub-key.p12 -storetype PKCS12 -storepass changeit -keypass changeit
    keytool -exportcert -alias reports -keystore $t/stub-key.p12 -storepass changeit -file $t/stub.crt
    keytool -importcert -noprompt -alias reports -file $t/stub.crt \
        -keystore $t/stub-trust.p12 -storetype PKCS12 -storepass changeit
fi
