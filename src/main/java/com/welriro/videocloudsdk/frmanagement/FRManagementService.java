/*
 * Starts face-recognition operations and turns their outcomes into numbered events on one shared
 * notifier. Each request method builds a one-shot web-service object and calls send(). The request
 * classes report back by calling the matching handle...Success or handle...Failure method on the
 * singleton, so callers get results from listeners rather than from return values. Every failure
 * handler sends a Vector whose first two elements are the error code and the message, followed by
 * the request's identifiers. The two image methods are the exception: they answer at once from the
 * shared image loader.
 */
package com.welriro.videocloudsdk.frmanagement;

import android.graphics.Bitmap;

import com.welriro.videocloudsdk.datamodels.IVFaceDetails;
import com.welriro.videocloudsdk.datamodels.IVTrainedPerson;
import com.welriro.videocloudsdk.datamodels.IVUnknownGroup;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.volley.IVVolley;

import java.util.ArrayList;
import java.util.Vector;

class FRManagementService {

    /**
     * Created lazily by getInstance and then reused, so the request classes here always reach the
     * same handlers and the same notifier.
     */
    private static FRManagementService    _instance      = null;
    // face recognition notifier
    private static EventNotifier            _notifier      = NotifierFactory.getInstance()
            .getNotifier(10);

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private FRManagementService() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static FRManagementService getInstance() {
        if(_instance == null) {
            _instance = new FRManagementService();
        }
        return _instance;
    }

    public void createFRCustomer() {
        new CreateFRCustomer().send();
    }

    public void handleCreateFRCustomerSuccess() {
        _notifier.eventNotify(908,null);
    }

    /**
     * With error type 5 and message "timeout", listeners receive event 909 with the Vector [5,
     * "timeout"]. The other failure handlers keep this layout and append their identifiers after
     * it.
     */
    public void handleCreateFRCustomerFailure(int error_type, String error_message) {
        Vector vect = new Vector<Object>();
        vect.add(error_type);
        vect.add(error_message);
        _notifier.eventNotify(909,vect);
    }

    public void deleteFace(String personId, String faceId) {
        new DeleteFace(personId,faceId).send();
    }

    public void handleDeleteFaceSuccess(String personId, String faceId) {
        Vector vect = new Vector<Object>();
        vect.add(personId);
        vect.add(faceId);
        _notifier.eventNotify(914, vect);
    }

    /**
     * The Vector order differs from the parameter order: the error fields come first, then
     * personId and faceId.
     */
    public void handleDeleteFaceFailure(String personId, String faceId,int error_type, String error_message) {
        Vector vect = new Vector<Object>();
        vect.add(error_type);
        vect.add(error_message);
        vect.add(personId);
        vect.add(faceId);
        _notifier.eventNotify(915, vect);
    }

    public void deleteUnknownFace(int groupId, String unKnownFaceId) {
        new DeleteUnknownFace(groupId,unKnownFaceId).send();
    }

    public void handleDeleteUnknownFaceSuccess(int groupId, String unKnownFaceId) {
        Vector vect = new Vector<Object>();
        vect.add(groupId);
        vect.add(unKnownFaceId);
        _notifier.eventNotify(924,vect);
    }

    public void handleDeleteUnknownFaceFailure(int groupId, String unKnownFaceId, int error_type, String error_message) {
        Vector vect = new Vector<Object>();
        vect.add(error_type);
        vect.add(error_message);
        vect.add(groupId);
        vect.add(unKnownFaceId);
        _notifier.eventNotify(925,vect);
    }

    public void deleteUnknownFaceGroup(int groupId) {
        new DeleteUnknownFaceGroup(groupId).send();
    }

    /**
     * Unlike most handlers that report identifiers, this one sends the boxed group id itself as
     * the payload rather than a Vector.
     */
    public void handleDeleteUnknownFaceGroupSuccess(int groupId) {
        _notifier.eventNotify(926,groupId);
    }

    public void handleDeleteUnknownFaceGroupFailure(int groupId, int error_type, String error_message) {
        Vector vect = new Vector<Object>();
        vect.add(error_type);
        vect.add(error_message);
        vect.add(groupId);
        _notifier.eventNotify(927,vect);
    }

    /**
     * Uses the same request class as deleteUnknownFaceGroup, passing -1 where a real group id
     * would go.
     */
    public void deleteAllUnknownFaceGroups() {
        new DeleteUnknownFaceGroup(-1).send();
    }

    public void handleDeleteAllUnknownFaceGroupsSuccess() {
        _notifier.eventNotify(933,null);
    }

    public void handleDeleteAllUnknownFaceGroupsFailure(int error_type, String error_message) {
        Vector vect = new Vector<Object>();
        vect.add(error_type);
        vect.add(error_message);
        _notifier.eventNotify(934,vect);
    }

    /**
     * With -1, GetAllUnknownFaces leaves the group segment out of the URL and reports through
     * handleGetAllUnknownFacesSuccess or handleGetAllUnknownFacesFailure.
     */
    public void getAllUnknownFaces() {
        new GetAllUnknownFaces(-1).send();
    }

