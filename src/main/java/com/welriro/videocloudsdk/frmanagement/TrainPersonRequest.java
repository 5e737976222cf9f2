/*
 * Models the body of a training request: customer, device, stream fields and an analyticsType,
 * plus a nested options object. TrainPerson fills an instance with the short options constructor
 * and serializes it with getJsonFromObject. The long constructor lets every tuning value be chosen
 * instead of using the fixed defaults.
 */
package com.welriro.videocloudsdk.frmanagement;

import java.util.ArrayList;

class TrainPersonRequest {

    String customerId;
    String deviceId;
    String streamType;
    String streamUrl;
    String analyticsType;
    TrainFaceAnalyticsOptions analyticsOptions;

    public TrainPersonRequest(String customerId, String deviceId, String streamType,
                              String streamUrl, String analyticsType, TrainFaceAnalyticsOptions analyticsOptions) {
        super();
        this.customerId = customerId;
        this.deviceId = deviceId;
        this.streamType = streamType;
        this.streamUrl = streamUrl;
        this.analyticsType = analyticsType;
        this.analyticsOptions = analyticsOptions;
    }


    /**
     * startTimestamp, streamDuration and sourceImage are never set by either constructor, so they
     * stay null.
     */
    static class TrainFaceAnalyticsOptions {
        int debugLevel;
        String mode;
        String startTimestamp;
        String streamDuration;
        String sourceImage;
        int minimumFaceSize;
        int maximumFaceSize;
        int threshold;
        /**
         * Both constructors overwrite this initializer, so the 0 holds only until a constructor
         * assigns the passed value.
         */
        int isProxyStream = 0;
        int minimumTime;
        String processMode;
        int personId;
        int groupId;
        ArrayList<String> filelist;

        /**
         * Fixed defaults: debugLevel 2, mode "train", face sizes 5 to 90, threshold 70,
         * minimumTime 1 and processMode "non-realtime". Only the proxy flag, person id, group id
         * and file list come from the caller.
         */
        public TrainFaceAnalyticsOptions(int isProxyStream, int personId, int groupId, ArrayList<String> filelist) {
            super();
            this.isProxyStream = isProxyStream;
            this.debugLevel = 2;
            this.mode = "train";
            this.minimumFaceSize = 5;
            this.maximumFaceSize = 90;
            this.threshold = 70;
            this.minimumTime = 1;
            this.processMode = "non-realtime";
            this.groupId = groupId;
            this.personId = personId;
            this.filelist=filelist;
        }

        /**
         * Every tunable value comes from the caller, and nothing falls back to the short
         * constructor's defaults.
         */
        public TrainFaceAnalyticsOptions(int debugLevel,
                                         String mode, int isProxyStream, int minimumFaceSize, int maximumFaceSize,
                                         int threshold, int minimumTime, int personId, String processMode,
                                         int groupId, ArrayList<String> filelist) {
            super();
            this.debugLevel = debugLevel;
            this.mode = mode;
            this.isProxyStream = isProxyStream;
            this.minimumFaceSize = minimumFaceSize;
            this.maximumFaceSize = maximumFaceSize;
            this.threshold = threshold;
            this.minimumTime = minimumTime;
            this.groupId = groupId;
            this.filelist=filelist;

            this.personId = personId;
            this.processMode = processMode;
        }
    }


}
