package com.welriro.IVVideoPlayer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Java wrapper over a native H.264 decoder; the native context handle lives in p_ctx and is passed
 * back on every native call.
 */
public class H264Decoder {
	private static final String TAG = "IVVideoPlayer/H264Decoder.java";
	/**
	 * Holds the native decoder context; zero means no instance or already closed.
	 */
	private long p_ctx = 0;
	/**
	 * Static, so every instance shares one handler and the most recently constructed decoder
	 * decides where all status callbacks go.
	 */
	private static Handler m_handler;
	
	private native long getH264DecoderInstance();
	private native int decodeFile(long p_ctx, String filename);
	private native void closeH264Decoder(long p_ctx);
	private native int scale(long p_ctx, int format, Bitmap bitmap);
    
    static 
    {
		try {
            Log.i("Java/RTSPClient", "Loading libraries");
            // Load order runs dependencies first so the player library can resolve their symbols
            // when it is loaded last.
            System.loadLibrary("coreaac_sdk");
            System.loadLibrary("coreavc_sdk");
            System.loadLibrary("IVVideoPlayer");
            Log.i("Java/RTSPClient", "done");
        }
		catch (Exception e)
		{
	        e.printStackTrace();
	    }
	}; 
	
	/**
	 * @param handler
	 * 			To get callbacks from native code
	 */
	public H264Decoder(Handler handler) {
		p_ctx = getH264DecoderInstance();
		m_handler = handler;
	}
	
	/**
	 * close H264Decoder.
	 */
	public void close() {
		// The handle is zeroed after release so later calls pass 0 rather than a freed context.
		closeH264Decoder(p_ctx);
		p_ctx = 0;
	}
	
	/**
	 * decode file with supported h264 bitstream.
	 * callback is received on the given handler.
	 * with format and frame width and height
	 * 
	 * @param filename
	 * @return
	 * 		returns success.
	 */
	public int decodeFile(String filename) {
		Log.d(TAG, "decoding file: " + filename);
		return this.decodeFile(p_ctx, filename);
	}
	
	/**
	 * Scale YUV data into RGB. callback is received on the given handler
	 * format, frame width and height
	 * 
	 * @param format (yuv)
	 * @param rgb Bitmap to receive scaled RGB data.
	 * @return
	 * 		result.
	 */
	public int scale(int format, Bitmap rgb) {
		return this.scale(p_ctx, format, rgb);
	}
	
	public class Format {
		/**
		 * YUV 420 planar format
		 */
		public static final int yuv = 0;
		/**
		 * RGB(A) format by int values
		 */
		public static final int rgb = 1;
	};
	
	public class Msg {
		/**
		 * Message name for messages from H264decoder
		 */
		public static final int H264_MESSAGE = 0;
	}
	
	/**
	 * Invoked from native code by name and signature; renaming it or changing its parameters
	 * breaks the native lookup.
	 */
	@SuppressWarnings("unused")
	private static void H264StatusCallback(
			int format,
			int width,
			int height) {
		
		// With no handler the status is only logged and dropped.
		if (m_handler != null) {
			// Create new Message and give handler
			Message msg = m_handler.obtainMessage(Msg.H264_MESSAGE);
			
			// setup key value pair
			Bundle b = new Bundle();
			
			b.putInt("format", format);
			b.putInt("width",  width);
			b.putInt("height", height);
			 
			msg.setData(b);
			
			// send message
			m_handler.sendMessage(msg);
		} else {
			Log.e(TAG, "no message handler set\n");
		}
	}
};
