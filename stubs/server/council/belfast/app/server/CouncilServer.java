/*
 * Stand-in for the council's web service (not available here): a small JDK HTTP server on
 * loopback. It opens sessions, decrypts each request the way the app encrypts it (AES under the
 * session's key, that key RSA-encrypted with the server's public key) and answers each service
 * (P_WS_NAME) from its seed data, council.json, and what earlier requests stored.
 * The port is the setting council.server.port (default 8765, the app's server_url).
 * Sign-in is not rebuilt: a new session belongs to the seed worker (WORKERS) whose email or user
 * id the setting council.server.user names, and to a guest (user id 0) without it.
 */
package council.belfast.app.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CouncilServer
{
	private static CouncilServer running;

	/** The services only a mobile worker may call: the caller's records (WORKER_DATA) must exist. */
	private static final List<String> WORKER_SERVICES = Arrays.asList("iGetMWData", "iSyncMWData", "iUpdateSRStatus", "iGetMWTeam", "iAllocateSR");

	private final JsonObject data;
	private final KeyPair keys;
	private final Map<String, byte[]> sessionIvs = new ConcurrentHashMap<>();
	private HttpServer http;

	private CouncilServer(JsonObject data) throws Exception
	{
		this.data = data;
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		this.keys = generator.generateKeyPair();
	}

	/**
	 * Starts the server once for this process (later calls return the running one). Each
	 * Robolectric sandbox (one per graphics mode) loads its own copy of this class: the copy that
	 * starts serves the port, taking it over from another sandbox's copy, with its own data.
	 */
	public static synchronized CouncilServer start() throws Exception
	{
		if (running == null)
		{
			try (InputStream in = CouncilServer.class.getResourceAsStream("/council.json"))
			{
				running = new CouncilServer(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
			}
		}
		Object serving = System.getProperties().get(CouncilServer.class.getName());
		if (running.http == null || running.http != serving)
		{
			if (serving != null)
			{
				((HttpServer) serving).stop(0);
			}
			int port = Integer.getInteger("council.server.port", 8765);
			running.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			running.http.createContext("/mcs/service", running::handle);
			running.http.createContext("/feeds", running::feed);
			running.http.createContext("/files", running::file);
			running.http.createContext("/maps/api/geocode/json", running::geocode);
			running.http.start();
			System.getProperties().put(CouncilServer.class.getName(), running.http);
		}
		return running;
	}

	/** The seed data and what requests stored since the start. */
	public JsonObject data()
	{
		return data;
	}

	private void handle(HttpExchange exchange)
	{
		JsonObject reply;
		try (InputStream in = exchange.getRequestBody())
		{
			reply = answer(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
		}
		catch (Exception e)
		{
			reply = result(0, "Bad request: " + e.getMessage());
		}
		try
		{
			send(exchange, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		}
		catch (Exception e)
		{
			exchange.close();
		}
	}

	/** Answers 200 with the body in this content type, or 404 without a body for a null body. */
	private static void send(HttpExchange exchange, String type, byte[] body) throws java.io.IOException
	{
		if (body != null)
		{
			exchange.getResponseHeaders().add("Content-Type", type);
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body == null ? new byte[0] : body);
		}
	}

	/** /feeds/NAME.xml: the RSS document of the seed data's feed NAME (FEEDS), 404 for no such feed. */
	private void feed(HttpExchange exchange) throws java.io.IOException
	{
		String name = exchange.getRequestURI().getPath().replaceFirst("^/feeds/", "").replaceFirst("\\.xml$", "");
		JsonElement feed = data.getAsJsonObject("FEEDS").get(name);
		send(exchange, "application/rss+xml; charset=utf-8", feed == null ? null : rss(feed.getAsJsonObject()).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * /files/NAME: a file of the worker data (FILES, seeded or uploaded), 404 for no such file.
	 * NAME_THUMB.EXT is the thumbnail of NAME.EXT, served as the picture itself.
	 */
	private void file(HttpExchange exchange) throws java.io.IOException
	{
		JsonElement file;
		String name = exchange.getRequestURI().getPath().replaceFirst("^/files/", "");
		synchronized (this)
		{
			file = data.getAsJsonObject("FILES").get(name);
			if (file == null)
			{
				file = data.getAsJsonObject("FILES").get(name.replaceFirst("_THUMB(\\.[^.]*)$", "$1"));
			}
		}
		send(exchange, file == null ? null : string(file.getAsJsonObject(), "MIME_TYPE"),
				file == null ? null : Base64.getDecoder().decode(string(file.getAsJsonObject(), "DATA")));
	}

	static String rss(JsonObject feed)
	{
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>");
		xml.append("<title>").append(xmlText(string(feed, "TITLE"))).append("</title>");
		for (JsonElement item : feed.getAsJsonArray("ITEMS"))
		{
			xml.append("\n<item>");
			for (String[] tag : new String[][] {{"title", "TITLE"}, {"link", "LINK"}, {"pubDate", "PUB_DATE"}, {"description", "DESCRIPTION"}})
			{
				xml.append('<').append(tag[0]).append('>').append(xmlText(string(item.getAsJsonObject(), tag[1]))).append("</").append(tag[0]).append('>');
			}
			xml.append("</item>");
		}
		return xml.append("\n</channel></rss>\n").toString();
	}

	static String xmlText(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	synchronized JsonObject answer(JsonObject request) throws Exception
	{
		if (!request.has("P_DATA"))
		{
			return "iCreateSession".equals(string(request, "P_WS_NAME")) ? createSession() : result(0, "Session required");
		}
		byte[] iv = sessionIvs.get(string(request, "P_SESSION"));
		if (iv == null)
		{
			return result(0, "Session expired");
		}
		JsonObject call = decrypt(request, iv);
		if (!string(request, "P_SESSION").equals(string(call, "P_ACCESS_KEY")))
		{
			return result(0, "Access denied");
		}
		String service = string(call, "P_WS_NAME");
		JsonObject records = records(call);
		if (records == null && WORKER_SERVICES.contains(service))
		{
			return result(0, "Please sign in as a mobile worker.");
		}
		switch (service)
		{
			case "iGetClientConfig":
				return clientConfig();
			case "iSubmitReport":
				return submitReport(call);
			case "iGetAddressData":
				return addressData(string(call, "P_VALUE"), call.has("P_TOTAL_REC") ? call.get("P_TOTAL_REC").getAsInt() : 10);
			case "iGetMWData":
				return workerData(records);
			case "iSyncMWData":
				return syncWorkerData(call, records);
			case "iUpdateSRStatus":
				return updateStatus(call, records);
			case "iGetMWTeam":
				return team(call);
			case "iAllocateSR":
				return allocate(call, records);
			case "iGetMyReports":
				return myReports(string(call, "P_USER_ID"));
			default:
				return result(0, "Unknown service " + service);
		}
	}

	private JsonObject createSession()
	{
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		String session = UUID.randomUUID().toString();
		sessionIvs.put(session, iv);
		JsonObject reply = result(1, "Session created");
		reply.addProperty("P_SESSION", session);
		reply.addProperty("P_PUBLIC_KEY", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
		reply.addProperty("P_IV", Base64.getEncoder().encodeToString(iv));
		JsonObject user = sessionUser();
		reply.addProperty("P_USER_ID", user == null ? 0 : user.get("USER_ID").getAsInt());
		reply.addProperty("P_USER_EMAIL", user == null ? "" : string(user, "EMAIL"));
		reply.addProperty("P_FIRST_NAME", user == null ? "" : string(user, "FIRST_NAME"));
		reply.addProperty("P_LAST_NAME", user == null ? "" : string(user, "LAST_NAME"));
		return reply;
	}

	/** The seed worker whose email or user id the setting council.server.user names, null for a guest. */
	private JsonObject sessionUser()
	{
		String wanted = System.getProperty("council.server.user", "").trim();
		for (JsonElement worker : data.getAsJsonArray("WORKERS"))
		{
			JsonObject user = worker.getAsJsonObject();
			if (!wanted.isEmpty() && (wanted.equalsIgnoreCase(string(user, "EMAIL")) || wanted.equals(string(user, "USER_ID"))))
			{
				return user;
			}
		}
		return null;
	}

	/** The records of the worker P_USER_ID names (WORKER_DATA), null for a guest or anyone else. */
	private JsonObject records(JsonObject call)
	{
		JsonElement records = data.getAsJsonObject("WORKER_DATA").get(string(call, "P_USER_ID"));
		return records == null ? null : records.getAsJsonObject();
	}

	/** iGetMWData: the worker's records, table by table (P_DATA), and the lookups (LookupValues). */
	private JsonObject workerData(JsonObject records)
	{
		JsonObject reply = result(1, "");
		reply.add("P_DATA", records.deepCopy());
		reply.add("LookupValues", copy(data.get("LOOKUPS")));
		return reply;
	}

	/**
	 * iSyncMWData: keeps the evidence added on the device (P_EVIDENCE; a file sent in file_data is
	 * kept in FILES and served under /files) and the actual times edited there (P_TASKS). Nothing is
	 * kept when a row names a record or task that is not the worker's.
	 */
	private JsonObject syncWorkerData(JsonObject call, JsonObject records)
	{
		JsonArray evidence = call.has("P_EVIDENCE") ? call.getAsJsonArray("P_EVIDENCE") : new JsonArray();
		JsonArray tasks = call.has("P_TASKS") ? call.getAsJsonArray("P_TASKS") : new JsonArray();
		for (JsonElement row : evidence)
		{
			if (find(records, "reports", "report_id", string(row.getAsJsonObject(), "report_id")) == null)
			{
				return result(0, "Record " + string(row.getAsJsonObject(), "report_id") + " is not in your list.");
			}
		}
		for (JsonElement row : tasks)
		{
			if (find(records, "tasks", "task_id", string(row.getAsJsonObject(), "task_id")) == null)
			{
				return result(0, "Task " + string(row.getAsJsonObject(), "task_id") + " is not in your list.");
			}
		}
		JsonObject files = data.getAsJsonObject("FILES");
		for (JsonElement element : evidence)
		{
			JsonObject sent = element.getAsJsonObject();
			JsonObject row = new JsonObject();
			for (String column : new String[] {"report_id", "task_id", "asset_id"})
			{
				row.addProperty(column, string(sent, column).isEmpty() ? 0 : Integer.parseInt(string(sent, column)));
			}
			for (String column : new String[] {"evidence_type", "file_name", "mime_type"})
			{
				row.addProperty(column, string(sent, column));
			}
			String url = string(sent, "file_url");
			if (!string(sent, "file_data").isEmpty())
			{
				String name = "upload-" + (files.size() + 1) + "-" + string(sent, "file_name").replaceAll(".*/", "");
				JsonObject file = new JsonObject();
				file.addProperty("MIME_TYPE", string(sent, "mime_type"));
				file.addProperty("DATA", string(sent, "file_data"));
				files.add(name, file);
				url = "http://127.0.0.1:" + Integer.getInteger("council.server.port", 8765) + "/files/" + name;
			}
			row.addProperty("file_url", url);
			row.addProperty("file_thumb_url", string(sent, "mime_type").startsWith("image") ? url : "");
			row.addProperty("sync_status", "0");
			records.getAsJsonArray("evidence").add(row);
		}
		for (JsonElement element : tasks)
		{
			JsonObject sent = element.getAsJsonObject();
			JsonObject task = find(records, "tasks", "task_id", string(sent, "task_id"));
			for (String column : new String[] {"actual_start", "actual_end", "actual_travel_time", "updated_by", "updated_on"})
			{
				if (sent.has(column))
				{
					task.add(column, sent.get(column));
				}
			}
		}
		return result(1, evidence.size() + " files and " + tasks.size() + " tasks received.");
	}

	/**
	 * iUpdateSRStatus: moves a record of the worker from its stored status to P_NEW_STATUS when its
	 * lifecycle (CLIENT's STATUS_LIFECYCLES of TYPE "1") allows that change. A final status
	 * (IS_FINAL "1" in the lookups) closes the record: it leaves the worker's records.
	 */
	private JsonObject updateStatus(JsonObject call, JsonObject records)
	{
		String reportId = string(call, "P_REPORT_ID");
		JsonObject report = find(records, "reports", "report_id", reportId);
		if (report == null)
		{
			return result(0, "Report " + reportId + " is not in your list.");
		}
		String from = string(report, "status");
		String to = string(call, "P_NEW_STATUS");
		JsonObject status = status(to);
		if (status == null || !allowed(string(report, "lifecycle_id"), from, to))
		{
			return result(0, "Report " + reportId + " cannot change from " + string(report, "status_name") + " to that status.");
		}
		if ("1".equals(string(status, "IS_FINAL")))
		{
			removeRecord(records, reportId);
		}
		else
		{
			report.addProperty("status", to);
			report.addProperty("status_name", string(status, "VALUE"));
		}
		return result(1, "Report " + reportId + " is now " + string(status, "VALUE") + ".");
	}

	/**
	 * iGetMWTeam: the council's workers (WORKERS) as USERS, each with USER_ID, NAME, EMAIL and PHOTO,
	 * and the team map's check-in state, last position and distance (teamState).
	 */
	private JsonObject team(JsonObject call)
	{
		JsonArray users = new JsonArray();
		for (JsonElement worker : data.getAsJsonArray("WORKERS"))
		{
			JsonObject user = worker.getAsJsonObject().deepCopy();
			user.addProperty("USER_ID", string(user, "USER_ID"));
			user.addProperty("NAME", (string(user, "FIRST_NAME") + " " + string(user, "LAST_NAME")).trim());
			user.addProperty("PHOTO", string(user, "PHOTO"));
			teamState(user, call);
			users.add(user);
		}
		JsonObject reply = result(1, users.size() + " users");
		reply.add("USERS", users);
		return reply;
	}

	/**
	 * iAllocateSR: allocates a record of the worker (P_REPORT_ID) to the owners and contributors
	 * P_OWNER_IDS and P_CONTRIBUTOR_IDS name (seed workers' user ids joined by ":"), with the comment
	 * P_COMMENTS. The allocation is kept (ALLOCATIONS), and the record's own owner rows (task_id 0)
	 * become one row per owner and per contributor, so the worker's next download shows them.
	 */
	private JsonObject allocate(JsonObject call, JsonObject records)
	{
		String reportId = string(call, "P_REPORT_ID");
		if (find(records, "reports", "report_id", reportId) == null)
		{
			return result(0, "Report " + reportId + " is not in your list.");
		}
		if (string(call, "P_OWNER_IDS").isEmpty())
		{
			return result(0, "Please choose an owner.");
		}
		JsonArray rows = new JsonArray();
		for (String[] part : new String[][] {{"P_OWNER_IDS", "Owner"}, {"P_CONTRIBUTOR_IDS", "Contributor"}})
		{
			for (String id : string(call, part[0]).split(":"))
			{
				if (id.isEmpty())
				{
					continue;
				}
				JsonObject worker = find(data, "WORKERS", "USER_ID", id);
				if (worker == null)
				{
					return result(0, "User " + id + " is not one of the council's workers.");
				}
				String name = string(worker, "FIRST_NAME") + " " + string(worker, "LAST_NAME");
				JsonObject row = new JsonObject();
				row.addProperty("report_id", Integer.parseInt(reportId));
				row.addProperty("task_id", 0);
				row.addProperty("owner_name", name);
				row.addProperty("owner_disp", name);
				row.addProperty("owner_type_disp", part[1]);
				row.addProperty("email", string(worker, "EMAIL"));
				row.addProperty("photo", string(worker, "PHOTO"));
				rows.add(row);
			}
		}
		JsonArray owners = new JsonArray();
		for (JsonElement row : records.getAsJsonArray("owners"))
		{
			if (!reportId.equals(string(row.getAsJsonObject(), "report_id")) || !"0".equals(string(row.getAsJsonObject(), "task_id")))
			{
				owners.add(row);
			}
		}
		owners.addAll(rows);
		records.add("owners", owners);
		JsonObject allocation = new JsonObject();
		for (String key : new String[] {"P_REPORT_ID", "P_OWNER_IDS", "P_CONTRIBUTOR_IDS", "P_COMMENTS", "P_USER_ID"})
		{
			allocation.addProperty(key, string(call, key));
		}
		if (!data.has("ALLOCATIONS"))
		{
			data.add("ALLOCATIONS", new JsonArray());
		}
		data.getAsJsonArray("ALLOCATIONS").add(allocation);
		return result(1, "Report " + reportId + " is allocated.");
	}

	private boolean allowed(String lifecycleId, String from, String to)
	{
		for (JsonElement lifecycle : data.getAsJsonObject("CLIENT").getAsJsonArray("STATUS_LIFECYCLES"))
		{
			JsonObject cycle = lifecycle.getAsJsonObject();
			if ("1".equals(string(cycle, "TYPE")) && lifecycleId.equals(string(cycle, "LIFECYCLE_ID")))
			{
				for (JsonElement change : cycle.getAsJsonArray("LIFECYCLES"))
				{
					if (from.equals(string(change.getAsJsonObject(), "FROM_STATUS"))
							&& change.getAsJsonObject().getAsJsonArray("TO_STATUS").contains(new com.google.gson.JsonPrimitive(to)))
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	/** Removes a record with every row of it: rows with its report_id, its tasks' addresses and its relationships. */
	private static void removeRecord(JsonObject records, String reportId)
	{
		java.util.Set<String> tasks = new java.util.HashSet<>();
		for (JsonElement task : records.getAsJsonArray("tasks"))
		{
			if (reportId.equals(string(task.getAsJsonObject(), "report_id")))
			{
				tasks.add(string(task.getAsJsonObject(), "task_id"));
			}
		}
		for (Map.Entry<String, JsonElement> table : records.entrySet())
		{
			JsonArray kept = new JsonArray();
			for (JsonElement element : table.getValue().getAsJsonArray())
			{
				JsonObject row = element.getAsJsonObject();
				boolean owned = reportId.equals(string(row, "report_id"))
						|| reportId.equals(string(row, "from_type_id")) || reportId.equals(string(row, "to_type_id"))
						|| ("addresses".equals(table.getKey()) && ("3".equals(string(row, "type")) ? tasks.contains(string(row, "type_pk")) : reportId.equals(string(row, "type_pk"))));
				if (!owned)
				{
					kept.add(row);
				}
			}
			table.setValue(kept);
		}
	}

	/**
	 * The team map's part of iGetMWTeam: a worker's check-in state (CHECK_IN, "0" without a TEAM
	 * row), last position, its time and photo (TEAM, by user id), and its DISTANCE in metres from
	 * the position sent (P_CUR_LAT, P_CUR_LNG) when both are known.
	 */
	private void teamState(JsonObject user, JsonObject call)
	{
		JsonElement seen = data.getAsJsonObject("TEAM").get(string(user, "USER_ID"));
		JsonObject state = seen == null ? new JsonObject() : seen.getAsJsonObject();
		user.addProperty("CHECK_IN", state.has("CHECK_IN") ? string(state, "CHECK_IN") : "0");
		for (String column : new String[] {"LATITUDE", "LONGITUDE", "LAST_UPDATED"})
		{
			user.addProperty(column, string(state, column));
		}
		if (!string(state, "PHOTO").isEmpty())
		{
			user.addProperty("PHOTO", string(state, "PHOTO"));
		}
		if (!string(call, "P_CUR_LAT").isEmpty() && !string(call, "P_CUR_LNG").isEmpty() && !string(state, "LATITUDE").isEmpty())
		{
			double metres = metres(Double.parseDouble(string(call, "P_CUR_LAT")), Double.parseDouble(string(call, "P_CUR_LNG")),
					Double.parseDouble(string(state, "LATITUDE")), Double.parseDouble(string(state, "LONGITUDE")));
			user.addProperty("DISTANCE", String.valueOf(Math.round(metres)));
		}
	}

	/** The great-circle distance in metres between two positions. */
	static double metres(double lat1, double lng1, double lat2, double lng2)
	{
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/**
	 * /maps/api/geocode/json?latlng=LAT,LNG (the Google Geocoding API's reverse lookup, GET or POST):
	 * the seed's addresses (GEOCODE) nearest first, in Google's reply shape (status, results with
	 * formatted_address and geometry.location). The key and region are taken as given.
	 */
	private void geocode(HttpExchange exchange) throws java.io.IOException
	{
		JsonObject reply = new JsonObject();
		JsonArray results = new JsonArray();
		String latlng = "";
		// No key is required here; Google's Geocoding API answers REQUEST_DENIED when the key is
		// missing or invalid.
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : (query == null ? "" : query).split("&"))
		{
			if (pair.startsWith("latlng="))
			{
				latlng = java.net.URLDecoder.decode(pair.substring(7), "UTF-8");
			}
		}
		String[] parts = latlng.split(",");
		try
		{
			final double lat = Double.parseDouble(parts[0].trim());
			final double lng = Double.parseDouble(parts[1].trim());
			java.util.List<JsonObject> found = new java.util.ArrayList<>();
			for (JsonElement address : data.getAsJsonArray("GEOCODE"))
			{
				found.add(address.getAsJsonObject());
			}
			found.sort(java.util.Comparator.comparingDouble(a -> metres(lat, lng, a.get("lat").getAsDouble(), a.get("lng").getAsDouble())));
			for (JsonObject address : found)
			{
				JsonObject location = new JsonObject();
				location.add("lat", address.get("lat"));
				location.add("lng", address.get("lng"));
				JsonObject geometry = new JsonObject();
				geometry.add("location", location);
				// A result holds only formatted_address and geometry.location here; Google's
				// results also carry address_components, place_id and types.
				JsonObject result = new JsonObject();
				result.add("formatted_address", address.get("formatted_address"));
				result.add("geometry", geometry);
				results.add(result);
			}
			reply.addProperty("status", results.size() == 0 ? "ZERO_RESULTS" : "OK");
		}
		catch (RuntimeException e)
		{
			reply.addProperty("status", "INVALID_REQUEST");
		}
		reply.add("results", results);
		exchange.getRequestBody().close();
		send(exchange, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** The row of the table (an array of parent) whose column holds the value, null for none. */
	private static JsonObject find(JsonObject parent, String table, String column, String value)
	{
		for (JsonElement row : parent.getAsJsonArray(table))
		{
			if (value.equals(string(row.getAsJsonObject(), column)))
			{
				return row.getAsJsonObject();
			}
		}
		return null;
	}

	/** The STATUS lookup with this code, null for none. */
	private JsonObject status(String code)
	{
		return find(data.getAsJsonObject("LOOKUPS").getAsJsonObject("LOV_VALUES"), "STATUS", "CODE", code);
	}

	/** The category of the app's form (ROOT_COMPONENT) with this id, null for no such form or category. */
	private JsonObject category(String formId, String categoryId)
	{
		JsonElement form = data.getAsJsonObject("ROOT_COMPONENT").get(formId);
		return form == null ? null : find(form.getAsJsonObject().getAsJsonObject("FORMS"), "CATEGORIES", "C_ID", categoryId);
	}

	private JsonObject decrypt(JsonObject request, byte[] iv) throws Exception
	{
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
		byte[] sk = rsa.doFinal(Base64.getDecoder().decode(string(request, "P_KEY")));
		Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
		aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sk, "AES"), new IvParameterSpec(iv));
		byte[] json = aes.doFinal(Base64.getDecoder().decode(string(request, "P_DATA")));
		return JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
	}

	private JsonObject clientConfig()
	{
		JsonObject reply = result(1, "");
		for (String part : new String[] {"CLIENT", "CLIENT_PARAMS", "TEXT_MESSAGES", "COUNCIL", "Tabs", "ROOT_COMPONENT", "WARDS", "Members", "NEARBYDATA", "APP_CONFIG"})
		{
			reply.add(part, copy(data.get(part)));
		}
		return reply;
	}

	/**
	 * Keeps a report made with a category's form (in data's REPORTS) and answers its number; the
	 * bin-days category answers the address's collections instead. A category that is not in the
	 * form, or a form with every field left empty, is refused.
	 */
	private JsonObject submitReport(JsonObject call)
	{
		JsonObject known = category(string(call, "P_FORM_ID"), string(call, "P_CATEGORY_ID"));
		if (known == null)
		{
			return result(0, "This service does not take reports.");
		}
		JsonObject fields = call.has("P_FIELDS") ? call.getAsJsonObject("P_FIELDS") : new JsonObject();
		boolean filled = false;
		for (String field : fields.keySet())
		{
			filled |= !string(fields, field).trim().isEmpty();
		}
		if (!filled)
		{
			return result(0, "Please fill in the form before sending it.");
		}
		if ("BIN_DAYS".equals(string(known, "C_CODE")))
		{
			return binDays(string(fields, "ADDRESS"));
		}
		if (!data.has("REPORTS"))
		{
			data.add("REPORTS", new JsonArray());
		}
		JsonArray reports = data.getAsJsonArray("REPORTS");
		JsonObject report = new JsonObject();
		report.addProperty("REPORT_ID", reports.size() + 1);
		report.addProperty("FORM_ID", string(call, "P_FORM_ID"));
		report.addProperty("C_ID", string(call, "P_CATEGORY_ID"));
		report.addProperty("USER_ID", string(call, "P_USER_ID"));
		report.add("FIELDS", fields);
		reports.add(report);
		JsonObject reply = result(1, "Thank you. Your report number is " + reports.size() + ".");
		reply.addProperty("P_REPORT_ID", reports.size());
		return reply;
	}

	/**
	 * iGetMyReports: the reports the user sent with the category forms (REPORTS with their USER_ID),
	 * as rows of the local database's columns: P_DATA's my_reports (report_id, form_id, category_id,
	 * category_name, status, status_name, location, description) and my_report_evidence (report_id,
	 * file_name, file_url, mime_type). A report's status is its STATUS lookup code, "1" (new) until
	 * the council moves it. A guest's reports are no one's, so a guest is refused.
	 */
	private JsonObject myReports(String user)
	{
		if (user.isEmpty() || "0".equals(user))
		{
			return result(0, "Please sign in to see your reports.");
		}
		JsonArray reports = new JsonArray();
		JsonArray evidence = new JsonArray();
		for (JsonElement element : data.has("REPORTS") ? data.getAsJsonArray("REPORTS") : new JsonArray())
		{
			JsonObject report = element.getAsJsonObject();
			if (!user.equals(string(report, "USER_ID")))
			{
				continue;
			}
			JsonObject fields = report.getAsJsonObject("FIELDS");
			String status = string(report, "STATUS").isEmpty() ? "1" : string(report, "STATUS");
			JsonObject row = new JsonObject();
			row.addProperty("report_id", report.get("REPORT_ID").getAsInt());
			row.addProperty("form_id", string(report, "FORM_ID"));
			row.addProperty("category_id", string(report, "C_ID"));
			JsonObject category = category(string(report, "FORM_ID"), string(report, "C_ID"));
			row.addProperty("category_name", category == null ? "" : string(category, "C_NAME"));
			row.addProperty("status", status);
			JsonObject lookup = status(status);
			if (lookup != null)
			{
				row.addProperty("status_name", string(lookup, "VALUE"));
			}
			row.addProperty("location", string(fields, "LOCATION"));
			row.addProperty("description", string(fields, "DESCRIPTION"));
			reports.add(row);
			for (JsonElement file : report.has("EVIDENCE") ? report.getAsJsonArray("EVIDENCE") : new JsonArray())
			{
				JsonObject sent = new JsonObject();
				sent.addProperty("report_id", report.get("REPORT_ID").getAsInt());
				sent.addProperty("file_name", string(file.getAsJsonObject(), "FILE_NAME"));
				sent.addProperty("file_url", string(file.getAsJsonObject(), "FILE_URL"));
				sent.addProperty("mime_type", string(file.getAsJsonObject(), "MIME_TYPE"));
				evidence.add(sent);
			}
		}
		JsonObject tables = new JsonObject();
		tables.add("my_reports", reports);
		tables.add("my_report_evidence", evidence);
		JsonObject reply = result(1, reports.size() + " reports");
		reply.add("P_DATA", tables);
		return reply;
	}

	/** The next collection day of each bin of the round whose street the address names. */
	private JsonObject binDays(String address)
	{
		for (Map.Entry<String, JsonElement> round : data.getAsJsonObject("BIN_ROUNDS").entrySet())
		{
			if (address.toLowerCase().contains(round.getKey().toLowerCase()))
			{
				JsonArray days = new JsonArray();
				for (JsonElement bin : round.getValue().getAsJsonObject().getAsJsonArray("BINS"))
				{
					JsonObject day = bin.getAsJsonObject().deepCopy();
					LocalDate next = LocalDate.now().with(TemporalAdjusters.nextOrSame(DayOfWeek.valueOf(string(day, "day"))));
					day.addProperty("dateTime", next.format(DateTimeFormatter.ofPattern("EEEE d MMMM yyyy", Locale.UK)));
					days.add(day);
				}
				JsonObject reply = result(1, string(round.getValue().getAsJsonObject(), "MESSAGE"));
				reply.add("P_DATA", days);
				return reply;
			}
		}
		return result(0, "No collections were found for that address.");
	}

	/** The seed addresses whose FULLADDRESS holds the typed text (any case), at most max of them. */
	private JsonObject addressData(String text, int max)
	{
		JsonArray found = new JsonArray();
		for (JsonElement address : data.getAsJsonArray("ADDRESS"))
		{
			if (found.size() < max && string(address.getAsJsonObject(), "FULLADDRESS").toLowerCase().contains(text.toLowerCase()))
			{
				found.add(address.deepCopy());
			}
		}
		JsonObject reply = result(1, found.size() + " addresses");
		reply.add("ADDRESS", found);
		return reply;
	}

	static JsonElement copy(JsonElement element)
	{
		return element == null ? null : element.deepCopy();
	}

	static String string(JsonObject object, String name)
	{
		JsonElement element = object.get(name);
		return element == null || element.isJsonNull() ? "" : element.getAsString();
	}

	static JsonObject result(int code, String message)
	{
		JsonObject reply = new JsonObject();
		reply.addProperty("P_RESULT", code);
		reply.addProperty("P_MESSAGE", message);
		return reply;
	}
}
