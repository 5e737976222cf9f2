/*
 * Stops a running training job by sending a DELETE that names the job id. The outcome goes to
 * FRManagementService's stop-job handlers without any job id attached.
 */
package com.welriro.videocloudsdk.frmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.HashMap;

/**
 * Stop train person process.
 */
class StopProcess extends VCWebServiceBase {
    /**
     * Unlike the customer-scoped URLs in the other request classes, this path has no customer id.
     */
    private String _stopJobUrl = IVServerSettings.getInstance().getFRUrl() + "/" + "process";
    private String _jobId;
    public StopProcess(String jobId) {
        _jobId = jobId;
    }

    @Override
    protected HashMap<String, String> getQueryParams() {
        HashMap<String,String> queryParams = new HashMap<String, String>();
        queryParams.put("jobId",_jobId);
        return queryParams;
    }
    @Override
    protected String getUrl() {
        // The job id is both written into the URL query and returned from getQueryParams.
        return _stopJobUrl + "?jobId=" + _jobId;
    }
    @Override
    protected boolean isXMLType() {
        return false;
    }
    @Override
    protected int getMethod() {
        return 3; // DELETE
    }
    @Override
    protected String getTag() {
        return "StopProcess";
    }
    /**
     * The response body is not read, and the success event carries no payload.
     */
    @Override
    protected void parseResponse(int statusCode, String response) {
        FRManagementService.getInstance().handleStopJobSuccess();
    }

    @Override
    protected void notifyError(int errorCode, String errorMessage) {
        FRManagementService.getInstance().handleStopJobFailure(errorCode, errorMessage);
    }
}
