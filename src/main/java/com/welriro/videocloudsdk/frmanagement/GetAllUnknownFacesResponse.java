/*
 * Gson leaves any absent key at null, so result, message and unknownFaces may each be null, and
 * each level must be checked before the next is read.
 */
package com.welriro.videocloudsdk.frmanagement;

import com.welriro.videocloudsdk.datamodels.IVUnknownGroup;

import java.util.ArrayList;

/**
 * Gson form of the unknown faces reply:
 * {"result":{"status":..,"message":{"unknownFaces":[{"groupId":..,"faces":[..]}]}}}.
 */
class GetAllUnknownFacesResponse {
    private Result result;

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
         * Null when the key is absent; empty when the array is empty.
         */
        private ArrayList<IVUnknownGroup> unknownFaces;

        public ArrayList<IVUnknownGroup> getUnknownFaces() {
            return unknownFaces;
        }
    }
}
