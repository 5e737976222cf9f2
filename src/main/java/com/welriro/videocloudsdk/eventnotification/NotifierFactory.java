package com.welriro.videocloudsdk.eventnotification;

import java.util.Vector;

/**
 * This is a singleton class.
 * This class will be used to create the notifier which is
 * associated with the particular category of event
 */
public class NotifierFactory 
{
 private static NotifierFactory _instance;
 /**
  * The list is static but created in the private constructor, so findNotifier only works after
  * getInstance() has run.
  */
 private static Vector<EventNotifier> _eventNotifiers;
  
 public static final int SESSION_MANAGEMENT_EVENT_NOTIFIER       	=1;
 public static final int USER_MANAGEMENT_EVENT_NOTIFIER          	=2;
 public static final int DEVICE_MANAGEMENT_EVENT_NOTIFIER    	 	=3;
 public static final int EVENT_MANAGEMENT_EVENT_NOTIFIER			=4;
 public static final int P2P_MANAGEMENT_EVENT_NOTIFIER				=5;
 public static final int RESTART_SESSION_EVENT_NOTIFIER 			= 6;
 public static final int SUBSCRIPTION_MANAGEMENT_EVENT_NOTIFIER     = 7;
 public static final int APP_VERSION_NOTIFIER                       = 8;
 public static final int VOLLEY_NETWORK_NOTIFIER                    = 9;
 /**
  * This has the same value as VOLLEY_NETWORK_NOTIFIER, so getNotifier returns one shared notifier
  * for both categories.
  */
 public static final int CRS_MANAGEMENT_EVENT_NOTIFIER				=9;
  public static final int FR_MANAGEMENT_EVENT_NOTIFIER				=10;

 private NotifierFactory()
 {
	 _eventNotifiers = new Vector<EventNotifier>();
 }
 
 /**
  * static method to get the instance of this
  * factory class.
  * A single instance of this class will be created
  * to avoid memory occupancy in this case
  * @return instance for NotifierFactory
  */
 public static NotifierFactory getInstance()
 {
	   // The null check and creation are not synchronized, so concurrent first calls can each
	   // build an instance and replace _eventNotifiers.
	   if(_instance == null)
	   {
	     _instance = new NotifierFactory();
	   }	   
	   return _instance;
 }
  
 /**
  * This method will be used to get the Notifier
  * which is associated with this particular category
  * @param eventCategory category of the events
  * @return instance of the EventNotifier
  */
 public EventNotifier getNotifier (int eventCategory)
 {    
    // At most one notifier exists per category value. The first request for a category creates it.
    EventNotifier notifier = findNotifier(eventCategory);
    if(notifier != null)
      return notifier;
        
    notifier = new EventNotifier (eventCategory);
    _eventNotifiers.addElement(notifier);
    return notifier;  
 }
 
 /**
  * This method will be used to check whether notifier is already
  * created for this category.
  * @param eventCategory category of the event
  * @return returns instance of the EventNotifier
  */
 private static EventNotifier findNotifier(int eventCategory)
 {
   int index = 0;
   EventNotifier notifier;
   
   int count = _eventNotifiers.size();   
   // This is a linear scan over all notifiers created so far.
   for(index=0;index<count;index++)
   {
      notifier = _eventNotifiers.elementAt(index);
      if(eventCategory == notifier.getEventCategory())
        return notifier;     
   }
   return null;
 }
}
