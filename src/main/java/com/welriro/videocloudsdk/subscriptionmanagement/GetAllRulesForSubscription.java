/*
 * Loads the rules of one subscription product and copies the ones it recognizes onto that
 * product's IVInAppProduct entry. The constructor fills the product id into the GET URL. On a 200
 * reply the body is parsed as XML, each rule element updates the product, and the product is then
 * passed to the service's product details success handler. Any other outcome goes through
 * notifyError to the product details failure handler.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVInAppProduct;
import com.welriro.videocloudsdk.datamodels.IVInAppProducts;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.utilities.XmlParser;

import java.io.StringReader;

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

class GetAllRulesForSubscription extends VCWebServiceBase {
	
	/**
	 * The SUB_ID placeholder is replaced with the product id in the constructor, so product "p1"
	 * gives ".../vendor/subscription/p1/rule".
	 */
	private String _getProductDetailsUrl = IVServerSettings.getInstance().getVcsUrl() + "vendor/subscription/SUB_ID/rule";
	
	private String _productId = null;
	
	public GetAllRulesForSubscription(String productId) {
		_productId = productId;
		_getProductDetailsUrl = _getProductDetailsUrl.replace("SUB_ID", productId);
	}
	
	@Override
	public HttpUriRequest formRequest() {	
	
		HttpGet request = new HttpGet(_getProductDetailsUrl);	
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
				String xmlResponse = EntityUtils.toString(response.getEntity());
				DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder dbuilder = dbfactory.newDocumentBuilder();
				InputSource is = new InputSource();
				is.setCharacterStream(new StringReader(xmlResponse));
				Document doc = dbuilder.parse(is);
				
				// The rule values are set on the object returned by this lookup, and that same
				// object is what the success handler receives.
				IVInAppProduct inAppProduct = IVInAppProducts.getInstance().getInAppProductDetailsById(_productId);
				
				NodeList rules = doc.getElementsByTagName("rule");
				for (int i = 0; i < rules.getLength(); i++) {
					Element rule = (Element) rules.item(i);
					String ruleKey = XmlParser.getValue(rule, "rulekey").toLowerCase();
					String ruleValue = XmlParser.getValue(rule, "rulevalue");
					// A rule with key "max-storage-days" and value "30" sets a maximum storage
					// time of 30. Keys not listed here are ignored. A non-numeric value for a
					// numeric key throws and ends in -4. For continuous recording, only the text
					// "true", in any letter case, gives true.
					if ("MARK-TO-KEEP".equalsIgnoreCase(ruleKey))
						inAppProduct.setMaxNoOfMarkedEvents(Integer.parseInt(ruleValue));
					else if ("MAX-STORAGE-DAYS".equalsIgnoreCase(ruleKey))
						inAppProduct.setMaxStorageTime(Integer.parseInt(ruleValue));
					else if ("CONTINUOUS_RECORDING".equalsIgnoreCase(ruleKey))
						inAppProduct.setContinousRecordingSupported(Boolean.parseBoolean(ruleValue));
				}
				
				SubscriptionManagementService.getInstance().handleGetProductDetailsSuccess(inAppProduct);
								
			}
			catch (Exception e) {	
				VCLog.error("WEBSERVICES", "GetProductDetails: parseResponse: Exception->" + e.getMessage());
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

	/**
	 * Errors here, including -7, -4 and 400, reach the caller as a product details failure.
	 */
	@Override
	public void notifyError(int errorCode, String errorMessage) {
		SubscriptionManagementService.getInstance().handleGetProductDetailsFailure(_productId, errorCode, errorMessage);
	}
}
