/*
 * Holds one camera event as a plain data object: identifiers, time, media links, record mode,
 * lifecycle state, size, group and error code, each read and written through its own getter and
 * setter pair. The type, state and record-mode constants give the expected string values, but no
 * setter checks incoming values against them. Most text fields start as empty strings, while event
 * type, record mode, endpoint, state and playlist URL start as null. The finalized flag is the
 * only field set by parsing text instead of storing the value passed in.
 */
package com.welriro.swanncloud.model;

public class VCEvent
{
	private String                  _eventId       = "";

    /**
     * Starts as null rather than empty, so callers comparing the type should guard against an
     * event whose type was never set.
     */
    private String                  _eventType     = null;

    private String                  _eventDateTime = "";

    private String                  _cameraId      = "";

    private String                  _videoURL      = "";

    /**
     * No default, so this stays null until a record mode such as RECORD_MODE_CONTINUOUS or
     * RECORD_MODE_EVENT is assigned.
     */
    private String                  _recordMode;

    private String                  _thumbURL      = "";

    private String                  _resolution    = "";

    private String                  _duration      = "";

    private String                  _description   = "";

    private String                  _eventEndpoint;

    private String                  _state;
    
    private String					_playlistUrl;
    
    private float					eventVideoSize;
    
    private String					eventGroup	   = "";
    
    /**
     * Type values differ in letter case, for example "Motion" against "piralarm", so comparisons
     * must use these exact strings or ignore case.
     */
    public static final String      TYPE_SESSION          = "session";
    public static final String      TYPE_ONLINE           = "online";
    public static final String      TYPE_OFFINE           = "offline";
    public static final String      TYPE_ALARMIN          = "alarm in";
    public static final String      TYPE_PIR_ALARM        = "piralarm";
    public static final String      TYPE_MOTION           = "Motion";
    public static final String      TYPE_NOISE            = "Audio Alert";
    public static final String      TYPE_CAMERA_TAMPER    = "Camera Tampered";
    public static final String      TYPE_OFFLINE_ALERT    = "Offline Alert";
    public static final String      TYPE_MANUAL_RECORD    = "Manual Record";
    public static final String      TYPE_FACE_ENTERED     = "Face Entered";
    public static final String      TYPE_INTRUSION        = "Intrusion";
    
    /**
     * State values are upper case and, like the types, are not enforced by setEventState.
     */
    public static final String      STATE_CREATED         = "CREATED";
    public static final String      STATE_SAVED           = "SAVED";
    public static final String      STATE_UNSAVED         = "UNSAVED";
    public static final String      STATE_VIEWED          = "VIEWED";
    public static final String      STATE_DELETED         = "DELETED";
    
    public static final String		RECORD_MODE_CONTINUOUS = "continuous";
    public static final String		RECORD_MODE_EVENT	   = "event";
    public static final int 		DEFAULT_EVENT_DELAY	   = 1;
    
    /**
     * Only setIsEventFinalized changes this, and it always assigns true or false, so
     * isEventFinalized never returns null.
     */
    private Boolean                 _isFinalized   = false;
    
    private String 					_errorCode     = "";

    public String getEventId ( )
    {
        return _eventId;
    }

    public void setEventId ( String value )
    {
        _eventId = value;
    }

    public String getEventType ( )
    {
        return _eventType;
    }

    public void setEventType ( String value )
    {
        _eventType = value;
    }

    public String getEventDateTime ( )
    {
        return _eventDateTime;
    }

    public void setEventDateTime ( String value )
    {
        _eventDateTime = value;
    }

    public String getVideoURL ( )
    {
        return _videoURL;
    }

    public void setVideoURL ( String value )
    {
        _videoURL = value;
    }

    public String getThumbURL ( )
    {
        return _thumbURL;
    }

    public void setThumbURL ( String value )
    {
        _thumbURL = value;
    }

    public String getResolution ( )
    {
        return _resolution;
    }

    public void setResolution ( String value )
    {
        _resolution = value;
    }

    public String getDuration ( )
    {
        return _duration;
    }

    public void setDuration ( String value )
    {
        _duration = value;
    }

    public String getCameraId ( )
    {
        return _cameraId;
    }

    public void setCameraId ( String value )
    {
        _cameraId = value;
    }

    public String getDescription ( )
    {
        return _description;
    }

    public void setDescription ( String value )
    {
        _description = value;
    }

    /**
     * Reads the field written by setEventEndpoint; it returns null until that setter has run.
     */
    public String getEvenEndpoint ( )
    {
        return _eventEndpoint;
    }

    public void setEventEndpoint ( String value )
    {
    	_eventEndpoint = value;
    }
    
    public void setPlaylistUrl ( String value )
    {
        _playlistUrl = value;
    }

    public String getPlaylistUrl ( )
    {
        return _playlistUrl;
    }
    
    /**
     * Only a case-insensitive "true" sets the flag: "TRUE" gives true, while null, "yes" or "1"
     * all give false.
     */
    public void setIsEventFinalized ( String value )
    {
        if( ( value != null ) && ( value.equalsIgnoreCase( "true" ) ) )
        {
            _isFinalized = true;
        }
        else
        {
            _isFinalized = false;
        }
    }
    
    public String getEventState()
    {
    	return _state;
    }
    
    public void setEventState ( String value )
    {
    	_state = value;
    }
    
    public Boolean isEventFinalized ( )
    {
        return _isFinalized;
    }
    
    public String getEventRecordMode()
    {
    	return _recordMode;
    }
    
    public void setEventRecordMode(String value)
    {
    	_recordMode = value;
    }

	public float getEventVideoSize() {
		return eventVideoSize;
	}

	public void setEventVideoSize( float eventVideoSize ) {
		this.eventVideoSize = eventVideoSize;
	}

	public String getEventGroup() {
		return eventGroup;
	}

	public void setEventGroup(String eventGroup) {
		this.eventGroup = eventGroup;
	}

	public void setErrorCode( String errorCode )
	{
		this._errorCode = errorCode;
	}

	public String getErrorCode()
	{
		return _errorCode;
	}
}
