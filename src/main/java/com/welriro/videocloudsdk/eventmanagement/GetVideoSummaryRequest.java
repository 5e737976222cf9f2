/*
 * Describes the XML body of a video summary request, rooted at a summary element, for the Simple
 * XML framework to write. A new request always carries an AnalyticsOptions object filled with
 * defaults. Callers adjust those defaults through getAnalyticsOptions before the request is
 * serialized. The start and end times stay null until their setters are called.
 */
package com.welriro.videocloudsdk.eventmanagement;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="summary")
class GetVideoSummaryRequest {

    /**
     * Left null unless setStartTime is called; because the element is optional, a null value is
     * left out of the written XML rather than rejected.
     */
    @Element(name="startTime", required = false)
    private String startTime;

    @Element(name="endTime", required = false)
    private String endTime;

    /**
     * This element is required, which is why the constructor creates the object instead of leaving
     * it null.
     */
    @Element(name="analyticsOptions")
    private AnalyticsOptions analyticsOptions;

    public GetVideoSummaryRequest(){
        analyticsOptions = new AnalyticsOptions();
    }

    /**
     * Six integer tuning options; as primitives they always hold a value, so each one is written
     * even when no setter was called.
     */
    static class AnalyticsOptions{
        @Element(name="compression", required = false)
        private int compression;

        @Element(name="playbackSpeed", required = false)
        private int playbackSpeed;

        @Element(name="objMinWidth", required = false)
        private int objMinWidth;

        @Element(name="objMinHeight", required = false)
        private int objMinHeight;

        @Element(name="debugLevel", required = false)
        private int debugLevel;

        @Element(name="enableTimestampOverlay", required = false)
        private int enableTimestampOverlay;

        /**
         * Defaults used when a caller changes nothing: compression 10, timestamp overlay 1, and 2
         * for the other four options.
         */
        AnalyticsOptions(){
            compression = 10;
            playbackSpeed = 2;
            objMinWidth = 2;
            objMinHeight = 2;
            debugLevel = 2;
            enableTimestampOverlay = 1;
        }

        public void setCompression(int compression) {
            this.compression = compression;
        }

        public void setPlaybackSpeed(int playbackSpeed) {
            this.playbackSpeed = playbackSpeed;
        }

        public void setObjMinWidth(int objMinWidth) {
            this.objMinWidth = objMinWidth;
        }

        public void setObjMinHeight(int objMinHeight) {
            this.objMinHeight = objMinHeight;
        }

        public void setDebugLevel(int debugLevel) {
            this.debugLevel = debugLevel;
        }

        public void setEnableTimestampOverlay(int enableTimestampOverlay) {
            this.enableTimestampOverlay = enableTimestampOverlay;
        }
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public AnalyticsOptions getAnalyticsOptions() {
        return analyticsOptions;
    }

}
