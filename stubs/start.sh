#!/bin/bash
# Starts the launcher with its stand-ins: the stand-in server (unless it already runs), then
# the launcher from app/ with stubs/ first on the PATH and the stand-in hosts file.
# Build first: mvn -B package -DskipTests
stubs=$(cd "$(dirname "$0")" && pwd)
root=$(dirname "$stubs")
cd "$root" || exit 1
if ! (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; then
    java stubs/server/standin/StandInServer.java stubs/files stubs/standin.p12 > stubs/server.log 2>&1 &
    for i in 1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16 17 18 19 20; do
        (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && break
        sleep 1
    done
fi
cd app && PATH="$stubs:$PATH" exec java -Djdk.net.hosts.file="$stubs/hosts" -jar ../target/shop-launcher.jar
