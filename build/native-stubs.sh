#!/usr/bin/env bash
# Builds the C stand-ins of the native libraries (stubs/native) with gcc into BUILD_DIR/native,
# which is java.library.path for the tests and the start: libivp2p.so, libIVVideoPlayer.so, and the
# empty libraries loaded ahead of them. libcrypto.so and libssl.so stand-ins live only there, never
# on the system loader path.  Usage: native-stubs.sh BUILD_DIR
set -euo pipefail
cd "$(dirname "$0")/.."
out=$1/native
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$out"
cc=(gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux")
"${cc[@]}" -o "$out/libivp2p.so" stubs/native/ivp2p.c -lpthread
"${cc[@]}" -o "$out/libIVVideoPlayer.so" stubs/native/ivvideoplayer.c -lpthread
for lib in gnustl_shared crypto ssl websockets coreaac_sdk coreavc_sdk; do
  "${cc[@]}" -o "$out/lib$lib.so" stubs/native/empty.c
done
