/*
 * Stand-in for the vendor's face recognition (FR) service: the requests of the SDK's frmanagement
 * (CreateFRCustomer, DeleteFRCustomer, AddPerson, GetTrainedPersons, UpdatePerson, DeletePerson,
 * DeleteFace, GetAllUnknownFaces, DeleteUnknownFace, DeleteUnknownFaceGroup, MergeUnknownGroup,
 * TrainPerson, TrainPersonResult, StopProcess) under /fr/: the SDK builds its URLs as
 * IVServerSettings.getFRUrl() + "/frs/...", + "/process" and + "/results", so FR_URL must be
 * http://127.0.0.1:PORT/fr (no trailing slash). The face images are served at the imageUrl each
 * face carries (signed like the other calls).
 *
 * Persons, faces and unknown-face groups belong to an FR customer (CreateFRCustomer, which also
 * sets the customer's isFRCust). Training is a job: POST /fr/process answers a job id, and the
 * first poll of /fr/results runs it: with a groupId it moves that unknown group's faces (those in
 * filelist, or all) to the person; without one (groupId -1) it moves the unknown faces seen on the
 * camera named as deviceId (or the unknown face of that id) to the person. No face detection runs
 * here, so faces only come from this admin endpoint, standing in for a camera seeing a face:
 *   POST /stub/fr/face?customerId=ID&deviceId=DEV[&groupId=G]   body: the face image (optional)
 *     adds an unknown face seen on DEV to the existing group G, else to a new group; an empty body
 *     gets a plain grey PNG. Answers "groupId faceId" as plain text.
 */
package cloudserver;

