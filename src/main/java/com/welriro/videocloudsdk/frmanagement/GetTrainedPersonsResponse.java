/*
 * Gson leaves absent keys null, so result, message or people may be null, and each level must be
 * checked in turn.
 */
package com.welriro.videocloudsdk.frmanagement;

import com.welriro.videocloudsdk.datamodels.IVTrainedPerson;

import java.util.ArrayList;

/**
 * Gson form of the trained persons reply: {"result":{"status":..,"message":{"people":[..]}}}.
 */
class GetTrainedPersonsResponse {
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
         * Null when "people" is missing, but an empty list for [].
         */
        private ArrayList<IVTrainedPerson> people;

        public ArrayList<IVTrainedPerson> getPeople() {
            return people;
        }
    }
}
