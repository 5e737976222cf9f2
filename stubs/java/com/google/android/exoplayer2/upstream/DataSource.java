// Stand-in for ExoPlayer's DataSource (not served by any registry): only the Factory type the app
// builds and passes around; the app reads no data through it.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

	/**
	 * This Factory has no createDataSource, unlike ExoPlayer's.
	 */
	interface Factory {
	}
}
