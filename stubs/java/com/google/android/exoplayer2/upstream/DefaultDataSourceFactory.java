// Stand-in for ExoPlayer's DefaultDataSourceFactory (not served by any registry): keeps what it is
// built with.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

	private final Context mContext;
	private final DefaultBandwidthMeter mBandwidthMeter;
	private final DataSource.Factory mBaseDataSourceFactory;

	public DefaultDataSourceFactory(Context context, DefaultBandwidthMeter bandwidthMeter, DataSource.Factory baseDataSourceFactory) {
		mContext = context.getApplicationContext();
		mBandwidthMeter = bandwidthMeter;
		mBaseDataSourceFactory = baseDataSourceFactory;
	}
}
