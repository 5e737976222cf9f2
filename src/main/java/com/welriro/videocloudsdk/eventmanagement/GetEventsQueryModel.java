/*
 * Plain holder: each setter stores its argument unchanged and each getter returns it. No value is
 * checked, so empty strings and negative or zero numbers pass through as given.
 */
package com.welriro.videocloudsdk.eventmanagement;

/**
 * Holds the filters of one get-events request. Strings left unset stay null and ints stay 0;
 * GetEventsBase turns them into query parameters.
 */
class GetEventsQueryModel
{
    /**
     * pageNo and count stay 0 unless set and accept any int, including negatives.
     */
    private int pageNo;
    private int count;
    /**
     * Dates and times are kept as the caller formats them; nothing here parses or orders them.
     */
    private String fromDate;
    private String fromTime;
    private String toDate;
    private String toTime;
    private String cameraId;
    private String eventType;
    /**
     * Unlike the event-count model, state, metadata and tags have setters here.
     */
    private String eventState;
    private String metadata;
    private String tags;
    /**
     * finalized has a getter but no setter here, so it always reads false.
     */
    private boolean finalized;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getFromTime() {
        return fromTime;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public String getToTime() {
        return toTime;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventState() {
        return eventState;
    }

    public void setEventState(String eventState) {
        this.eventState = eventState;
    }

    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public boolean isFinalized() {
        return finalized;
    }
}
