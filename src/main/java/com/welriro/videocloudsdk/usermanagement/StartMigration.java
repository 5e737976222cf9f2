/*
 * Asks the server to migrate the current customer with one authenticated POST and reports the
 * outcome to the UserManagementService singleton. The constructor fixes the customer id into the
 * URL, and formRequest builds the headers from the session and server-settings singletons.
 * parseResponse sorts the reply by HTTP status: 200 is success, 400 and 500 bodies are read as XML
 * for a message, and any other status or failure goes through notifyError. A 400 whose message
 * says the customer was already migrated is also reported as success.
 */
package com.welriro.videocloudsdk.usermanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.datamodels.IVSessionData;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.utilities.DateTimeUtils;
import com.welriro.videocloudsdk.utilities.DeviceUtils;
import com.welriro.videocloudsdk.utilities.EncryptionUtils;
import com.welriro.videocloudsdk.utilities.XmlParser;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

class StartMigration extends VCWebServiceBase {
	private String _startMigrationUrl = "https://migrate.cloudhost.example/ivi/customer/$CUSTOMER_ID/migrate";

	public StartMigration() {	
		// The placeholder is filled once, so an instance keeps the customer id that was current
		// when it was constructed.
		_startMigrationUrl = _startMigrationUrl.replace("$CUSTOMER_ID", IVCustomer.getInstance().getCustomerId());
	}

	@Override
	public HttpUriRequest formRequest() {
		HttpPost request = null;

		try {
			request = new HttpPost(_startMigrationUrl);

			// The same date string goes in the date header and is appended to each value before
			// hashing, so every hashed header is tied to this exact date.
			String date = DateTimeUtils.getFormattedDateForWebservices();
			request.addHeader("date", date);
			IVSessionData sessionData = IVSessionData.getInstance();
			request.addHeader("sessionKey", sessionData.getSessionKey());

			String localId;
			// External sessions identify the client by their stored local id, and all other
			// sessions use the device MAC id.
			if(sessionData.isExternalSession())
				localId = sessionData.getLocalId();
			else
				localId = DeviceUtils.getDeviceMacId();

			String hashstr = EncryptionUtils.getDataShaHashed(localId+date);
			request.addHeader("localId", hashstr);

			String partnerIdStr = String.valueOf(IVServerSettings.getInstance().getPartnerId());
			hashstr = EncryptionUtils.getDataShaHashed(partnerIdStr+date);
			request.addHeader("partnerId", hashstr);

			hashstr = EncryptionUtils.getDataShaHashed(sessionData.getSessionSecret()+date);
			request.addHeader("sessionSecret", hashstr);

			request.setHeader("Accept", "*/*");

		}catch(Exception e) {
			// An exception here is only logged, so the request comes back with the headers added
			// so far, or as null if the HttpPost itself could not be built.
			VCLog.error("WEBSERVICES", "StartMigration: formRequest: Exception->"+e.getMessage());
		}

		return request;
	}

