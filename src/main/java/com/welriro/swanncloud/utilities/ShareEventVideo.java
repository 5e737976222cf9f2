/*
 * Downloads the media of each event in a list to local files and then offers them through the
 * system share chooser. onPreExecute shows a progress dialog whose cancel button cancels the task.
 * For each event without a non-empty file, doInBackground either reads a playlist and appends
 * every listed part into one file, or, for "continuous" record mode, writes the cached bitmap.
 * onPostExecute shares the files only if every event now has a non-empty file. onCancelled deletes
 * every event's file instead. _getFilePath gives the one path per event that the download, the
 * checks, the cleanup and the share all use.
 */
package com.welriro.swanncloud.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.VCApplication;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.model.VCEvent;
import com.welriro.swanncloud.ui.utilities.CustomToast;
import com.welriro.videocloudsdk.logger.IVFile;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.volley.IVImageCache;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class ShareEventVideo extends AsyncTask<Void, Void, Void> {
	
	private final Activity _activity;
	private ArrayList<VCEvent> _eventList; 
	private ProgressDialog _progressDialog;
	/**
	 * Set only by the dialog's cancel button; the download loop reads it after each playlist line.
	 */
	private boolean _isCancelled;
	/**
	 * Pattern given to DateTimeUtils for the timestamp part of each file name.
	 */
	private final String FILE_TIMESTAMP_FORMAT = "dd-MMM-yyyy_hh-mm-ss-a";
	/**
	 * Also used by _getFileContentUri to choose between the Video and Images MediaStore tables.
	 */
	private final String FILE_EXTENSION = ".ts";
	private final String IMAGE_FILE_EXTENSION = ".jpg";
	private Dialog _shareEventDialog;
	
	public ShareEventVideo(Activity activity, ArrayList<VCEvent> eventList) {
		_activity = activity;
		_eventList = eventList;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			_progressDialog = new ProgressDialog(_activity);
			_progressDialog.setCancelable(false);
            _progressDialog.setCanceledOnTouchOutside(false);
			_progressDialog.setMessage(_activity.getString(R.string.msg_downloading_event_video));
			// cancel(true) makes AsyncTask run onCancelled instead of onPostExecute, and that is
			// where the files are deleted.
			_progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, _activity.getString(R.string.btn_cancel),  new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		        	VCLog.debug("CONTROLLER", "DownloadEventVideoTask: onPreExecute: onClick: cancel download clicked");
		            dialog.dismiss();
		            _isCancelled = true;
		            ShareEventVideo.this.cancel(true);
		        }
			});
			_progressDialog.show();
		} catch (Exception e) {
			VCLog.debug("CONTROLLER", "DownloadEventVideoTask: onPreExecute: Exception->" + e.getMessage());
		} 
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		// When every event already has a non-empty file, for example on a second share of the same
		// events, nothing is downloaded and onPostExecute shares at once.
		if (!_areAllVideosDownloaded()) {
			if (_eventList != null && _eventList.size() != 0) {
				VCLog.debug("CONTROLLER", "DownloadEventVideoTask: doInBackground: no of events->" + _eventList.size());
				for (VCEvent event : _eventList) {
					if (!_isVideoDownloaded(event)) {
						String filePath = _getFilePath(event);
						File eventFile = new File(filePath);
						try {
							// The empty file created here does not count as downloaded, because
							// _isVideoDownloaded also requires a length greater than zero.
							if (!eventFile.exists()) {
								eventFile.createNewFile();
							}
							// Non-continuous events are fetched as video through a playlist;
							// continuous ones are saved as a single image.
							if (!"continuous".equalsIgnoreCase(event.getEventRecordMode())) {
								String fileURL = event.getVideoURL();
								VCLog.debug("CONTROLLER", "DownloadEventVideoTask: doInBackground: downloading event video->" + fileURL);
								URL url = new URL(fileURL);
								HttpURLConnection c = (HttpURLConnection) url.openConnection();
								c.setRequestMethod("GET");
								// 15 second connect and read timeouts; a timeout throws into the
								// outer catch, which deletes the file.
								c.setConnectTimeout(15*1000);
								c.setReadTimeout(15*1000);
								c.connect();

								// Opened once before the playlist is read, so every part is
								// appended to the same file in playlist order.
								FileOutputStream fileOutputStream = new FileOutputStream(eventFile);
								InputStream inputStream = c.getInputStream();
								
								int count = 0;
								// The response is a playlist; every line starting with "http" is a video part to append
								BufferedReader dataInputStream = new BufferedReader(new InputStreamReader(inputStream));
							    String line;
							    while ((line = dataInputStream.readLine()) != null) {
						    		if (line.startsWith("http")) {
						    			count++;
										VCLog.debug("CONTROLLER", "DownloadEventVideoTask: doInBackground: downloading Video part" + count);
										URL individualVideoURL = new URL(line.trim());
							            HttpURLConnection individualVideoConnection = (HttpURLConnection) individualVideoURL.openConnection();
							            individualVideoConnection.setRequestMethod("GET");
							            individualVideoConnection.setConnectTimeout(15*1000);
							            individualVideoConnection.setReadTimeout(15*1000);
							            individualVideoConnection.connect();
							            
							            // Copies each part in 1 KB chunks until read returns -1.
							            byte[] buffer = new byte[1024];
							            
							            InputStream inputStreamVideoPart = individualVideoConnection.getInputStream();
							            int len1 = 0;
							            while ((len1 = inputStreamVideoPart.read(buffer)) > 0) {
							            	fileOutputStream.write(buffer, 0, len1);
							            }
							            inputStreamVideoPart.close();
							            individualVideoConnection.disconnect();
						    		}
						    		// Checked after each line, so a cancel takes effect before the
						    		// next part starts; a part already being copied runs to its
						    		// end unless the interrupt from cancel(true) throws.
						    		if(_isCancelled) {
						    			break;
						    		}
								}

								fileOutputStream.flush();
								fileOutputStream.close();
								inputStream.close();
								c.disconnect();
							
								// A cancelled, partly written file is left here; onCancelled
								// removes it.
								if (!_isCancelled) {
									VCLog.debug("CONTROLLER", "DownloadEventVideoTask: doInBackground: file downloaded size->" + eventFile.length());
								} else {
									VCLog.debug("CONTROLLER", "DownloadEventVideoTask: doInBackground: file download cancelled");
								}
							} else {
								try {
									// For continuous events this is the same path as eventFile, so
									// the check passes only if an earlier run already wrote data
									// into it.
									if (!_isImageDownloaded(event)) {
										// If the cache returns null, compress throws; the inner
										// catch then leaves the file empty, so the event still
										// counts as not downloaded.
										Bitmap bitmap = IVImageCache.getBitmap(event.getEventId());
										FileOutputStream out = new FileOutputStream(eventFile);
										bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
										out.flush();
										out.close();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							// Asks the media scanner to index the file so that _getFileContentUri
							// can later find its MediaStore row.
							_notifyMediaScanner(eventFile);
						} catch(Exception e) {
							VCLog.debug("CONTROLLER", "DownloadEventVideoTask: doInBackground: Exception->" + e.getMessage());
							e.printStackTrace();
							if (eventFile.exists()) {
						        eventFile.delete();
							}
						}
					} else {
						VCLog.debug("CONTROLLER", "DownloadEventVideoTask: doInBackground: this event video is already downloaded");
					}
				}
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		try {
			// The cancel button may already have dismissed the dialog.
			if(_progressDialog != null && _progressDialog.isShowing()) {
				_progressDialog.dismiss();
			}
			// All or nothing: with three events where one download failed, only the error toast is
			// shown and nothing is shared.
			if (_eventList != null && _areAllVideosDownloaded()) {
				displayShareEventSelectOptionDialog();
			} else {
				CustomToast.showToast(_activity, R.string.err_event_video_download);
			}
		} catch (Exception e) {
			VCLog.debug("CONTROLLER", "DownloadEventVideoTask: onPostExecute: Exception->" + e.getMessage());
		}
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		VCLog.debug("CONTROLLER", "DownloadEventVideoTask: onCancelled: download cancelled");
		// Deletes the file of every event in the list, including files that were already complete
		// before this run.
		if (_eventList != null && _eventList.size() > 0) {
			for (VCEvent event : _eventList) {
				File eventFile = new File(_getFilePath(event));
				if(eventFile.exists()) {
					eventFile.delete();
				}
			}
		}
		CustomToast.showToast(_activity, R.string.msg_download_cancelled);
	}

	/**
	 * Returns false for a null or empty list, so onPostExecute shows the error toast in that case.
	 */
	private boolean _areAllVideosDownloaded() {
		if (_eventList != null && _eventList.size() > 0) {
			for (VCEvent event : _eventList) {
				if (!_isVideoDownloaded(event)) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * A file that exists but is empty, as created at the start of a download, still counts as not
	 * downloaded.
	 */
	private boolean _isVideoDownloaded(VCEvent event) {
		String filePath = _getFilePath(event);
		File eventFile = new File(filePath);
		if (eventFile.exists() && eventFile.length() > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Fills the email_body format string with the local date, the 12-hour time, the event type
	 * with underscores removed from its string form, and the camera name.
	 */
	private String _getEventDetails(VCEvent event) {
		String cameraName = VCCameraList.getInstance().getCameraName(event.getCameraId());
		
		String eventDate = DateTimeUtils.getLocalDateString24Format(event.getEventDateTime());
		String eventTime = DateTimeUtils.getLocalTimeString12Format(event.getEventDateTime());
		String eventType = event.getEventType().toString().replace("_", "");
		String eventDetails 	= String.format(_activity.getString(R.string.email_body),
				eventDate,
				eventTime, 
				eventType,
				cameraName);

		return eventDetails;
	}
	
	private void _notifyMediaScanner(File eventFile) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(eventFile);
		mediaScanIntent.setData(contentUri);
		VCApplication.getAppContext().sendBroadcast(mediaScanIntent);
	}

	private void displayShareEventSelectOptionDialog() {
		Intent shareIntent = new Intent();
		
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// This second setAction replaces ACTION_SEND, so the intent is sent as
		// ACTION_SEND_MULTIPLE.
		shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
		ArrayList<Uri> attachments = new ArrayList<Uri>();
		String emailContent = "";
		for (VCEvent event : _eventList) {
			if ("continuous".equalsIgnoreCase(event.getEventRecordMode())) {
				shareIntent.setType("image/*");
			} else {
				shareIntent.setType("video/*");
			}
			File attachmentFile = new File(_getFilePath(event));
			// The Uri is null when the file no longer exists.
			attachments.add(_getFileContentUri(attachmentFile));
			// The text for each event is followed by a blank line.
			emailContent += _getEventDetails(event);
			emailContent += "\r\n\r\n";
		}
		ArrayList<String> mailAddFilenames = new ArrayList<String>();
		mailAddFilenames.add(emailContent);
		VCLog.debug("GENERAL","ShareEventVideo displayShareEventSelectOptionDialog emailContent "+mailAddFilenames);
		
		shareIntent.putExtra(Intent.EXTRA_SUBJECT,
				_activity.getString(R.string.email_subject));		
		shareIntent.putExtra(Intent.EXTRA_TEXT,
				emailContent);
		shareIntent.putExtra(Intent.EXTRA_STREAM, attachments);
		try {
			_activity.startActivity(Intent.createChooser(shareIntent, _activity.getString(R.string.lbl_send_to)));			
		} catch(ActivityNotFoundException ex) {
			CustomToast.showToast(_activity, _activity.getString(R.string.msg_no_app_found));
		}
	}

	/**
	 * The record mode alone decides between the image path and the video path.
	 */
	private String _getFilePath(VCEvent event) {
		String filePath;
		if ("continuous".equalsIgnoreCase(event.getEventRecordMode())) {
			filePath = _getImageFilePath(event);
		} else {
			filePath = _getVideoFilePath(event);
		}
		return filePath;
	}
	
	/**
	 * Builds Events/<camera name>_<timestamp>.ts; when the camera is unknown or its name is empty,
	 * the camera id is used instead, so camera "Porch" gives "Porch_" followed by the timestamp
	 * and ".ts".
	 */
	private String _getVideoFilePath(VCEvent event) {
		String folderName 	= "Events";
		String fileDirectory = IVFile.getSdCardFilePath(folderName);

		VCCamera camera = VCCameraList.getInstance().getCameraById(event.getCameraId());
		String cameraName = null;
		if(camera != null) {
			cameraName = camera.getName();
		}
		cameraName = TextUtils.isEmpty(cameraName) ? event.getCameraId() : cameraName;
		String eventTime = event.getEventDateTime();
		String fileName = cameraName + "_" + DateTimeUtils.getFormattedDateTimeForAlertVideo(FILE_TIMESTAMP_FORMAT, eventTime);
		String eventFileNamePath = fileDirectory + File.separator + fileName +FILE_EXTENSION;
		return eventFileNamePath;
	}
	
	/**
	 * Builds Events/<camera name>_<event id><timestamp>.jpg; the camera name here has no fallback
	 * to the id, and there is no separator between the event id and the timestamp.
	 */
	private String _getImageFilePath(VCEvent event) {
		String folderName 	= "Events";
		String fileDirectory = IVFile.getSdCardFilePath(folderName);
		String cameraName 	= VCCameraList.getInstance().getCameraName(event.getCameraId());
		String eventTime 	= event.getEventDateTime();
		String fileName 	= cameraName + "_"+event.getEventId() + DateTimeUtils.getFormattedDateTimeForAlertVideo(FILE_TIMESTAMP_FORMAT, eventTime);
		String eventFileNamePath = fileDirectory + File.separator + fileName +IMAGE_FILE_EXTENSION;
		return eventFileNamePath;
	}
	
	private boolean _isImageDownloaded(VCEvent event) {
		String filePath = _getImageFilePath(event);
		File eventFile = new File(filePath);
		if (eventFile.exists() && eventFile.length() > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Looks up the file's MediaStore row by its absolute path in the DATA column; the table is
	 * chosen by whether the path ends in FILE_EXTENSION.
	 */
	private Uri _getFileContentUri(final File imageFile) {
		Cursor cursor = null;
		String filePath = imageFile.getAbsolutePath();
		boolean isVideoFile = filePath.endsWith(FILE_EXTENSION);
		if(isVideoFile) {
			cursor = VCApplication.getAppContext().getContentResolver().query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Video.Media._ID },
					MediaStore.Video.Media.DATA + "=? ",
					new String[] { filePath }, null);
		} else {
			cursor = VCApplication.getAppContext().getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID },
					MediaStore.Images.Media.DATA + "=? ",
					new String[] { filePath }, null);
		}
		// If MediaStore already has a row for this path, that row's content Uri is reused.
		// Otherwise the file goes through the app's FileProvider: since Android 10 MediaStore
		// takes no file path (_data) from an app.
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor
					.getColumnIndex(MediaStore.MediaColumns._ID));
			if(isVideoFile) {
				Uri baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				return Uri.withAppendedPath(baseUri, "" + id);
			} else {
				Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				return Uri.withAppendedPath(baseUri, "" + id);
			}
		} else {
			// Returns null when the file is missing, and that null is added to the share
			// attachments.
			if (imageFile.exists()) {
				return FileProvider.getUriForFile(VCApplication.getAppContext(), "com.welriro.swanncloud.provider", imageFile);
			} else {
				return null;
			}
		}
	}

}
