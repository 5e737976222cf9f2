/*
 * Asks the server to merge several unknown-face groups into one by POSTing the serialized list of
 * group ids. The body is turned into a string once, in the constructor. The base class later reads
 * the URL and body and calls parseResponse or notifyError. Both callbacks hand the same list
 * reference back to FRManagementService.
 */
package com.welriro.videocloudsdk.frmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.ArrayList;

/**
 * Merges list of unknown group to one group.
 */
public class MergeUnknownGroup extends VCWebServiceBase {

    private String _mergeGroupUrl = IVServerSettings.getInstance().getFRUrl() + "/"
                                        + "frs/" + "customer/" + IVCustomer.getInstance().getCustomerId()
                                                + "/" + "unknownFaces";
    private ArrayList<Integer> _groupId;
    private String _mergeGroupData;

    public MergeUnknownGroup(ArrayList<Integer> groupId) {
        super();
        _groupId = groupId;
        MergeGroupRequest req = new MergeGroupRequest(groupId);
        // Serialized at construction time, so changes made to the list afterwards are not in the
        // body that is sent, even though they show up in the list passed to the handlers.
        _mergeGroupData = getJsonFromObject(req);
    }
    @Override
    protected int getMethod() {
        return 1; // POST
    }
    @Override
    protected String getTag() {
        return "MergeUnknownGroup";
    }
    @Override
    protected String getUrl() {
        return _mergeGroupUrl;
    }
    @Override
    protected String getRequestBody() {
        return _mergeGroupData;
    }
    @Override
    protected boolean isXMLType() {
        return false;
    }
    @Override
    protected void notifyError(int errorCode, String errorMessage) {
        FRManagementService.getInstance().handleMergeUnknownGroupFailure(_groupId, errorCode, errorMessage);
    }
    /**
     * The response body and status code are not read here; reaching this method is treated as a
     * completed merge.
     */
    @Override
    protected void parseResponse(int statusCode, String response) {
        FRManagementService.getInstance().handleMergeUnknownGroupSuccess(_groupId);
    }
    
}
