package com.welriro.videocloudsdk.frmanagement;

/**
 * Gson form of the process reply: {"result":{"status":..,"jobid":..,"code":..,"message":..}}.
 * A status other than "success" carries the error code as a numeric string and its message.
 */
class TrainPersonResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    static class Result {
        private String status;
        /**
         * The field name matches the JSON key spelling "jobid". Renaming it breaks parsing.
         */
        private String jobid;
        /**
         * Kept as a string. A caller needing a number must parse it and handle null or non-numeric
         * text.
         */
        private String code;
        private String message;

        public String getStatus() {
            return status;
        }

        public String getJobid() {
            return jobid;
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
