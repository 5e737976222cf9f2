/*
 * Fetches unknown-face groups for the current customer with a GET, either all groups or one group,
 * and passes the parsed result or the error to FRManagementService. The constructor fixes the URL
 * and the mode. The base class then calls getUrl, parseResponse and notifyError. Both callbacks
 * branch on the same _groupId > 0 test, so a request always reports through one matching pair of
 * handlers.
 */
package com.welriro.videocloudsdk.frmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.datamodels.IVUnknownGroup;

import java.util.ArrayList;

/**
 * Get all unknown faces.
 */
class GetAllUnknownFaces extends VCWebServiceBase {
    /**
     * Field initializers run before the constructor body, so the $groupId placeholder is already
     * present when the constructor replaces it. The server URL and the customer id are read when
     * the object is created.
     */
    private String  _getAllUnknownFacesUrl = IVServerSettings.getInstance().getFRUrl() + "/" + "frs/"
                                                + "customer/" + IVCustomer.getInstance().getCustomerId() + "/" + "unknownFaces/" + "$groupId";
    private int _groupId;

    /**
     * A positive id fills the placeholder, so 7 gives .../unknownFaces/7. Zero or a negative id
     * removes "/$groupId", which gives .../unknownFaces. String.replace matches literally, so the
     * $ has no special meaning.
     */
    public GetAllUnknownFaces(int groupId) {
        if(groupId > 0){
            _getAllUnknownFacesUrl = _getAllUnknownFacesUrl.replace("$groupId",String.valueOf(groupId));
        }else{
            _getAllUnknownFacesUrl = _getAllUnknownFacesUrl.replace("/" + "$groupId","");
        }
        _groupId = groupId;
    }

    @Override
    protected int getMethod() {
        return 0; // GET
    }

    @Override
    protected String getTag() {
        return "GetAllUnknownFaces";
    }

    @Override
    protected String getUrl() {
        return _getAllUnknownFacesUrl;
    }

    @Override
    protected boolean isXMLType() {
        return false;
    }

    @Override
    protected void parseResponse(int statusCode, String response) {
        GetAllUnknownFacesResponse resp = (GetAllUnknownFacesResponse) jsonToObject(response,
                GetAllUnknownFacesResponse.class);
        final ArrayList<IVUnknownGroup> unknownGroups = resp.getResult().getMessage().getUnknownFaces();

        // A single-group request forwards only the first group in the returned list, so the server
        // is expected to return at least one.
        if(_groupId > 0){
            FRManagementService.getInstance().handleGetAllUnknownFacesForGroupIdSuccess(unknownGroups.get(0));
        }else{
            FRManagementService.getInstance().handleGetAllUnknownFacesSuccess(unknownGroups);
        }
    }

    @Override
    protected void notifyError(int errorCode, String errorMessage) {
        if(_groupId > 0){
            FRManagementService.getInstance().handleGetAllUnknownFacesForGroupIdFailure(errorCode, errorMessage, _groupId);
        }else{
            FRManagementService.getInstance().handleGetAllUnknownFacesFailure(errorCode, errorMessage);
        }

    }
}
