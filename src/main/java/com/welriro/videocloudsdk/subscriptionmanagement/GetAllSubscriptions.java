/*
 * Retrieves every device subscription of the current customer and delivers them to
 * SubscriptionManagementService as a list of IVDeviceSubscription. The constructor fills the
 * customer id into the URL, and formRequest builds a GET with the common headers. parseResponse
 * reads each deviceSubscription element of the XML reply into a model object. Through the
 * subscriptions failure handler, a null response gives -7, a parse failure gives -4, 400 gives
 * "Invalid Userid", and any other non-200 status is passed on as is.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVDeviceSubscription;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.utilities.XmlParser;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

class GetAllSubscriptions extends VCWebServiceBase {
	
	/**
	 * With customer "c1" the URL becomes ".../customer/c1/subscription".
	 */
	private String _getSubscriptionsUrl = IVServerSettings.getInstance().getVcsUrl() + "customer/CUSTOMER_ID/subscription";
	
	public GetAllSubscriptions() {
		_getSubscriptionsUrl = _getSubscriptionsUrl.replace("CUSTOMER_ID", IVCustomer.getInstance().getCustomerId());
	} 
	
	@Override
	public HttpUriRequest formRequest() {	
	
		HttpGet request = new HttpGet(_getSubscriptionsUrl);	
		request = (HttpGet) addHeaders(request);	
		return request;
	}

	@Override
	public void parseResponse(final HttpResponse response, int indefiniteErrorCode) {
		if(response == null){
			notifyError(-7, null);
			return;
		}
		
		int responseCode = response.getStatusLine().getStatusCode();
		if(responseCode == 200){ // Successful case			
			try {
				// The list is built in full before it is handed over. An exception on any element
				// discards the entries read so far, and only the -4 failure is reported.
				ArrayList<IVDeviceSubscription> cameraSubscriptions = new ArrayList<IVDeviceSubscription>();
				String xmlResponse = EntityUtils.toString(response.getEntity());
				
				DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder dbuilder = dbfactory.newDocumentBuilder();
				InputSource is = new InputSource();
				is.setCharacterStream(new StringReader(xmlResponse));
				Document doc = dbuilder.parse(is);
				
				NodeList nl = doc.getElementsByTagName("deviceSubscription");
				for(int i = 0; i < nl.getLength(); i++){
					
					IVDeviceSubscription cameraSubscription = new IVDeviceSubscription();
					Element deviceSubscription = (Element) nl.item(i);
					
					// Each field is read by tag name from within the current element. Camera id,
					// plan, dates and store are copied as plain text with no checks.
					String cameraId = XmlParser.getValue(deviceSubscription, "deviceId");
					String productId = XmlParser.getValue(deviceSubscription, "subscriptionPlan");
					String activationDate = XmlParser.getValue(deviceSubscription, "activationDate");
					String expiryDate = XmlParser.getValue(deviceSubscription, "expiryDate");
					String paymentSourceStore = XmlParser.getValue(deviceSubscription, "store");
					// Subscriptions without a storage duration are skipped
					if(!TextUtils.isEmpty(XmlParser.getValue(deviceSubscription, "maxStorageDays").trim())) {
						int maxStorageForCamera = Integer.parseInt(XmlParser.getValue(deviceSubscription, "maxStorageDays").trim());
						
						cameraSubscription.setDeviceId(cameraId);
						cameraSubscription.setSubscriptionPlan(productId);
						cameraSubscription.setActivationDate(activationDate);
						cameraSubscription.setExpiryDate(expiryDate);
						cameraSubscription.setStore(paymentSourceStore);
						cameraSubscription.setMaxStorageDays(maxStorageForCamera);
						
						VCLog.debug("WEBSERVICES", "GetAllSubscriptions: parseResponse: cameraId->" + cameraId + " productId->" + productId + " expiryDate->" + expiryDate);
						
						cameraSubscriptions.add(cameraSubscription);
					}
				}
				// Success is reported even when no element qualifies, and the list is then empty.
				SubscriptionManagementService.getInstance().handleGetSubscriptionsSuccess(cameraSubscriptions);
			}
			catch (Exception e) {
				VCLog.error("WEBSERVICES", "GetAllSubscriptions: parseResponse: Exception->" + e.getMessage());
				notifyError(-4, null);
			}				
			
		}
		else if(responseCode == 400){ // InvalidUserId
			notifyError(400, "Invalid Userid");
		}
		else {
			notifyError(responseCode, null);
		}
	}

	@Override
	public void notifyError(int errorCode, String errorMessage) {	
		SubscriptionManagementService.getInstance().handleGetSubscriptionsFailure(errorCode, errorMessage);		
	}
}
