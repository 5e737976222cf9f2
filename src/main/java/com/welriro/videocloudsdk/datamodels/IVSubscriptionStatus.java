/*
 * Immutable holder of a subscription result, its status text and whether a confirm box should
 * close, all fixed at construction.
 */
package com.welriro.videocloudsdk.datamodels;

public class IVSubscriptionStatus {
	private String result;
	private String status;
	private boolean closeConfirmBox;
	
	public IVSubscriptionStatus(String result, String status, boolean closeConfirmBox) {
		this.result = result;		
		this.status = status;
		this.closeConfirmBox = closeConfirmBox;
	}
	
	public String getResult(){
		return result;
	}
	
	public String getStatus(){
		return status;
	}
	
	public boolean isCloseConfirmBox(){
		return closeConfirmBox;
	}
	
}
