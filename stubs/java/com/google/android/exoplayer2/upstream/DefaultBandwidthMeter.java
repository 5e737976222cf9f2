// Stand-in for ExoPlayer's DefaultBandwidthMeter (not served by any registry): the app only passes
// one to the data source factories.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter {
}
