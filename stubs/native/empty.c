/*
 * Stands in for the libraries that are only loaded ahead of the real ones: gnustl_shared, crypto,
 * ssl and websockets (before ivp2p), coreaac_sdk and coreavc_sdk (before IVVideoPlayer). The
 * stand-ins of ivp2p and IVVideoPlayer need none of them, so each is this empty library.
 * build/native-stubs.sh puts them only in BUILD_DIR/native (java.library.path), never on the
 * system loader path.
 */
