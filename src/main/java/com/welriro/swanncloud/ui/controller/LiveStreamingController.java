/*
 * Routes clicks on the live-streaming settings menu to the fragment. Back returns to the previous
 * screen, and each menu row opens its own sub-screen. The controller holds no state beyond the
 * fragment reference.
 */
package com.welriro.swanncloud.ui.controller;

import android.view.View;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.FragmentLiveStreaming;

public class LiveStreamingController implements View.OnClickListener{
	
	private FragmentLiveStreaming _liveStreaming;

	public LiveStreamingController(FragmentLiveStreaming liveStreaming) {
		_liveStreaming = liveStreaming;
	}

	@Override
	public void onClick(View view) {
		// If the controller was built with a null fragment, every click is ignored.
		if (_liveStreaming == null) {
			return;
		}

		switch (view.getId()) {
		case R.id.iv_back:
			_liveStreaming.gotoPreviousScreen();
			break;
		case R.id.rl_frame_rate:
			_liveStreaming.startLiveStreamingFrameRate();
			break;
		case R.id.rl_resolution:
			_liveStreaming.startLiveStreamingResolution();
			break;
		case R.id.rl_bit_rate:
			_liveStreaming.startLiveStreamingBitRate();
			break;
		case R.id.rl_abr:
			_liveStreaming.startAdaptiveBitRate();
			break;
		case R.id.rl_image_flip:
			_liveStreaming.startLiveStreamingImageFlip();
			break;
		case R.id.rl_video_standard:
			_liveStreaming.startVideoStandard();
			break;
		default:
			break;
		}
	}

}
