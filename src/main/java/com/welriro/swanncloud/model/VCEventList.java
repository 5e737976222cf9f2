/*
 * Holds one shared, lazily created cache of camera events, with counters, filter settings and
 * notification-subscription helpers, and feeds it from SDK notifications. After init registers the
 * instance with the SDK notifier, eventNotify takes each payload by its numeric type, parses XML
 * with _parseEventListResponse or _parseEventDetailsResponse, and either merges the events into
 * the cache through setEventList or addEventToList or passes them to VCCameraList for per-camera
 * storage. The cache is reordered by sort after each page merge, while counters are overwritten
 * from server totals or nudged up and down as events change state or are deleted. Filter getters
 * scan the cache against fields callers set, and the subscription helpers send requests through
 * EventManagementFacade and copy server replies onto VCCamera flags.
 */
package com.welriro.swanncloud.model;

import android.text.TextUtils;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.VCApplication;
import com.welriro.swanncloud.setting.ApplicationSettings;
import com.welriro.swanncloud.utilities.DateTimeUtils;
import com.welriro.videocloudsdk.crsmanagement.CRSManagementFacade;
import com.welriro.videocloudsdk.datamodels.IVDeviceSubscription;
import com.welriro.videocloudsdk.datamodels.IVEmailSubscription;
import com.welriro.videocloudsdk.datamodels.IVEventSubscriptionDetails;
import com.welriro.videocloudsdk.datamodels.IVPushSubscription;
import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.IVFile;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.utilities.DeviceUtils;
import com.welriro.videocloudsdk.utilities.XmlParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Implements IEventListener so the notifier can call eventNotify. All state lives in the one
 * instance, so every caller of getEventList shares the same mutable list that notifications
 * change.
 */
public class VCEventList implements IEventListener {

    public static String PUSH_STATE_ACTIVE = "active";
    public static String PUSH_STATE_INACTIVE = "inactive";

    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static VCEventList _instance;
    /**
     * The merged cache of events. It is returned directly by getEventList and by
     * getEventsByAlertType when no alert type is set, so callers hold the live list rather than a
     * snapshot.
     */
    private ArrayList<VCEvent> _eventList = new ArrayList<VCEvent>();
    /**
     * Only cleared by clearEventList and handed out by getEventIdsList; nothing here adds ids to
     * it.
     */
    private ArrayList<String> _eventIds = new ArrayList<String>();
    /**
     * Formatted display text rather than a raw time, rebuilt by setEventList for every non-null
     * page.
     */
    private String _lastSyncTimestamp;
    private int _totalEventsCount = 0;
    /**
     * Can drop below zero through the decrements in the deletion case of eventNotify;
     * getTodaysEventCount hides that by reporting zero.
     */
    private int _todaysEventsCount = 0;
    private int _totalSavedEventsCount = 0;
    private int _totalCreatedEventCount = 0;
    private int _totalDatedEventCount = 0;
    /**
     * The page counts are stored and returned for callers; no method here derives them from the
     * event counts or from EVENTS_PER_PAGE.
     */
    private int _savedEventsPageCount = 0;
    private int _allEventsPageCount = 0;
    private int _createdEventsPageCount = 0;
    private int _datedEventsPageCount = 0;
    private int _alertTypeEventCount = 0;
    private int _alertTypeEventsPageCount = 0;
    /**
     * Compared with the state carried in a list response by _isValidResponse; it stays null until
     * setSelectedEventState is called.
     */
    private String _selectedEventState;
    /**
     * The date filters are expected in yyyy-MM-dd form, because getEventsByDate passes that
     * pattern to DateTimeUtils.isWithinRange along with these values.
     */
    private String _dateFrom = null;
    private String _dateTo = null;
    private String _timeTo = null;
    private String _timeFrom = null;
    /**
     * Holds one of the SORT_OPTION values. Inside this class only SORT_OPTION_DATE changes
     * behaviour, by making a deletion also decrement the dated counts.
     */
    private int _sortOption = 0;

    /**
     * A comma-separated list with no spaces after the commas. getEventsByAlertType splits it on
     * commas and matches each piece exactly against event types.
     */
    private String _alertType = "Intrusion,Camera Tampered,Audio Alert,Manual Record,offline,online";
    /**
     * Candidate values for _sortOption, set by callers through setSortOption.
     */
    public static final int SORT_OPTION_ALL = 0;
    public static final int SORT_OPTION_ARCHIVED = 1;
    public static final int SORT_OPTION_UNVIEWED = 2;
    public static final int SORT_OPTION_DATE = 3;
    public static final int SORT_OPTION_EVENT_TYPE = 4;
    public static final int EVENTS_PER_PAGE = 50;

    public static final String DEFAULT_EVENT_TYPE = "Intrusion,Camera Tampered,Audio Alert,Manual Record,offline,online";

    /**
     * Selector for the subscription helpers: SUBSCRIPTION_TYPE_EMAIL takes the email path, and any
     * other value, not only SUBSCRIPTION_TYPE_PN, takes the push path.
     */
    public static final int SUBSCRIPTION_TYPE_EMAIL = 101;
    public static final int SUBSCRIPTION_TYPE_PN = 102;

    private VCEventList() {

    }

    /**
     * Lazy creation without synchronization, so the first call is expected to come from one thread
     * before others use the instance.
     */
    public static VCEventList getInstance() {
        if (_instance == null) {
            _instance = new VCEventList();
        }
        return _instance;
    }

    /**
     * Must run once before any notifications are expected, since registration is the only way
     * eventNotify gets called.
     */
    public void init() {
        registerListener();
    }

    public void registerListener() {
        // Registers _instance rather than this. They are the same object because the constructor
        // is private and getInstance is the only creator.
        NotifierFactory.getInstance().getNotifier(4).registerListener(_instance, 1000);
    }

    public ArrayList<String> getEventIdsList() {
        return _eventIds;
    }

