/*
 * Sends edited person details to the face-recognition server for the current customer. The
 * constructor builds the person URL and serializes the request body once, reusing the add-person
 * request shape. parseResponse hands the person id from the reply to FRManagementService, while
 * failures report the id given at construction.
 */
package com.welriro.videocloudsdk.frmanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

class UpdatePerson extends VCWebServiceBase {
    private String _updatePersonUrl = null;
    private String _updatePersonData = null;
    private String _personId = null;

    public UpdatePerson(String personId, String name, String notes, String company, String title, String department, String tag1, String tag2) {
        _updatePersonUrl = IVServerSettings.getInstance().getFRUrl() + "/frs/customer/" + IVCustomer.getInstance().getCustomerId() + "/person/$PERSONID";
        // personId must be non-null, since String.replace throws on a null replacement.
        _updatePersonUrl = _updatePersonUrl.replace("$PERSONID", personId);

        // Null or empty fields become "", so the body carries all seven fields as strings.
        name = TextUtils.isEmpty(name) ? "" : name;
        notes = TextUtils.isEmpty(notes) ? "" : notes;
        company = TextUtils.isEmpty(company) ? "" : company;
        title = TextUtils.isEmpty(title) ? "" : title;
        department = TextUtils.isEmpty(department) ? "" : department;
        tag1 = TextUtils.isEmpty(tag1) ? "" : tag1;
        tag2 = TextUtils.isEmpty(tag2) ? "" : tag2;

        // The arguments follow Metadata's constructor order (company, tag1, title, department,
        // tag2), not this method's parameter order.
        AddPersonRequest.Metadata requestParam = new AddPersonRequest.Metadata(company, tag1, title, department, tag2);
        AddPersonRequest addPersonRequest = new AddPersonRequest(name,notes,requestParam);
        _updatePersonData = getJsonFromObject(addPersonRequest);
        _personId = personId;
    }

    @Override
    protected String getRequestBody() {
        return _updatePersonData;
    }

    @Override
    protected boolean isXMLType() {
        return false;
    }

    @Override
    protected int getMethod() {
        return 2;
    }

    @Override
    protected String getUrl() {
        return _updatePersonUrl;
    }

    @Override
    protected void parseResponse(int responseCode, String data) {
        // No exceptions are caught here, so a reply without a result or message throws out of this
        // method.
        AddPersonResponse response = jsonToObject(data, AddPersonResponse.class);
        AddPersonResponse.Message message = response.getResult().getMessage();
        String personId = message.getPersonId();
        FRManagementService.getInstance().handleUpdatePersonSuccess(personId);
    }

    @Override
    protected void notifyError(int errorCode, String errorMessage) {
        FRManagementService.getInstance().handleUpdatePersonFailure(errorCode,errorMessage, _personId);
    }

    @Override
    protected String getTag() {
        return "UpdatePerson";
    }
}
