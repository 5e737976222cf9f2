/*
 * Simple XML mapping for the server directory reply. It holds a servers root with one US element,
 * whose children give each service address plus the websocket and peer-to-peer connection details.
 * Every getter returns its field through StringUtils.trimValue. Ports are kept as strings, so
 * GetServerListing decides how to parse them and what to do when that fails.
 */
package com.welriro.videocloudsdk.sessionmanagement;

import com.welriro.videocloudsdk.utilities.StringUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="servers")
class GetServerListingResponse 
{  
	/**
	 * No required flag is given, so Simple XML treats US as required, and a reply without it fails
	 * to deserialize.
	 */
	@Element(name="US")
	private URLData urlData = new URLData();

	public URLData getUrlData() 
	{
		return urlData;
	}

	static class URLData 
	{
		/**
		 * vcs is the only child marked required. Every other child may be absent, in which case
		 * its field stays null when it reaches trimValue.
		 */
		@Element(name="vcs", required=true)
		private String vcs;

		@Element(name="dms", required=false)
		private String dms;

		@Element(name="mp", required=false)
		private String mp;

		@Element(name="ams", required=false)
		private String ams;

		@Element(name="crs", required=false)
		private String crs;

		@Element(name="rms", required=false)
		private String rms;
		
		@Element(name="ws", required=false)
		private String ws;
		
		@Element(name="wsPort", required=false)
		private String wsPort;
		
		@Element(name="p2p", required=false)
		private String p2p;
		
		@Element(name="p2pPort", required=false)
		private String p2pPort;
		
		@Element(name="p2pUsername", required=false)
		private String p2pUsername;
		
		@Element(name="p2pPassword", required=false)
		private String p2pPassword;
		
		public String getVcs() 
		{
			return StringUtils.trimValue(vcs);
		}

		public String getDms() 
		{
			return StringUtils.trimValue(dms);
		}
			
		public String getMp() 
		{
			return StringUtils.trimValue(mp);
		}

		public String getAms() 
		{
			return StringUtils.trimValue(ams);
		}

		public String getCrs() 
		{
			return StringUtils.trimValue(crs);
		}

		public String getRms() 
		{
			return StringUtils.trimValue(rms);
		}

		public String getWs()
		{
			return StringUtils.trimValue(ws);
		}
		
		public String getWsPort()
		{
			return StringUtils.trimValue(wsPort);
		}
		
		public String getP2p()
		{
			return StringUtils.trimValue(p2p);
		}
		
		public String getP2pPort()
		{
			return StringUtils.trimValue(p2pPort);
		}
		
		public String getP2pUsername()
		{
			return StringUtils.trimValue(p2pUsername);
		}
		
		public String getP2pPassword()
		{
			return StringUtils.trimValue(p2pPassword);
		}
	}
}
