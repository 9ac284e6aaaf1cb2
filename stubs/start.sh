#!/usr/bin/env bash
# Starts the harvest API stand-in (HarvestApiStandIn.java) on https://localhost:<port>/, default
# port 8443, after making what it needs in stubs/target: gson from Maven Central, a self-signed
# certificate for localhost and 127.0.0.1, and truststore.p12 (password standin) that trusts it.
set -euo pipefail
cd "$(dirname "$0")"
port="${1:-8443}"
mkdir -p target
if [ ! -f target/truststore.p12 ]; then
    keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 365 -dname CN=localhost \
        -ext SAN=dns:localhost,ip:127.0.0.1 -keystore target/standin.p12 -storetype PKCS12 \
        -storepass standin -keypass standin
    keytool -exportcert -alias standin -keystore target/standin.p12 -storepass standin -file target/standin.cer
    keytool -importcert -noprompt -alias standin -file target/standin.cer \
        -keystore target/truststore.p12 -storetype PKCS12 -storepass standin
fi
mvn -q -B org.apache.maven.plugins:maven-dependency-plugin:3.6.1:copy \
    -Dartifact=com.google.code.gson:gson:2.8.5 -DoutputDirectory=target
exec java -cp target/gson-2.8.5.jar HarvestApiStandIn.java "$port" data.json target/standin.p12 standin
