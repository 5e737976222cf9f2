/*
 * Fetches one in-app product's details from the server by product id and turns the XML reply into
 * an IVInAppProduct. The constructor fixes the request URL, formRequest builds a GET from it, and
 * parseResponse reads the reply and hands the filled product to SubscriptionManagementService on
 * success. Every failure, whether a null response, a non-200 status or a read or parse exception,
 * goes through notifyError, which reports it to the same service together with the product id.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVInAppProduct;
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

class GetProductDetails extends VCWebServiceBase
{
	/**
	 * Built when the object is created, from the server base URL that IVServerSettings holds at
	 * that moment; the placeholder is filled in the constructor.
	 */
	private String _getProductDetailsUrl = IVServerSettings.getInstance().getVcsUrl()+"subscription/PRODUCT_ID";
	private String _productId = null;
	
	public GetProductDetails(String productId)
	{
		_productId = productId;
		
		// A product id of "P7" gives a URL ending in subscription/P7. The id goes in without
		// encoding, and a null id makes replace throw NullPointerException.
		_getProductDetailsUrl = _getProductDetailsUrl.replace("PRODUCT_ID", productId);
	}
	
	@Override
	public HttpUriRequest formRequest() 
	{
		HttpGet request = null;
		
		request = new HttpGet(_getProductDetailsUrl);
		// The cast expects addHeaders to return the same HttpGet it was given.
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
			// A null response is reported as -7, and no status is read.
			return;
		}
		
		// The statusCode argument is ignored and replaced by the response's own status.
		statusCode = response.getStatusLine().getStatusCode();
	  	
		// 200 is parsed; 400 and any other status are reported as a failure with that status.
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
		 		
		 		IVInAppProduct product = new IVInAppProduct();
		 		
		 		// getElementsByTagName searches the whole document at any depth, and only the
		 		// first match in document order is used. A missing tag leaves that product field
		 		// unset.
		 		NodeList nl = doc.getElementsByTagName("id");
		 		if(nl.getLength() > 0)
		 		{
		 			Node node = nl.item(0);
					product.setId(XmlParser.trimString(node.getTextContent()));
		 		}
		 		
		 		nl = doc.getElementsByTagName("name");
		 		if(nl.getLength() > 0)
		 		{
		 			Node node = nl.item(0);
					product.setName(XmlParser.trimString(node.getTextContent()));
		 		}
		 		
		 		nl = doc.getElementsByTagName("maxSpaceLimit");
		 		if(nl.getLength() > 0)
		 		{
		 			Node node = nl.item(0);
		 			// A value that fails to parse is logged and stored as 0, so the product is
		 			// still reported as a success.
		 			int maxSpaceLimit = 0;
		 			try
		 			{
		 				maxSpaceLimit = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
		 			}
		 			catch(Exception e)
		 			{
		 				VCLog.error("GENERAL", "Exception->"+e.getMessage());
		 			}
		 			
					product.setMaxSpaceLimit(maxSpaceLimit);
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
					// The float is turned back into text, so a reply of "5" is stored as "5.0",
					// and a value that fails to parse is stored as "0.0".
					product.setPricePerMonth(""+pricePerMonth);
		 		}
		 		
		 		nl = doc.getElementsByTagName("viewPeriod");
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
					product.setMaxNoOfMarkedEvents(maxNoOfMarkedEvents);
		 		}
		 		
		 		// This uses the same setter as viewPeriod and runs after it, so when both tags are
		 		// present this value is the one kept.
		 		nl = doc.getElementsByTagName("maxNoOfMarkedEvents");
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
					product.setMaxNoOfMarkedEvents(maxNoOfMarkedEvents);
		 		}
		 		
				// Handle success response
		 		SubscriptionManagementService.getInstance().handleGetProductDetailsSuccess(product);
	        }
	        catch(Exception e)
	        {
	        	VCLog.error("WEBSERVICES", "GetProductDetails: parseResponse: Exception->" + e.getMessage());
	        	// Any exception while reading the body or parsing the XML, including malformed
	        	// XML, is reported as -4, and no success callback is made.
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

	/**
	 * Every failure path lands here and is forwarded with the product id this request was built
	 * for.
	 */
	@Override
	public void notifyError(int error, String sErrorMsg) 
	{
		// Now notify the caller
		SubscriptionManagementService.getInstance().handleGetProductDetailsFailure(_productId, error, sErrorMsg);
	}

}
