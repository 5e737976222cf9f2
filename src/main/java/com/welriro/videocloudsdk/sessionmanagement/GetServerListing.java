/*
 * Fetches the server directory from a URL the caller supplies. It parses the XML reply into
 * GetServerListingResponse and copies each service address, port and credential into the
 * IVServerSettings singleton, then reports success through SessionManagementService. A parse
 * failure is turned into a failure report through notifyError, as is any error the base class
 * hands to notifyError. Login, StartSession, StopSession, Logout and ReloadSession all read the
 * stored vcs address when they are constructed, so this request has to succeed before any of them
 * is created.
 */
package com.welriro.videocloudsdk.sessionmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.HashMap;

class GetServerListing extends VCWebServiceBase
{	
	private final String _getServerListingUrl;
	
	public GetServerListing(String getServerListingUrl)
	{		
		_getServerListingUrl = getServerListingUrl;		
	}
	
	/**
	 * Same as the single-argument form, but it also passes the caller's headers to the base class
	 * through setExternalHeaders.
	 */
	public GetServerListing(String getServerListingUrl, HashMap<String, String> headers)
	{		
		_getServerListingUrl = getServerListingUrl;
		setExternalHeaders(headers);
	}
	
	@Override
	protected String getUrl() 
	{
		return _getServerListingUrl;
	}

	@Override
	protected HashMap<String, String> getRequestHeaders() 
	{
		// Builds a fresh map on every call and assigns it to the inherited headers field, so no
		// entries from an earlier request carry over.
		headers = new HashMap<String, String>();
		headers.put("Accept", "*/*");
		headers.put("Content-Type", "application/xml");

		return headers;
	}
	
	@Override
	protected void parseResponse(int code, String response) 
	{
		try
        {        	
        	// The read is non-strict. A reply without the US element or its vcs child still
        	// throws, and that lands in the catch below, which reports code -4.
        	GetServerListingResponse serverListingResponse = serializer.read(GetServerListingResponse.class, response, false);

        	// Store the URLs.
        	GetServerListingResponse.URLData urlData = serverListingResponse.getUrlData();
        	IVServerSettings.getInstance().setVcsUrl(urlData.getVcs());
        	IVServerSettings.getInstance().setDmsUrl(urlData.getDms());
        	IVServerSettings.getInstance().setMpUrl(urlData.getMp());
        	IVServerSettings.getInstance().setAmsUrl(urlData.getAms());
        	IVServerSettings.getInstance().setCrsUrl(urlData.getCrs());
        	IVServerSettings.getInstance().setWebsocketUrl(urlData.getWs());
        	
        	// A missing or non-numeric port throws from trim or parseInt. The empty catch leaves
        	// whatever port IVServerSettings already held and lets the remaining settings still be
        	// stored.
        	try
        	{
        		IVServerSettings.getInstance().setWebsocketPort(Integer.parseInt(urlData.getWsPort().trim()));
        	}
        	catch(Exception e)
        	{
        		// Do Nothing.
        	}
        	
        	try
        	{
        		IVServerSettings.getInstance().setWebsocketPort(Integer.parseInt(urlData.getWsPort().trim()));
        	}
        	catch(Exception e)
        	{
        		// Do Nothing.
        	}
        	
        	IVServerSettings.getInstance().setP2pUrl(urlData.getP2p());
        	
        	try
        	{
        		IVServerSettings.getInstance().setP2pPort(Integer.parseInt(urlData.getP2pPort().trim()));
        	}
        	catch(Exception e)
        	{
        		// Do Nothing.
        	}
        	
        	IVServerSettings.getInstance().setP2pUsername(urlData.getP2pUsername());
        	IVServerSettings.getInstance().setP2pPassword(urlData.getP2pPassword());
        	        	
        	// The raw XML string is forwarded rather than the parsed object, so listeners receive
        	// the whole reply.
        	SessionManagementService.getInstance().handleGetServerListSuccess(response);
        }
        catch(Exception e)
        {
        	// This is also reached if a setter or the success handler throws, because they run
        	// inside the same try.
        	notifyError(-4, "Invalid XML Response");
        	e.printStackTrace();
        }
	}

	@Override
	protected void notifyError(int errorCode, String errorMessage) 
	{
		SessionManagementService.getInstance().handleGetServerListFailure(errorCode, errorMessage);
	}

	@Override
	protected int getMethod() 
	{
		return 0;
	}
	
	@Override
	protected String getTag()
	{
		return "GetServerListing";
	}
}
