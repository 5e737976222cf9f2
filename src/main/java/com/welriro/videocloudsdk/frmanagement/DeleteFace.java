/*
 * Sends the request that removes one face from a trained person and reports the result to
 * FRManagementService, passing the same person and face ids it was built with.
 */
package com.welriro.videocloudsdk.frmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

class DeleteFace extends VCWebServiceBase {

    private String _deleteFaceUrl = "";
    private String _personId;
    private String _faceId;



    public DeleteFace(String personId, String faceId)
    {
        // $PERSONID and $FACEID are placeholders filled by the next two lines. A null id makes
        // String.replace throw NullPointerException, so both ids must be non-null.
        _deleteFaceUrl = IVServerSettings.getInstance().getFRUrl()+"/frs/customer/"+ IVCustomer.getInstance().getCustomerId()+"/person/$PERSONID/face/$FACEID";
        _deleteFaceUrl = _deleteFaceUrl.replace("$PERSONID",personId);
        _deleteFaceUrl = _deleteFaceUrl.replace("$FACEID",faceId);

        // Kept because the callbacks report these ids rather than anything read from the reply.
        _personId = personId;
        _faceId = faceId;
    }

    @Override
    protected int getMethod()
    {
        return 3;
    }

    @Override
    protected String getUrl()
    {
        return _deleteFaceUrl;
    }


    @Override
    protected void parseResponse(int responseCode, String response)
    {
        FRManagementService.getInstance().handleDeleteFaceSuccess(_personId,_faceId);
    }


    @Override
    protected void notifyError(int responseCode, String response)
    {
        FRManagementService.getInstance().handleDeleteFaceFailure(_personId,_faceId,responseCode,response);
    }

    @Override
    protected boolean isXMLType()
    {
        return false;
    }

    @Override
    protected String getTag()
    {
        return "DeleteFace";
    }

}
