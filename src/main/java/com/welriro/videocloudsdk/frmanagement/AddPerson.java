/*
 * Builds and sends the request that adds a person to the current customer's face-recognition data,
 * then routes the outcome to FRManagementService. The constructor fixes both the URL and the JSON
 * body up front, so getUrl and getRequestBody only return stored strings. parseResponse takes the
 * new person id from the reply, and notifyError forwards the code and raw body.
 */
package com.welriro.videocloudsdk.frmanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

class AddPerson extends VCWebServiceBase {

    private String _addPersonUrl = "";
    private String _addPersonData = "";

    public AddPerson(String firstName, String lastName, String group, String location, String occupation, String list)
    {
        _addPersonUrl = IVServerSettings.getInstance().getFRUrl()+"/frs/customer/"+IVCustomer.getInstance().getCustomerId()+"/person";

        // TextUtils.isEmpty is true for null and for "", so each of these blocks turns a null
        // argument into an empty string before it reaches the request.
        String rcsFirstName = "";
        if(!TextUtils.isEmpty(firstName))
            rcsFirstName = firstName;

        String rcsLastName = "";
        if(!TextUtils.isEmpty(lastName))
            rcsLastName = lastName;

        String rcsGroup = "";
        if(!TextUtils.isEmpty(group))
            rcsGroup = group;

        String rcsLocation = "";
        if(!TextUtils.isEmpty(location))
            rcsLocation = location;

        String rcsList = "";
        if(!TextUtils.isEmpty(list))
            rcsList = list;

        String rcsOccupation = "";
        if(!TextUtils.isEmpty(occupation))
            rcsOccupation = occupation;

        // The occupation argument fills the metadata slot named other, and the four-argument
        // constructor leaves profileImage unset.
        AddPersonRequest.Metadata metaData = new AddPersonRequest.Metadata(rcsGroup ,rcsList ,rcsLocation ,rcsOccupation );

        AddPersonRequest rcsAddPersonRequest = new AddPersonRequest( rcsFirstName, rcsLastName, metaData);

        _addPersonData = getJsonFromObject(rcsAddPersonRequest);
    }

    @Override
    protected int getMethod()
    {
        // CreateFRCustomer uses the same method code, while the delete requests use 3.
        return 1;
    }

    @Override
    protected String getUrl()
    {
        return _addPersonUrl;
    }

    @Override
    protected String getRequestBody()
    {
        return _addPersonData;
    }

    @Override
    protected void parseResponse(int responseCode, String response)
    {
        AddPersonResponse addPersonResponse = (AddPersonResponse) jsonToObject(response,AddPersonResponse.class);
        // The person id sits under result, then message, in the parsed reply.
        String personId = addPersonResponse.getResult().getMessage().getPersonId();
        FRManagementService.getInstance().handleAddPersonSuccess(personId);
    }



    @Override
    protected void notifyError(int responseCode, String response)
    {
        FRManagementService.getInstance().handleAddPersonFailure(responseCode,response);
    }

    @Override
    protected boolean isXMLType() {
        return false;
    }

    @Override
    protected String getTag() {
        return "AddPerson";
    }
}
