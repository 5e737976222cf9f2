#!/bin/sh
# Stand-in for the vendor's video cloud servers: compiles the stand-in server (stubs/server) with
# javac into /tmp/cloudserver-classes and runs it in the foreground on 127.0.0.1.
# Usage: stubs/server/start.sh [PORT]   (default 18080; run with & from .ci/run for the background)
set -e
here=$(cd "$(dirname "$0")" && pwd)
out=${CLOUDSERVER_CLASSES:-/tmp/cloudserver-classes}
rm -rf "$out"
mkdir -p "$out"
javac --release 17 -d "$out" "$here"/cloudserver/*.java
# The published app version starts as the app's own.
version=$(sed -n 's/.*android:versionCode="\([0-9]*\)".*/\1/p' "$here/../../src/main/AndroidManifest.xml")
exec java -Dapp.versionCode="${version:-1}" -cp "$out" cloudserver.CloudServer "${1:-18080}"