import cloudserver.CloudServer.Fail;
import cloudserver.CloudServer.Reply;
import cloudserver.CloudServer.Req;
import cloudserver.PortalArea.Json;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class FrArea {

	static class Face {
		String id, deviceId, type;
		byte[] image;
	}

	static class Person {
		String id;
		Map<String, Object> fields;
		final List<Face> faces = new ArrayList<>();
	}

	static class FrCustomer {
		String id;
		final Map<String, Person> persons = new LinkedHashMap<>();
		final Map<Integer, List<Face>> unknown = new LinkedHashMap<>();
		/** Every face of the customer, for its image. */
		final Map<String, Face> faces = new LinkedHashMap<>();
	}

	static class Job {
		String id, customerId, personId, deviceId;
		int groupId;
		List<?> fileList;
		/** The faces the job gave the person; null until it has run. */
		List<Face> trained;
	}

	static void register(CloudServer s) {
		Store st = s.store;
		Map<String, FrCustomer> frs = new LinkedHashMap<>();
		Map<String, Job> jobs = new LinkedHashMap<>();
		int[] next = { 1, 1, 1 }; // person, face and group ids
		String prefix = "/fr/frs/customer/{id}";

		// CreateFRCustomer: {"customerId"}; 409 when it exists.
		s.route("POST", "/fr/frs/customer", r -> {
			Store.Customer c = r.customer((String) Json.object(r.bodyText()).get("customerId"));
			if (frs.containsKey(c.id))
				throw new Fail(409, "FR customer already exists");
			FrCustomer f = new FrCustomer();
			f.id = c.id;
			frs.put(c.id, f);
			c.metadata.put("isFRCust", "true");
			return ok("FR customer created");
		});

		// DeleteFRCustomer: drops the customer's persons, faces and jobs.
		s.route("DELETE", prefix, r -> {
			FrCustomer f = fr(r, frs);
			frs.remove(f.id);
			jobs.values().removeIf(j -> j.customerId.equals(f.id));
			st.customers.get(f.id).metadata.put("isFRCust", "false");
			return ok("FR customer deleted");
		});

		// AddPerson: {"firstName","lastName","metadata":{..}}
		s.route("POST", prefix + "/person", r -> {
			FrCustomer f = fr(r, frs);
			Person p = new Person();
			p.id = String.valueOf(next[0]++);
			p.fields = Json.object(r.bodyText());
			f.persons.put(p.id, p);
			return personId(p);
		});

		// GetTrainedPersons: all persons, or the one in the path.
		s.route("GET", prefix + "/person", r -> {
			FrCustomer f = fr(r, frs);
			return people(s, f, f.persons.values());
		});
		s.route("GET", prefix + "/person/{pid}", r -> {
			FrCustomer f = fr(r, frs);
			return people(s, f, List.of(person(f, r.var("pid"))));
		});

		// UpdatePerson: replaces the names and metadata.
		s.route("PUT", prefix + "/person/{pid}", r -> {
			Person p = person(fr(r, frs), r.var("pid"));
			p.fields = Json.object(r.bodyText());
			return personId(p);
		});

		s.route("DELETE", prefix + "/person/{pid}", r -> {
			FrCustomer f = fr(r, frs);
			for (Face face : person(f, r.var("pid")).faces)
				f.faces.remove(face.id);
			f.persons.remove(r.var("pid"));
			return ok("Person deleted");
		});

		s.route("DELETE", prefix + "/person/{pid}/face/{fid}", r -> {
			FrCustomer f = fr(r, frs);
			if (!person(f, r.var("pid")).faces.remove(f.faces.get(r.var("fid"))))
				throw new Fail(404, "Face not found");
			f.faces.remove(r.var("fid"));
			return ok("Face deleted");
		});

		// GetAllUnknownFaces: every group, or the one in the path.
		s.route("GET", prefix + "/unknownFaces", r -> groups(s, fr(r, frs), null));
		s.route("GET", prefix + "/unknownFaces/{gid}", r -> {
			FrCustomer f = fr(r, frs);
			return groups(s, f, group(f, r.var("gid")));
		});

		// DeleteUnknownFaceGroup (one group, or all of them) and DeleteUnknownFace.
		s.route("DELETE", prefix + "/unknownFaces", r -> {
			FrCustomer f = fr(r, frs);
			for (List<Face> g : f.unknown.values())
				for (Face face : g)
					f.faces.remove(face.id);
			f.unknown.clear();
			return ok("Unknown faces deleted");
		});
		s.route("DELETE", prefix + "/unknownFaces/{gid}", r -> {
			FrCustomer f = fr(r, frs);
			for (Face face : group(f, r.var("gid")))
				f.faces.remove(face.id);
			f.unknown.remove(Integer.valueOf(r.var("gid")));
			return ok("Unknown face group deleted");
		});
		s.route("DELETE", prefix + "/unknownFaces/{gid}/face/{fid}", r -> {
			FrCustomer f = fr(r, frs);
			List<Face> g = group(f, r.var("gid"));
			if (!g.remove(f.faces.get(r.var("fid"))))
				throw new Fail(404, "Face not found");
			f.faces.remove(r.var("fid"));
			if (g.isEmpty())
				f.unknown.remove(Integer.valueOf(r.var("gid")));
			return ok("Unknown face deleted");
		});

		// MergeUnknownGroup: {"groupId":[..]}; the faces join the first group.
		s.route("POST", prefix + "/unknownFaces", r -> {
			FrCustomer f = fr(r, frs);
			Object ids = Json.object(r.bodyText()).get("groupId");
			if (!(ids instanceof List) || ((List<?>) ids).size() < 2)
				throw new Fail(400, "groupId must list at least two groups");
			List<Face> into = null;
			for (Object id : (List<?>) ids)
				group(f, String.valueOf(((Number) id).intValue()));
			for (Object id : (List<?>) ids) {
				List<Face> g = f.unknown.get(((Number) id).intValue());
				if (into == null)
					into = g;
				else if (g != into) {
					into.addAll(g);
					f.unknown.remove(((Number) id).intValue());
				}
			}
			return ok("Groups merged");
		});

		// TrainPerson: a job for the person; failures are answered in the body with a code.
		s.route("POST", "/fr/process", r -> {
			Map<String, Object> body = Json.object(r.bodyText());
			Store.Customer c = r.customer((String) body.get("customerId"));
			Object options = body.get("analyticsOptions");
			if (!(options instanceof Map))
				throw new Fail(400, "analyticsOptions is required");
			Map<?, ?> o = (Map<?, ?>) options;
			FrCustomer f = frs.get(c.id);
			Job job = new Job();
			job.personId = o.get("personId") == null ? null : String.valueOf(((Number) o.get("personId")).intValue());
			job.groupId = o.get("groupId") == null ? -1 : ((Number) o.get("groupId")).intValue();
			if (f == null)
				return failure(404, "FR customer not found");
			if (!f.persons.containsKey(job.personId))
				return failure(404, "Person not found");
			if (job.groupId != -1 && !f.unknown.containsKey(job.groupId))
				return failure(404, "Unknown face group not found");
			job.id = "job-" + st.randomHex(6);
			job.customerId = c.id;
			job.deviceId = (String) body.get("deviceId");
			job.fileList = (List<?>) o.get("filelist");
			jobs.put(job.id, job);
			return Reply.json(Json.write(Json.obj("result", Json.obj("status", "success", "jobid", job.id))));
		});

		// StopProcess: ?jobId=ID; a job that has not run yet is dropped.
		s.route("DELETE", "/fr/process", r -> {
			Job job = job(r, jobs, CloudServer.need(r.query("jobId"), "jobId"));
			if (job.trained != null)
				throw new Fail(400, "Job already finished");
			jobs.remove(job.id);
			return ok("Job stopped");
		});

		// TrainPersonResult: ?jobid=ID; runs the job on its first poll.
		s.route("GET", "/fr/results", r -> {
			Job job = job(r, jobs, CloudServer.need(r.query("jobid"), "jobid"));
			FrCustomer f = frs.get(job.customerId);
			Person p = f == null ? null : f.persons.get(job.personId);
			if (job.trained == null) {
				job.trained = new ArrayList<>();
				if (p != null) {
					for (Map.Entry<Integer, List<Face>> g : f.unknown.entrySet())
						for (Face face : new ArrayList<>(g.getValue()))
							if (job.groupId != -1 ? g.getKey() == job.groupId && (job.fileList == null || job.fileList.contains(face.id))
									: face.id.equals(job.deviceId) || face.deviceId.equals(job.deviceId)) {
								g.getValue().remove(face);
								p.faces.add(face);
								job.trained.add(face);
							}
					f.unknown.values().removeIf(List::isEmpty);
				}
			}
			return Reply.json(Json.write(List.of(Json.obj("jobid", job.id, "finished", true, "result",
					Json.obj("status", "success", "message", Json.obj("faceDetails", faces(s, job.customerId, job.trained)))))));
		});

		// The face image a face's imageUrl names.
		s.route("GET", prefix + "/face/{fid}", r -> {
			Face face = fr(r, frs).faces.get(r.var("fid"));
			if (face == null)
				throw new Fail(404, "Face not found");
			return new Reply(200, face.type, face.image);
		});

		s.route("POST", "/stub/fr/face", r -> {
			FrCustomer f = frs.get(r.query("customerId"));
			if (f == null)
				throw new Fail(404, "FR customer not found");
			Face face = new Face();
			face.deviceId = CloudServer.need(r.query("deviceId"), "deviceId");
			String gid = r.query("groupId");
			List<Face> g;
			if (gid != null) {
				g = group(f, gid);
			} else {
				gid = String.valueOf(next[2]++);
				f.unknown.put(Integer.valueOf(gid), g = new ArrayList<>());
			}
			face.id = "face-" + next[1]++;
			face.type = r.body.length > 0 && r.header("Content-Type") != null ? r.header("Content-Type") : "image/png";
			face.image = r.body.length > 0 ? r.body : greyPng();
			g.add(face);
			f.faces.put(face.id, face);
			return Reply.text(gid + " " + face.id + "\n");
		});
	}

	/** The FR customer in the path, for the session's customer; 404 before CreateFRCustomer. */
	private static FrCustomer fr(Req r, Map<String, FrCustomer> frs) {
		FrCustomer f = frs.get(r.customer(r.var("id")).id);
		if (f == null)
			throw new Fail(404, "FR customer not found");
		return f;
	}

	private static Person person(FrCustomer f, String id) {
		Person p = f.persons.get(id);
		if (p == null)
			throw new Fail(404, "Person not found");
		return p;
	}

	private static List<Face> group(FrCustomer f, String id) {
		List<Face> g;
		try {
			g = f.unknown.get(Integer.valueOf(id));
		} catch (NumberFormatException e) {
			g = null;
		}
		if (g == null)
			throw new Fail(404, "Unknown face group not found");
		return g;
	}

	private static Job job(Req r, Map<String, Job> jobs, String id) {
		Job job = jobs.get(id);
		if (job == null || !job.customerId.equals(r.session().customerId))
			throw new Fail(404, "Job not found");
		return job;
	}

	private static Reply ok(String message) {
		return Reply.json(Json.write(Json.obj("result", Json.obj("status", "success", "message", message))));
	}

	private static Reply failure(int code, String message) {
		return Reply.json(Json.write(Json.obj("result", Json.obj("status", "failure", "code", String.valueOf(code), "message", message))));
	}

	private static Reply personId(Person p) {
		return Reply.json(Json.write(Json.obj("result", Json.obj("status", "success", "message", Json.obj("personId", p.id)))));
	}

	private static List<Object> faces(CloudServer s, String customerId, List<Face> faces) {
		List<Object> out = new ArrayList<>();
		for (Face face : faces)
			out.add(Json.obj("faceId", face.id, "imageUrl", s.base + "/fr/frs/customer/" + customerId + "/face/" + face.id));
		return out;
	}

	private static Reply people(CloudServer s, FrCustomer f, Iterable<Person> persons) {
		List<Object> list = new ArrayList<>();
		for (Person p : persons)
			list.add(Json.obj("personId", p.id, "firstName", p.fields.get("firstName"), "lastName", p.fields.get("lastName"),
					"metadata", p.fields.get("metadata"), "faces", faces(s, f.id, p.faces)));
		return Reply.json(Json.write(Json.obj("result", Json.obj("status", "success", "message", Json.obj("people", list)))));
	}

	/** All groups, or only the one given. */
	private static Reply groups(CloudServer s, FrCustomer f, List<Face> only) {
		List<Object> list = new ArrayList<>();
		for (Map.Entry<Integer, List<Face>> g : f.unknown.entrySet())
			if (only == null || g.getValue() == only)
				list.add(Json.obj("groupId", g.getKey(), "faces", faces(s, f.id, g.getValue())));
		return Reply.json(Json.write(Json.obj("result", Json.obj("status", "success", "message", Json.obj("unknownFaces", list)))));
	}

	private static byte[] greyPng() throws java.io.IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_BYTE_GRAY);
		int[] grey = new int[64 * 64];
		Arrays.fill(grey, 128);
		img.getRaster().setSamples(0, 0, 64, 64, 0, grey);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
