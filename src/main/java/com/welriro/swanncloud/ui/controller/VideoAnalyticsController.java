/*
 * Routes clicks on the video analytics screen to FragmentVideoAnalytics: the back icon returns to
 * the previous screen, and each settings row opens its own sub-screen.
 */
package com.welriro.swanncloud.ui.controller;

import android.view.View;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.FragmentVideoAnalytics;

/**
 * This class is a controller class for
 * {@link FragmentVideoAnalytics}
 */

public class VideoAnalyticsController implements View.OnClickListener {

	private FragmentVideoAnalytics _videoAnalytics;

	public VideoAnalyticsController(FragmentVideoAnalytics fragment) {
		_videoAnalytics = fragment;
	}

	public void onClick(View v) {
		if (_videoAnalytics == null) {
			return;
		}
		int id = v.getId();

		switch (id) {
		case R.id.iv_back:
			_videoAnalytics.gotoPreviousScreen();
			break;
		case R.id.rl_direction:
			_videoAnalytics.startMotionDirection();
			break;
		case R.id.rl_intrusion_area:
			_videoAnalytics.startIntrusionArea();
			break;
		case R.id.rl_event_delay:
			_videoAnalytics.startEventDelay();
			break;
		case R.id.rl_person_size:
			_videoAnalytics.startPersonSize();
			break;
		case R.id.rl_sensitivity:
			_videoAnalytics.startMotionSensitivity();
			break;
		default:
			break;
		}
		// The reference is cleared after any click, so every later click returns at the null check
		// and does nothing.
		_videoAnalytics = null;
	}
}
