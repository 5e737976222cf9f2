/*
 * Polls the face-recognition results endpoint for one job and turns the reply into a call on
 * FRManagementService. The request carries the job id and a timeout of "50" as query parameters.
 * parseResponse then reads the first element of a JSON array: as a training result with face
 * details, or as a detection result when the detection flag was set at construction. Parse
 * failures in both modes go through notifyError, so they reach the same training-failure handler
 * with the job and person ids.
 */
package com.welriro.videocloudsdk.frmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.Category;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.ArrayList;
import java.util.HashMap;

class TrainPersonResult extends VCWebServiceBase {
    private String _trainPersonResultUrl = null;
    private String _jobId = null;
    private String _personId = null;
    private boolean _isDetection;

    /**
     * This constructor leaves _isDetection at its default false, so replies are read as training
     * results.
     */
    public TrainPersonResult(String personId, String jobId) {
        _trainPersonResultUrl = IVServerSettings.getInstance().getFRUrl() + "/results";
        _jobId = jobId;
        _personId = personId;
    }

    public TrainPersonResult(String personId, String jobId, boolean isDetection) {
        VCLog.debug(Category.CAT_GENERAL, "Recognition:Calling TrainPersonResult");
        _trainPersonResultUrl = IVServerSettings.getInstance().getFRUrl() + "/results";
        _jobId = jobId;
        _personId = personId;
        this._isDetection = isDetection;
    }

    @Override
    protected boolean isXMLType() {
        return false;
    }

    @Override
    protected int getMethod() {
        return 0;
    }

    @Override
    protected String getUrl() {
        return _trainPersonResultUrl;
    }

    @Override
    protected HashMap<String, String> getQueryParams() {
        HashMap<String, String> data = new HashMap<>();
        data.put("jobid", _jobId);
        data.put("timeout", "50");
        return data;
    }

    @Override
    protected void parseResponse(int responseCode, String data) {
        VCLog.debug(Category.CAT_GENERAL, "check TrainPersonResult reponse-> " + data);
        TrainPersonResultResponse[] responses;
        if (!_isDetection) {
            try {
                // A null result from the parser goes to the -4 error branch. Any exception thrown
                // while parsing or reading the fields below, such as a missing result or message,
                // is caught and reported the same way.
                responses = jsonToObject(data, TrainPersonResultResponse[].class);
                if (responses != null) {
                    if (responses.length > 0) {
                        TrainPersonResultResponse res = responses[0];
                        TrainPersonResultResponse.Message message = res.getResult().getMessage();
                        boolean finished = res.getFinished();
                        // Face details are copied into a new ArrayList, so a null list from
                        // getFaceDetails throws and ends up as the -4 error rather than a success.
                        FRManagementService.getInstance().handleTrainPersonResultSuccess(_jobId, _personId, finished, new ArrayList<>(message.getFaceDetails()));
                    } else {
                        // An empty array is reported as success with finished false and no face
                        // details, not as an error.
                        FRManagementService.getInstance().handleTrainPersonResultSuccess(_jobId, _personId, false, null);
                    }
                } else {
                    notifyError(-4, "Invalid response");
                }
            } catch (Exception ex) {
                notifyError(-4, "Invalid response");
            }
        } else {
            try {
                // In detection mode an empty array throws on response[0] and the exception is
                // reported as the same -4 "Invalid response" error.
                TrainPersonResultDetectionResponse[] response = jsonToObject(data, TrainPersonResultDetectionResponse[].class);
                if (response[0] != null) {
                    boolean finished = false;
                    try {
                        // An exception while reading the flag only prints a trace and leaves
                        // finished false, so the detection result is still delivered.
                        finished = response[0].getFinished();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    FRManagementService.getInstance().handleDetectionPersonResultSuccess(_jobId, _personId, finished, response[0]);
                } else {
                    notifyError(-4, "Invalid response");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                notifyError(-4, "Invalid response");
            }
        }
    }

    @Override
    protected void notifyError(int errorCode, String errorMessage) {
        VCLog.debug(Category.CAT_GENERAL, " check TrainPersonResult notifyError reponse-> " + errorMessage);
        FRManagementService.getInstance().handleTrainPersonResultFailure(_jobId, _personId, errorCode, errorMessage);
    }

    @Override
    protected String getTag() {
        return "TrainPersonResult";
    }
}
