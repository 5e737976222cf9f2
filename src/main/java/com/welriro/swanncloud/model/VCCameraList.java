/*
 * Holds the app's one shared list of live cameras and a separate list of cameras known only
 * through the subscriptions of deleted devices. getInstance builds the object and registers it on
 * two notifiers. eventNotify then handles each event id: it parses device-list XML into VCCamera
 * objects, merges them into the live list through setCameraList, starts P2P sessions and players
 * for online cameras, and stores metadata, details, recording status and subscription data on the
 * matching camera. Most other public methods find a camera by id and read or write one of its
 * fields. clear releases every player, unregisters the listener and drops the instance, so the
 * next getInstance builds a new one.
 */
package com.welriro.swanncloud.model;

import android.text.TextUtils;

import com.welriro.swanncloud.core.AppConstants;
import com.welriro.swanncloud.storage.CamerasDb;
import com.welriro.swanncloud.utilities.player.CustomRtspPlayer;
import com.welriro.videocloudsdk.datamodels.IVDeviceSubscription;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;
import com.welriro.videocloudsdk.subscriptionmanagement.SubscriptionManagementFacade;
import com.welriro.videocloudsdk.utilities.XmlParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Acts as the listener for camera and subscription events and as the single store that the rest of
 * the app reads cameras from.
 */
public class VCCameraList implements IEventListener{
    /**
     * Stays null until the first getInstance call, and becomes null again after clear.
     */
    private static VCCameraList _instance = null;
    /**
     * A copy-on-write list, so a for-each loop works on the snapshot taken when it starts. Adding
     * or removing cameras during such a loop, as setCameraList does, never throws
     * ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<VCCamera> _cameraList;
    /**
     * Only stored and returned here; no method in this class reads it for its own logic.
     */
    private String _selectedCameraId;
    /**
     * Filled only by setDeletedCams, which clears it first, so it always reflects the latest
     * subscription list received.
     */
    private ArrayList<VCCamera> deletedCameras = new ArrayList<>();
    /**
     * Stays false until event 527 is handled. While it is false, every event 301 asks again for
     * all subscriptions of the customer.
     */
    private boolean isSubscriptionForCustomerParsed = false;


    /**
     * _instance is assigned before init runs. This order matters because registerListener passes
     * _instance rather than this, and calling init earlier would register null.
     */
    public static VCCameraList getInstance(){
        if(_instance ==null){
            _instance = new VCCameraList();
            _instance.init();
        }
        return _instance;
    }

    private VCCameraList(){
        _cameraList = new CopyOnWriteArrayList<VCCamera>();
    }

    public void init(){
        registerListener();
    }


    public void registerListener(){
        // Registers on both notifiers with the same value of 1000; unregisterListener removes the
        // instance from the same two notifiers.
        NotifierFactory.getInstance().getNotifier(3).registerListener(_instance,1000);
        NotifierFactory.getInstance().getNotifier(7).registerListener(_instance,1000);
    }

    /**
     * Returns the live list itself, not a copy. When both lists are present, setCameraList changes
     * this object in place, so a list obtained earlier stays current; when setCameraList takes its
     * other branch, the field is pointed at a different list.
     */
    public CopyOnWriteArrayList<VCCamera> getCameraList() {
        return _cameraList;
    }

    /**
     * Ids come in the current list order; an empty list gives an empty ArrayList, never null.
     */
    public ArrayList<String> getCameraIds(){
        ArrayList<String> arrList = new ArrayList<>();
        if((_cameraList!=null)&&(_cameraList.size() > 0))
        {
            for(VCCamera camera : _cameraList)
            {
                arrList.add(camera.getId());
            }
        }
        return arrList;
    }

    /**
     * Same as getCameraIds but over the deleted-camera list; the result is empty until
     * setDeletedCams has added something.
     */
    public ArrayList<String> getDeletedCameraIds(){
        ArrayList<String> arrList = new ArrayList<>();
        if((deletedCameras!=null)&&(deletedCameras.size() > 0))
        {
            for(VCCamera camera : deletedCameras)
            {
                arrList.add(camera.getId());
            }
        }
        return arrList;
    }

    /**
     * Uses an exact, case-sensitive match and returns the first hit or null. isCameraPresent and
     * deleteCameraFromList, by contrast, ignore case.
     */
    public VCCamera getCameraById(String deviceId){
        if((_cameraList!=null)&&(_cameraList.size() > 0)){
            for(VCCamera camera :_cameraList){
                if(camera.getId().equals(deviceId)){
                    return camera;
                }
            }
        }
        return null;
    }

    /**
     * An index outside the list throws IndexOutOfBoundsException, which is caught, so the method
     * returns null. For example, pos 5 on a list of 3 cameras gives null.
     */
    public VCCamera getCameraAt(int pos){
        try{
            if(_cameraList!=null){
                VCCamera camera = null;
                camera = (VCCamera) _cameraList.get(pos);
                return camera;
            }
        }
        catch(Exception ex){
            return null;
        }
        return null;
    }