    public void handleGetAllUnknownFacesSuccess(ArrayList<IVUnknownGroup> unknownFaces) {
        _notifier.eventNotify(922,unknownFaces);
    }

    public void handleGetAllUnknownFacesFailure(int error_type, String error_message) {
        Vector vect = new Vector<Object>();
        vect.add(error_type);
        vect.add(error_message);
        _notifier.eventNotify(923,vect);
    }

    /**
     * GetAllUnknownFaces takes the single-group path only for ids above zero. A zero or negative
     * id therefore produces events 922/923 instead of 928/929.
     */
    public void getAllUnknownFacesForGroupId(int groupId) {
        new GetAllUnknownFaces(groupId).send();
    }

    public void handleGetAllUnknownFacesForGroupIdSuccess(IVUnknownGroup unknownGroup) {
        _notifier.eventNotify(928,unknownGroup);
    }

    public void handleGetAllUnknownFacesForGroupIdFailure(int error_type, String error_message, int groupId) {
        Vector vect = new Vector<Object>();
        vect.add(error_type);
        vect.add(error_message);
        vect.add(groupId);
        _notifier.eventNotify(929,vect);
    }


    /**
     * A null person id makes GetTrainedPersons drop the person segment and report the whole list
     * through events 901/902.
     */
    public void getTrainedPersons() {
        new GetTrainedPersons(null).send();
    }

    public void handleGetTrainedPersonsSuccess(ArrayList<IVTrainedPerson> persons) {
        _notifier.eventNotify(901,persons);
    }

    public void handleGetTrainedPersonsFailure(int error_type, String error_message) {
        Vector vect = new Vector<Object>();
        vect.add(error_type);
        vect.add(error_message);
        _notifier.eventNotify(902,vect);
    }

    /**
     * A null or empty personId takes the list path, so the caller gets event 901/902 instead of
     * 905/930.
     */
    public void getTrainedPersons(String personId) {
        new GetTrainedPersons(personId).send();
    }

    public void handleGetTrainedPersonSuccess(IVTrainedPerson person) {
        _notifier.eventNotify(905,person);
    }

    public void handleGetTrainedPersonFailure(int error_type, String error_message, String personId) {
        Vector vect = new Vector<Object>();
        vect.add(error_type);
        vect.add(error_message);
        vect.add(personId);
        _notifier.eventNotify(930,vect);
    }

    public void addPerson(String name, String email, String phoneNumber,
            String imageUrl, String address, String city) {
        new AddPerson(name, email, phoneNumber, imageUrl, address, city).send();
    }

    public void handleAddPersonSuccess(String personId) {
        _notifier.eventNotify(903,personId);
    }

    public void handleAddPersonFailure(int error_type, String error_message) {
        Vector vect = new Vector<Object>();
        vect.add(error_type);
        vect.add(error_message);
        _notifier.eventNotify(904,vect);
    }

    public void deleteFRCustomer() {
        new DeleteFRCustomer().send();
    }

    public void handleDeleteFRCustomerSuccess() {
        _notifier.eventNotify(918,null);
    }

    public void handleDeleteFRCustomerFailure(int error_code, String error_message) {
        Vector vect = new Vector<Object>();
        vect.add(error_code);
        vect.add(error_message);
        _notifier.eventNotify(919,vect);
    }

    public void deletePerson(String personId) {
        new DeletePerson(personId).send();
    }

    public void handleDeletePersonSuccess(String personId) {
        _notifier.eventNotify(906,personId);
    }

    public void handleDeletePersonFailure(String personId, int error_type, String error_message) {
        Vector vect = new Vector<Object>();
        vect.add(error_type);
        vect.add(error_message);
        vect.add(personId);
        _notifier.eventNotify(907,vect);
    }

    public void stopJob(String jobId) {
        new StopProcess(jobId).send();
    }

    public void handleStopJobSuccess() {
        _notifier.eventNotify(920,null);
    }

    public void handleStopJobFailure(int error_type, String error_message) {
        Vector vect = new Vector<Object>();
        vect.add(error_type);
        vect.add(error_message);
        _notifier.eventNotify(921,vect);
    }

    /**
     * Group id -1 and a null file list mark this as a person training. TrainPerson checks for -1
     * to route its result to handleTrainPersonSuccess or handleTrainPersonFailure. personId must
     * parse as an int, or the TrainPerson constructor throws before anything is sent.
     */
    public void trainPerson(String personId,String deviceId, String streamUrl,
                            String streamType, int isProxyStream, String analyticsType) {
        new TrainPerson(personId,deviceId,streamUrl,
                streamType,isProxyStream, analyticsType, -1, null).send();
    }

    /**
     * Listeners receive [jobId, personId]. The job id is the value that stopJob and
     * getTrainProcessResult expect later.
     */
    public void handleTrainPersonSuccess(String jobId,String personId) {
        Vector vect = new Vector<Object>();
        vect.add(jobId);
        vect.add(personId);
        _notifier.eventNotify(910,vect);
    }

