/*
 * Shared controller that plays a URL in a VideoView and, once that view's MediaPlayer is prepared,
 * keeps the player in a static field. seekTo, play, pause and isPlaying act on that stored player;
 * before the first onPrepared they do nothing or return false. onPrepared also attaches listeners
 * that report video size changes, errors and completion through the notifier obtained with id
 * 10001, with event codes 10001, 10004 and 10003. The view is held weakly, so a view that has been
 * collected is simply skipped.
 */
package com.welriro.swanncloud.utilities;

import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.VideoView;

import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

import java.lang.ref.WeakReference;
import java.util.Vector;

public class VCMediaPlayer implements MediaPlayer.OnPreparedListener {
	/**
	 * Set only in onPrepared and stays null until the first prepare.
	 */
	private static MediaPlayer _mp;
	private static VCMediaPlayer _player = null;
	/**
	 * Replaced on each playMedia call; stop and onPrepared read the view through it.
	 */
	private static WeakReference<VideoView> _videoViewRef;
	
	private VCMediaPlayer() {	
	}
	
	/**
	 * The one instance is created on the first call.
	 */
	public static VCMediaPlayer getInstance() {
		if (_player == null) {
			_player = new VCMediaPlayer();
		}
		return _player;
	}
	
	public void playMedia(VideoView view, String url) {
		VCLog.info("PLAYER","VCMediaPlayer: playMedia: url->" + url);
		// A null or empty URL is ignored and leaves the previous view reference in place.
		if(TextUtils.isEmpty(url))
			return;
		_videoViewRef = new WeakReference<VideoView>(view);
		view.setVideoURI(Uri.parse(url));
		// _player is non-null here, because an instance can only be obtained through getInstance.
		view.setOnPreparedListener(_player);
		view.start();
	}
	
	public void stop() {
		try {
			 // Throws when playMedia was never called or the view has been collected; the
			 // exception is caught and logged.
			 _videoViewRef.get().stopPlayback();
		} catch (Exception e) {
			VCLog.error("PLAYER","VCMediaPlayer: stop: Exception->" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		
		VCLog.info("PLAYER","VCMediaPlayer: onPrepared: isPlaying->" + mp.isPlaying());
		_mp = mp;
		VideoView view = _videoViewRef.get();
		if (view != null)
			view.start();
		_mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			
			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				VCLog.info("PLAYER", "VCMediaPlayer: onPrepared: onVideoSizeChanged widht->"+width+" height->"+height);
				// Reports are sent only for a non-zero size, with height first: a 1920x1080 video
				// gives [1080, 1920].
				if((width != 0) && (height != 0)) {
					EventNotifier notifier = NotifierFactory.getInstance().getNotifier(10001);
					Vector<Integer> videoSize = new Vector<Integer>();
					videoSize.add(height);
					videoSize.add(width);
					notifier.eventNotify(10001, videoSize);
				}
			}
		});
		_mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {			
			public boolean onError(MediaPlayer mp, int errorCode, int extra) {
				VCLog.info("PLAYER", "VCMediaPlayer: onError: errorCode->"+errorCode+" extra->"+extra);
				try {
					resetMediaPlayer();
				} catch (Exception e) {
					VCLog.error("PLAYER", "VCMediaPlayer: onError: Exception->"+e.getMessage());
				}
				// On API 17+ the -1010 and -1007 errors are not reported to the UI
				if ((DeviceUtils.getDeviceOsVersion() < 17) ||
						(extra != -1010 && extra != -1007)) {
					EventNotifier notifier = NotifierFactory.getInstance().getNotifier(10001);
					notifier.eventNotify(10004, null);
				}
				
				// Returning false lets MediaPlayer also call the completion listener, so an error
				// is followed by event 10003.
				return false;
			}
		});
		
		_mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {			
			public void onCompletion(MediaPlayer mp) {
				
				EventNotifier notifier = NotifierFactory.getInstance().getNotifier(10001);
				notifier.eventNotify(10003, null);
			}
		});
	}
	
	public void resetMediaPlayer() {
	}

	/**
	 * Does nothing until a player has been prepared.
	 */
	public void seekTo(int milliseconds) {
		try {
			if(_mp != null)
				_mp.seekTo(milliseconds);
		} catch(Exception e) {
			VCLog.error("PLAYER","VCMediaPlayer: seekTo: Exception->" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	public void play() {
		try {
			// Skips start when the player is already playing.
			if(_mp != null && !_mp.isPlaying())
				_mp.start();
		} catch(Exception e) {
			VCLog.error("PLAYER","VCMediaPlayer: stop: Exception->" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	public void pause() {
		try {
			if(_mp != null && _mp.isPlaying())
				_mp.pause();
		} catch(Exception e) {
			VCLog.error("PLAYER","VCMediaPlayer: pause: Exception->" + e.getMessage());
			e.printStackTrace();			
		}
	}
	
	public boolean isPlaying() {
		try {
			if (_mp != null && _mp.isPlaying())
				return true;

		} catch (Exception e) {
			VCLog.error("PLAYER","VCMediaPlayer: isPlaying: Exception->" + e.getMessage());
			e.printStackTrace();
		}
		return false;
	}

}
