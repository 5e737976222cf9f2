package com.welriro.videocloudsdk.frmanagement;

/**
 * Gson form of the add and update person replies: {"result":{"status":..,"message":{"personId":..}}}.
 * Field names are the JSON keys.
 */
class AddPersonResponse {
    /**
     * result, and message below it, stay null when their key is missing. Each level must be
     * checked before reading personId.
     */
    private Result result;

    public Result getResult() {
        return result;
    }

    /**
     * status is in the JSON but has no field here. Gson skips keys without a field.
     */
    static class Result {
        private Message message;

        public Message getMessage() {
            return message;
        }
    }

    static class Message {
        private String personId;

        public String getPersonId() {
            return personId;
        }
    }
}
