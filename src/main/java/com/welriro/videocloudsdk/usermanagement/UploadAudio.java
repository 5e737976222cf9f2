/*
 * Uploads one audio file for the current customer as a multipart POST and reports the outcome
 * through UserManagementService. The base class drives the request through the overridden hooks.
 * getUrl and getMethod choose the endpoint, and getRequestHeaders and getMultipartBody build the
 * upload. parseResponse or notifyError then routes the result to the service's upload-audio
 * notifications.
 */
package com.welriro.videocloudsdk.usermanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.volley.IVDataPart;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

public class UploadAudio extends VCWebServiceBase {
	/**
	 * Evaluated when the object is constructed, so the server URL and customer id must already be
	 * set in their singletons by then; later changes do not affect this request.
	 */
	private String uploadAudioUrl = IVServerSettings.getInstance().getVcsUrl() 
			+ "customer/" + IVCustomer.getInstance().getCustomerId() + "/audioFile";
	
	private File audioFile = null;

	public UploadAudio(File f) {
		audioFile = f;
	}

	@Override
	protected String getUrl() {
		return uploadAudioUrl;
	}

	@Override
	protected void parseResponse(int statusCode, String response) {
		VCLog.debug("GUI", "UploadAudio parseResponse response" + '\n' + response);
		
		try {
			// Any failure while reading the XML, including a response of unexpected shape, becomes
			// error -4 through notifyError.
			UploadAudioResponse data = serializer.read(UploadAudioResponse.class, response, false);
			UserManagementService.getInstance().notifyUploadAudioSuccess(data);
		} catch (Exception e) {
			notifyError(-4, "Invalid XML Response");
			e.printStackTrace();
		}
		
	}
	

	@Override
	protected void notifyError(int error, String description) {
		UserManagementService.getInstance().notifyUploadAudioFailed(error, description);
	}

	@Override
	protected byte[] getMultipartBody() {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dataOutputStream = new DataOutputStream(bos);
			Map<String, IVDataPart> params = new HashMap<String, IVDataPart>();
			// The buffer is sized from the file length, so the whole file is held in memory. The
			// part is always named CustomAudio.wav with type audio/wav, whatever the source file
			// is called.
			byte[] byteArray = new byte[(int) audioFile.length()];
			FileInputStream fis = new FileInputStream(audioFile);

			fis.read(byteArray); // read file into bytes[]
			fis.close();
			params.put("file", new IVDataPart("CustomAudio.wav", byteArray, "audio/wav"));
			dataParse(dataOutputStream, params);
			// closing boundary line
			dataOutputStream.writeBytes("-----------------\r\n");
			
			VCLog.debug("GENERAL", "UploadAudio getMultipartBody " 
				       + "dataOutputStream " + dataOutputStream.size()
				       + " bos " + bos.size());
				
			return bos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected int getMethod() {
		// POST
		return 1;
	}

	@Override
	protected String getTag() {
		return "UploadAudio";
	}

	@Override
	protected HashMap<String, String> getRequestHeaders() {
		headers = new HashMap<String, String>();
		headers = super.getRequestHeaders();
		headers.put("Content-Type", "multipart/form-data;boundary=-------------");
		return headers;
	}
}
