// Stand-in for ExoPlayer's HttpDataSource (not served by any registry): only its Factory type.
package com.google.android.exoplayer2.upstream;

public interface HttpDataSource extends DataSource {

	interface Factory extends DataSource.Factory {
	}
}
