// Stand-in for the app's web side: the radio web service (radio list, likes, categories, parameters), the privacy
// policy page, the song search (iTunes search format, over a small catalogue) and each radio's audio stream with
// ICY metadata. Data: radios.json (class path, or the file named by -Dstub.radios.json, or stubs/server/radios.json).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class StubServer {

	public static final int META_INT = 8000;          // audio bytes between two ICY metadata blocks
	static final int BYTES_PER_SECOND = 16000;        // 128 kbit/s
	static final int STREAM_SECONDS = 30;             // a stream closes after this
	static final int TITLE_SECONDS = 2;               // the announced song changes this often

	private final HttpServer server;
	private final ExecutorService executor;
	private final JsonArray categories;
	private final JsonArray radios;
	private final JsonArray catalogue;
	private final String privacyHtml;
	private JsonObject parametres;
	private final Map<String, Set<Integer>> likes = new HashMap<>();   // deviceId -> liked radio ids

	/** Starts the server on 127.0.0.1; port 0 = any free port. */
	public static StubServer start(int port) throws IOException {
		return new StubServer(port, loadData());
	}

	private StubServer(int port, JsonObject data) throws IOException {
		categories = data.getAsJsonArray("CATEGORIES");
		radios = data.getAsJsonArray("RADIOS");
		catalogue = data.getAsJsonArray("CATALOGUE");
		parametres = data.getAsJsonObject("PARAMETRES");
		privacyHtml = data.get("PRIVACY_HTML").getAsString();

		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}
		});
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.setExecutor(executor);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				try {
					route(ex);
				} catch (Exception e) {
					e.printStackTrace();
					try {
						send(ex, 500, "text/plain", "error");
					} catch (IOException deja) {
						// headers already sent
					}
				} finally {
					ex.close();
				}
			}
		});
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String rootUrl() {
		return "http://127.0.0.1:" + port() + "/";
	}

	/** The radio API base, as WsApi's URL_BASE. */
	public String baseUrl() {
		return rootUrl() + "radio/api/";
	}

	public String policyUrl() {
		return rootUrl() + "privacy";
	}

	public String searchUrl() {
		return rootUrl() + "search";
	}

	/** Points the app's URL settings (radio.api.url, radio.policy.url, radio.itunes.url) at this server. */
	public void applySystemProperties() {
		System.setProperty("radio.api.url", baseUrl());
		System.setProperty("radio.policy.url", policyUrl());
		System.setProperty("radio.itunes.url", searchUrl());
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** The keys of this JSON object replace those of PARAMETRES (e.g. {"UPDATE_URL":"..."} or {"CAMPAGNE":{...}}). */
	public synchronized void setParametres(String json) {
		JsonObject changes = new JsonParser().parse(json).getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : changes.entrySet())
			parametres.add(e.getKey(), e.getValue());
	}

	public synchronized String getParametres() {
		return parametres.toString();
	}

	// ---------------------------------------------------------------- routes

	private void route(HttpExchange ex) throws IOException, InterruptedException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
		if (path.equals("/privacy")) {
			send(ex, 200, "text/html; charset=utf-8", privacyHtml);
			return;
		}
		if (path.equals("/search")) {
			send(ex, 200, "application/json; charset=utf-8", search(query.get("term"), query.get("limit")));
			return;
		}
		if (path.startsWith("/radio/api/")) {
			String[] p = path.substring("/radio/api/".length()).split("/");
			// radio_light[_cat]/ANDROID/{deviceId}/{codePays}/{lang}/{page}/{idCat}/{trending}/{liked}
			if ((p[0].equals("radio_light") || p[0].equals("radio_light_cat")) && p.length == 9) {
				String search = query.containsKey("search") ? query.get("search") : "";
				send(ex, 200, "application/json; charset=utf-8",
						listeRadios(p[2], search, Integer.parseInt(p[6]), p[7].equals("1"), p[8].equals("1")));
				return;
			}
			// like/add|remove/ANDROID/{id}/{deviceId}
			if (p[0].equals("like") && p.length == 5 && (p[1].equals("add") || p[1].equals("remove"))) {
				boolean ok = like(p[1].equals("add"), Integer.parseInt(p[3]), p[4]);
				send(ex, ok ? 200 : 404, "text/plain", ok ? "OK" : "unknown radio");
				return;
			}
			// categories/ANDROID/{codePays}/{lang}
			if (p[0].equals("categories") && p.length == 4) {
				send(ex, 200, "application/json; charset=utf-8", categories.toString());
				return;
			}
			if (p[0].equals("stream") && p.length == 2) {
				stream(ex, Integer.parseInt(p[1]));
				return;
			}
		}
		send(ex, 404, "text/plain", "not found");
	}

	private synchronized String listeRadios(String deviceId, String search, int idCat, boolean trending, boolean liked) {
		String libelleCat = null;
		if (idCat > 0) {
			libelleCat = "";   // unknown category: no radio
			for (JsonElement c : categories)
				if (c.getAsJsonObject().get("ID").getAsInt() == idCat)
					libelleCat = c.getAsJsonObject().get("LIBELLE").getAsString();
		}
		Set<Integer> liste = likesOf(deviceId);
		List<JsonObject> res = new ArrayList<>();
		for (JsonElement e : radios) {
			JsonObject r = e.getAsJsonObject();
			int id = r.get("ID").getAsInt();
			if (!r.get("NOM").getAsString().toLowerCase().contains(search.toLowerCase()))
				continue;
			if (libelleCat != null && !hasCategorie(r, libelleCat))
				continue;
			if (liked && !liste.contains(id))
				continue;
			res.add(r);
		}
		final String cle = trending ? "TRENDING" : "NB_LIKE";
		Collections.sort(res, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Integer.compare(b.get(cle).getAsInt(), a.get(cle).getAsInt());
			}
		});
		JsonArray tab = new JsonArray();
		for (JsonObject r : res) {
			JsonObject o = new JsonObject();
			o.addProperty("ID", r.get("ID").getAsInt());
			o.addProperty("NOM", r.get("NOM").getAsString());
			o.addProperty("URL", baseUrl() + "stream/" + r.get("ID").getAsInt());
			o.addProperty("IMAGE", r.get("IMAGE").getAsString());
			o.addProperty("CATEGORIES", r.get("CATEGORIES").getAsString());
			o.addProperty("LIKED", liste.contains(r.get("ID").getAsInt()));
			o.addProperty("NB_LIKE", r.get("NB_LIKE").getAsInt());
			tab.add(o);
		}
		JsonObject reponse = new JsonObject();
		reponse.add("RADIOS", tab);
		reponse.add("PARAMETRES", parametres);
		return reponse.toString();
	}

	private static boolean hasCategorie(JsonObject radio, String libelle) {
		for (String c : radio.get("CATEGORIES").getAsString().split(","))
			if (c.trim().equalsIgnoreCase(libelle))
				return true;
		return false;
	}

	private synchronized boolean like(boolean add, int id, String deviceId) {
		JsonObject r = findRadio(id);
		if (r == null)
			return false;
		Set<Integer> liste = likesOf(deviceId);
		int nb = r.get("NB_LIKE").getAsInt();
		if (add && liste.add(id))
			r.addProperty("NB_LIKE", nb + 1);
		else if (!add && liste.remove(id))
			r.addProperty("NB_LIKE", nb - 1);
		return true;
	}

	private Set<Integer> likesOf(String deviceId) {
		Set<Integer> s = likes.get(deviceId);
		if (s == null) {
			s = new HashSet<>();
			likes.put(deviceId, s);
		}
		return s;
	}

	private JsonObject findRadio(int id) {
		for (JsonElement e : radios)
			if (e.getAsJsonObject().get("ID").getAsInt() == id)
				return e.getAsJsonObject();
		return null;
	}

	/** iTunes search format; a song matches when term is its title or "artist - title" (case-insensitive). */
	private String search(String term, String limit) {
		term = term == null ? "" : term.trim();
		int max = limit == null ? 50 : Integer.parseInt(limit);
		JsonArray results = new JsonArray();
		for (JsonElement e : catalogue) {
			JsonObject s = e.getAsJsonObject();
			String titre = s.get("trackName").getAsString();
			String complet = s.get("artistName").getAsString() + " - " + titre;
			// Only whole, equal strings match here, unlike the public iTunes Search API, which
			// finds songs by search keywords, so a test term must spell a catalogue title or
			// "artist - title" in full.
			if (results.size() < max && (term.equalsIgnoreCase(titre) || term.equalsIgnoreCase(complet)))
				results.add(s);
		}
		JsonObject reponse = new JsonObject();
		reponse.addProperty("resultCount", results.size());
		reponse.add("results", results);
		return reponse.toString();
	}

	/**
	 * Silent MP3 frames for STREAM_SECONDS at 128 kbit/s, sent at that pace; when the client asks with
	 * "Icy-MetaData: 1", a metadata block follows every META_INT bytes ("StreamTitle='...';" when the title
	 * changes, an empty block otherwise). A radio marked BROKEN answers 404.
	 */
	private void stream(HttpExchange ex, int id) throws IOException {
		JsonObject radio;
		List<String> titres = new ArrayList<>();
		synchronized (this) {
			radio = findRadio(id);
			if (radio != null && radio.has("SONGS"))
				for (JsonElement e : radio.getAsJsonArray("SONGS"))
					titres.add(e.getAsString());
		}
		if (radio == null || (radio.has("BROKEN") && radio.get("BROKEN").getAsBoolean())) {
			send(ex, 404, "text/plain", "stream not found");
			return;
		}
		boolean icy = "1".equals(ex.getRequestHeaders().getFirst("Icy-MetaData"));
		ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
		ex.getResponseHeaders().set("icy-name", radio.get("NOM").getAsString());
		if (icy)
			ex.getResponseHeaders().set("icy-metaint", String.valueOf(META_INT));
		ex.sendResponseHeaders(200, 0);
		OutputStream os = ex.getResponseBody();
		long debut = System.currentTimeMillis();
		long position = 0;
		String titreEnvoye = null;
		int nbBlocs = STREAM_SECONDS * BYTES_PER_SECOND / META_INT;
		byte[] bloc = new byte[META_INT];
		try {
			for (int i = 0; i < nbBlocs; i++) {
				for (int j = 0; j < META_INT; j++)
					bloc[j] = silentMp3Byte(position++);
				os.write(bloc);
				if (icy) {
					long seconde = (long) i * META_INT / BYTES_PER_SECOND;
					String titre = titres.isEmpty() ? "" : titres.get((int) (seconde / TITLE_SECONDS) % titres.size());
					os.write(metaBlock(titre.equals(titreEnvoye) ? null : titre));
					titreEnvoye = titre;
				}
				os.flush();
				long attente = debut + (i + 1) * 1000L * META_INT / BYTES_PER_SECOND - System.currentTimeMillis();
				if (attente > 0)
					Thread.sleep(attente);
			}
		} catch (IOException | InterruptedException e) {
			// the client went away, or the server stops
		}
	}

	// MPEG-1 Layer III, 128 kbit/s, 44.1 kHz frames of 417 bytes whose data are all zero (silence)
	private static byte silentMp3Byte(long position) {
		switch ((int) (position % 417)) {
			case 0: return (byte) 0xFF;
			case 1: return (byte) 0xFB;
			case 2: return (byte) 0x90;
			default: return 0;
		}
	}

	private static byte[] metaBlock(String titre) {
		if (titre == null)
			return new byte[]{0};
		byte[] texte = ("StreamTitle='" + titre + "';").getBytes(StandardCharsets.UTF_8);
		int n = Math.min(255, (texte.length + 15) / 16);
		byte[] b = new byte[1 + n * 16];
		b[0] = (byte) n;
		System.arraycopy(texte, 0, b, 1, Math.min(texte.length, n * 16));
		return b;
	}

	// ---------------------------------------------------------------- helpers

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		OutputStream os = ex.getResponseBody();
		os.write(b);
		os.close();
	}

	private static Map<String, String> parseQuery(String raw) throws IOException {
		Map<String, String> m = new HashMap<>();
		if (raw == null)
			return m;
		for (String kv : raw.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i);
			String v = i < 0 ? "" : kv.substring(i + 1);
			m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
		return m;
	}

	private static JsonObject loadData() throws IOException {
		InputStream in;
		String chemin = System.getProperty("stub.radios.json");
		if (chemin != null)
			in = new FileInputStream(chemin);
		else if (StubServer.class.getResource("/radios.json") != null)
			in = StubServer.class.getResourceAsStream("/radios.json");
		else
			in = new FileInputStream(new File("stubs/server/radios.json"));
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			return new JsonParser().parse(new String(out.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
		} finally {
			in.close();
		}
	}

	/** java stubs.server.StubServer [port] [radios.json] */
	public static void main(String[] args) throws IOException {
		if (args.length > 1)
			System.setProperty("stub.radios.json", args[1]);
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("radio API:     " + s.baseUrl());
		System.out.println("privacy page:  " + s.policyUrl());
		System.out.println("song search:   " + s.searchUrl());
		System.out.println("stream (id 1): " + s.baseUrl() + "stream/1");
	}
}