	@Override
	public void parseResponse(HttpResponse response, int statuscode){
		// A null response gets code -7 and parse failures below get -4, which keeps these negative
		// codes apart from HTTP status codes.
		if(response==null) {
			notifyError(-7,null);
		}
		else {
			// The branch is chosen from the response's own status line, while failures are
			// reported with the statuscode argument.
			int httpStatus = response.getStatusLine().getStatusCode();

			if(httpStatus==200) {
				try {
					String resStr = EntityUtils.toString(response.getEntity());
					VCLog.debug("WEBSERVICES", "StartMigration: parseResponse: "+resStr);

					UserManagementService.getInstance().handleStartMigrationSuccess();
				}catch(Exception e) {
					VCLog.error("GENERAL", "Exception->"+e.getMessage());
					VCLog.error("WEBSERVICES", "StartMigration: parseResponse: Exception:"+e.getMessage());
					notifyError(-4,null);
				}
			}
			else if(httpStatus==400) {
				try {
					String resStr = EntityUtils.toString(response.getEntity());
					VCLog.debug("WEBSERVICES", "StartMigration: parseResponse: "+resStr);

					// DOCTYPE declarations are disallowed when the parser supports that feature,
					// so the error body is parsed without any DTD.
					DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
					try {
						dbfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					} catch(ParserConfigurationException ignored) {
						// parser does not support this feature
					}
					DocumentBuilder dbuilder = dbfactory.newDocumentBuilder();
					InputSource inputSource = new InputSource();
					inputSource.setCharacterStream(new StringReader(resStr));
					Document doc = dbuilder.parse(inputSource);

					String errMsg = null;

					if(doc!=null) {
						NodeList nodeList = doc.getElementsByTagName("status");
						int len = nodeList.getLength();
						if(len>0) {
							Node node = nodeList.item(0);
							XmlParser.trimString(node.getTextContent());
						}

						// Only the first message element's trimmed text becomes errMsg.
						nodeList = doc.getElementsByTagName("message");
						len = nodeList.getLength();
						if(len>0) {
							Node node = nodeList.item(0);
							errMsg = XmlParser.trimString(node.getTextContent());
						}
					}

					// If either check matches, the call counts as success. For example, "Customer
					// already migrated" passes the case-insensitive test. A body with no message
					// element leaves errMsg null, so this line throws and the catch reports -4.
					if(!errMsg.contains("Customer already Migrated / Invalid Customer") && !errMsg.toLowerCase().contains("customer already"))
						UserManagementService.getInstance().handleStartMigrationFailure(statuscode, errMsg);
					else {
						//Don't consider this as an error
						UserManagementService.getInstance().handleStartMigrationSuccess();
					}
				}catch(Exception e) {
					VCLog.error("GENERAL", "Exception->"+e.getMessage());
					VCLog.error("WEBSERVICES", "StartMigration: parseResponse: Exception:"+e.getMessage());
					notifyError(-4,null);
				}
			}
			else if(httpStatus==500) {
				try {
					String resStr = EntityUtils.toString(response.getEntity());
					VCLog.debug("WEBSERVICES", "StartMigration: parseResponse: "+resStr);

					DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
					try {
						dbfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					} catch(ParserConfigurationException ignored) {
						// parser does not support this feature
					}
					DocumentBuilder dbuilder = dbfactory.newDocumentBuilder();
					InputSource inputSource = new InputSource();
					inputSource.setCharacterStream(new StringReader(resStr));
					Document doc = dbuilder.parse(inputSource);

					String errMsg = null;

					if(doc!=null) {
						NodeList nodeList = doc.getElementsByTagName("status");
						int len = nodeList.getLength();
						if(len>0) {
							Node node = nodeList.item(0);
							XmlParser.trimString(node.getTextContent());
						}

						nodeList = doc.getElementsByTagName("meassage");
						len = nodeList.getLength();
						if(len>0) {
							Node node = nodeList.item(0);
							errMsg = XmlParser.trimString(node.getTextContent());
						}
					}

					// A 500 is always a failure and passes whatever message was found, or null.
					UserManagementService.getInstance().handleStartMigrationFailure(statuscode,errMsg);
				}catch(Exception e) {
					VCLog.error("GENERAL", "Exception->"+e.getMessage());
					VCLog.error("WEBSERVICES", "StartMigration: parseResponse: Exception:"+e.getMessage());
					notifyError(-4,null);
				}
			}
			else {
				// Any other status reports the statuscode argument together with the status line
				// text, such as "HTTP/1.1 404 Not Found".
				notifyError(statuscode,response.getStatusLine().toString());
			}
		}
	}

	@Override
	public void notifyError(int errorcode, String errormsg) {
		UserManagementService.getInstance().handleStartMigrationFailure(errorcode, errormsg);
	}

	/**
	 * Answers true, flagging this migration request for the base class's longer timeout.
	 */
	protected boolean setLongerTimeout() {
		return true;
	}
}
