/*
 * Opens a link to a paired camera and runs the P2P controls over it in one pass: push-to-talk,
 * bitrate adaptation, sensor and Wi-Fi readings, the SD card, a network change, the chime, audio
 * messages, the PTT and proxy flags, and a custom control message. Calls that return an int give 0
 * on success. The rest answer through events that are awaited as id pairs. The session is started
 * before any control and closed at the end.
 */
package com.welriro.videocloudsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welriro.SdkEvents;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The P2PManagementFacade controls that no screen uses, over an open link to the camera (native stand-in). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class P2PControlTest {

	private final P2PManagementFacade p2p = P2PManagementFacade.getInstance();

	@Test
	public void theCameraAnswersControlsOverTheOpenLink() throws Exception {
		SdkEvents.signIn();
		String cam = SdkEvents.pairCamera();
		SdkEvents events = new SdkEvents(5);
		// startSession returns 0 and later answers 461 with the camera id, after which the link
		// reports as connected.
		assertEquals(0, p2p.startSession(cam));
		assertEquals(cam, events.await(461, 462));
		assertTrue(p2p.isWebSocketConnected(cam));
		// Points the push-to-talk proxy at the local server before PTT starts.
		p2p.setProxySessionParams(cam, "http://127.0.0.1:18080/ptt", "proxy-token");

		assertEquals(0, p2p.startPTT(cam));
		events.await(464, 465);
		// While PTT runs, the SDK accepts audio data for the camera.
		assertTrue(p2p.canSendAudioData(cam));
		assertEquals(0, p2p.stopPTT(cam));
		events.await(465, 464);
		assertEquals(0, p2p.enableABR(cam, true));

		p2p.getTemperature(cam);
		assertEquals(cam, events.await(417, 418));
		p2p.getHumidity(cam);
		events.await(421, 422);
		p2p.getBatteryPercentage(cam);
		events.await(5010, 5011);
		p2p.getWifiStrength(cam);
		events.await(489, 490);
		p2p.checkSdCardAvailability(cam);
		events.await(801, 802);
		p2p.changeNetworkSettings(cam, "home", "secret", "WPA2");
		events.await(401, 402);
		p2p.testChime(cam, "ding", 0.5f);
		events.await(5004, 5005);
		p2p.stopChime(cam);
		events.await(5008, 5009);
		p2p.getWifiInfo(cam);
		events.await(5019, 5020);
		p2p.isCallAccepted(cam);
		events.await(5002, 5003);
		p2p.getFRJobId(cam);
		events.await(5012, 5013);
		p2p.testBandwidth(cam, "127.0.0.1", "5201");
		events.await(493, 494);
		p2p.getTestBandwidthStatus(cam);
		events.await(497, 498);
		p2p.addAudioMessage(cam, "welcome");
		events.await(5015, 5016);
		p2p.playAudioMessage(cam, "welcome");
		events.await(5006, 5007);
		p2p.deleteAudioMessage(cam, "welcome");
		events.await(5017, 5018);
		p2p.enablePtt(cam, true);
		p2p.enableProxy(cam, true);
		assertTrue(p2p.isPttEnabled(cam) && p2p.isProxyEnabled(cam));
		// The custom request is an XML message whose meta and body are CDATA sections; it is
		// answered on 450.
		p2p.sendCustomControlRequest(cam, "<request><messages><message><messageId>7</messageId><meta><![CDATA[nightMode]]></meta>"
				+ "<body><![CDATA[ON]]></body></message></messages></request>");
		events.await(450, 451);

		// Push-to-talk starts only while the camera streams.
		assertEquals(0, p2p.stopStreaming(cam));
		events.await(475, 462);
		assertEquals(-1, p2p.startPTT(cam));
		// Ends the link opened at the start of the test.
		p2p.closeSession(cam);
		events.close();
	}
}
