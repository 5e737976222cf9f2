/*
 * Fetches trained persons for the current customer with a GET, either the full list or one person
 * chosen by id, and reports the outcome to FRManagementService. Whether personId is empty decides
 * three things: the URL, the success handler in parseResponse and the failure handler in
 * notifyError. All three use the same TextUtils.isEmpty test, so the outcome is always reported
 * through the matching pair of handlers.
 */
package com.welriro.videocloudsdk.frmanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.datamodels.IVTrainedPerson;

import java.util.ArrayList;

/**
 * Get trained persons.
 */
class GetTrainedPersons extends VCWebServiceBase {
    /**
     * Built before the constructor body runs, so the $personId placeholder is there to replace.
     */
    private String _getTrainedPersonsUrl = IVServerSettings.getInstance().getFRUrl() + "/" + "frs/"
            + "customer/" + IVCustomer.getInstance().getCustomerId() + "/" + "person/" + "$personId";
    private String _personId;
    /**
     * For personId "42" the URL ends in .../person/42. For null or "" the "/$personId" segment is
     * removed and the URL ends in .../person.
     */
    public GetTrainedPersons(String personId) {
        if(!TextUtils.isEmpty(personId)){
            _getTrainedPersonsUrl = _getTrainedPersonsUrl.replace("$personId",personId);
        }else{
            _getTrainedPersonsUrl = _getTrainedPersonsUrl.replace("/"+"$personId","");
        }

        _personId = personId;
    }
    @Override
    protected int getMethod() {
        return 0; // GET
    }

    @Override
    protected String getTag() {
        return "GetTrainedPersons";
    }

    @Override
    protected String getUrl() {
        return _getTrainedPersonsUrl;
    }

    @Override
    protected boolean isXMLType() {
        return false;
    }

    @Override
    protected void parseResponse(int statusCode, String response) {
        GetTrainedPersonsResponse resp = (GetTrainedPersonsResponse) jsonToObject(response,
                GetTrainedPersonsResponse.class);
        final ArrayList<IVTrainedPerson> persons = resp.getResult().getMessage().getPeople();
        // A single-person request forwards only the first element, so the response must contain at
        // least one person.
        if(!TextUtils.isEmpty(_personId)){
            FRManagementService.getInstance().handleGetTrainedPersonSuccess(persons.get(0));
        }else{
            FRManagementService.getInstance().handleGetTrainedPersonsSuccess(persons);
        }
    }

    @Override
    protected void notifyError(int errorCode, String errorMessage) {
        if(!TextUtils.isEmpty(_personId)){
            FRManagementService.getInstance().handleGetTrainedPersonFailure(errorCode, errorMessage, _personId);
        }else{
            FRManagementService.getInstance().handleGetTrainedPersonsFailure(errorCode, errorMessage);
        }
    }
}
