/*
 * Exercises face recognition against the local test server. It covers creating the face customer,
 * adding, renaming and deleting persons, letting a camera report unknown faces, merging their
 * groups, training a person from a group or from one face, reading or stopping the training job,
 * and deleting faces and groups. Before each test the customer signs in, the face-recognition
 * address is pointed at the local server and a fresh SdkEvents is made; after each test it is
 * closed. Unknown faces come from the seen helper, and answers are awaited by event-id pairs,
 * swapped where an error is expected.
 */
package com.welriro.videocloudsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.welriro.SdkEvents;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVFaceDetails;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.datamodels.IVTrainedPerson;
import com.welriro.videocloudsdk.datamodels.IVUnknownGroup;
import com.welriro.videocloudsdk.frmanagement.FRManagementFacade;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Face recognition through FRManagementFacade: persons, unknown faces a camera saw, training. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FaceRecognitionTest {

	private final FRManagementFacade fr = FRManagementFacade.getInstance();
	private SdkEvents events;
	private String customerId;

	@Before
	public void signIn() {
		SdkEvents.signIn();
		customerId = IVCustomer.getInstance().getCustomerId();
		// Set before any face call, so every call in the test reaches the local server.
		IVServerSettings.getInstance().setFRUrl("http://127.0.0.1:18080/fr");
		events = new SdkEvents(10);
	}

	@After
	public void close() {
		events.close();
	}

	/** A camera sees a face: it joins the group given, or a new one; returns "groupId faceId". */
	private String[] seen(String groupId) throws Exception {
		// The server answers with the group id and face id separated by a space. Without a group
		// id it opens a new group, and splitting gives the two ids as strings.
		return SdkEvents.stub("/stub/fr/face?customerId=" + customerId + "&deviceId=CAM1" + (groupId == null ? "" : "&groupId=" + groupId)).split(" ");
	}

	@Test
	@SuppressWarnings("unchecked")
	public void personsLearnTheFacesOfMergedUnknownGroups() throws Exception {
		fr.createFRCustomer();
		events.await(908, 909);
		fr.addPerson("Bob", "Stone", "family", "home", "driver", "white");
		String bob = (String) events.await(903, 904);
		fr.addPerson("Eve", "Hart", "friends", "", "", "");
		String eve = (String) events.await(903, 904);
		fr.updatePerson(eve, "Eva", "Hart", "friends", "", "", "", null);
		// The update answers with Eve's id. The list read next shows the new first name at index
		// 1, after Bob.
		assertEquals(eve, events.await(916, 917));
		fr.getTrainedPersons();
		List<IVTrainedPerson> persons = (List<IVTrainedPerson>) events.await(901, 902);
		assertEquals(2, persons.size());
		assertEquals("Eva", persons.get(1).getFirstName());

		// Builds two groups: the first gets a face and then a second face, the other gets a single
		// face, so getAllUnknownFaces finds 2.
		String[] first = seen(null);
		seen(first[0]);
		String[] second = seen(null);
		fr.getAllUnknownFaces();
		assertEquals(2, ((List<IVUnknownGroup>) events.await(922, 923)).size());
		ArrayList<Integer> groups = new ArrayList<>(Arrays.asList(Integer.valueOf(first[0]), Integer.valueOf(second[0])));
		fr.mergeUnknownGroup(groups);
		events.await(935, 936);
		fr.getAllUnknownFacesForGroupId(groups.get(0));
		// After merging, the first group holds all three faces: its own two and the one from the
		// second group.
		assertEquals(3, ((IVUnknownGroup) events.await(928, 929)).getFaces().size());

		fr.trainUnknownGroup(bob, "CAM1", "face", groups.get(0), null);
		// Element 0 of the training answer is the job id that getTrainProcessResult takes.
		Vector<Object> job = (Vector<Object>) events.await(931, 932);
		fr.getTrainProcessResult((String) job.get(0), bob);
		Vector<Object> result = (Vector<Object>) events.await(912, 913);
		// The result lists the job id, the person id and true, with the three trained faces at
		// element 3.
		assertEquals(Arrays.asList(job.get(0), bob, true), result.subList(0, 3));
		List<IVFaceDetails> faces = (List<IVFaceDetails>) result.get(3);
		assertEquals(3, faces.size());
		fr.getAllUnknownFaces();
		// Training from the merged group leaves no unknown groups behind.
		assertEquals(0, ((List<?>) events.await(922, 923)).size());
		// Reads one trained face's image the way a caller would; the test server's images are 64
		// pixels wide.
		assertEquals(64, faceImage(faces.get(1).getImageUrl()).getWidth());

		fr.deleteFace(bob, faces.get(0).getFaceId());
		events.await(914, 915);
		fr.getTrainedPersonsForById(bob);
		IVTrainedPerson trained = (IVTrainedPerson) events.await(905, 930);
		assertEquals("Bob", trained.getFirstName());
		// Bob keeps two of his three faces after one is deleted.
		assertEquals(2, trained.getFaces().size());
		fr.deletePerson(eve);
		assertEquals(eve, events.await(906, 907));
		fr.deleteFRCustomer();
		events.await(918, 919);
		fr.getTrainedPersons();
		// Once the face customer is deleted the list call fails, so the failure payload is awaited
		// and only checked to be non-null.
		assertNotNull(events.await(902, 901));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void trainingJobsRunOnceAndStopUntilRun() throws Exception {
		fr.createFRCustomer();
		events.await(908, 909);
		fr.addPerson("Bob", "Stone", "", "", "", "");
		String bob = (String) events.await(903, 904);
		// A second createFRCustomer for the same customer still answers 908.
		fr.createFRCustomer();
		events.await(908, 909);
		String[] face = seen(null);
		// Only the group id of this face is kept, for the deletions at the end.
		String other = seen(null)[0];

		fr.trainPerson("999", face[1], null, "face", 0, null);
		// A person id the server does not know gives 404 and echoes the id.
		assertEquals(Arrays.asList(404, "Person not found", "999"), events.await(911, 910));
		ArrayList<Integer> one = new ArrayList<>(Arrays.asList(Integer.valueOf(face[0])));
		fr.mergeUnknownGroup(one);
		// Merging needs two or more groups; with one it is refused, and the list passed in is
		// echoed.
		assertEquals(Arrays.asList(400, "groupId must list at least two groups", one), events.await(936, 935));

		fr.trainPerson(bob, face[1], null, "face", 0, null);
		String stopped = (String) ((Vector<Object>) events.await(910, 911)).get(0);
		fr.stopProcess(stopped);
		events.await(920, 921);
		// The job was stopped at once and left no result, so asking for it gives 404 with the job
		// and person ids.
		fr.getTrainProcessResult(stopped, bob);
		assertEquals(Arrays.asList(404, "request url not exist", stopped, bob), events.await(913, 912));

		fr.trainPerson(bob, face[1], null, "face", 0, null);
		String job = (String) ((Vector<Object>) events.await(910, 911)).get(0);
		fr.getTrainProcessResult(job, bob);
		List<IVFaceDetails> faces = (List<IVFaceDetails>) ((Vector<Object>) events.await(912, 913)).get(3);
		assertEquals(face[1], faces.get(0).getFaceId());
		// Trained from one face, the result holds that face alone.
		assertEquals(1, faces.size());
		fr.stopProcess(job);
		// A finished job can no longer be stopped and reports 400.
		assertEquals(Arrays.asList(400, "Job already finished"), events.await(921, 920));

		String[] second = seen(other);
		// Adds a second face to group other, then deletes it by group and face id; the answer
		// echoes both.
		fr.deleteUnknownFace(Integer.parseInt(other), second[1]);
		assertEquals(Arrays.asList(Integer.parseInt(other), second[1]), events.await(924, 925));
		fr.deleteUnknownFaceGroup(Integer.parseInt(other));
		assertEquals(Integer.parseInt(other), events.await(926, 927));
		seen(null);
		// The new face opened a fresh group rather than bringing back the deleted one, so deleting
		// other again gives 404.
		fr.deleteUnknownFaceGroup(Integer.parseInt(other));
		assertEquals(Arrays.asList(404, "request url not exist", Integer.parseInt(other)), events.await(927, 926));
		// Seeds one more group so deleteAllUnknownFaceGroups has something to remove.
		seen(null);
		fr.deleteAllUnknownFaceGroups();
		events.await(933, 934);
		fr.getAllUnknownFaces();
		assertEquals(0, ((List<?>) events.await(922, 923)).size());
	}

	/** The face image as a caller reads it: off the main thread, which answers Volley's requests. */
	private static Bitmap faceImage(String url) throws Exception {
		// getPersonFaceImage returns the bitmap itself, so it runs in a FutureTask on a new
		// thread. Blocking this thread on it would stop the main looper and the answer could not
		// arrive.
		FutureTask<Bitmap> task = new FutureTask<>(() -> FRManagementFacade.getInstance().getPersonFaceImage(url, false, 0));
		new Thread(task).start();
		// Idles the main looper every 20 ms until the task is done, for at most 60 seconds.
		long end = System.currentTimeMillis() + 60000;
		while (!task.isDone() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// If the task is still unfinished, get waits one more second and then throws
		// TimeoutException, which fails the test.
		return task.get(1, TimeUnit.SECONDS);
	}
}