    /**
     * Merges a page of events into the cache. A fresh cache takes the page as-is; otherwise cached
     * events inside the page's time window that the page no longer holds are removed, page events
     * are upserted by id, and the whole list is re-sorted.
     */
    public void setEventList(ArrayList<VCEvent> eventsList, boolean isFirstPageOfAll) {
        if (_eventList == null) {
            _eventList = new ArrayList<VCEvent>();
        }
        // A null page leaves the cache and the sync timestamp untouched. An empty page still
        // refreshes the timestamp and may drop the head event below.
        if (eventsList == null) {
            return;
        }

        // Uses the app's string resource as a format template, with the time text produced by
        // DateTimeUtils in the alert sync format.
        _lastSyncTimestamp = String.format(VCApplication.getAppContext().getString(R.string.msg_last_sync), DateTimeUtils.getFormattedTime(DateTimeUtils.ALERT_SYNC_TIMESTAMP_FORMAT));
        // With an empty cache the page is appended wholesale, with no check for duplicate ids
        // inside the page.
        if (_eventList.size() == 0) {
            _eventList.addAll(eventsList);
        } else {

            ArrayList<VCEvent> removeList = new ArrayList<>();
            if (_eventList != null && eventsList != null && eventsList.size() > 0) {

                // The page is taken to be ordered latest first, so its last element bounds the
                // window from below and its first from above. If the page were ordered oldest
                // first, firstEventTime would exceed lastEventTime and no cached event would fall
                // inside the window.
                VCEvent firstEventModel = eventsList.get(eventsList.size() - 1);
                VCEvent lastEventModel = eventsList.get(0);
                long firstEventTime = DateTimeUtils.getMilliSecondsFromGMTDateTime(DateTimeUtils.EVENT_TIMESTAMP_FORMAT, firstEventModel.getEventDateTime());
                long lastEventTime = DateTimeUtils.getMilliSecondsFromGMTDateTime(DateTimeUtils.EVENT_TIMESTAMP_FORMAT, lastEventModel.getEventDateTime());
                for (VCEvent cameraEventModel : _eventList) {

                    long eventTime = DateTimeUtils.getMilliSecondsFromGMTDateTime(DateTimeUtils.EVENT_TIMESTAMP_FORMAT, cameraEventModel.getEventDateTime());
                    // Example: the cache holds E5 at 50, E4 at 40, E3 at 30 and E2 at 20; the page
                    // is E5, E3 and E1 at 10, so the window is 10 to 50. E4 and E2 lie in the
                    // window and are missing from the page, so they are queued for removal; a
                    // cached event at 60 would lie outside the window and stay.
                    if (eventTime >= firstEventTime && eventTime <= lastEventTime && isEventPresentInList(eventsList, cameraEventModel) == -1) {
                        removeList.add(cameraEventModel);
                    }
                }
            }

            // The cached head is handled on its own. When the first page of all events comes in, it
            // is dropped whenever its id is absent from that page, whatever its time.
            VCEvent topEvent = _eventList.get(0);

            // Every merge other than page 0 of the all-events response passes false, and in those
            // merges the head survives whenever it lies outside the page window.
            if (isFirstPageOfAll && isEventPresentInList(eventsList, topEvent) == -1) {
                removeList.add(topEvent);
            }
            // Removals are collected first and applied together, because removing while iterating
            // _eventList above would throw ConcurrentModificationException.
            _eventList.removeAll(removeList);


            // Upsert by id. Continuing the example, E5 and E3 are replaced in place and E1 is
            // appended at the end; the sort that follows moves E1 into position, leaving E5, E3,
            // E1.
            for (VCEvent newCameraEventModel : eventsList) {
                int findIndex = isEventPresent(newCameraEventModel.getEventId());
                if (findIndex == -1) {
                    _eventList.add(newCameraEventModel);
                } else {
                    _eventList.set(findIndex, newCameraEventModel);
                }
            }
        }

        try {
            // Appending in the upsert can leave the list out of order, so the sort here restores
            // the order after every merge that reaches this line.
            sort(_eventList);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Inserts one event at its ordered position, or replaces the entry that has the same id.
     * Nothing happens if the cache reference is null.
     */
    public void addEventToList(VCEvent eventModel) {

        if (_eventList != null) {
            int findIndex = isEventPresent(eventModel.getEventId());
            if (findIndex == -1) {
                // The scan stops at the first cached event for which DateTimeUtils.compare(new,
                // old) is true, and the new event goes just before it. For example, with a cache
                // of A, B, C and compare true only against C, insertIndex ends at 2; if compare is
                // never true, the event is appended at the end.
                int insertIndex = 0;
                for (VCEvent oldEventModel : _eventList) {
                    boolean isNewAdd = DateTimeUtils.compare(eventModel.getEventDateTime(),
                            oldEventModel.getEventDateTime());
                    if (isNewAdd) {
                        break;
                    }
                    insertIndex++;
                }
                _eventList.add(insertIndex, eventModel);
                // The total is bumped only for a new id; replacing an existing entry leaves it
                // unchanged.
                _totalEventsCount = _totalEventsCount + 1;
            } else {
                _eventList.set(findIndex, eventModel);
            }
        }
    }

    /**
     * Linear scan by id, ignoring case, that returns the first matching index or -1. It is O(n)
     * per call, so the upsert in setEventList costs O(page size × cache size).
     */
    private int isEventPresent(String eventId) {
        int findIndex = 0;
        for (VCEvent _vcEvent : _eventList) {
            if (_vcEvent.getEventId().equalsIgnoreCase(eventId)) {
                return findIndex;
            }
            findIndex++;
        }
        return -1;
    }

    /**
     * Removes only the first case-insensitive id match and decrements the total just when a match
     * was found.
     */
    public void removeEventById(String eventId) {

        int eventIndex = -1;
        int index = 0;
        for (VCEvent event : _eventList) {
            if (event.getEventId().equalsIgnoreCase(eventId)) {
                eventIndex = index;
                break;
            }
            index++;
        }
        if (eventIndex != -1 && eventIndex < _eventList.size()) {
            _eventList.remove(eventIndex);
            _totalEventsCount = _totalEventsCount - 1;
        }
    }

    /**
     * Matches ids case-sensitively, unlike the lookups that ignore case. It changes only the first
     * match and leaves every counter alone; the deletion case of eventNotify adjusts the counts.
     */
    public void changeEventState(String eventId, String newState) {
        if (_eventList == null || _eventList.size() == 0) {
            return;
        }
        Iterator<VCEvent> event = _eventList.iterator();
        while (event.hasNext()) {
            VCEvent vcEvent = event.next();
            if (eventId.equals(vcEvent.getEventId())) {
                vcEvent.setEventState(newState);
                break;
            }
        }
    }

    public int getTotalEventCount() {
        return _totalEventsCount;
    }

    public void setTotalEventCount(int count) {
        _totalEventsCount = count;
    }

    public int getTodaysEventCount() {
        // A negative stored value reads as 0. The details case in eventNotify reads through this
        // getter before adding one, so a stored -2 becomes 1.
        if (_todaysEventsCount < 0) {
            return 0;
        }
        return _todaysEventsCount;
    }

    public int getSavedEventCount() {
        return _totalSavedEventsCount;
    }

    public int getCreateEventCount() {
        return _totalCreatedEventCount;
    }

    public int getDatedEventCount() {
        return _totalDatedEventCount;
    }

    public void setTodaysEventCount(int count) {
        _todaysEventsCount = count;
    }

    public void setDatedEventCount(int count) {
        _totalDatedEventCount = count;
    }

    public void setSavedEventCount(int count) {
        _totalSavedEventsCount = count;
    }

    public void setCreatedEventCount(int count) {
        _totalCreatedEventCount = count;
    }

    public int getSavedEventsPageCount() {
        return _savedEventsPageCount;
    }

    public void setSavedEventsPageCount(int savedEventPageCount) {
        _savedEventsPageCount = savedEventPageCount;
    }

    public int getcreatedEventsPageCount() {
        return _createdEventsPageCount;
    }

    public void setcreatedEventsPageCount(int createdEventPageCount) {
        _createdEventsPageCount = createdEventPageCount;
    }

    public int getAllEventsPageCount() {
        return _allEventsPageCount;
    }

    public void setAllEventsPageCount(int eventPageCount) {
        _allEventsPageCount = eventPageCount;
    }

    public int getDatedEventsPageCount() {
        return _datedEventsPageCount;
    }

    public void setDatedEventsPageCount(int eventPageCount) {
        _datedEventsPageCount = eventPageCount;
    }

    /**
     * Sorts in place using the event timestamps. Events whose timestamps are empty move toward the
     * end, and a failing comparison counts as a tie.
     */
    public void sort(ArrayList<VCEvent> eventList) {


        try {
            Collections.sort(eventList, new Comparator<VCEvent>() {
                @Override
                public int compare(VCEvent eventModelOne, VCEvent eventModelTwo) {
                    try {
                        String timeStampOne = eventModelOne.getEventDateTime();
                        String timeStampTwo = eventModelTwo.getEventDateTime();

                        // Two empty timestamps tie. An empty first timestamp returns 1, so that
                        // event sorts after one that has a time.
                        if (TextUtils.isEmpty(timeStampOne) && TextUtils.isEmpty(timeStampTwo)) {
                            return 0;
                        }

                        if (TextUtils.isEmpty(timeStampOne)) {
                            return 1;
                        }

                        // When only the second timestamp is empty the comparator reports a tie, so
                        // the position of such an event depends on what it is compared with.
                        if (TextUtils.isEmpty(timeStampTwo)) {
                            return 0;
                        }

                        // Identical strings return 0 directly, without calling
                        // DateTimeUtils.compare.
                        if (timeStampOne.equals(timeStampTwo)) {
                            return 0;
                        }

                        // When DateTimeUtils.compare(one, two) is true, one sorts first, which is
                        // the same rule addEventToList uses to choose an insert position.
                        boolean isTrue = DateTimeUtils.compare(timeStampOne, timeStampTwo);
                        if (isTrue) {
                            return -1;
                        } else {
                            return +1;
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure inside DateTimeUtils makes that pair count as equal
                        // instead of aborting the sort.
                        return 0;
                    }


                }
            });
        } catch (Exception e) {
            // Stops any exception from Collections.sort itself from reaching the callers of
            // setEventList.
            e.printStackTrace();
        }
    }

    /**
     * Returns the live cache, so anything the caller does to it also changes the shared state.
     */
    public ArrayList<VCEvent> getEventList() {
        return _eventList;
    }

    /**
     * An out-of-range position is caught and answered with null instead of an exception.
     */
    public VCEvent getEventAt(int position) {
        if (_eventList != null) {
            try {
                return _eventList.get(position);
            } catch (Exception ex) {

            }
        }
        return null;
    }

    /**
     * Case-insensitive lookup that returns the first match, or null when the cache is empty or
     * holds no match.
     */
    public VCEvent getEventById(String eventId) {
        if (_eventList != null && _eventList.size() > 0) {
            for (VCEvent vcCameraEvent : _eventList) {
                if (vcCameraEvent.getEventId().equalsIgnoreCase(eventId)) {
                    return vcCameraEvent;
                }
            }
        }
        return null;
    }

    public String getLastSyncTime() {
        return _lastSyncTimestamp;
    }

    /**
     * Empties both lists but keeps every counter, filter and the sync text.
     */
    public void clearEventList() {
        if (_eventList != null) {
            _eventList.clear();
        }
        if (_eventIds != null) {
            _eventIds.clear();
        }
    }

    public String getDateFrom() {
        return _dateFrom;
    }

    /**
     * Widens the local date to the start of the day, converts that to UTC and keeps the part
     * before the first space. If the local midnight falls on the previous UTC day, the earlier
     * date is returned.
     */
    public String getUTCDateFrom() {
        String reqDateFrom = getDateFrom() + " " + "00:00:00";
        reqDateFrom = DateTimeUtils.getUTCDateTimeString(reqDateFrom);
        reqDateFrom = reqDateFrom.substring(0, reqDateFrom.indexOf(" "));
        return reqDateFrom;
    }

    public void setDateFrom(String dateFrom) {
        _dateFrom = dateFrom;
    }

    public String getDateTo() {
        return _dateTo;
    }

    /**
     * Same as getUTCDateFrom but anchored at 23:59:59, so east of UTC the returned date can be the
     * local date itself, and west of it the next day.
     */
    public String getUTCDateTo() {
        String reqDateTo = getDateTo() + " " + "23:59:59";
        reqDateTo = DateTimeUtils.getUTCDateTimeString(reqDateTo);
        reqDateTo = reqDateTo.substring(0, reqDateTo.indexOf(" "));
        return reqDateTo;
    }

    public void setDateTo(String dateTo) {
        _dateTo = dateTo;
    }

    public String getTimeTo() {
        return _timeTo;
    }

    public void setTimeTo(String timeTo) {
        _timeTo = timeTo;
    }

    public String getTimeFrom() {
        return _timeFrom;
    }

    public void setTimeFrom(String timeFrom) {
        _timeFrom = timeFrom;
    }


    public int getSortOption() {
        return _sortOption;
    }

    public void setSortOption(int sortOption) {
        _sortOption = sortOption;
    }


    public void setSelectedEventState(String selectedEventState) {
        _selectedEventState = selectedEventState;
    }

    public String getSelectEventState() {
        return _selectedEventState;
    }

    /**
     * Dispatches SDK notifications by type. List responses arrive as Vectors whose last used slot
     * is the XML body; subscription responses arrive as plain lists. Casts assume the layouts
     * noted per case, and a mismatch throws ClassCastException or ArrayIndexOutOfBoundsException
     * to the notifier.
     */
    @Override
    @SuppressWarnings("unchecked")
    public int eventNotify(int eventType, Object params) {


        VCLog.debug("GENERAL", "VCEventList: eventNotify: eventType->" + eventType);
        switch (eventType) {
            // Payload is [pageNumber, xml]. The total is overwritten from totalEvents even for an
            // empty page, and only page 0 lets setEventList drop a stale head event.
            case 601: {
                Vector<?> eventsListInfo = (Vector<?>) params;
                int pageNumber = (Integer) eventsListInfo.get(0);
                String response = (String) eventsListInfo.get(1);
                Vector<?> eventsListInfo2 = _parseEventListResponse(response);
                if (eventsListInfo2 != null) {
                    int noOfEvents = (Integer) eventsListInfo2.get(0);
                    ArrayList<VCEvent> eventList = (ArrayList<VCEvent>) eventsListInfo2
                            .get(1);
                    setTotalEventCount(noOfEvents);
                    if (eventList.size() > 0) {
                        setEventList(eventList, pageNumber == 0);
                    }
                }
                return 2;
            }
            case 603:
            case 605: {
                Vector<?> eventsListInfo = (Vector<?>) params;
                // The event details XML is last: index 2 for 603, index 1 for 605 (by endpoint, as
                // FCMServerUtility asks).
                String response = (String) eventsListInfo.get(eventsListInfo.size() - 1);
                // A parse failure returns early, so neither the cache nor today's count changes.
                VCEvent eventModel = _parseEventDetailsResponse(response);
                if (eventModel == null) {
                    return 2;
                }
                addEventToList(eventModel);
                // Today's count goes up for every parsed details response, including one that only
                // replaced an existing event in addEventToList.
                setTodaysEventCount(getTodaysEventCount() + 1);
                return 2;

            }

            case 607: {
                // Payload is [pageNumber, deviceId, xml]. The events go into the camera's own
                // list, not into this cache, and the camera's event count is set from the response
                // total.
                Vector<?> eventsListInfo = (Vector<?>) params;
                int pageNumber = (Integer) eventsListInfo.get(0);
                String deviceId = (String) eventsListInfo.get(1);
                String response = (String) eventsListInfo.get(2);
                Vector<?> eventsListInfo2 = _parseEventListResponse(response);
                if (eventsListInfo2 != null) {
                    int noOfEvents = (Integer) eventsListInfo2.get(0);
                    ArrayList<VCEvent> eventList = (ArrayList<VCEvent>) eventsListInfo2
                            .get(1);
                    VCCameraList.getInstance().setNoOfEventsForCamera(deviceId,
                            noOfEvents);
                    if (eventList.size() > 0) {
                        VCCameraList.getInstance().getCameraById(deviceId)
                                .setEventList(eventList, pageNumber == 0);
                    }

                }
                return 2;
            }

            case 609: {
                // Payload is [pageNumber, dateFrom, timeFrom, dateTo, timeTo, xml], the same
                // layout _isValidResponse reads. The page is merged with the head protection on,
                // and the dated count is replaced by the response total.
                Vector<?> eventsListInfo = (Vector<?>) params;
                int pageNumber = (Integer) eventsListInfo.get(0);
                String response = (String) eventsListInfo.get(5);
                Vector<?> eventsListInfo2 = _parseEventListResponse(response);
                if (eventsListInfo2 != null) {
                    int noOfEvents = (Integer) eventsListInfo2.get(0);
                    ArrayList<VCEvent> eventList = (ArrayList<VCEvent>) eventsListInfo2
                            .get(1);
                    setEventList(eventList, false);
                    setDatedEventCount(noOfEvents);
                }

                return 2;
            }

            case 615: {
                // Payload is [deviceId, pageNumber, dateFrom, timeFrom, dateTo, timeTo, xml]. The
                // parsed events are passed to the camera through setEventListTocamera together
                // with its dated-event total.
                Vector<?> eventsListInfo = (Vector<?>) params;
                String deviceId = (String) eventsListInfo.get(0);
                int pageNumber = (Integer) eventsListInfo.get(1);
                String response = (String) eventsListInfo.get(6);
                Vector<?> eventsListInfo2 = _parseEventListResponse(response);
                _parseEventListResponse(response);
                if (eventsListInfo2 != null) {
                    int noOfEvents = (Integer) eventsListInfo2.get(0);
                    ArrayList<VCEvent> eventList = (ArrayList<VCEvent>) eventsListInfo2
                            .get(1);
                    VCCameraList.getInstance().setEventListTocamera(deviceId,
                            eventList);
                    VCCameraList.getInstance().setNoOfDatedEventsForCamera(
                            deviceId, noOfEvents);

                }
                return 2;
            }

            case 623: {
                Vector<?> eventsListInfo = (Vector<?>) params;
                // Payload carries only the count, which replaces today's count outright.
                int noOfTodayEvents = (Integer) eventsListInfo.get(0);
                setTodaysEventCount(noOfTodayEvents);
                return 3;
            }

            case 617: {
                // Payload is [pageNumber, state, xml]. When parsing fails, noOfEvents stays 0, so
                // the CREATED or SAVED count is reset to zero even though the cache is left
                // unchanged.
                Vector<?> eventsListInfo = (Vector<?>) params;
                int pagenumber = (Integer) eventsListInfo.get(0);
                String eventState = (String) eventsListInfo.get(1);
                String response = (String) eventsListInfo.get(2);
                Vector<?> eventsListInfo2 = _parseEventListResponse(response);
                int noOfEvents = 0;
                if (eventsListInfo2 != null) {
                    noOfEvents = (Integer) eventsListInfo2.get(0);
                    ArrayList<VCEvent> eventList = (ArrayList<VCEvent>) eventsListInfo2
                            .get(1);
                    VCEventList.getInstance().setEventList(eventList, false);
                }
                if ("CREATED".equals(eventState)) {
                    VCEventList.getInstance().setCreatedEventCount(noOfEvents);
                } else if ("SAVED".equals(eventState)) {
                    VCEventList.getInstance().setSavedEventCount(noOfEvents);
                }
                return 2;
            }

            case 619: {
                // Payload is [deviceId, pageNumber, state, xml]. This is the per-camera version of
                // the state list above, and a failed parse likewise sets the camera's count to
                // zero.
                Vector<?> eventsListInfo = (Vector<?>) params;
                String deviceId = (String) eventsListInfo.get(0);
                int pagenumber = (Integer) eventsListInfo.get(1);
                String eventState = (String) eventsListInfo.get(2);
                String response = (String) eventsListInfo.get(3);
                Vector<?> eventsListInfo2 = _parseEventListResponse(response);
                int noOfEvents = 0;
                if (eventsListInfo2 != null) {
                    noOfEvents = (Integer) eventsListInfo2.get(0);
                    ArrayList<VCEvent> eventList = (ArrayList<VCEvent>) eventsListInfo2
                            .get(1);
                    VCCameraList.getInstance().setEventListTocamera(deviceId,
                            eventList);
                }
                if ("CREATED".equals(eventState)) {
                    VCCameraList
                            .getInstance()
                            .setNoOfCreatedEventsForCamera(deviceId, noOfEvents);
                } else if ("SAVED".equals(eventState)) {
                    VCCameraList.getInstance().setNoOfSavedEventsForCamera(
                            deviceId, noOfEvents);
                }
                return 2;
            }

            case 621: {
                Vector<?> eventsListInfo = (Vector<?>) params;
                String deviceId = (String) eventsListInfo.get(0);
                // The SDK has already read the count from the response.
                VCCameraList.getInstance().setNoOfEventsForCamera(deviceId,
                        (Integer) eventsListInfo.get(1));
                return 3;
            }
            case 629: {
                // Payload is [deviceId, playlist text]; the text is written to the device's
                // playlist file.
                Vector<?> params1 = (Vector<?>) params;
                _createTempM3u8File((String) params1.get(0), (String) params1.get(1));
                return 3;
            }

            case 625: {
                // Payload has the page number at 0 and the XML at 2. The alert-type count is set
                // even when parsing fails, in which case it becomes 0.
                Vector<?> eventsListInfo = (Vector<?>) params;
                int pageNumber = (Integer) eventsListInfo.get(0);
                String response = (String) eventsListInfo.get(2);
                Vector<?> eventsListInfo2 = _parseEventListResponse(response);
                int noOfEvents = 0;
                if (eventsListInfo2 != null) {
                    noOfEvents = (Integer) eventsListInfo2.get(0);
                    ArrayList<VCEvent> eventList = (ArrayList<VCEvent>) eventsListInfo2
                            .get(1);
                    VCEventList.getInstance().setEventList(eventList, false);
                }
                VCEventList.getInstance().setAlertTypeEventCount(noOfEvents);
                return 2;
            }

            case 627: {
                // Payload is [deviceId, pageNumber, slot 2, xml]. The per-camera alert-type count
                // is set even when parsing fails, in which case it becomes 0.
                Vector<?> eventsListInfo = (Vector<?>) params;
                String deviceId = (String) eventsListInfo.get(0);
                int pagenumber = (Integer) eventsListInfo.get(1);
                String response = (String) eventsListInfo.get(3);
                Vector<?> eventsListInfo2 = _parseEventListResponse(response);
                int noOfEvents = 0;
                if (eventsListInfo2 != null) {
                    noOfEvents = (Integer) eventsListInfo2.get(0);
                    ArrayList<VCEvent> eventList = (ArrayList<VCEvent>) eventsListInfo2
                            .get(1);
                    VCCameraList.getInstance().setEventListTocamera(deviceId,
                            eventList);
                }
                VCCameraList.getInstance().setCamerasAlertTypeEventCount(
                        deviceId, noOfEvents);

                return 2;
            }

            case 631: {
                // Payload is [eventId, deviceId, previousStatus, reqStatus]. DELETED removes the
                // event everywhere and undoes the counts tied to its previous state; other
                // statuses update the state in place and move the saved count up or down.
                Vector<?> eventsListInfo = (Vector<?>) params;
                String eventId = (String) eventsListInfo.get(0);
                String deviceId = (String) eventsListInfo.get(1);
                String previousStatus = (String) eventsListInfo.get(2);
                String reqStatus = (String) eventsListInfo.get(3);
                VCCamera camera = VCCameraList.getInstance().getCameraById(deviceId);
                if ("DELETED".equals(reqStatus)) {
                    VCEvent vcEvent = VCEventList.getInstance().getEventById(eventId);
                    VCEventList.getInstance().removeEventById(eventId);

                    if (camera != null) {
                        // When the camera is known, its copy replaces the global lookup, so the
                        // date checks below use whatever camera.getEventById returns.
                        vcEvent = camera.getEventById(eventId);
                        camera.removeEventById(eventId);

                        IVDeviceSubscription _cameraSubscription = camera.getCameraSubscription();
                        if (_cameraSubscription != null) {
                            int noOfMarketEvents = _cameraSubscription.getNoOfMarkedEvents();
                            // The marked-events count goes down on every deletion from a known
                            // camera, whatever the previous status was.
                            _cameraSubscription.setNoOfMarkedEvents(noOfMarketEvents - 1);
                        }
                    }
                    // Only SAVED and CREATED previous states have counters to undo; any other
                    // previous state changes no count here.
                    if ("SAVED".equals(previousStatus)) {
                        int savedCount = getSavedEventCount();
                        setSavedEventCount(savedCount - 1);

                        if (camera != null) {
                            int count = camera.getNoOfSavedEvents();
                            camera.setNoOfSavedEvents(count - 1);
                        }
                    } else if ("CREATED".equals(previousStatus)) {
                        int createdCount = getCreateEventCount();
                        setCreatedEventCount(createdCount - 1);

                        if (camera != null) {
                            int count = camera.getNoOfCreatedEvents();
                            camera.setNoOfCreatedEvents(count - 1);
                        }
                    }
                    if (vcEvent != null) {
                        String eventDateString = DateTimeUtils.getLocalDateString24Format(vcEvent.getEventDateTime());
                        String todayDateString = DateTimeUtils.getFormattedTime("MM/dd/yyyy");
                        // Today's count drops only when the event's local date string matches
                        // today's text in MM/dd/yyyy, so getLocalDateString24Format must yield
                        // that same layout for the match to happen.
                        if (todayDateString.equals(eventDateString)) {
                            setTodaysEventCount(getTodaysEventCount() - 1);
                        }

                        // Dated counts are reduced only while the date filter is the active sort
                        // option, since they are meaningful only in that mode.
                        if (_sortOption == SORT_OPTION_DATE) {
                            setDatedEventCount(getDatedEventCount() - 1);

                            if (camera != null) {
                                int count = camera.getNoOfDatedEvents();
                                camera.setNoOfDatedEvents(count - 1);
                            }
                        }
                    }
                    return 3;
                }
                // For reqStatus values other than SAVED and UNSAVED, only the global state
                // changes; counters and the camera copy stay as they were.
                VCEventList.getInstance().changeEventState(eventId, reqStatus);
                if ("SAVED".equals(reqStatus)) {
                    int savedCount = getSavedEventCount();
                    setSavedEventCount(savedCount + 1);

                    if (camera != null) {
                        int count = camera.getNoOfSavedEvents();
                        camera.setNoOfSavedEvents(count + 1);
                        // The camera's copy of the event is updated only inside this branch, so
                        // without a known camera only the global copy changes state.
                        camera.changeEventState(eventId, reqStatus);
                        IVDeviceSubscription _cameraSubscription = camera.getCameraSubscription();
                        if (_cameraSubscription != null) {
                            int noOfMarketEvents = _cameraSubscription.getNoOfMarkedEvents();
                            _cameraSubscription.setNoOfMarkedEvents(noOfMarketEvents + 1);
                        }
                    }
                } else if ("UNSAVED".equals(reqStatus)) {

                    int savedCount = getSavedEventCount();
                    setSavedEventCount(savedCount - 1);

                    if (camera != null) {
                        int count = camera.getNoOfSavedEvents();
                        camera.setNoOfSavedEvents(count - 1);
                        camera.changeEventState(eventId, reqStatus);
                        IVDeviceSubscription _cameraSubscription = camera.getCameraSubscription();
                        if (_cameraSubscription != null) {
                            int noOfMarketEvents = _cameraSubscription.getNoOfMarkedEvents();
                            _cameraSubscription.setNoOfMarkedEvents(noOfMarketEvents - 1);
                        }
                    }
                }
                return 3;
            }
            case 701: {
                // Payload is [deviceId, eventId, playbackUrl]. An empty event id skips the update,
                // and otherwise both the camera copy and the global copy receive the URL when they
                // exist.
                Vector<?> eventInfo = (Vector<?>) params;
                String deviceId = (String) eventInfo.get(0);
                String eventId = (String) eventInfo.get(1);
                if (!TextUtils.isEmpty(eventId)) {
                    String playbackUrl = (String) eventInfo.get(2);
                    VCCamera camera = VCCameraList.getInstance().getCameraById(
                            deviceId);
                    if (camera != null
                            && camera.getEventById(eventId) != null) {
                        camera.getEventById(eventId)
                                .setVideoURL(playbackUrl);
                    }

                    if (VCEventList.getInstance().getEventById(eventId) != null) {
                        VCEventList.getInstance().getEventById(eventId)
                                .setVideoURL(playbackUrl);
                    }

                }
                return 3;
            }

            case 649: {
                VCLog.info("GUI", "AccountController: eventNotify GET_EMAIL_NOTIFICATION_SUBSCRIPTIONS_SUCCESS");
                // Payload is a list of email subscriptions, copied onto the cameras by
                // _handleEmailSubscriptionResponse.
                ArrayList<IVEmailSubscription> emailSubscriptions = (ArrayList<IVEmailSubscription>) params;
                _handleEmailSubscriptionResponse(emailSubscriptions);
                return 3;
            }

            case 633: {
                // Payload is a list of per-camera subscription details. Each detail whose camera
                // is known is stored on it as push subscriptions, and unknown camera ids are
                // skipped.
                ArrayList<IVEventSubscriptionDetails> eventModels = (ArrayList<IVEventSubscriptionDetails>) params;
                if (eventModels.size() > 0) {
                    for (IVEventSubscriptionDetails eventModel : eventModels) {
                        if (eventModel.getCameraId().equals(eventModel.getCameraId())) {
                            VCCamera deviceModel = VCCameraList.getInstance().getCameraById(
                                    eventModel.getCameraId());
                            if (deviceModel != null) {
                                if (eventType == 633) {
                                    deviceModel.setPnEventSubscriptions(eventModel);
                                } else {
                                    deviceModel.setEmailEventSubscriptions(eventModel);
                                }

                            }
                        }
                    }
                }
                return 3;
            }

            case 647:
                // Payload is the account's push subscriptions, reconciled by
                // _handlePNSubscriptionResponse.
                _handlePNSubscriptionResponse((ArrayList<IVPushSubscription>) params);
                return 3;

            default:
                return 3;
        }
    }

    /**
     * Returns a two-slot Vector [Integer total, ArrayList<VCEvent> events], or null when anything
     * fails. Every caller treats null as nothing to merge.
     */
    private Vector _parseEventListResponse(String eventsListResponse) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try {
                // Rejects any DOCTYPE, which shuts out DTD processing and entity expansion; a
                // parser without this feature throws here, and the catch keeps its default
                // behaviour.
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (Exception ex) {
                // feature not supported by this parser
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(eventsListResponse));
            Document doc = db.parse(is);
            if (doc != null) {
                ArrayList<VCEvent> eventsLIst = new ArrayList<VCEvent>();
                // Matches event elements at any depth in document order, so the cache order
                // follows the response order until setEventList sorts it.
                NodeList nl = doc.getElementsByTagName("event");
                for (int i = 0; i < nl.getLength(); i++) {
                    VCEvent eventModel = new VCEvent();
                    Element e = (Element) nl.item(i);
                    String eventId = XmlParser.getValue(e, "eventId");
                    String cameraId = XmlParser.getValue(e, "deviceId");
                    String eventType = XmlParser.getValue(e, "eventType");
                    String thumbURL = XmlParser.getValue(e, "thumbURL");
                    String videoURL = XmlParser.getValue(e, "videoURL");
                    String eventDate = XmlParser.getValue(e, "eventDate");
                    String eventState = XmlParser.getValue(e, "state");
                    String isFinalized = XmlParser.getValue(e, "isFinalized");
                    String eventEndpoint = XmlParser.getValue(e, "eventEndpoint");

                    eventModel.setEventId(eventId);
                    eventModel.setCameraId(cameraId);
                    eventModel.setEventType(eventType);
                    eventModel.setThumbURL(thumbURL);
                    eventModel.setVideoURL(videoURL);
                    eventModel.setEventDateTime(eventDate);
                    eventModel.setEventState(eventState);
                    eventModel.setIsEventFinalized(isFinalized);
                    eventModel.setEventEndpoint(eventEndpoint);

                    // Only the first eventMetadata under the event is read; events without one
                    // keep the VCEvent defaults for these fields.
                    NodeList metaDataNodeList = e.getElementsByTagName("eventMetadata");
                    if (metaDataNodeList.getLength() > 0) {

                        Element metaDataElement = (Element) metaDataNodeList.item(0);
                        String duration = XmlParser.getValue(metaDataElement, "duration");
                        String description = XmlParser.getValue(metaDataElement, "description");
                        try {
                            String eventVideoSize = XmlParser.getValue(metaDataElement, "eventVideoSize");
                            // A missing or non-numeric size is swallowed and leaves the default
                            // size, without failing the whole event.
                            float videoSize = Float.parseFloat(eventVideoSize);
                            eventModel.setEventVideoSize(videoSize);
                        } catch (Exception ex) {
                        }
                        String recordMode = XmlParser.getValue(metaDataElement, "recordMode");
                        String resolution = XmlParser.getValue(metaDataElement, "resolution");
                        String eventGroup = XmlParser.getValue(metaDataElement, "eventGroup");
                        eventModel.setDuration(duration);
                        eventModel.setDescription(description);
                        eventModel.setEventRecordMode(recordMode);
                        eventModel.setResolution(resolution);
                        eventModel.setEventGroup(eventGroup);
                    }
                    eventsLIst.add(eventModel);
                }
                int noOfEvents = 0;
                // A missing totalEvents element gives 0. A non-numeric value throws and makes the
                // whole response parse as null, discarding the events as well.
                NodeList nl2 = doc.getElementsByTagName("totalEvents");
                if (nl2.getLength() > 0) {
                    Node tn = nl2.item(0);
                    noOfEvents = Integer.parseInt(XmlParser.trimString(tn.getTextContent()));
                }
                Vector<Object> eventsInfo = new Vector<Object>(2);
                eventsInfo.add(noOfEvents);
                eventsInfo.add(eventsLIst);
                return eventsInfo;
            }
        } catch (Exception e) {
            VCLog.error("GENERAL",
                    "VCEventList: _parseEventListResponse: Exception->"
                            + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds one VCEvent from the first element of each known tag anywhere in the document.
     * Missing tags leave fields at their defaults, and only an exception makes the result null.
     */
    private VCEvent _parseEventDetailsResponse(String eventDetailsResponse) {
        VCEvent eventModel = null;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try {
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (Exception ex) {
                // feature not supported by this parser
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(eventDetailsResponse));
            Document doc = db.parse(is);
            if (doc != null) {
                eventModel = new VCEvent();
                // Lookups search the whole document rather than one event element, so if a tag
                // occurs more than once, the first one in document order wins.
                NodeList nl_deviceId = doc.getElementsByTagName("deviceId");
                if (nl_deviceId.getLength() > 0) {
                    Node childNode = nl_deviceId.item(0);
                    String childNodeValue = XmlParser.trimString(childNode
                            .getTextContent());
                    eventModel.setCameraId(childNodeValue);
                }
                NodeList nl_eventId = doc.getElementsByTagName("eventId");
                if (nl_eventId.getLength() > 0) {
                    Node childNode = nl_eventId.item(0);
                    String childNodeValue = XmlParser.trimString(childNode
                            .getTextContent());
                    eventModel.setEventId(childNodeValue);
                }
                NodeList nl_eventType = doc.getElementsByTagName("eventType");
                if (nl_eventType.getLength() > 0) {
                    Node childNode = nl_eventType.item(0);
                    String childNodeValue = XmlParser.trimString(childNode
                            .getTextContent());
                    eventModel.setEventType(childNodeValue);
                }
                NodeList nl_thumbURL = doc.getElementsByTagName("thumbURL");
                if (nl_thumbURL.getLength() > 0) {
                    Node childNode = nl_thumbURL.item(0);
                    String childNodeValue = XmlParser.trimString(childNode
                            .getTextContent());
                    eventModel.setThumbURL(childNodeValue);
                }
                NodeList nl_videoURL = doc.getElementsByTagName("videoURL");
                if (nl_videoURL.getLength() > 0) {
                    Node childNode = nl_videoURL.item(0);
                    String childNodeValue = XmlParser.trimString(childNode
                            .getTextContent());
                    eventModel.setVideoURL(childNodeValue);
                }
                NodeList nl_eventDate = doc.getElementsByTagName("eventDate");
                if (nl_eventDate.getLength() > 0) {
                    Node childNode = nl_eventDate.item(0);
                    String childNodeValue = XmlParser.trimString(childNode
                            .getTextContent());
                    eventModel.setEventDateTime(childNodeValue);
                }
                NodeList nl_eventState = doc.getElementsByTagName("state");
                if (nl_eventState.getLength() > 0) {
                    Node childNode = nl_eventState.item(0);
                    String childNodeValue = XmlParser.trimString(childNode
                            .getTextContent());
                    eventModel.setEventState(childNodeValue);
                }
                NodeList nl_isFinalizedState = doc
                        .getElementsByTagName("isFinalized");
                if (nl_isFinalizedState.getLength() > 0) {
                    Node childNode = nl_isFinalizedState.item(0);
                    String childNodeValue = XmlParser.trimString(childNode
                            .getTextContent());
                    eventModel.setIsEventFinalized(childNodeValue);
                }
                NodeList nl_resolution = doc.getElementsByTagName("resolution");
                if (nl_resolution.getLength() > 0) {
                    Node childNode = nl_resolution.item(0);
                    String childNodeValue = XmlParser.trimString(childNode
                            .getTextContent());
                    eventModel.setResolution(childNodeValue);
                }
                NodeList nl_duration = doc.getElementsByTagName("duration");
                if (nl_duration.getLength() > 0) {
                    Node childNode = nl_duration.item(0);
                    String childNodeValue = XmlParser.trimString(childNode
                            .getTextContent());
                    eventModel.setDuration(childNodeValue);
                }
                NodeList nl_description = doc.getElementsByTagName("description");
                if (nl_description.getLength() > 0) {
                    Node childNode = nl_description.item(0);
                    String childNodeValue = XmlParser.trimString(childNode
                            .getTextContent());
                    eventModel.setDescription(childNodeValue);
                }
                NodeList nl_eventVideoSize = doc
                        .getElementsByTagName("eventVideoSize");
                if (nl_eventVideoSize.getLength() > 0) {
                    Node childNode = nl_eventVideoSize.item(0);
                    try {
                        String childNodeValue = XmlParser.trimString(childNode
                                .getTextContent());
                        float videoSize = Float.parseFloat(childNodeValue);
                        eventModel.setEventVideoSize(videoSize);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                NodeList nl_recordMode = doc.getElementsByTagName("recordMode");
                if (nl_recordMode.getLength() > 0) {
                    Node childNode = nl_recordMode.item(0);
                    String childNodeValue = XmlParser.trimString(childNode
                            .getTextContent());
                    eventModel.setEventRecordMode(childNodeValue);
                }
                NodeList nl_eventGroup = doc.getElementsByTagName("eventGroup");
                if (nl_eventGroup.getLength() > 0) {
                    Node childNode = nl_eventGroup.item(0);
                    String childNodeValue = XmlParser.trimString(childNode
                            .getTextContent());
                    eventModel.setEventGroup(childNodeValue);
                }
            }
        } catch (Exception e) {
            VCLog.error("WEBSERVICES", "GetEvent: parseResponse: Exception->"
                    + e.getMessage());
            eventModel = null;
        }
        return eventModel;
    }

    /**
     * Checks whether a response's request parameters still match the current filters. Date-range
     * types compare the four date and time slots with the UTC-converted filter dates; state types
     * compare the state slot with the selected state. Every other type reads as false.
     */
    private boolean _isValidResponse(int eventType, Vector<?> eventsListInfo) {
        if (eventType == 609
                || eventType == 615) {
            // The date fields start one slot later for 615 because that payload begins with the
            // device id.
            int fromIndex = 2;
            if (eventType == 609) {
                fromIndex = 1;
            }
            String dateFrom = (String) eventsListInfo.get(fromIndex);
            fromIndex++;
            String timeFrom = (String) eventsListInfo.get(fromIndex);
            fromIndex++;
            String dateTo = (String) eventsListInfo.get(fromIndex);
            fromIndex++;
            String timeTo = (String) eventsListInfo.get(fromIndex);

            String _dateFrom = getUTCDateFrom();
            String _timeFrom = getTimeFrom();
            String _dateTo = getUTCDateTo();
            String _timeTo = getTimeTo();

            // All four values must match exactly as strings; a null slot in the payload would
            // throw here rather than return false.
            if (dateFrom.equals(_dateFrom) && timeFrom.equals(_timeFrom)
                    && dateTo.equals(_dateTo) && timeTo.equals(_timeTo)) {
                return true;
            } else {
                return false;
            }

        } else if (eventType == 619
                || eventType == 617) {
            try {
                String eventState = "";
                if (eventType == 619) {
                    eventState = (String) eventsListInfo.get(2);
                } else {
                    eventState = (String) eventsListInfo.get(1);
                }

                String selectedEventState = getSelectEventState();
                // A null selected state throws and is caught below, so the response counts as
                // invalid.
                boolean isValid = selectedEventState.equals(eventState);
                VCLog.debug("GENERAL",
                        "VCEventList:_isValidResponse:eventState-> " + eventState);
                return isValid;
            } catch (Exception e) {
                VCLog.error("GENERAL",
                        "VCEventList:_isValidResponse:Exception->" + e.getMessage());
                e.printStackTrace();
                return false;
            }
        }


        return false;
    }

    /**
     * Camera ids not in VCCameraList are skipped. Matching cameras are marked as subscribed even
     * when their event-type list is empty, unlike the push path, which checks the size.
     */
    private void _handleEmailSubscriptionResponse(
            ArrayList<IVEmailSubscription> emailSubscriptions) {

        for (IVEmailSubscription emailSubscription : emailSubscriptions) {

            VCCamera vcCamera = VCCameraList.getInstance().getCameraById(emailSubscription.getCameraId());
            VCLog.debug("GENERAL", "VCEventList _handleEmailSubscriptionResponse is vcCamera null " + (vcCamera == null));
            if (vcCamera == null) {
                continue;
            }
            vcCamera.setSubscribedEmailEventTypes(emailSubscription.getEventTypes());
            vcCamera.setIsEmailNotificationSubscribed(true);
        }
    }


    /**
     * Sends one subscription for a single camera and the given event types. Email requests carry
     * the app's display name; push requests carry this device's id and the current FCM
     * registration id.
     */
    public void enableDefaultSubscriptions(String deviceId, ArrayList<String> eventTypes, int subscriptionType, boolean activePN) {

        ArrayList<IVEventSubscriptionDetails> emailSubscriptions = new ArrayList<IVEventSubscriptionDetails>();
        emailSubscriptions.add(new IVEventSubscriptionDetails(deviceId, eventTypes));

        if (subscriptionType == SUBSCRIPTION_TYPE_EMAIL) {
            String appName = VCApplication.getAppContext().getString(R.string.app_name);
            EventManagementFacade.getInstance().subscribeEmailNotification(appName, emailSubscriptions);
        } else {
            // If DeviceUtils throws, the request goes out with a null device id instead of being
            // skipped.
            String swannTag = null;
            try {
                DeviceUtils deviceUtils = new DeviceUtils();
                swannTag = deviceUtils.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String gcmToken = ApplicationSettings.getInstance().getFcmRegistrationId();

            // activePN only selects which subscribePushNotification overload is used; the overload
            // with the extra flag receives true.
            if (activePN) {
                EventManagementFacade.getInstance().subscribePushNotification(swannTag, gcmToken, emailSubscriptions, true);
            } else {
                EventManagementFacade.getInstance().subscribePushNotification(swannTag, gcmToken, emailSubscriptions);
            }

        }
    }


    /**
     * Finds this device's subscription among the account's push subscriptions and copies its
     * per-camera event types onto VCCamera flags. If the stored token differs from the current FCM
     * id, every camera that has types is subscribed again.
     */
    public void _handlePNSubscriptionResponse(ArrayList<IVPushSubscription> pushSubscriptions) {
        VCCameraList.getInstance().getCameraList();
        IVPushSubscription vcPushSubscription = null;
        String mobileId = null;
        // The first entry whose mobile id equals this device's id wins; null entries are skipped,
        // and with no match nothing below changes.
        for (IVPushSubscription pushSubscription : pushSubscriptions) {
            if (pushSubscription != null && pushSubscription.getMobileId().equals(DeviceUtils.getDeviceId())) {
                vcPushSubscription = pushSubscription;
                mobileId = vcPushSubscription.getMobileId();
                break;
            }
        }
        // a token that differs from the current one means the subscriptions are sent again
        boolean tokenUpdated = false;
        if (vcPushSubscription != null) {
            String gcmToken = vcPushSubscription.getGcmToken();
            // A stale or missing token takes priority, so activation is not requested in the same
            // pass when the token also needs updating.
            if (!_isValidToken(gcmToken)) {
                tokenUpdated = true;
            }
            else if(!vcPushSubscription.isActive()){
                VCLog.debug("GENERAL","VCEventList handlePNSubscriptionResponse activating PushNotifications");
                EventManagementFacade.getInstance().updatePushNotificationState(mobileId,true);
            }
        }

        if (vcPushSubscription != null) {
            ArrayList<IVPushSubscription.CameraDevices> devices = vcPushSubscription.getCameraDevices();
            if (devices != null) {
                // Cameras missing from the response, or unknown to VCCameraList, keep whatever
                // subscription flags they already had.
                for (IVPushSubscription.CameraDevices CameraDevice : devices) {
                    VCCamera vcCamera = VCCameraList.getInstance().getCameraById(CameraDevice.getCameraId());
                    if (vcCamera != null) {
                        vcCamera.setSubscribedPushEventTypes(CameraDevice.getEventTypes());
                        if (CameraDevice.getEventTypes().size() > 0) {
                            vcCamera.setIsPushNotificationSubscribed(true);
                            if (tokenUpdated) {
                                VCLog.debug("GENERAL","VCEventList handlePNSubscriptionResponse token inValid subscribing PushNotifications again");
                                // Resubscription passes activePN false, so it uses the plain
                                // subscribePushNotification overload.
                                enableDefaultSubscriptions(vcCamera.getId(), CameraDevice.getEventTypes(), VCEventList.SUBSCRIPTION_TYPE_PN, false);
                            }
                        } else {
                            vcCamera.setIsPushNotificationSubscribed(false);
                        }
                    }
                }
            }

        }
    }


    /**
     * A null server token never matches, so it is treated as stale and triggers resubscription.
     */
    private boolean _isValidToken(String gcmToken) {
        String currentToken = ApplicationSettings.getInstance().getFcmRegistrationId();
        return gcmToken != null && gcmToken.equals(currentToken);
    }

    /**
     * Same request flow as enableDefaultSubscriptions with a fixed list of ten event types. Email
     * requests here carry the package name instead of the display name, and push always uses the
     * plain overload.
     */
    private void _enableDefaultSubscriptions(String deviceId, int subscriptionType) {
        ArrayList<String> eventTypes = new ArrayList<String>();
        eventTypes.add("Camera Tampered");
        eventTypes.add("Face Entered");
        eventTypes.add("Intrusion");
        eventTypes.add("Manual Record");
        eventTypes.add("Motion");
        eventTypes.add("Audio Alert");
        eventTypes.add("offline");
        eventTypes.add("Offline Alert");
        eventTypes.add("online");
        eventTypes.add("piralarm");


        ArrayList<IVEventSubscriptionDetails> emailSubscriptions = new ArrayList<IVEventSubscriptionDetails>();
        emailSubscriptions.add(new IVEventSubscriptionDetails(deviceId, eventTypes));

        if (subscriptionType == SUBSCRIPTION_TYPE_EMAIL) {
            String appName = VCApplication.getAppContext().getPackageName();
            EventManagementFacade.getInstance().subscribeEmailNotification(appName, emailSubscriptions);
        } else {
            String swannTag = null;
            try {
                DeviceUtils deviceUtils = new DeviceUtils();
                swannTag = deviceUtils.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String gcmToken = ApplicationSettings.getInstance().getFcmRegistrationId();

            EventManagementFacade.getInstance().subscribePushNotification(swannTag, gcmToken, emailSubscriptions);

        }
    }

    /**
     * Writes the given playlist text itself, not a download of it, to <deviceId>.m3u8 in the
     * Playlists folder, replacing any earlier file for that device. Failures are only logged.
     */
    private void _createTempM3u8File(String deviceId, String playlistHREF) {
        String playListFolderPath = IVFile.getSdCardFilePath("Playlists");
        // write the playlist to <deviceId>.m3u8
        File file = new File(playListFolderPath, deviceId + ".m3u8");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // getBytes uses the platform default charset.
            fos.write(playlistHREF.getBytes());
            fos.close();
        } catch (Exception e) {
            VCLog.error("GENERAL",
                    "VCEventList: _createTempM3u8File: Exception->"
                            + e.getMessage());
            e.printStackTrace();
        }
    }

    public String getAlertType() {
        return _alertType;
    }

    public void setAlertType(String alertType) {
        _alertType = alertType;
    }

    public int getAlertTypeEventCount() {

        return _alertTypeEventCount;
    }

    /**
     * Returns a new list of cached events whose state is exactly SAVED, in cache order.
     */
    public ArrayList<VCEvent> getSavedEvents() {

        ArrayList<VCEvent> eventModels = new ArrayList<VCEvent>();
        for (VCEvent eventModel : _eventList) {
            if ("SAVED".equals(eventModel.getEventState())) {
                eventModels.add(eventModel);
            }
        }
        return eventModels;
    }

    /**
     * Filters the cache by the comma-separated _alertType with exact, case-sensitive matches. For
     * example, "Intrusion, Audio Alert" splits into "Intrusion" and " Audio Alert", so events of
     * type "Audio Alert" are left out because of the leading space.
     */
    public ArrayList<VCEvent> getEventsByAlertType() {
        ArrayList<VCEvent> alertEventsList = new ArrayList<VCEvent>();
        String selectedAlertType = VCEventList.getInstance().getAlertType();
        ArrayList<String> alertTypeList = new ArrayList<String>(Arrays.asList(selectedAlertType.split(",")));
        // An empty filter returns the live cache itself rather than a copy.
        if (selectedAlertType.length() == 0) {
            return _eventList;
        }
        for (VCEvent eventModel : _eventList) {

            if (alertTypeList.contains(eventModel.getEventType())) {
                alertEventsList.add(eventModel);
            }
        }
        return alertEventsList;
    }

    /**
     * Converts each event time to a local date and keeps those DateTimeUtils.isWithinRange accepts
     * against the yyyy-MM-dd filter dates; the result is a new list in cache order.
     */
    public ArrayList<VCEvent> getEventsByDate() {
        ArrayList<VCEvent> datedEventsList = new ArrayList<VCEvent>();
        for (VCEvent eventModel : _eventList) {
            String eventDate = DateTimeUtils.getLocalDateString24AlertsFormat(eventModel.getEventDateTime());
            boolean isFound = DateTimeUtils.isWithinRange(VCEventList.getInstance().getDateFrom(), VCEventList.getInstance().getDateTo(), eventDate, "yyyy-MM-dd");
            if (isFound) {
                datedEventsList.add(eventModel);
            }
        }
        return datedEventsList;
    }

    /**
     * Returns a new list of cached events whose state is exactly CREATED.
     */
    public ArrayList<VCEvent> getCreatedEvents() {
        ArrayList<VCEvent> eventModels = new ArrayList<VCEvent>();
        for (VCEvent eventModel : _eventList) {
            if ("CREATED".equals(eventModel.getEventState())) {
                eventModels.add(eventModel);
            }
        }
        return eventModels;
    }

    public void setAlertTypeEventCount(int count) {
        _alertTypeEventCount = count;
    }

    public void setAlertTypeEventPageCount(int pageCount) {
        _alertTypeEventsPageCount = pageCount;
    }

    public int getAlertTypeEventPageCount() {
        return _alertTypeEventsPageCount;
    }

    /**
     * Requests an rtsp playback URL from CRSManagementFacade for a window around the event;
     * nothing is returned from this method. A non-numeric duration throws NumberFormatException to
     * the caller.
     */
    public void getPlaybackUrl(VCEvent event) {
        long eventTime = DateTimeUtils.getMilliSeconds("yyyy-MM-dd'T'HH:mm:ss", event.getEventDateTime());
        // The start is moved 5 s before the event.
        eventTime = eventTime - 5 * 1000;
        String startTime = DateTimeUtils.getFormattedTime("yyyy-MM-dd'T'HH:mm:ss", eventTime);

        // An empty duration is written back to the event as "0", so this method changes the event
        // it is given.
        if (event.getDuration().equals("")) {
            event.setDuration("0");
        }
        startTime = startTime.replace("T", " ");

        // Because eventTime already has 5 s taken off, adding duration plus 5 s puts the end
        // exactly at event time plus duration. For a duration of 30, the window runs from T−5 s to
        // T+30 s.
        eventTime = eventTime + (Integer.parseInt(event.getDuration()) * 1000) + (5 * 1000);
        String endTime = DateTimeUtils.getFormattedTime("yyyy-MM-dd HH:mm:ss", eventTime).replace("T", " ");
        CRSManagementFacade.getInstance().getPlaybackUrl(event.getCameraId(), startTime, endTime, event.getEventId(), "rtsp");
    }

    /**
     * Builds a new list on each call: the ten default subscription types plus "alarm in".
     */
    public ArrayList<String> getAllEventTypeList() {
        ArrayList<String> eventTypeList = new ArrayList<>();
        eventTypeList.add("Camera Tampered");
        eventTypeList.add("Face Entered");
        eventTypeList.add("Intrusion");
        eventTypeList.add("Manual Record");
        eventTypeList.add("Motion");
        eventTypeList.add("Audio Alert");
        eventTypeList.add("offline");
        eventTypeList.add("Offline Alert");
        eventTypeList.add("online");
        eventTypeList.add("piralarm");
        eventTypeList.add("alarm in");
        return eventTypeList;
    }

    /**
     * Returns the index of the first event in the given list whose id matches, ignoring case, or
     * -1; setEventList uses it to check membership against the incoming page.
     */
    private int isEventPresentInList(ArrayList<VCEvent> eventsList, VCEvent newCameraEventModel) {
        int findIndex = 0;
        for (VCEvent _vcEvent : eventsList) {
            if (_vcEvent.getEventId().equalsIgnoreCase(newCameraEventModel.getEventId())) {
                return findIndex;
            }
            findIndex++;
        }
        return -1;
    }
}
