/*
 * Starts a training job, for either a person or an unknown-face group, by POSTing a
 * TrainPersonRequest. The JSON body is built once, in the constructor. A group id of -1 selects
 * the person handlers; any other value selects the unknown-group handlers. Errors reported by the
 * server inside a normal response are sent through notifyError, so both kinds of failure reach the
 * same handlers.
 */
package com.welriro.videocloudsdk.frmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.ArrayList;

/**
 * Call Train person process API.
 */
class TrainPerson extends VCWebServiceBase {
    private String _trainPersonUrl = IVServerSettings.getInstance().getFRUrl() + "/" + "process";
    private String _trainPersonData = "";
    private String _personId;
    private int _groupId;
    /**
     * Integer.parseInt(personId) throws on a null or non-numeric id, so such an id fails here,
     * before a request object exists.
     */
    public TrainPerson(String personId,String deviceId, String streamUrl,
                       String streamType, int isProxyStream, String analyticsType, int groupId, ArrayList<String> filelist) {
        TrainPersonRequest.TrainFaceAnalyticsOptions fRTrainPersonRequestOptions = new TrainPersonRequest
                .TrainFaceAnalyticsOptions(isProxyStream,Integer.parseInt(personId),groupId,filelist);
        TrainPersonRequest req = new TrainPersonRequest(IVCustomer.getInstance().getCustomerId()
                ,deviceId,streamType,streamUrl,analyticsType,fRTrainPersonRequestOptions);
        _trainPersonData = getJsonFromObject(req);
        _personId = personId;
        _groupId = groupId;
    }
    @Override
    protected int getMethod() {
        return 1; // POST
    }

    @Override
    protected String getTag() {
        return "TrainPerson";
    }

    @Override
    protected String getUrl() {
        return _trainPersonUrl;
    }

    @Override
    protected String getRequestBody() {
        return _trainPersonData;
    }

    @Override
    protected boolean isXMLType() {
        return false;
    }

    @Override
    protected void parseResponse(int statusCode, String response) {
        TrainPersonResponse resp = (TrainPersonResponse) jsonToObject(response,TrainPersonResponse.class);

        // The status is compared ignoring case, so "SUCCESS" and "Success" both count as success.
        // The job id is then forwarded for later result queries or stop requests.
        if(resp.getResult().getStatus().equalsIgnoreCase("success")){
            if(_groupId == -1){
                FRManagementService.getInstance().handleTrainPersonSuccess(resp.getResult().getJobid(),_personId);
            }else{
                FRManagementService.getInstance().handleTrainUnknownGroupSuccess(resp.getResult().getJobid()
                        ,_personId, _groupId);
            }
        }else{
            // The server's error code arrives as a string and is parsed to an int. A non-numeric
            // code throws at this point instead of reaching the failure handlers.
            notifyError(Integer.parseInt(resp.getResult().getCode()),resp.getResult().getMessage());
        }
    }
    @Override
    protected void notifyError(int errorCode, String errorMessage) {
        if(_groupId == -1){
            FRManagementService.getInstance().handleTrainPersonFailure(_personId,errorCode, errorMessage);
        }else{
            FRManagementService.getInstance().handleTrainUnknownGroupFailure(_personId,_groupId,errorCode, errorMessage);
        }

    }
}
