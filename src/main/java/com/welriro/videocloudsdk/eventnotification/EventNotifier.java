package com.welriro.videocloudsdk.eventnotification;

import com.welriro.videocloudsdk.logger.VCLog;

import java.util.ArrayList;

/**
 * This class is used to send the event notifications only to the listeners of
 * this class, we will create separate Notifier for each category of events
 */
public class EventNotifier
{
    private int _eventCategory;
    private  ArrayList<ListenerObject> _registeredListener = null;

    public EventNotifier (int eventCategory)
    {
        _registeredListener = new ArrayList<ListenerObject>();
        _eventCategory = eventCategory;
    }

    /**
     * Getter for the Category of the event the particular EventNotifier is associated
     * @return event category
     */
    public int getEventCategory ()
    {
        return _eventCategory;
    }

    /**
     * This method will be used to register a Notifier Listener
     * If already registered it will update the Listener record with new priority
     * @param eventListener Listener object
     * @param priority priority of the event
     * @see ListenerPriority
     */
    public void registerListener (IEventListener eventListener, int priority)
    {
        ListenerObject listener = new ListenerObject(eventListener, priority);
        try
        {
            // Registration is matched by reference identity here, while unregistering matches with
            // equals, so the two can disagree for listeners that override equals.
            int obj = _checkAlreadyRegistered(eventListener);
            if(obj == -1)
            {
                // New listeners go before the first entry with a strictly lower priority, keeping
                // the list in descending priority order. For example, adding 500 to [1000, 500,
                // 100] gives [1000, 500, 500(new), 100], so equal priorities keep registration
                // order.
                int size = _registeredListener.size();
                if(size == 0)
                    _registeredListener.add(listener);
                else
                {
                    int index = 0;
                    for(index=0;index<size;index++)
                    {
                        if(priority > _registeredListener.get(index).getPriority())
                            break;
                    }
                    // The loop never leaves index at -1. When no lower priority is found, index
                    // equals size and add(index, ...) appends.
                    if(index == -1)
                        _registeredListener.add(listener);
                    else
                        _registeredListener.add(index, listener);
                }
            }
            else
            {
                // Re-registering replaces the record in place at its old position, so a changed
                // priority does not move the listener in the order.
                _registeredListener.set(obj, listener);
            }
        }
        catch(Exception e)
        {
            VCLog.error("GENERAL","Exception->"+e.getMessage());
        }
    }

    /**
     * Method to un-register the listener from the associated Event category
     * All registered Listeners will receive the notification whenever
     * an event occurs on this category.
     * @param eventListener Listener object
     */
    public void unRegisterListener (IEventListener eventListener)
    {
        try
        {
            int i;
            int size = _registeredListener.size();
            for(i=0;i<size;i++)
            {
                // Only the first matching record is removed. A listener whose getIEventListener()
                // is null makes equals throw, which is caught and logged, and stops the search.
                if(_registeredListener.get(i).getIEventListener().equals(eventListener))
                {
                    _registeredListener.remove(i);
                    break;
                }
            }
        }
        catch(Exception e)
        {
            VCLog.error("GENERAL","Exception->"+e.getMessage());
        }
    }

    /**
     * Method to notify an event to all registered listeners
     * all the listeners will be notify in the order of their priority
     * @param eventType event type
     * @param obj Object to pass with the event
     * @return returns any one of the states from EventState
     * @see EventState
     */
    public int eventNotify(int eventType, Object obj)
    {
        // If every listener returns something other than CONSUMED, the result is the state
        // returned by the last listener called.
        int state = EventState.EVENT_PROCESSED;
        try
        {
            int listenerCount = _registeredListener.size();
            // With no listeners the caller gets IGNORED rather than PROCESSED.
            if(listenerCount == 0)
                return EventState.EVENT_IGNORED;
            // The list size is re-read on each pass, so a listener that registers or unregisters
            // during notification changes which later entries are visited.
            for(int index=0;index<_registeredListener.size();index++)
            {
                IEventListener listener = _registeredListener.get(index).getIEventListener();
                VCLog.error("NOTIFICATION","EventNotifier: eventNotify: ObjectType -> "+listener.toString()+" eventType->"+eventType);
                state = listener.eventNotify(eventType, obj);
                // CONSUMED stops delivery, so lower-priority listeners never see the event.
                if(state == EventState.EVENT_CONSUMED)
                    return state;
            }
        }
        catch(Exception ex)
        {
            // After an exception from a listener, the remaining listeners are skipped and the last
            // state assigned is returned.
            VCLog.error("NOTIFICATION","EventNotifier: eventNotify: Exception: "+ex.getMessage());
            VCLog.error("GENERAL","Exception->"+ex.getMessage());
            ex.printStackTrace();
        }
        return state;
    }

    /**
     * Method will be used to check whether this Listener is
     * already registered or not
     * @param listener Listener object
     * @return returns the index of the listener record
     */
    private int _checkAlreadyRegistered(IEventListener listener)
    {
        int index = -1;
        try
        {
            int size = _registeredListener.size();
            for(int i=0;i<size;i++)
            {
                // Compares by reference, not equals.
                if(listener ==  _registeredListener.get(i).getIEventListener())
                {
                    index = i;
                    break;
                }
            }
        }
        catch(Exception e)
        {
            VCLog.error("GENERAL","Exception->"+e.getMessage());
        }
        return index;
    }

    /**
     *class to hold Listener object and its priority
     */
    public class ListenerObject
    {
        private IEventListener _eventListener;
        private int _priority;

        /**
         * Constructor
         * @param listener listener object
         * @param priority priority of event
         * @see ListenerPriority
         */
        public  ListenerObject (IEventListener listener, int priority)
        {
            _eventListener = listener;
            _priority = priority;
        }

        /**
         * Getter for listener object
         * @return returns Listener object
         */
        public IEventListener getIEventListener()
        {
            return _eventListener;
        }

        /**
         * getter for the priority of the event
         * @return returns priority value
         * @see ListenerPriority
         */
        public int getPriority()
        {
            return _priority;
        }
    }
}
