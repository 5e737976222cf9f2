/*
 * Sends the request that deletes one person from the customer's face-recognition data, and passes
 * the person id back to FRManagementService on success or failure.
 */
package com.welriro.videocloudsdk.frmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

class DeletePerson extends VCWebServiceBase {

    private String _deletePersonUrl = "";
    private String _personId;

    public DeletePerson(String personId)
    {
        // For person "p1" and customer "C1" the final path ends in "/frs/customer/C1/person/p1".
        // personId must be non-null for the replace call below.
        _deletePersonUrl = IVServerSettings.getInstance().getFRUrl()+"/frs/customer/"+ IVCustomer.getInstance().getCustomerId()+"/person/$PERSONID";
        _deletePersonUrl = _deletePersonUrl.replace("$PERSONID",personId);
        _personId = personId;
    }

    @Override
    protected int getMethod()
    {
        return 3;
    }

    @Override
    protected String getUrl()
    {
        return _deletePersonUrl;
    }

    @Override
    protected void parseResponse(int responseCode, String response)
    {
        // The reply body is ignored; the stored id tells the service which person was removed.
        FRManagementService.getInstance().handleDeletePersonSuccess(_personId);
    }



    @Override
    protected void notifyError(int responseCode, String response)
    {
        FRManagementService.getInstance().handleDeletePersonFailure(_personId, responseCode,response);
    }

    @Override
    protected boolean isXMLType()
    {
        return false;
    }

    @Override
    protected String getTag() {
        return "DeletePerson";
    }
}
