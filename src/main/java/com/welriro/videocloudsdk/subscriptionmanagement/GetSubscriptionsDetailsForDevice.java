/*
 * Fetches the subscription that the customer held by IVCustomer has on one camera and turns the
 * XML reply into an IVDeviceSubscription. The constructor puts the customer id and camera id into
 * the URL, formRequest sends a GET with an XML content type, and parseResponse copies each known
 * tag into a new subscription object. The result goes to SubscriptionManagementService's
 * device-subscription success callback. A null response, a non-200 status or any read or parse
 * exception is instead reported through notifyError, keyed by the camera id.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVDeviceSubscription;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.utilities.XmlParser;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

class GetSubscriptionsDetailsForDevice extends VCWebServiceBase
{
	/**
	 * Both placeholders are filled in the constructor; the base URL is read from IVServerSettings
	 * when the object is created.
	 */
	private String _getSubscriptionDetailsUrl = IVServerSettings.getInstance().getVcsUrl()+"customer/CUSTOMER_ID/device/CAMERA_ID/subscription";
	private String _deviceId = null;
	
	public GetSubscriptionsDetailsForDevice(String cameraId)
	{
		_deviceId = cameraId;
		
		// The customer id is read only once, here, so the URL keeps whatever IVCustomer returned
		// at construction. A null customer id or camera id makes replace throw
		// NullPointerException.
		_getSubscriptionDetailsUrl = _getSubscriptionDetailsUrl.replace("CUSTOMER_ID", IVCustomer.getInstance().getCustomerId());
		_getSubscriptionDetailsUrl = _getSubscriptionDetailsUrl.replace("CAMERA_ID", cameraId);
	}
	
	@Override
	public HttpUriRequest formRequest() 
	{
		HttpGet request = null;
		
		request = new HttpGet(_getSubscriptionDetailsUrl);
		request = (HttpGet)addHeaders(request);
		// This is set after addHeaders, so it replaces any Content-Type that addHeaders may have
		// put on the request.
		request.setHeader("Content-Type", "application/xml");
		
		return request;
	}

	@Override
	public void parseResponse(HttpResponse response, int statusCode) 
	{
		if(response == null)
		{
			// error
			notifyError(-7, null);
			// A null response is reported as -7 before any status is read.
			return;
		}
		
		// The statusCode argument is overwritten by the response's own status.
		statusCode = response.getStatusLine().getStatusCode();
	  	
		if(statusCode == 200)
		{
	        try
	        {
		        String xml = EntityUtils.toString(response.getEntity());
				VCLog.debug("WEBSERVICES", "GetSubscriptionsDetailsForDevice: parseResponse: statusCode->"+statusCode+ " xml->" + xml);
				
				// Now parse the XML
				DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
				try
				{
					// Refuse DOCTYPE declarations so no external entities are resolved
					dbfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				}
				catch(ParserConfigurationException e)
				{
					// Parser does not support the feature
				}
		 		DocumentBuilder dbuilder = dbfactory.newDocumentBuilder();
		 		InputSource is = new InputSource();
		 		is.setCharacterStream(new StringReader(xml));
		 		Document doc = dbuilder.parse(is);
		 		
		 		IVDeviceSubscription cameraSubscription = new IVDeviceSubscription();
		 		
		 		// Each tag is looked up anywhere in the document, and only its first match is
		 		// used. An absent tag leaves the matching field at whatever a new
		 		// IVDeviceSubscription starts with.
		 		NodeList nl = doc.getElementsByTagName("deviceId");
		 		if(nl.getLength() > 0)
		 		{
		 			Node node = nl.item(0);
		 			cameraSubscription.setDeviceId(XmlParser.trimString(node.getTextContent()));
		 		}
		 		
		 		nl = doc.getElementsByTagName("productId");
		 		if(nl.getLength() > 0)
		 		{
		 			Node node = nl.item(0);
		 			cameraSubscription.setProductId(XmlParser.trimString(node.getTextContent()));
		 		}
		 		
		 		nl = doc.getElementsByTagName("subscriptionPlan");
		 		if(nl.getLength() > 0)
		 		{
		 			Node node = nl.item(0);
		 			cameraSubscription.setSubscriptionPlan(XmlParser.trimString(node.getTextContent()));
		 		}
		 		
		 		nl = doc.getElementsByTagName("expiryDate");
		 		if(nl.getLength() > 0)
		 		{
		 			Node node = nl.item(0);
		 			cameraSubscription.setExpiryDate(XmlParser.trimString(node.getTextContent()));
		 		}
		 		
		 		// The reply's maxDataToStore value feeds the space limit. Numeric tags that fail
		 		// to parse are logged and stored as 0 instead of failing the request.
		 		nl = doc.getElementsByTagName("maxDataToStore");
		 		if(nl.getLength() > 0)
		 		{
		 			Node node = nl.item(0);
		 			int maxSpaceLimit = 0;
		 			try
		 			{
		 				maxSpaceLimit = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
		 			}
		 			catch(Exception e)
		 			{
		 				VCLog.error("GENERAL", "Exception->"+e.getMessage());
		 			}
					cameraSubscription.setMaxSpaceLimit(maxSpaceLimit);
		 		}
		 		
		 		nl = doc.getElementsByTagName("pricePerMonth");
		 		if(nl.getLength() > 0)
		 		{
		 			Node node = nl.item(0);
		 			float pricePerMonth = 0.0f;
		 			try
		 			{
		 				pricePerMonth = Float.parseFloat(XmlParser.trimString(node.getTextContent()));
		 			}
		 			catch(Exception e)
		 			{
		 				VCLog.error("GENERAL", "Exception->"+e.getMessage());
		 			}
					// The price is stored as text built from the float, so a reply of "9" becomes
					// "9.0".
					cameraSubscription.setPricePerMonth(""+pricePerMonth);
		 		}
		 		
		 		nl = doc.getElementsByTagName("markToSave");
		 		if(nl.getLength() > 0)
		 		{
		 			Node node = nl.item(0);
		 			int maxNoOfMarkedEvents = 0;
		 			try
		 			{
		 				maxNoOfMarkedEvents = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
		 			}
		 			catch(Exception e)
		 			{
		 				VCLog.error("GENERAL", "Exception->"+e.getMessage());
		 			}
					cameraSubscription.setMaxNoOfMarkedEvents(maxNoOfMarkedEvents);
		 		}
		 		
		 		// Tag names match exactly, so the earlier markToSave lookup does not pick up this
		 		// element and the two counts stay separate.
		 		nl = doc.getElementsByTagName("markToSaveUsed");
		 		if(nl.getLength() > 0)
		 		{
		 			Node node = nl.item(0);
		 			int noOfMarkedEvents = 0;
		 			try
		 			{
		 				noOfMarkedEvents = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
		 			}
		 			catch(Exception e)
		 			{
		 				VCLog.error("GENERAL", "Exception->"+e.getMessage());
		 			}
					cameraSubscription.setNoOfMarkedEvents(noOfMarkedEvents);
		 		}
		 		
		 		nl = doc.getElementsByTagName("maxStorageDays");
		 		if(nl.getLength() > 0)
		 		{
		 			Node node = nl.item(0);
		 			int maxStorageDays = 0;
		 			try
		 			{
		 				maxStorageDays = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
		 			}
		 			catch(Exception e)
		 			{
		 				VCLog.error("GENERAL", "Exception->"+e.getMessage());
		 			}
		 			cameraSubscription.setMaxStorageDays(maxStorageDays);
		 		}
		 		
		 		nl = doc.getElementsByTagName("totalDataLimitUsed");
		 		if(nl.getLength() > 0)
		 		{
		 			Node node = nl.item(0);
		 			float totalDataLimitUsed = 0;
		 			try
		 			{
		 				totalDataLimitUsed = Float.parseFloat(XmlParser.trimString(node.getTextContent()));
		 			}
		 			catch(Exception e)
		 			{
		 				VCLog.error("GENERAL", "Exception->"+e.getMessage());
		 			}
		 			// This is passed on as a float, unlike the price, which is stored as text.
		 			cameraSubscription.setUsedSpaceLimit(totalDataLimitUsed);
		 		}
		 		
				// Handle success response
		 		SubscriptionManagementService.getInstance().handleGetSubscriptionDetailsForDeviceSuccess(cameraSubscription);
	        }
	        catch(Exception e)
	        {
	        	VCLog.error("WEBSERVICES", "GetSubscriptionsDetailsForDevice: parseResponse: Exception->" + e.getMessage());
	        	// Reading or parsing errors, including malformed XML, are reported as -4, and no
	        	// success callback is made.
	        	notifyError(-4, null);
	        }
		}
		else if(statusCode == 400)
		{
			// Other statuses besides 200 and 400 are reported with their status code.
			notifyError(400, "Invalid Userid");
		}
		else
		{
			notifyError(statusCode, null);
		}
	}

	@Override
	public void notifyError(int error, String sErrorMsg) 
	{
		// Now notify the caller
		SubscriptionManagementService.getInstance().handleGetSubscriptionDetailsForDeviceFailure(_deviceId, error, sErrorMsg);
	}

}
