#!/bin/bash
# Self-signed server cert for the replacements in stubs/ (SAN = the host names the app calls) + a JKS trust store holding it.
# usage: gen-test-tls.sh OUTDIR
set -euo pipefail
OUT=$1; mkdir -p "$OUT"
[ -f "$OUT/truststore.jks" ] && [ -f "$OUT/server.p12" ] && exit 0
rm -f "$OUT/server.p12" "$OUT/server.crt" "$OUT/truststore.jks"
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=www.freight-app.example" \
  -ext "SAN=$(awk '!/^#/ && $2 != "localhost" {printf "%sdns:%s", sep, $2; sep=","}' "$(dirname "$0")/../stubs/hosts")" \
  -keystore "$OUT/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -alias server -keystore "$OUT/server.p12" -storepass changeit -rfc -file "$OUT/server.crt"
keytool -importcert -noprompt -alias freight-test -file "$OUT/server.crt" \
  -keystore "$OUT/truststore.jks" -storetype JKS -storepass changeit
