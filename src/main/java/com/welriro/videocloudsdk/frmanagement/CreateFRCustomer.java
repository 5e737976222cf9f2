/*
 * Sends the request that creates the face-recognition customer record for the current customer id
 * and reports the outcome to FRManagementService. A 409 reply is reported as success, so callers
 * see the same result whether the record is new or already present.
 */
package com.welriro.videocloudsdk.frmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

class CreateFRCustomer extends VCWebServiceBase {

    private String _createFRCustomerUrl = "";
    /**
     * Template body. The constructor swaps CUSTOMER-ID for the real id, so customer "C1" yields
     * {"customerId": "C1"}.
     */
    private String _createFRCustomerData = "{\"customerId\": \"CUSTOMER-ID\"}";

    public CreateFRCustomer()
    {
        _createFRCustomerUrl = IVServerSettings.getInstance().getFRUrl() + "/frs/customer";
        _createFRCustomerData = _createFRCustomerData.replace("CUSTOMER-ID", IVCustomer.getInstance().getCustomerId());
    }

    @Override
    protected int getMethod()
    {
        return 1;
    }

    @Override
    protected String getUrl()
    {
        return _createFRCustomerUrl;
    }

    @Override
    protected String getRequestBody()
    {
        return _createFRCustomerData;
    }

    @Override
    protected void parseResponse(int responseCode, String response)
    {
        // The reply body is not read; reaching this method is enough to report success.
        FRManagementService.getInstance().handleCreateFRCustomerSuccess();
    }


    @Override
    protected void notifyError(int responseCode, String response)
    {
        if( responseCode == 409) // conflict - CRS Customer already exists
        {
            FRManagementService.getInstance().handleCreateFRCustomerSuccess();
        }
        else
        {
            // Any code other than 409 is passed on as a failure along with the raw response.
            FRManagementService.getInstance().handleCreateFRCustomerFailure(responseCode,response);
        }
    }

    @Override
    protected boolean isXMLType() {
        return false;
    }

    @Override
    protected String getTag() {
        return "CreateFRCustomer";
    }
}
