/*
 * Records microphone audio to an AAC ADTS file and, while recording runs, streams it frame by
 * frame to the selected camera through P2PManagementFacade. startRecording configures a
 * MediaRecorder and starts a background reader thread. On each pass that thread reopens the file,
 * skips to the last consumed offset, parses one ADTS frame, prefixes it with 4 bytes and sends it.
 * stopRecording stops the recorder and clears the flag; the reader then leaves its loop and sends
 * a final stop command. stopRecording does nothing until startRecording has created a recorder.
 */
package com.welriro.swanncloud.utilities;

import android.media.MediaRecorder;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.videocloudsdk.logger.IVFile;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PushToTalkController implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {
	
	private static PushToTalkController _instance;
	private static String _outputFilePath;
	private volatile boolean _record;
	/**
	 * Byte offset in the recorded file of the next frame not yet sent; only the reader advances
	 * it, and start and stop reset it to 0.
	 */
	private long _lastSeekPosition;
	/**
	 * Volatile so the reader can compare it with itself and exit once it has been replaced or
	 * cleared.
	 */
	private volatile Thread _getRecordedDataThread;
	
	private MediaRecorder _mediaRecorder;

	private final int NO_OF_CHANNELS = 1;
	private final int ENCODING_BITRATE = 64000;
	private final int AUDIO_SAMPLE_RATE = 48000;
	/**
	 * Milliseconds the reader sleeps before each pass; each pass sends at most one frame.
	 */
	private final int SEND_AUDIO_BUFFER_TIMEOUT = 15;
	private ParcelFileDescriptor[] pipe = null;

	
	public static PushToTalkController getInstance() {
		if (_instance == null) {
			_instance = new PushToTalkController();
		}
		return _instance;
	}
	
	private PushToTalkController() {
		try {
			pipe =  ParcelFileDescriptor.createPipe();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void startRecording() {
		// The file is recreated rather than appended to, so a reader starting at offset 0 never
		// sees frames from an earlier session.
		_outputFilePath = IVFile.getSdCardFilePath("Recordings") + File.separator + "temp.aac";
		VCLog.debug("GENERAL",
				"PushToTalkControllerProxy: startRecording: _outputFilePath->" + _outputFilePath);
		if (_outputFilePath != null) {
			File pttFile = new File(_outputFilePath);
			if (pttFile.exists()) {
				pttFile.delete();
				try {
					pttFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		_mediaRecorder = new MediaRecorder();
		_mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		_mediaRecorder.setAudioChannels(NO_OF_CHANNELS);
		_mediaRecorder.setAudioEncodingBitRate(ENCODING_BITRATE);
		_mediaRecorder.setAudioSamplingRate(AUDIO_SAMPLE_RATE);
		_mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
		_mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		_mediaRecorder.setOutputFile(_outputFilePath);
		_mediaRecorder.setOnErrorListener(PushToTalkController.this);
		_mediaRecorder.setOnInfoListener(PushToTalkController.this);
		try {
			// If prepare or start throws, the reader thread is never started and nothing is sent.
			_mediaRecorder.prepare();
			VCLog.debug("GENERAL",
					"PushToTalkControllerProxy: startRecording: prepare successful");
			_mediaRecorder.start();
			VCLog.debug("GENERAL",
					"PushToTalkControllerProxy: startRecording: start successful");

			// Reset before the reader starts so it begins parsing at the first ADTS header.
			_lastSeekPosition = 0;
			_startGetRecordedDataThread();
		} catch (Exception e) {
			VCLog.error(
					"GENERAL",
					"PushToTalkControllerProxy: startRecording: Exception->"
							+ e.getMessage());
			e.printStackTrace();
		}
	}
	
	public void stopRecording() {
		if (_mediaRecorder != null) {
			try {
				// MediaRecorder.stop throws a RuntimeException when no valid audio was captured,
				// such as after a very short press; catching it lets release still run.
				_mediaRecorder.stop();
			} catch (Throwable e) {
					VCLog.error(
							"GENERAL",
							"PushToTalkControllerProxy: startRecording: Exception->"
									+ e.getMessage());
				e.printStackTrace();
			}
			_mediaRecorder.release();
			// Clearing the flag lets the reader finish its current pass, leave the loop and send
			// the stop command.
			_stopGetRecordedDataThread();
			_lastSeekPosition = 0;
			_mediaRecorder = null;
		}
	}

	private void _startGetRecordedDataThread() {
		VCLog.debug("GENERAL",
				"PushToTalkControllerProxy: _startGetRecordedDataThread: isRecording->" + _record);
		// Stops any previous reader first; that also sets _record false, which is why _record is
		// set true again just before start below.
		_stopGetRecordedDataThread();
		_getRecordedDataThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The camera id is read once, so switching cameras during recording does not
				// redirect the stream.
				String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
				// The identity check ends an older reader even when _record has been set true
				// again for a newer one.
				while (_record && _getRecordedDataThread == Thread.currentThread()) {
					try {
						Thread.sleep(SEND_AUDIO_BUFFER_TIMEOUT);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					try {
						File file = new File(_outputFilePath);
						FileInputStream recordedFileFIS = new FileInputStream(file);
						if(_lastSeekPosition > 0)
						{
							recordedFileFIS.skip(_lastSeekPosition);
						}
						
						byte[] header = new byte[7]; // 7 bytes AAC ADTS header
						int bytesRead = recordedFileFIS.read(header);
						if(bytesRead > 0)
						{
							if(((header[0] & 0xFF) == 0xFF) && ((header[1] & 0xF0) == 0xF0))		// check whether we have a valid header
							{
								int profile = (header[2] & 0xC0) >> 6;
								// The ADTS frame length is 13 bits spread over bytes 3 to 5 and
								// includes the 7-byte header; for example header[3] & 3 = 0,
								// header[4] = 0x2E and header[5] = 0x60 give (46 << 3) | 3 = 371,
								// so 364 raw bytes follow.
								int frameLength = ((header[3] & 0x3) << 11) | ((header[4] & 0xFF) << 3) | ((header[5] & 0xE0) >> 5);
								int len = frameLength - 7;
								if(len < 0)
								{
									len = 0;
								}
								byte[] data = new byte[len];
								int rawBytesRead = recordedFileFIS.read(data);		// read rawdata 
								// If the recorder has not yet written the whole frame, nothing is
								// sent and the frame is read again on the next pass.
								if(len > 0 && rawBytesRead == len)
								{
									_lastSeekPosition += (7 + rawBytesRead);
							
									byte[] buffer = new byte[4 + 7 + rawBytesRead]; // 4 bytes prefix, 7 bytes AAC ADTS header, raw data
									
									buffer[0] = 0;
									buffer[1] = (byte) 0x10;
									
									// The same 13-bit length is repacked across bytes 2 and 3 with
									// the low 3 bits zero: 371 gives buffer[2] = 371 >> 5 = 11 and
									// buffer[3] = (371 & 0x1F) << 3 = 19 << 3 = 152.
									buffer[2] = (byte)(frameLength >> 5);					// First 8 bits of frame length
									
									buffer[3] = (byte)((frameLength & 0x1F) << 3);				// last 5 bits of frame length
									buffer[3] &= 0xF8;			// 5 bits
									buffer[3] |= 0;				// 3 bits
									
									if(profile != 1)		// force the ADTS profile field to LC
									{
										// Clearing bit 7 and setting bit 6 leaves the two profile
										// bits as 01, the profile value 1.
										header[2] &= 0x7F;
										header[2] |= 0x40;
									}
									
									System.arraycopy(header, 0, buffer, 4, header.length);
									System.arraycopy(data, 0, buffer, 4 + header.length, rawBytesRead);
									
									P2PManagementFacade.getInstance().sendAudioData(selectedCameraId, buffer);
								}
							}
							else
							{
								// Advancing one byte per pass scans forward until the next 0xFFF
								// sync word lines up.
								_lastSeekPosition += 1;
									Log.e("", "Invalid Magic Byte");
							}
						}
						recordedFileFIS.close();
					} catch (FileNotFoundException e) {
						VCLog.error(
								"GENERAL",
								"PushToTalkControllerProxy: _startGetRecordedDataThread: run: FileNotFoundException->"
										+ e.getMessage());
						e.printStackTrace();
						// A missing file stops recording, which clears _record so this loop ends
						// and the stop command is still sent.
						stopRecording();					
					} catch (Exception e) {
						VCLog.error(
								"GENERAL",
								"PushToTalkControllerProxy: _startGetRecordedDataThread: run: Exception->"
										+ e.getMessage());
						e.printStackTrace();
					}
				}
				
				// Sent once after the loop; buffer[3] = 64 uses the same packing as the frame
				// length, 8 << 3 = 64, matching the 8 bytes of "STOPPTT#".
				byte[] buffer = new byte[4 + "STOPPTT#".length()];		// 4 bytes prefix followed by the stop command
				buffer[0] = 0;
				buffer[1] = (byte) 0x10;
				buffer[2] = (byte) 0;
				buffer[3] = (byte) 64;
				
				buffer[3] &= 0xF8;
				buffer[3] |= 0;
				System.arraycopy("STOPPTT#".getBytes(), 0, buffer, 4, "STOPPTT#".length());
				P2PManagementFacade.getInstance().sendAudioData(selectedCameraId, buffer);
			
			}
		});
		// Set before start so the new thread passes its first loop check.
		_record = true;
		_getRecordedDataThread.start();
	}

	private void _stopGetRecordedDataThread() {
		_record = false;
		if(_getRecordedDataThread != null) {
			_getRecordedDataThread.interrupt();
			_getRecordedDataThread = null;
		}
	}
	
	/**
	 * True from the reader's start until stopRecording or a later restart of the reader clears it,
	 * so it stays false if prepare or start failed.
	 */
	public boolean isRecording() {
		return _record;
	}
	
	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		VCLog.error("GENERAL",
				"PushToTalkControllerProxy: onError: what->" + what + " extra->" + extra + "");
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		VCLog.debug("GENERAL",
				"PushToTalkControllerProxy: onInfo: what->" + what + " extra->" + extra + "");
	}
}
