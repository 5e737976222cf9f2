/*
 * Asks the server for a single rule value of a subscription product and writes it into the stored
 * IVInAppProduct for that id. The constructor builds the URL from the product id and rule key,
 * formRequest sends it as a GET, and parseResponse takes the rule's value from the XML reply.
 * Success is reported through the same product-details success callback that GetProductDetails
 * uses. Failures go through a rule-specific callback that carries both the product id and the rule
 * key.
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
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

class GetProductRule extends VCWebServiceBase
{
	private String _getProductDetailsUrl = IVServerSettings.getInstance().getVcsUrl()+"vendor/subscription/SUB_ID/rule";
	private String _productId = null;
	private String _ruleKey = null;
	
	public GetProductRule(String productId, String ruleKey)
	{
		_productId = productId;
		_ruleKey = ruleKey;
		
		_getProductDetailsUrl = _getProductDetailsUrl.replace("SUB_ID", productId);
		// With product "P7" and key "MARK-TO-KEEP", the URL ends in
		// subscription/P7/rule?rulekey=MARK-TO-KEEP. The key is appended without encoding.
		_getProductDetailsUrl = _getProductDetailsUrl + "?rulekey=" + ruleKey;
	}
	
	@Override
	public HttpUriRequest formRequest() 
	{
		HttpGet request = null;
		
		request = new HttpGet(_getProductDetailsUrl);
		request = (HttpGet)addHeaders(request);
		
		return request;
	}

	@Override
	public void parseResponse(HttpResponse response, int statusCode) 
	{
		if(response == null)
		{
			// error
			notifyError(-7, null);
			return;
		}
		
		// The statusCode argument is overwritten by the response's own status.
		statusCode = response.getStatusLine().getStatusCode();
	  	
		if(statusCode == 200)
		{
	        try
	        {
		        String xml = EntityUtils.toString(response.getEntity());
				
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
		 		
		 		// The product comes from the shared IVInAppProducts store, so the rule value is
		 		// written onto that existing object. If the lookup yields null, the setter below
		 		// throws and -4 is reported.
		 		IVInAppProduct product = IVInAppProducts.getInstance().getInAppProductDetails(_productId);
		 		
		 		// This stays empty when the reply has no rulevalue tag. parseBoolean reads an
		 		// empty value as false, but parseInt rejects it, which gives a -4 failure for the
		 		// numeric keys.
		 		String ruleValue = "";
		 		
		 		NodeList nl = doc.getElementsByTagName("rulevalue");
		 		if(nl.getLength() > 0)
		 		{
		 			Node node = nl.item(0);
		 			ruleValue = XmlParser.trimString(node.getTextContent());
		 		}
		 		
		 		// Keys are matched ignoring case. Any other key leaves the product unchanged but
		 		// still reports success.
		 		if(_ruleKey.equalsIgnoreCase("CONTINUOUS_RECORDING"))
		 		{
		 			product.setContinousRecordingSupported(Boolean.parseBoolean(ruleValue));
		 		}
		 		else if(_ruleKey.equalsIgnoreCase("MARK-TO-KEEP"))
		 		{
		 			product.setMaxNoOfMarkedEvents(Integer.parseInt(ruleValue));
		 		}
		 		else if(_ruleKey.equalsIgnoreCase("MAX-STORAGE-DAYS"))
		 		{
		 			product.setMaxStorageTime(Integer.parseInt(ruleValue));
		 		}
		 		
				// Handle success response
		 		SubscriptionManagementService.getInstance().handleGetProductDetailsSuccess(product);
	        }
	        catch(Exception e)
	        {
	        	VCLog.error("WEBSERVICES", "GetProductDetails: parseResponse: Exception->" + e.getMessage());
	        	notifyError(-4, null);
	        }
		}
		else if(statusCode == 400)
		{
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
		SubscriptionManagementService.getInstance().handleGetProductRuleKeyFailure(_productId, _ruleKey, error, sErrorMsg);
	}

}
