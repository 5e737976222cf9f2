package com.welriro.videocloudsdk.eventnotification;

/**
 * this interface should be implemented by the listener objects
 */
public interface IEventListener 
{
	/**
	 * this method will be invoked for every notification
	 * we do from our Notificers
	 * @param obj object to pass while notifying event
	 * @param eventId id of the event
	 * @see VideoCloudEvents
	 * @see FRManagementEvents 
	 * @see UserManagementEvents
	 * @see SessionManagementEvents
	 * @see EventManagementEvents
	 * @see SubscriptionManagementEvents
	 * @see NetworkManagementEvents
	 * @see DeviceManagementEvents
	 */
	public int eventNotify(int eventId, Object obj);
	
}