    public void handleTrainPersonFailure(String personId, int error_type, String error_message) {
        Vector vect = new Vector<Object>();
        vect.add(error_type);
        vect.add(error_message);
        vect.add(personId);
        _notifier.eventNotify(911,vect);
    }

    /**
     * No stream is involved here: the stream URL and type are null and the proxy flag is 0. A
     * groupId of -1 would send the outcome to the trainPerson handlers instead of the
     * unknown-group ones.
     */
    public void trainUnknownGroup(String personId,String deviceId, String analyticsType,
            int groupId, ArrayList<String> fileList) {
        new TrainPerson(personId,deviceId,null,
                null, 0, analyticsType, groupId, fileList).send();
    }

    public void handleTrainUnknownGroupSuccess(String jobId,String personId, int groupId) {
        Vector vect = new Vector<Object>();
        vect.add(jobId);
        vect.add(personId);
        vect.add(groupId);
        _notifier.eventNotify(931,vect);
    }

    public void handleTrainUnknownGroupFailure(String personId, int groupId, int error_type, String error_message) {
        Vector vect = new Vector<Object>();
        vect.add(error_type);
        vect.add(error_message);
        vect.add(personId);
        vect.add(groupId);
        _notifier.eventNotify(932,vect);
    }

    public void getTrainProcessResult(String jobId,String personId) {
        new TrainPersonResult(personId,jobId).send();
    }

    public void getTrainProcessResult(String jobId,String personId, boolean complete) {
        new TrainPersonResult(personId,jobId,complete).send();
    }

    /**
     * The event 912 payload is [jobId, personId, complete, faceDetailsList].
     * handleDetectionPersonResultSuccess uses the same code and the same first three positions.
     */
    public void handleTrainPersonResultSuccess(String jobId,String personId,boolean complete, ArrayList<IVFaceDetails> faceDetailsList) {
        Vector vect = new Vector<Object>();
        vect.add(jobId);
        vect.add(personId);
        vect.add(complete);
        vect.add(faceDetailsList);
        _notifier.eventNotify(912,vect);
    }

    public void handleTrainPersonResultFailure(String jobId,String personId, int error_type, String error_message) {
        Vector vect = new Vector<Object>();
        vect.add(error_type);
        vect.add(error_message);
        vect.add(jobId);
        vect.add(personId);
        _notifier.eventNotify(913,vect);
    }

    public void updatePerson(String personId, String faceId, String name, String email,
                             String phoneNumber, String imageUrl, String address, String city) {
        new UpdatePerson(personId, faceId, name, email, phoneNumber, imageUrl, address, city).send();
    }

    public void handleUpdatePersonSuccess(String faceId) {
        _notifier.eventNotify(916,faceId);
    }

    public void handleUpdatePersonFailure(int error_type, String error_message, String personId) {
        Vector vect = new Vector<Object>();
        vect.add(error_type);
        vect.add(error_message);
        vect.add(personId);
        _notifier.eventNotify(917,vect);
    }


    /**
     * Returns null while the image loader reports a download in progress for this url. Otherwise
     * it returns whatever the loader's getBitmap gives, so callers can check
     * isDownloadingFaceImage and ask again later.
     */
    public Bitmap getPersonFaceImage(final String url) {
        if(isDownloadingFaceImage(url)){
            return null;
        }else{
            return IVVolley.getInstance().getIVImageLoader().getBitmap(url);
        }
    }

    public boolean isDownloadingFaceImage(final String url) {
        return IVVolley.getInstance().getIVImageLoader().isDownloading(url);
    }

   public void mergeUnknownGroup(ArrayList<Integer> groupList) {
        new MergeUnknownGroup(groupList).send();
   }

   public void handleMergeUnknownGroupSuccess(ArrayList<Integer> groupList) {
        _notifier.eventNotify(935,groupList);
   }

   /**
    * The failure payload is [error_type, error_message, groupList], with the whole list as the
    * third element.
    */
   public void handleMergeUnknownGroupFailure(ArrayList<Integer> groupList, int error_type, String error_message) {
       Vector vect = new Vector<Object>();
       vect.add(error_type);
       vect.add(error_message);
       vect.add(groupList);
       _notifier.eventNotify(936,vect);
   }

   /**
    * Shares event 912 with handleTrainPersonResultSuccess, but the fourth element is an arbitrary
    * result object rather than a face-details list. Listeners on 912 must therefore check its type
    * before using it.
    */
   public void handleDetectionPersonResultSuccess(String jobId,String personId,boolean complete, Object resultObject) {
       VCLog.debug("GENERAL", "check TrainPersonResult handleDetectionPersonResultSuccess");
       Vector vect = new Vector<Object>();
       vect.add(jobId);
       vect.add(personId);
       vect.add(complete);
       vect.add(resultObject);
       _notifier.eventNotify(912,vect);
   }
}
