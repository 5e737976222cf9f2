/*
 * Sends the request that removes one face from an unknown-face group, and reports the group and
 * face ids to FRManagementService on either outcome.
 */
package com.welriro.videocloudsdk.frmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

class DeleteUnknownFace extends VCWebServiceBase {
    private String _deleteUnknownFace = "";
    private int     _groupId;
    private String _faceId = "";

    public DeleteUnknownFace(int groupId, String faceId)
    {
        // The int group id is turned into text before substitution. Group 7 and face "f1" for
        // customer "C1" end the path in "/frs/customer/C1/unknownFaces/7/face/f1".
        _deleteUnknownFace = IVServerSettings.getInstance().getFRUrl()+"/frs/customer/"+ IVCustomer.getInstance().getCustomerId()+"/unknownFaces/$GROUPID/face/$FACEID";
        _deleteUnknownFace = _deleteUnknownFace.replace("$GROUPID",String.valueOf(groupId));
        _deleteUnknownFace = _deleteUnknownFace.replace("$FACEID",faceId);
        // Both ids are stored for the callbacks, which receive them in place of anything parsed
        // from the reply.
        _groupId = groupId;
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
        return _deleteUnknownFace;
    }


    @Override
    protected void parseResponse(int responseCode, String response)
    {
        FRManagementService.getInstance().handleDeleteUnknownFaceSuccess(_groupId, _faceId);
    }



    @Override
    protected void notifyError(int responseCode, String response)
    {
        FRManagementService.getInstance().handleDeleteUnknownFaceFailure(_groupId, _faceId, responseCode,response);
    }

    @Override
    protected boolean isXMLType()
    {
        return false;
    }

    @Override
    protected String getTag() {
        return "DeleteUnknownFace";
    }
}
