/*
 * Uploads a new profile image for the current customer as a multipart POST holding one JPEG part.
 * getMultipartBody turns the byte array into the body through the base class's dataParse.
 * getRequestHeaders declares the boundary that body uses.
 */
package com.welriro.videocloudsdk.usermanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.volley.IVDataPart;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.HashMap;
import java.util.Map;

class UpdateProfilePicture extends VCWebServiceBase {

	private String _updateProfileImageUrl = IVServerSettings.getInstance()
			.getVcsUrl()
			+ "customer/"
			+ IVCustomer.getInstance().getCustomerId()
			+ "/profileImage";
	/**
	 * The image is held as passed to the constructor, and its bytes are only read when the body is
	 * built.
	 */
	private byte[] _image = null;


	public UpdateProfilePicture(byte[] image) {
		this._image = image;
	}

	@Override
	protected String getUrl() {
		return _updateProfileImageUrl;
	}

	@Override
	protected byte[] getMultipartBody() {
		byte[] multiPartBody = null;

		ByteArrayOutputStream imageOS = new ByteArrayOutputStream();
		DataOutputStream multiPartDataOutputStream = new DataOutputStream(
				imageOS);

		try {
			Map<String, IVDataPart> byteData = new HashMap<String, IVDataPart>();

			// Add image
			byteData.put("picture", new IVDataPart("profile.jpg", _image,"image/jpeg"));
			dataParse(multiPartDataOutputStream, byteData);
			// Written after the parts to end the body. Its dashes must stay in step with the
			// boundary declared in getRequestHeaders, because multipart syntax closes a body with
			// the boundary framed by two dashes on each side.
			multiPartDataOutputStream.writeBytes("-----------------\r\n");

			// This is assigned only after every write succeeds, so any failure makes the method
			// return null.
			multiPartBody = imageOS.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return multiPartBody;
	}

	@Override
	protected HashMap<String, String> getRequestHeaders() {
		headers = new HashMap<String, String>();
		headers = super.getRequestHeaders();

		// Put after the base headers so that it replaces any Content-Type they carry.
		headers.put("Content-Type", "multipart/form-data;boundary=-------------");
		return headers;
	}

	@Override
	protected void parseResponse(int response, String responseString) {
		UserManagementService.getInstance().handleUpdateProfileSuccess();
	}

	@Override
	public void notifyError(int code, String error) {
		UserManagementService.getInstance().handleUpdateProfileFailure(code, error);
	}

	@Override
	protected int getMethod() {
		return com.android.volley.Request.Method.POST;
	}

	@Override
	protected String getTag() {
		return "UpdateProfilePicture";
	}
}
