/*
 * Mutable holder for the SDK, player library and P2P library version strings; every field is null
 * until its setter runs.
 */
package com.welriro.videocloudsdk.datamodels;

public class IVVersionInfo {
	
	private String sdkVersion;
	private String playerLibVersion;
	private String p2pLibVersion;
	
	/**
	 * Leaves all three versions null.
	 */
	public IVVersionInfo(){
		
	}
	
	public String getSdkVersion() {
		return sdkVersion;
	}
	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}
	public String getPlayerLibVersion() {
		return playerLibVersion;
	}
	public void setPlayerLibVersion(String playerLibVersion) {
		this.playerLibVersion = playerLibVersion;
	}
	public String getP2pLibVersion() {
		return p2pLibVersion;
	}
	public void setP2pLibVersion(String p2pLibVersion) {
		this.p2pLibVersion = p2pLibVersion;
	}
}
