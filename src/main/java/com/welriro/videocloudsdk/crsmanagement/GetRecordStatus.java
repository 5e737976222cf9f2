/*
 * Describes one GET request for a camera's recording status at
 * customer/<id>/camera/<id>/record/status under the CRS base. The parsed recording_status string,
 * or an error code, is handed to CRSManagementService together with the camera ID.
 */
package com.welriro.videocloudsdk.crsmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.HashMap;

class GetRecordStatus extends VCWebServiceBase {
    private String _deviceId = null;
    /**
     * The customer ID is inserted directly here, and the constructor then swaps the CAMERA_ID
     * token for the camera ID.
     */
    private String _getRecordStatusUrl = IVServerSettings.getInstance()
            .getCrsUrl() + "customer/" + IVCustomer.getInstance().getCustomerId() + "/camera/"
            + "CAMERA_ID" + "/record/status";

    public GetRecordStatus(String cameraID) {
        _deviceId = cameraID;
        this._getRecordStatusUrl = _getRecordStatusUrl.replace(
                "CUSTOMER_ID", IVCustomer.getInstance()
                        .getCustomerId());
        this._getRecordStatusUrl = _getRecordStatusUrl.replace(
                "CAMERA_ID", cameraID);
    }

    @Override
    protected String getUrl() {
        return _getRecordStatusUrl;
    }

    @Override
    protected int getMethod() {
        return 0;
    }

    @Override
    protected HashMap<String, String> getRequestHeaders() {
        headers = new HashMap<String, String>();
        headers = super.getRequestHeaders();

        return headers;
    }

    @Override
    protected String getTag() {
        return "GetRecordStatus";
    }

    @Override
    protected void parseResponse(int statusCode, String responseString) {
        try {

            // A non-strict read; a missing recording_status element throws and becomes error -4
            // through notifyError.
            GetRecordStatusResponse getRecordStatusResponse = serializer.read(
                    GetRecordStatusResponse.class, responseString, false);
            CRSManagementService.getInstance().handleGetRecordStatusSuccess(
                    _deviceId, getRecordStatusResponse.getRecording_status());

        } catch (Exception e) {
            notifyError(-4,
                    "Invalid XML Response");
            e.printStackTrace();
        }
    }

    @Override
    public void notifyError(int errorCode, String errorMessage) {
        // Errors carry only the camera ID, since this request has no other parameters.
        CRSManagementService.getInstance().handleGetRecordStatusFailed(
                _deviceId, errorCode, errorMessage);
    }
}
