/*
 * Sends the request that removes the current customer's face-recognition record and reports
 * success or failure to FRManagementService.
 */
package com.welriro.videocloudsdk.frmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

class DeleteFRCustomer extends VCWebServiceBase {

    private String _deleteFRCustUrl = "";

    public DeleteFRCustomer()
    {
        _deleteFRCustUrl = IVServerSettings.getInstance().getFRUrl()+"/frs/customer/"+ IVCustomer.getInstance().getCustomerId();
    }

    @Override
    protected int getMethod()
    {
        // Method code 3 is shared by every delete request in this package.
        return 3;
    }

    @Override
    protected String getUrl()
    {
        return _deleteFRCustUrl;
    }

    @Override
    protected void parseResponse(int responseCode, String response)
    {
        FRManagementService.getInstance().handleDeleteFRCustomerSuccess();
    }


    @Override
    protected void notifyError(int responseCode, String response)
    {
        FRManagementService.getInstance().handleDeleteFRCustomerFailure(responseCode,response);
    }

    @Override
    protected boolean isXMLType()
    {
        return false;
    }

    @Override
    protected String getTag()
    {
        return "DeleteFRCustomer";
    }
}
