// Stand-in for ExoPlayer's DefaultHttpDataSourceFactory (not served by any registry): keeps the
// user agent and bandwidth meter it is built with.
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {

	private final String mUserAgent;
	private final DefaultBandwidthMeter mBandwidthMeter;

	public DefaultHttpDataSourceFactory(String userAgent, DefaultBandwidthMeter bandwidthMeter) {
		mUserAgent = userAgent;
		mBandwidthMeter = bandwidthMeter;
	}
}
