/*
 * Maps the timeline XML result: a required status element plus any number of inline range
 * elements, each with optional startTime and endTime children.
 */
package com.welriro.videocloudsdk.crsmanagement;

import com.welriro.videocloudsdk.utilities.StringUtils;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "result")
class GetTimeLineResponse {

    @Element(name = "status", required = true)
    private String status;

    public String getStatus() {
        return StringUtils.trimValue(status);
    }

    /**
     * Inline and optional, so a response with zero ranges leaves this initialized empty list in
     * place.
     */
    @ElementList(inline = true, required = false)
    private ArrayList<Range> ranges = new ArrayList<Range>();

    public ArrayList<Range> getRanges() {
        return ranges;
    }

    @Element(name = "range", required = false)
    static class Range {

        @Element(name = "endTime", required = false)
        private String endTime;

        @Element(name = "startTime", required = false)
        private String startTime;

        public String getStartTime() {
            return StringUtils.trimValue(startTime);
        }

        public String getEndTime() {
            return StringUtils.trimValue(endTime);
        }
    }
}
