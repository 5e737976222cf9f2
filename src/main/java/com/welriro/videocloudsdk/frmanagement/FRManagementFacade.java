package com.welriro.videocloudsdk.frmanagement;

import android.graphics.Bitmap;

import java.util.ArrayList;

/*
*
* FRManagementFacade is singleton class and acts as an interface between a client module and other
* FR management classes by shielding it from subsystem complexity.
*
*/
public class FRManagementFacade
{
    /**
     * Lazy singleton without synchronization. Concurrent first calls may create more than one
     * instance, which is harmless here because the facade holds no state.
     */
    private static FRManagementFacade _instance;

    private FRManagementFacade()
    {

    }


    /**
     * Method to get the instance of FR Management Facade
     * @return instance of FRManagementFacade
     */
    public static FRManagementFacade getInstance()
    {
        if( _instance == null)
        {
            _instance = new FRManagementFacade();
        }

        return _instance;
    }


    /**
     * Create CRS FR Customer
     */
    public void createFRCustomer()
    {
        // Every facade method just forwards to FRManagementService. Results arrive through its
        // handlers, not through return values.
        FRManagementService.getInstance().createFRCustomer();
    }

    /**
     * Delete Face from a person
     * @param personId
     * @param faceId
     */
    public void deleteFace(String personId, String faceId)
    {
          FRManagementService.getInstance().deleteFace(personId, faceId) ;
    }

    /**
     * delete unknown Face
     * @param groupId
     * @param faceId
     */
    public void deleteUnknownFace(int groupId, String faceId)
    {
        FRManagementService.getInstance().deleteUnknownFace(groupId, faceId);
    }

    /**
     * delete Unknown Face Group
     * @param groupId
     */
    public void deleteUnknownFaceGroup(int groupId)
    {
        FRManagementService.getInstance().deleteUnknownFaceGroup(groupId);
    }

    /**
     * get All Unknown Faces
     */
    public void getAllUnknownFaces()
    {
        FRManagementService.getInstance().getAllUnknownFaces();
    }

    /**
     * get all unknown faces in a Unknown Face groups
     * @param groupId
     */
    public void getAllUnknownFacesForGroupId(int groupId)
    {
        FRManagementService.getInstance().getAllUnknownFacesForGroupId(groupId);
    }

    /**
     * get Trained Persons
     */
    public void getTrainedPersons()
    {
        FRManagementService.getInstance().getTrainedPersons();
    }

    /**
     * get Trained persons by Id
     * @param personId
     */
    public void getTrainedPersonsForById(String personId)
    {
        // Delegates to the overload of getTrainedPersons that takes a person id.
        FRManagementService.getInstance().getTrainedPersons(personId);
    }

    /**
     * add Person with CRS Backend
     * @param firstName
     * @param lastName
     * @param group
     * @param location
     * @param other
     * @param list
     */
    public void addPerson(String firstName, String lastName, String group, String location, String other, String list)
    {
         // "other" is passed in the position AddPerson calls occupation, and it ends up in the
         // metadata "other" field.
         FRManagementService.getInstance().addPerson(firstName, lastName, group, location, other, list);
    }

    /**
     * delete CRS FRCustomer
     *
     */
    public void deleteFRCustomer()
    {
           FRManagementService.getInstance().deleteFRCustomer();
    }

    /**
     * delete Person with CRS Backend
     * @param personId
     */
    public void deletePerson(String personId)
    {
          FRManagementService.getInstance().deletePerson(personId);
    }

    /**
     * stop processing job
     * @param jobId
     */
    public void stopProcess(String jobId)
    {
        FRManagementService.getInstance().stopJob(jobId);
    }

    /**
     * train Person with Face Id's
     * @param personId
     * @param faceId
     * @param imageId
     * @param description
     * @param method
     * @param creationTime
     */
    public void trainPerson(String personId, String faceId, String imageId, String description, int method, String creationTime)
    {
        FRManagementService.getInstance().trainPerson(personId, faceId, imageId, description, method, creationTime);
    }

    /**
     * train unknown group with Person ID
     * @param personId
     * @param description
     * @param method
     * @param groupId
     * @param faceIds
     */
    public void trainUnknownGroup(String personId, String description, String method, int groupId, ArrayList<String> faceIds)
    {
        FRManagementService.getInstance().trainUnknownGroup(personId, description, method, groupId, faceIds);
    }

    /**
     * get Train process result by jobId and Person Id
     * @param jobId
     * @param personId
     */
    public void getTrainProcessResult(String jobId, String personId)
    {
        // The two-argument form leaves the person-job choice to the service's own overload.
        FRManagementService.getInstance().getTrainProcessResult(jobId, personId);
    }

    public void getTrainProcessResult(String jobId, String personId, boolean isPersonJob)
    {
        // isPersonJob is passed through. Its meaning is decided by FRManagementService.
        FRManagementService.getInstance().getTrainProcessResult(jobId, personId,isPersonJob);
    }

    /**
     * update Person
     * @param personId
     * @param firstName
     * @param lastName
     * @param group
     * @param location
     * @param other
     * @param list
     * @param profileImage
     */
    public void updatePerson(String personId, String firstName, String lastName, String group, String location,
                             String other, String list, String profileImage)
    {
        FRManagementService.getInstance().updatePerson(personId, firstName, lastName, group, location, other,
                list, profileImage);
    }

    /**
     * get Person Face Image
     * @param faceId
     * @param onlyCached
     * @param requestId
     * @return Bitmap
     */
    public Bitmap getPersonFaceImage(String faceId, boolean onlyCached, int requestId)
    {
        // onlyCached and requestId are accepted but not passed on. Only faceId reaches the
        // service.
        return FRManagementService.getInstance().getPersonFaceImage(faceId);
    }

    /**
     * check Already DownLoading for Person
     * @param faceId
     * @return
     */
    public boolean isDownloadingFaceImage(String faceId)
    {
        return FRManagementService.getInstance().isDownloadingFaceImage(faceId);
    }

    /**
     * delete All Unknown Face Groups
     */
    public void deleteAllUnknownFaceGroups()
    {
        // This is a separate service entry point from deleteUnknownFaceGroup with a non-positive
        // id, though that path also deletes all groups.
        FRManagementService.getInstance().deleteAllUnknownFaceGroups();
    }

    /**
     * merge unknown group
     * @param faceGroupIds
     */
    public void mergeUnknownGroup(ArrayList<Integer> faceGroupIds)
    {
        // The list is passed through as given. Its contents are not checked here.
        FRManagementService.getInstance().mergeUnknownGroup(faceGroupIds);
    }
}
