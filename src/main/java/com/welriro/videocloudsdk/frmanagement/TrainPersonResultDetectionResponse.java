package com.welriro.videocloudsdk.frmanagement;

/**
 * Gson form of one entry of the detection results array. finished stays null when the key is
 * missing, so reading it then throws.
 */
class TrainPersonResultDetectionResponse {
    /**
     * Boxed, so a missing key stays null instead of reading as false.
     */
    private Boolean finished;

    public boolean getFinished() {
        return finished;
    }
}