    /**
     * The comparison ignores case, so "CAM1" matches "cam1". A null deviceId gives false, because
     * equalsIgnoreCase(null) returns false.
     */
    public boolean isCameraPresent(String deviceId)
    {
        boolean cameraPresent= false;
        for(VCCamera camera : _cameraList)
        {
            if(camera.getId().equalsIgnoreCase(deviceId))
            {
                cameraPresent = true;
                break;
            }
        }
        return cameraPresent;
    }


    public int getCamerasCount(){
        if((_cameraList !=null)){
            return _cameraList.size();
        }
        return 0;
    }

    /**
     * Counts only cameras whose status is exactly Offline; cameras with any other status add
     * nothing.
     */
    public int getOfflineCamerasCount(){
        int count =0;
        if((_cameraList !=null) && (_cameraList.size() > 0)){
            for(VCCamera camera : _cameraList){
                if(camera.getStatus() == VCCamera.CameraStatus.Offline){
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Falls back to the id itself when no camera has this exact id or the camera's name is empty.
     * For example, camera "A1" with name "" returns "A1".
     */
    public String getCameraName(String deviceId){
        String name = null;
        if((_cameraList!=null)&&(_cameraList.size() > 0))
        {
            for(VCCamera camera : _cameraList){
                if(camera.getId().equals(deviceId)){
                    if(!TextUtils.isEmpty(camera.getName())) {
                        name = camera.getName();
                        break;
                    }else{
                        break;
                    }
                }
            }
        }
        if(!TextUtils.isEmpty(name)){
            return name;
        }else{
            return deviceId;
        }
    }

    /**
     * When both lists exist, the incoming cameras are merged in rather than replacing the list. A
     * known id only gets its status copied onto the existing object, so that object keeps its
     * player and event data. An unknown camera is tagged Individual_Camera and is added to the
     * front if Online, or to the end otherwise. After that, one missing camera is reported as
     * deleted and the list is reordered.
     */
    public void setCameraList(CopyOnWriteArrayList<VCCamera> listOfCameras){

        if(_cameraList != null && listOfCameras!= null ) {
            // With exactly one camera held and an empty response, the only action is a delete
            // notification for that camera. Nothing is merged or sorted, and this method leaves
            // the camera in the list.
            if (_cameraList.size() == 1 && listOfCameras.size() == 0) {
                //delete single camera case: notify camera delete
                String cameraId = _cameraList.get(0).getId();
                _notifyDeviceDeletedEvent(cameraId);
                return;
            }
            for(VCCamera camera : listOfCameras)
            {
                boolean isCameraPresent= isCameraPresent(camera.getId());
                if(isCameraPresent)
                {
                    for(VCCamera cam : _cameraList) {
                        if(cam.getId().equals(camera.getId())) {
                            // Status is passed as its string form, because setStatus takes a
                            // String, as the parsers in this class also use it.
                            cam.setStatus(camera.getStatus().toString());
                            break;
                        }
                    }
                }
                else{
                    camera.setCameraType("Individual_Camera");
                    if(camera.getStatus() == VCCamera.CameraStatus.Online ) {
                        // An online newcomer goes to index 0. Because the later sort is stable,
                        // newcomers added this way stay ahead of earlier online cameras.
                        _cameraList.add(0,camera);
                    }else{
                        //Offline camera is added to the last of the camera list
                        _cameraList.add(camera);
                    }
                }
            }
            // Runs after the newcomers are added, so they are always found in listOfCameras and
            // are never reported as deleted.
            _removeDeletedCameraIfAny(listOfCameras);
            _sortCameraListByOnlineStatus();
        }
        else{
            //replace existing camera list
            _cameraList = new CopyOnWriteArrayList<VCCamera>();
            _cameraList = listOfCameras;
        }
    }

    /**
     * Finds the first held camera whose id, matched exactly, is absent from listOfCameras, closes
     * its P2P session and posts a delete notification. Only one camera is handled per call: with
     * [A, B, C] held and [B] received, only A is reported. The camera is not removed from
     * _cameraList here.
     */
    private void _removeDeletedCameraIfAny(CopyOnWriteArrayList<VCCamera> listOfCameras) {
        if(_cameraList == null || _cameraList.size() == 0){
            return;
        }
        int cameraToDeletePos = -1;
        String cameraId = null;
        boolean isDeleted = false;

        for(int i=0; i< _cameraList.size(); i++) {
            cameraId = _cameraList.get(i).getId();

            isDeleted = true;
            for(VCCamera camera : listOfCameras){
                String id= camera.getId();
                if(cameraId.equals(id)){
                    isDeleted = false;
                    break;
                }
            }

            if(isDeleted){
                cameraToDeletePos = i;
                break;
            }
        }

        if(cameraToDeletePos != -1 ) {
            cameraId = _cameraList.get(cameraToDeletePos).getId();

            P2PManagementFacade.getInstance().closeSession(cameraId);
            _notifyDeviceDeletedEvent(cameraId);
        }

    }

    /**
     * The comparator orders online cameras before offline ones and treats every other pair as
     * equal. Collections.sort is stable, so cameras of equal rank keep their
     * order. Example: [Off A, On B, Off C] becomes [On B, Off A, Off C].
     */
    private void _sortCameraListByOnlineStatus(){
            //sorting camera list by ONLINE cameras first
            ArrayList<VCCamera> tempList = new ArrayList<>();
            // Sorting runs on a plain copy. The result is then written back into the same list
            // object, so references returned by getCameraList keep pointing at the sorted list.
            tempList.addAll(_cameraList);

            Collections.sort(tempList, new Comparator<VCCamera>(){
                public int compare(VCCamera cam1, VCCamera cam2) {
                    //an offline cam1 goes after an online cam2
                    if (cam1.getStatus() == VCCamera.CameraStatus.Offline && cam2.getStatus() == VCCamera.CameraStatus.Online) {
                        return 1;
                    } else if (cam1.getStatus() == VCCamera.CameraStatus.Online && cam2.getStatus() == VCCamera.CameraStatus.Offline) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });

            _cameraList.clear();
            _cameraList.addAll(tempList);
    }

    public String getSelectedCameraId() {
        return _selectedCameraId;
    }


        public void setSelectedCameraId(String _selectedCameraId) {
        this._selectedCameraId = _selectedCameraId;
    }

    /**
     * Finds the first camera whose id matches, ignoring case. Before removing it, the method
     * unregisters its player's listener and stops its P2P session, so nothing keeps calling back
     * for a camera that is gone. An unknown id changes nothing.
     */
    public void deleteCameraFromList(String deviceId){
        int idx = -1;
        int pos = 0;

        for(VCCamera cam : _cameraList) {
            if (cam.getId().equalsIgnoreCase(deviceId)) {
                idx = pos;
                break;
            }
            pos++;
        }
        if(idx !=-1 ){
            VCCamera camera = (VCCamera) _cameraList.get(idx);
            CustomRtspPlayer player = camera.getPlayer();
            if(player!=null){
                player.unregisterListener();
            }
            //Stop existing P2P sessions if any
            P2PManagementFacade.getInstance().stopSession(camera.getId());
            // Removes by the index found in the loop above, so the same camera that was released
            // is the one dropped.
            _cameraList.remove(idx);
        }
    }



    /**
     * unregisterListener must run before _instance is set to null, because it passes _instance to
     * both notifiers. If _cameraList is null, nothing happens at all, including unregistering. The
     * deleted-camera list is not emptied, but the instance holding it is dropped.
     */
    public void clear(){
        if(_cameraList != null){
            // Each player is unregistered and then closed before the list is emptied; after clear
            // the list no longer holds the cameras, so their players can no longer be reached
            // through it.
            for(int i=0; i<_cameraList.size(); i++) {
                VCCamera camera = _cameraList.get(i);
                CustomRtspPlayer player = camera.getPlayer();
                if (player != null) {
                    player.unregisterListener();
                    player.closePlayer();
                }
            }
            _cameraList.clear();
            unregisterListener();
            _instance = null;
        }
    }

    /**
     * Stop image streaming FOR ALL ONLINE CAMERAS
     */
    public void deleteImageStreamForCameras(){
        try {
            if(_cameraList!=null){
                for(VCCamera camera : _cameraList){
                    String deviceId = camera.getId();
                    VCCamera.CameraStatus status = (VCCamera.CameraStatus) camera.getStatus();
                    if(status == VCCamera.CameraStatus.Online) {
                        //Stop Image Streaming
                        DeviceManagementFacade.getInstance().deleteImageStream(deviceId);
                    }
                }
            }
        }catch (Exception e){
            VCLog.error("GENERAL","VCCameraList: deleteImageStreamForCameras: Exception->"+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * This getter and the others below that follow the same pattern return 0, or null for list
     * results, when no camera has exactly this id. The matching setters do nothing in that case.
     */
    public int getNoOfEventsForCamera(String deviceId){
        int noOfcreatedEvents =0;
        for(VCCamera camera : _cameraList){
            if(camera.getId().equals(deviceId)){
                noOfcreatedEvents = camera.getNoOfEvents();
                break;
            }
        }
        return noOfcreatedEvents;
    }
    public void setNoOfEventsForCamera(String deviceId,int events){
        for(VCCamera camera : _cameraList){
            if(camera.getId().equals(deviceId)){
                camera.setNoOfEvents(events);
                break;
            }
        }
    }

    public void setTempratureForCamera(String deviceId, double tempeh){
        for(VCCamera camera : _cameraList){
            if(camera.getId().equals(deviceId)){
                camera.setTemprature(tempeh);
                break;
            }
        }
    }
     /**
      * The second argument to setEventList is always false from this method.
      */
     public  void setEventListTocamera(String deviceId, ArrayList<VCEvent> eventList){
        for(VCCamera camera : _cameraList){
            if(camera.getId().equals(deviceId)){
                camera.setEventList(eventList, false);
                break;
            }
        }
    }

    /**
     * Returns null when the camera is unknown, which callers must tell apart from an empty list
     * returned by the camera.
     */
    public ArrayList<VCEvent> getEventListForCamera(String deviceId){
        ArrayList<VCEvent> eventList = null;
        for(VCCamera camera : _cameraList){
            if(camera.getId().equals(deviceId)){
                eventList = camera.getEventsList();
                break;
            }
        }
        return eventList;
    }

    /**
     * Returns element 0 of the camera's event list. It gives null when the camera is unknown or
     * the list is empty.
     */
    public VCEvent getRecentEventForCamera(String deviceId){
        ArrayList<VCEvent> eventList = getEventListForCamera(deviceId);
        if(eventList!=null && eventList.size() > 0){
            return eventList.get(0);
        }else{
            return null;
        }
    }
    public ArrayList<VCEvent> getEventListByDateForCamera(String deviceId){
        ArrayList<VCEvent> eventList = null;
        for(VCCamera camera : _cameraList){
            if(camera.getId().equals(deviceId)){
                eventList = camera.getEventListByDate();
                break;
            }
        }
        return eventList;
    }

    public ArrayList<VCEvent> getSavedEventListForCamera(String deviceId){
        ArrayList<VCEvent> savedeventList = null;
        for(VCCamera camera : _cameraList){
            if(camera.getId().equals(deviceId)){
                savedeventList = camera.getSavedEventsList();
                break;
            }
        }
        return savedeventList;
    }
    public ArrayList<VCEvent> getCreatedEventListForCamera(String deviceId){
        ArrayList<VCEvent> createdeventList = null;
        for(VCCamera camera : _cameraList){
            if(camera.getId().equals(deviceId)){
                createdeventList = camera.getCreatedEventsList();
                break;
            }
        }
        return createdeventList;
    }

    public void setNoOfSavedEventsForCamera(String deviceId,int savedEvents){
        for(VCCamera camera : _cameraList){
            if(camera.getId().equals(deviceId)){
                camera.setNoOfSavedEvents(savedEvents);
                break;
            }
        }
    }
    public void setNoOfCreatedEventsForCamera(String deviceId,int createdEvents){
        for(VCCamera camera : _cameraList){
            if(camera.getId().equals(deviceId)){
                camera.setNoOfCreatedEvents(createdEvents);
                break;
            }
        }
    }

    public void setNoOfDatedEventsForCamera(String deviceId,int datedEvents){
        for(VCCamera camera : _cameraList){
            if(camera.getId().equals(deviceId)){
                camera.setNoOfDatedEvents(datedEvents);
                break;
            }
        }
    }

    public int getNoOfDatedEventsForCamera(String deviceId){
        int noOfDatedEvents =0;
        for(VCCamera camera : _cameraList){
            if(camera.getId().equals(deviceId)){
                noOfDatedEvents = camera.getNoOfDatedEvents();
                break;
            }
        }
        return noOfDatedEvents;
    }
    public int getNoOfSavedEventsForCamera(String deviceId){
        int noOfSavedEvents =0;
        for(VCCamera camera : _cameraList){
            if(camera.getId().equals(deviceId)){
                noOfSavedEvents = camera.getNoOfSavedEvents();
                break;
            }
        }
        return noOfSavedEvents;
    }
    public int getNoOfCreatedEventsForCamera(String deviceId){
        int noOfcreatedEvents =0;
        for(VCCamera camera : _cameraList){
            if(camera.getId().equals(deviceId)){
                noOfcreatedEvents = camera.getNoOfCreatedEvents();
                break;
            }
        }
        return noOfcreatedEvents;
    }
    public int getCamerasSavedEventsPageCount(String deviceId){
        int savedEventsPageCount =0;
        for(VCCamera camera : _cameraList){
            if(camera.getId().equals(deviceId)){
                savedEventsPageCount = camera.getSavedEventsPageCount();
                break;
            }
        }
        return savedEventsPageCount;

    }

    public int getCamerasCreatedEventsPageCount(String deviceId){
        int createdEventsPageCount =0;
        for(VCCamera camera : _cameraList){
            if(camera.getId().equals(deviceId)){
                createdEventsPageCount = camera.getcreatedEventsPageCount();
                break;
            }
        }
        return createdEventsPageCount;
    }

    public int getCamerasDatedEventsPageCount(String deviceId){
        int datedEventsPageCount =0;
        for(VCCamera camera : _cameraList){
            if(camera.getId().equals(deviceId)){
                datedEventsPageCount = camera.getDatedEventsPageCount();
                break;
            }
        }
        return datedEventsPageCount;
    }

    /**
     * Reads the same created-events page count as getCamerasCreatedEventsPageCount, and
     * setCamerasAllEventsPageCount writes that same field, so the All and Created pairs share one
     * value.
     */
    public int getCamerasAllEventsPageCount(String deviceId){
        int AllEventsPageCount =0;
        for(VCCamera camera : _cameraList){
            if(camera.getId().equals(deviceId)){
                AllEventsPageCount = camera.getcreatedEventsPageCount();
                break;
            }
        }
        return AllEventsPageCount;
    }

    public void setCamerasSavedEventsPageCount(String deviceId,int savedEventsPageCount){
        for(VCCamera camera : _cameraList){
            if(camera.getId().equals(deviceId)){
                camera.setSavedEventsPageCount(savedEventsPageCount);
                break;
            }
        }
    }

    public void setCamerasDatedEventsPageCount(String deviceId,int datedEventsPageCount){
        for(VCCamera camera : _cameraList){
            if(camera.getId().equals(deviceId)){
                camera.setDatedEventsPageCount(datedEventsPageCount);
                break;
            }
        }
    }

    public void setCamerasCreatedEventsPageCount(String deviceId,int createdEventsPageCount){
        for(VCCamera camera : _cameraList){
            if(camera.getId().equals(deviceId)){
                camera.setcreatedEventsPageCount(createdEventsPageCount);
                break;
            }
        }
    }

    public void setCamerasAllEventsPageCount(String deviceId,int datedEventsList){
        for(VCCamera camera : _cameraList){
            if(camera.getId().equals(deviceId)){
                camera.setcreatedEventsPageCount(datedEventsList);
                break;
            }
        }
    }


    @Override
    public int eventNotify(int eventId, Object eventData) {
        VCLog.debug("GENERAL","VCCameraList: eventNotify: eventType->"+eventId);
        int result = 2;

        switch (eventId) {
            case 301: {
                // camera list response
                if(!isSubscriptionForCustomerParsed)
                    SubscriptionManagementFacade.getInstance().getAllSubscriptionsForCustomer();

                // After this call _cameraList holds the merged result, and the loop below runs
                // over it, not over the raw response.
                _parseCameraListResponse((String) eventData);

                //PERFORM this below operation ONLY for non-migrating user
                if(AppConstants.isMigrating!=true){
                    // Every online camera gets a P2P session and a player if needed. Every camera
                    // that still lacks a subscription and has no failed details lookup gets a
                    // request for its subscription details, whether it is online or not.
                    for (VCCamera camera : _cameraList) {
                        String deviceId = camera.getCameraId();
                        VCCamera.CameraStatus status = camera.getCameraStatus();
                        if (status == VCCamera.CameraStatus.Online) {
                            //Start P2P session
                            P2PManagementFacade.getInstance().startSession(camera.getCameraId());
                            camera.initPlayerIfRequired();
                        }
                        VCCamera camera1 = VCCameraList.getInstance().getCameraById(deviceId);
                        if (camera1.getCameraSubscription() == null && !camera.isDetailsFailed()) {
                            // Retrieve the Subscribed Plan details for this camera!!
                            SubscriptionManagementFacade.getInstance().getSubscriptionDetailsForDevice(deviceId);
                        }
                    }
                }

                break;
            } case 305: {
                // camera metadata response
                Vector parsedList = (Vector) eventData;
                // The payload is a Vector whose index 0 holds the device id and index 1 holds the
                // metadata XML.
                String deviceId = (String) parsedList.get(0);
                String responseXml = (String) parsedList.get(1);

                VCCamera camera = getCameraById(deviceId);
                VCLog.debug("GENERAL","VCCameraList: eventNotify: recieved metadata for camera->"+camera);
                // Metadata for an id not in the list is dropped.
                if(camera!=null){
                    camera.parseCameraMetadataResponse(responseXml);
                }
                break;
            } case 303: {
                // camera details response
                Vector parsedList = (Vector) eventData;
                String deviceId = (String) parsedList.get(0);
                String responseXml = (String) parsedList.get(1);

                VCCamera camera = getCameraById(deviceId);
                if(camera!=null){
                    // The failure flag is cleared before parsing. Afterwards
                    // isMetaDataForAllDevicesAvailable counts this camera as ready only through
                    // its metadata, not through a failed lookup.
                    camera.setIsDetailsFailed(false);
                    camera.parseCameraDetailsResponse(responseXml);
                    // This case only sets the flag, once, for an online camera.
                    if(camera.getCameraStatus() == VCCamera.CameraStatus.Online && !camera.isStartProxyStreamingCalled()){
                        camera.setStartProxyStreamingCalled(true);
                    }
                }
                break;
            }case 317: {
                // delete camera response
                String deviceId = (String) eventData;
                // The database row is deleted first, then the camera is removed from memory, the
                // reverse of the order used in removeDeletedCamera.
                CamerasDb camDb =new CamerasDb() ;
                camDb.deleteCamerabyId(deviceId);
                deleteCameraFromList(deviceId);
                result = 3;
                break;
            }
            case 304:{
                Vector params = (Vector) eventData;
                // Index 0 must be a numeric string; anything else throws NumberFormatException,
                // which is not caught. Only a value above 0 marks the camera at index 2 as failed,
                // so "0" leaves the flag unchanged. Index 1 is not read.
                int webrtcSev = Integer.parseInt((String)params.get(0));
                if(webrtcSev > 0){
                    String _deviceId = (String) params.get(2);
                    VCCamera _camera = VCCameraList.getInstance().getCameraById(_deviceId);
                    if (_camera != null) {
                        _camera.setIsDetailsFailed(true);
                    }
                }
                result = 3;
                break;
            }

            case 703:{
                // recording status
                Vector data = (Vector) eventData;
                // The payload is a Vector: index 0 is the device id and index 1 the recording
                // status string. An unknown id is ignored.
                String deviceId =(String)data.get(0);
                String recordingStatus = (String)data.get(1);
                VCCamera camera= getInstance().getCameraById(deviceId);
                if(camera != null) {
                    camera.setCurrentRecordingStatus(recordingStatus);
                }
                result = 3;
                break;
            }
            case 319:{
                // reconnect P2P session
                _restartP2PSession();
                break;
            }
            case 527:{
                // subscriptions of deleted cameras
                ArrayList<IVDeviceSubscription> deletedSubs = (ArrayList<IVDeviceSubscription>)eventData;
                setDeletedCams(deletedSubs);
                // The flag is set after the deleted list is built, so later 301 events stop
                // requesting all subscriptions.
                isSubscriptionForCustomerParsed = true;
                break;
            }case 507:{
                // device subscription update
                IVDeviceSubscription vcCameraSubscription = (IVDeviceSubscription) eventData;
                VCCamera camera1 = getCameraById(vcCameraSubscription.getDeviceId());
                // An unknown id gives a null camera here, which is skipped.
                if (camera1 != null) {
                    camera1.setCameraSubscription(vcCameraSubscription);
                }
                break;
            }case 529:{
                // deleted camera subscription update
                Vector params = (Vector) eventData;
                String _deviceId = (String) params.get(0);
                // Casting the Object to boolean unboxes a Boolean, so a null at index 1 throws
                // NullPointerException.
                boolean isActive = (boolean) params.get(1);
                // getDeletedCameraById returns null for an id not in the deleted-camera list.
                VCCamera _deletedCamera = getDeletedCameraById(_deviceId);
                if (_deletedCamera != null) {
                    _deletedCamera.setSubscriptionActiveOnStripe(isActive);
                }
                result = 3;
                break;
            }case 537:{
                // generic subscription update
                Vector vect = (Vector) eventData;
                // The payload is a Vector: index 0 is the device id, 1 the downgrade time, 2 a
                // Boolean, and 3 the target plan.
                String deviceId = (String) vect.get(0);
                String downgradesAt = (String) vect.get(1);
                boolean isAtSCE = (boolean) vect.get(2);
                String planToDowngradeTo = (String) vect.get(3);

                // An id not in the list yields no subscription.
                VCCamera subsCam = getInstance().getCameraById(deviceId);
                IVDeviceSubscription subs = subsCam != null ? subsCam.getCameraSubscription() : null;
                if(subs!=null){
                    // The downgrade is recorded only when the target plan is non-empty, differs
                    // from the current plan and isAtSCE is false. For example, current "premium",
                    // target "basic" and isAtSCE false mark the subscription as downgraded to
                    // "basic" at downgradesAt. The same plan, or isAtSCE true, changes nothing.
                    if(!TextUtils.isEmpty(planToDowngradeTo)) {
                        if (!planToDowngradeTo.equals(subs.getSubscriptionPlan())) {
                            if (!isAtSCE) {
                                subs.setDowngraded(true);
                                subs.setDowngradesAt(downgradesAt);
                                subs.setDowngradedToPlan(planToDowngradeTo);
                                // The same subscription object, now changed, is set back on the
                                // camera.
                                subsCam.setCameraSubscription(subs);
                            }
                        }
                    }
                }
                result = 3;
                break;
            }
            default: {
                result = 3;
                break;
            }

        }

        return result;

    }

    /**
     * Builds a fresh VCCamera for each device element, with its id and status passed to setStatus
     * as read, without trimming, and hands the result to setCameraList. If parsing throws, the
     * error is logged, setCameraList is not called, and the list is left unchanged.
     */
    private void _parseCameraListResponse(String response) {

        try {
            VCLog.debug("GENERAL","VCCameraList: _parseCameraListResponse: responseXml->"+response);

            DocumentBuilderFactory DbF = DocumentBuilderFactory.newInstance();
            // Using factory get an instance of document builder
            DocumentBuilder db = DbF.newDocumentBuilder();
            // external entities are never resolved
            db.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            // parse using builder to get DOM representation of the XML file
            InputSource iSource = new InputSource();
            iSource.setCharacterStream(new StringReader(response));
            Document deviceListDoc = db.parse(iSource);

            CopyOnWriteArrayList<VCCamera> camerasList = new CopyOnWriteArrayList<VCCamera>();

            if (deviceListDoc != null) {
                // getElementsByTagName finds "device" elements at any depth, in document order. A
                // response with none gives an empty list, which with exactly one camera held
                // triggers only the delete notification in setCameraList.
                NodeList devicesList = deviceListDoc.getElementsByTagName("device");
                for (int s = 0; s < devicesList.getLength(); s++) {

                    Element deviceElement = (Element) devicesList.item(s);
                    String deviceId = XmlParser.getValue(deviceElement, "deviceId");
                    String status = XmlParser.getValue(deviceElement, "status");

                    VCCamera camera = new VCCamera(deviceId);
                    camera.setStatus(status);
                    camerasList.add(camera);
                }
            }
            setCameraList(camerasList);
        }
        catch (Exception ex) {
            VCLog.debug("GENERAL","VCCameraList: _parseCameraListResponse: Exception->"+ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * The old session is closed before the new one starts, so each online camera ends up with one
     * new session. Cameras with any other status are left alone.
     */
    private void _restartP2PSession(){
        VCLog.debug("GENERAL","VCCameraList: _restartP2PSession");

        for(VCCamera camera : _cameraList) {
            String deviceId = camera.getId();
            VCCamera.CameraStatus status = camera.getStatus();
            if (status == VCCamera.CameraStatus.Online) {
                // Stop the existing P2P session, if any
                P2PManagementFacade.getInstance().closeSession(deviceId);
                // Start a new P2P session
                P2PManagementFacade.getInstance().startSession(deviceId);
            }
        }
    }

    /**
     * Returns 0 when no camera has exactly this id.
     */
    public int getCamerasAlertTypeEventCount(String deviceId){
        int alertTypeEventCount =0;
        for(VCCamera camera : _cameraList){
            if(camera.getId().equals(deviceId)){
                alertTypeEventCount = camera.getAlertTypeEventCount();
                break;
            }
        }
        return alertTypeEventCount;
    }
    /**
     * Returns null when no camera has exactly this id.
     */
    public ArrayList<VCEvent> getEventByAlertTypeListForCamera(String deviceId){
        ArrayList<VCEvent> eventList = null;
        for(VCCamera camera : _cameraList){
            if(camera.getId().equals(deviceId)){
                eventList = camera.getEventsListByAlertType();
                break;
            }
        }
        return eventList;
    }

    public void setCamerasAlertTypeEventCount(String deviceId,int alertTypeEventCount){
        for(VCCamera camera : _cameraList){
            if(camera.getId().equals(deviceId)){
                camera.setAlertTypeEventCount(alertTypeEventCount);
                break;
            }
        }
    }

    public void setCamerasAlertTypeEventsPageCount(String deviceId,int alertTypeEventPageCount){
        for(VCCamera camera : _cameraList){
            if(camera.getId().equals(deviceId)){
                camera.setAlertTypeEventsPageCount(alertTypeEventPageCount);
                break;
            }
        }
    }

    public int getCamerasAlertTypeEventsPageCount(String deviceId){
        int alertTypeEventsPageCount =0;
        for(VCCamera camera : _cameraList){
            if(camera.getId().equals(deviceId)){
                alertTypeEventsPageCount = camera.getAlertTypeEventsPageCount();
                break;
            }
        }
        return alertTypeEventsPageCount;
    }

    /*
        Notifies listeners of the deleted device on a separate thread
     */
    private void _notifyDeviceDeletedEvent(final String deviceId){
        // A new thread is started for each call, so the caller returns before listeners run. When
        // several deletions are notified, their order of delivery is not fixed.
        Thread eventThread = new Thread(new Runnable() {
            @Override
            public void run() {
                NotifierFactory.getInstance().getNotifier(10005).eventNotify(10019,deviceId);
            }
        });
        eventThread.start();
    }

    /**
     * Uses the same two steps as event 317 in the opposite order: the camera is removed from the
     * list first, then its database row is deleted.
     */
    public void removeDeletedCamera(String deviceId){

        //Remove the camera from the in-memory list
        deleteCameraFromList(deviceId);
        //Delete  it from the local database
        CamerasDb camDb = new CamerasDb();
        camDb.deleteCamerabyId(deviceId);
    }


    /**
     * Passes _instance, so it must be called while the field is still set, as clear does.
     */
    public void unregisterListener(){
        NotifierFactory.getInstance().getNotifier(3).unRegisterListener(_instance);
        NotifierFactory.getInstance().getNotifier(7).unRegisterListener(_instance);
    }



    /**
     * Works like _parseCameraListResponse, with two differences. It strips carriage returns and
     * line feeds and trims the id and status, so "\n cam01 \r\n" becomes "cam01". It also sets the
     * status through setCameraStatus instead of setStatus. Any exception, including one from a
     * null value, is logged and leaves the list unchanged.
     */
    public void parseCameraListResponse(String responseXml) {

        try {
            DocumentBuilderFactory DbF = DocumentBuilderFactory.newInstance();
            // Using factory get an instance of document builder
            DocumentBuilder db = DbF.newDocumentBuilder();
            // external entities are never resolved
            db.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            // parse using builder to get DOM representation of the XML file
            InputSource iSource = new InputSource();
            iSource.setCharacterStream(new StringReader(responseXml));
            Document deviceListDoc = db.parse(iSource);

            CopyOnWriteArrayList<VCCamera> camerasList = new CopyOnWriteArrayList<VCCamera>();

            if (deviceListDoc != null) {
                NodeList devicesList = deviceListDoc.getElementsByTagName("device");
                for (int s = 0; s < devicesList.getLength(); s++) {

                    Element deviceElement = (Element) devicesList.item(s);
                    String deviceId = XmlParser.getValue(deviceElement, "deviceId");
                    deviceId = deviceId.replace("\n", "").replace("\r", "").trim();

                    String status = XmlParser.getValue(deviceElement, "status");
                    status = status.replace("\n", "").replace("\r", "").trim();

                    VCCamera camera = new VCCamera(deviceId);
                    camera.setCameraStatus(status);
                    camerasList.add(camera);
                }
            }
            setCameraList(camerasList);
        }
        catch (Exception ex) {
            VCLog.debug("GENERAL","VCCameraList: _parseCameraListResponse: Exception->"+ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Returns false as soon as any camera has null push-event subscriptions. An empty list gives
     * true.
     */
    public boolean isPushNotificationEnabledForAll() {
        boolean result = true;
        try {
            for (VCCamera eachCamera : _cameraList) {
                if (eachCamera.getPnEventSubscriptions() == null) {
                    return false;
                }
            }

        } catch (Exception E) {
            E.printStackTrace();
        }
        return result;
    }

    /**
     * Rebuilds the deleted list from scratch. A subscription is kept only when its device is not
     * in the live list, both checks matching ids exactly, and its plan is not "basic" in any case.
     * For example, X with plan premium and not live is kept, Y with plan basic is dropped, and a
     * live Z is dropped.
     */
    public void setDeletedCams(ArrayList<IVDeviceSubscription> deletedSubs){
        deletedCameras.clear();
        for(IVDeviceSubscription eachSub : deletedSubs){
            if(getCameraById(eachSub.getDeviceId())==null && !getCameraIds().contains(eachSub.getDeviceId())) {
                if(!eachSub.getSubscriptionPlan().equalsIgnoreCase("basic")) {
                    VCCamera delCam = new VCCamera(eachSub.getDeviceId());
                    delCam.setCameraSubscription(eachSub);
                    VCLog.debug("GENERAL", "VCCameraList setDeletedCams adding camera " + eachSub.getDeviceId());
                    deletedCameras.add(delCam);
                }
            }
        }
    }

    /**
     * Uses an exact match; returns null when the id is not among the deleted cameras.
     */
    public VCCamera getDeletedCameraById(String deviceId){
        if(deletedCameras!=null){
            for(VCCamera camera :deletedCameras){
                if(camera.getId().equals(deviceId)){
                    return camera;
                }
            }
        }
        return null;
    }

    /**
     * Returns the live field, which the next setDeletedCams call clears and refills in place.
     */
    public ArrayList<VCCamera> getDeletedCameras() {
        return deletedCameras;
    }

    /**
     * An empty list counts as ready. Otherwise every camera needs either metadata or a failed
     * details lookup, and the first camera with neither ends the loop with false. For example,
     * cameras with metadata, with a failed lookup, and with neither give false.
     */
    public boolean isMetaDataForAllDevicesAvailable() {
        boolean available = false;

        VCLog.debug("GENERAL","VCCameraList: isMetaDataForAllDevicesAvailable: available->"+available);
        VCLog.debug("GENERAL","VCCameraList: isMetaDataForAllDevicesAvailable: _cameraList.size()->"+_cameraList.size());

        if(_cameraList.size() == 0){
            return true;
        }
        for (VCCamera camera : _cameraList) {
            if(camera.isDeviceMetadataAvailable() || camera.isDetailsFailed()){
                available = true;
            }else{
                available = false;
                break;
            }
        }

        return available;
    }

    /**
     * Checks the deleted-camera list only, with an exact id match.
     */
    public boolean isDeletedCamera(String deviceId) {
        boolean isDeleted = false;
        for (VCCamera camera : deletedCameras) {
            if(camera.getId().equals(deviceId)){
                isDeleted = true;
                break;
            }
        }
        return isDeleted;
    }


}
