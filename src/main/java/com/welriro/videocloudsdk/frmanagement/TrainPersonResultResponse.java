/*
 * Gson fills absent keys with defaults, so finished reads false and result null when they are
 * missing, and each nested level may be null.
 */
package com.welriro.videocloudsdk.frmanagement;

import com.welriro.videocloudsdk.datamodels.IVFaceDetails;

import java.util.ArrayList;

/**
 * Gson form of one entry of the training results array:
 * {"finished":..,"result":{"message":{"faceDetails":[..]}}}.
 */
class TrainPersonResultResponse {
    /**
     * Primitive, so a missing key reads false rather than throwing.
     */
    private boolean finished;
    private Result result;

    public boolean getFinished() {
        return finished;
    }

    public Result getResult() {
        return result;
    }

    static class Result {
        private Message message;

        public Message getMessage() {
            return message;
        }
    }

    static class Message {
        /**
         * Null when "faceDetails" is absent.
         */
        private ArrayList<IVFaceDetails> faceDetails;

        public ArrayList<IVFaceDetails> getFaceDetails() {
            return faceDetails;
        }
    }
}
