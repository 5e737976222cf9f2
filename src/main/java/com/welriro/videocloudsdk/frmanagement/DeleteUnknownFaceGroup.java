/*
 * Sends a delete for unknown-face groups in one of two modes, chosen by the group id. A positive
 * id targets that single group, while zero or a negative id targets the whole unknownFaces
 * collection. The same test on the stored id later picks which FRManagementService success or
 * failure handler is called.
 */
package com.welriro.videocloudsdk.frmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

public class DeleteUnknownFaceGroup extends VCWebServiceBase {
    private String _deleteUnknownFaceGroupUrl = "";
    private int _groupId;

    public DeleteUnknownFaceGroup(int groupId)
    {
        //http://host:port/frs/customer/{customerId}/unknownFaces/{groupId}

        _deleteUnknownFaceGroupUrl = IVServerSettings.getInstance().getFRUrl()+"/frs/customer/"+ IVCustomer.getInstance().getCustomerId()+"/unknownFaces/$GROUPID";

        // For groupId 0 the else branch strips "/$GROUPID" together with its slash, leaving a path
        // that ends in "/unknownFaces".
        if( groupId > 0) {
            _deleteUnknownFaceGroupUrl = _deleteUnknownFaceGroupUrl.replace("$GROUPID",String.valueOf(groupId));
            // Only set for a positive id. Otherwise the field keeps its default 0, which sends the
            // callbacks down the all-groups path.
            _groupId = groupId;
        }
        else
        {
            _deleteUnknownFaceGroupUrl = _deleteUnknownFaceGroupUrl.replace("/$GROUPID","");
        }
    }

    @Override
    protected int getMethod()
    {
        return 3;
    }

    @Override
    protected String getUrl()
    {
        return _deleteUnknownFaceGroupUrl;
    }

    @Override
    protected void parseResponse(int responseCode, String response)
    {
        if( _groupId > 0) {
            FRManagementService.getInstance().handleDeleteUnknownFaceGroupSuccess(_groupId);
        }
        else
        {
            FRManagementService.getInstance().handleDeleteAllUnknownFaceGroupsSuccess();
        }
    }


    @Override
    protected void notifyError(int responseCode, String response)
    {

        if( _groupId > 0) {
            FRManagementService.getInstance().handleDeleteUnknownFaceGroupFailure(_groupId, responseCode,response);
        }
        else
        {
            FRManagementService.getInstance().handleDeleteAllUnknownFaceGroupsFailure(responseCode,response);
        }
    }

    @Override
    protected boolean isXMLType()
    {
        return false;
    }

    @Override
    protected String getTag() {
        return "DeleteUnknownFaceGroup";
    }
}
