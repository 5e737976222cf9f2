/*
 * Holds the list of group ids that MergeUnknownGroup serializes into its request body.
 */
package com.welriro.videocloudsdk.frmanagement;

import java.util.ArrayList;

public class MergeGroupRequest {
    ArrayList<Integer> groupId;

    public MergeGroupRequest(ArrayList<Integer> groupId) {
        super();
        this.groupId = groupId;
    }
    
}
