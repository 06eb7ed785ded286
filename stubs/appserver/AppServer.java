/*
 * A stand-in for the app's own server, which can't be had here. It runs on this machine, bound to
 * 127.0.0.1, on the JDK's com.sun.net.httpserver, and answers what the client (service.MaikeApi,
 * http.HttpUtil, util.ContactJsonParser) sends: the 25 calls R/mobile/<name>.action, avatars under
 * R/avarta/, the animation catalogue's GIFs under R/mobile/anime/ and the latest APK under
 * R/mobile/apk/ (placeholder files kept next to this one in stubs/appserver/). Every answer comes
 * from what it was sent before; the state lives in memory. It is also the SMS path: each
 * verification code it makes is printed, and lastCode(mobile) gives the last one for a number; a
 * code sent for a registered number is its password from then on (the login screen's
 * get-password-again button).
 * Point the app at it with the system property pumpkin.server = root(). The sign-in and social
 * services' stand-in (SocialServer, social()) answers on the same server.
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppServer {
	/**
	 * The animation catalogue: sn, description, type, file under stubs/appserver/anime/. an1..an3 are
	 * the call-shows the app stores at registration (AppUtil.insertDefaultCallShows, its callshow_0..2
	 * GIFs); the ones after them are what a registered user's refresh brings.
	 */
	private static final String[][] ANIMATIONS = {
			{ "an1", "水木年华", "1", "an1.gif" },
			{ "an2", "青春永恒", "1", "an2.gif" },
			{ "an3", "水上乐园", "0", "an3.gif" },
			{ "an4", "Wave", "2", "wave.gif" },
			{ "an5", "Star", "2", "star.gif" } };
	/** Card templates ct1..ct7, the codes the card editor sends. */
	private static final int TEMPLATES = 7;
	/** The latest version for client type "1", served as stubs/appserver/apk/pumpkin.apk. */
	private static final String LATEST = "2.0";
	private static final int AVATAR_LIMIT = 512 * 1024;
	private static final File FILES = new File("stubs/appserver");

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "appserver");
		t.setDaemon(true);
		return t;
	});
	private final Random random = new Random();

	private final Map<String, String> passwords = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, Map<String, String>> cards = new LinkedHashMap<>();
	private final Map<String, String> avatarOf = new HashMap<>();
	private final Map<String, byte[]> avatars = new HashMap<>();
	private final Map<String, Set<String>> openLists = new HashMap<>();
	private final Set<String> switchedOff = new LinkedHashSet<>();
	/** owner -> (opposite -> sn). */
	private final Map<String, Map<String, String>> assigned = new HashMap<>();
	/** Undelivered notifications {opposite, owner, sn}. */
	private final List<String[]> pending = new ArrayList<>();
	/** owner -> the numbers the owner recommended the app to. */
	private final Map<String, List<String>> recommended = new HashMap<>();
	private final SocialServer social = new SocialServer();

	public AppServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
		social.register(server);
		server.setExecutor(executor);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** E.g. "http://127.0.0.1:PORT/": R/mobile/*.action, R/mobile/anime/*, R/avarta/*. */
	public String root() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** The sign-in and social services' stand-in that shares this server. */
	public SocialServer social() {
		return social;
	}

	/** The last verification code made for this number, or null. */
	public synchronized String lastCode(String mobile) {
		return codes.get(mobile);
	}

	/** The numbers an owner has recommended the app to, in the order they came. */
	public synchronized List<String> recommended(String owner) {
		return recommended.getOrDefault(owner, new ArrayList<>());
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			byte[] file = null;
			String answer = null;
			if (path.startsWith("/mobile/") && path.endsWith(".action")) {
				Map<String, Object> p = params(ex, body);
				synchronized (this) {
					answer = action(path.substring(8, path.length() - 7), p);
				}
			} else if (path.startsWith("/avarta/")) {
				synchronized (this) {
					file = avatars.get(path.substring(8));
				}
			} else if (path.equals("/mobile/apk/pumpkin.apk") || (path.startsWith("/mobile/anime/")
					&& animation(null, path.substring(14)) != null)) {
				file = Files.readAllBytes(new File(FILES, path.substring(8)).toPath());
			}
			byte[] out = answer != null ? ("{\"result\":" + answer + "}").getBytes(StandardCharsets.UTF_8) : file;
			if (out == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			ex.getResponseHeaders().set("Content-Type", answer != null ? "application/json; charset=utf-8"
					: "application/octet-stream");
			ex.sendResponseHeaders(200, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		} finally {
			ex.close();
		}
	}

	/** Returns the JSON text of "result", or null for an unknown call. */
	private String action(String name, Map<String, Object> p) {
		String mobile = text(p, "mobile");
		String owner = text(p, "ownerMobile");
		String opposite = text(p, "oppositeMobile");
		String password = text(p, "password");
		String sn = text(p, "sn");
		switch (name) {
		case "getVerCode":
			if (!mobile.matches("\\d{5,15}")) {
				return "1";
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(mobile, code);
			passwords.replace(mobile, code);
			System.out.println("AppServer SMS to " + mobile + ": verification code " + code);
			return "0";
		case "register":
			if (passwords.containsKey(mobile)) {
				return "1";
			}
			if (!text(p, "verCode").equals(codes.get(mobile)) || password.isEmpty()) {
				return "0";
			}
			codes.remove(mobile);
			passwords.put(mobile, password);
			return "2";
		case "login":
			return code(password.equals(passwords.get(mobile)));
		case "changePassword":
			if (!text(p, "oriPassword").equals(passwords.get(mobile)) || text(p, "newPassword").isEmpty()) {
				return "0";
			}
			passwords.put(mobile, text(p, "newPassword"));
			return "1";
		case "changeMobileNum":
			String newMobile = text(p, "newMobile");
			if (!password.equals(passwords.get(mobile)) || passwords.containsKey(newMobile)
					|| !newMobile.matches("\\d{5,15}")) {
				return "0";
			}
			move(mobile, newMobile);
			return "1";
		case "getSpecificUserInfo":
		case "updateListOpenToMe":
			if (!password.equals(passwords.get(owner))) {
				return "-1";
			}
			List<String> shown = new ArrayList<>();
			if (name.equals("getSpecificUserInfo")) {
				String specific = p.containsKey("specificMobile") ? text(p, "specificMobile") : owner;
				if (cards.containsKey(specific) && (specific.equals(owner) || opensTo(specific, owner))) {
					shown.add(card(specific));
				}
			} else {
				for (String other : cards.keySet()) {
					if (!other.equals(owner) && opensTo(other, owner)) {
						shown.add(card(other));
					}
				}
			}
			return shown.isEmpty() ? "\"0\"" : shown.toString();
		case "saveUserInfo":
			if (!passwords.containsKey(mobile)) {
				return "0";
			}
			Map<String, String> card = new HashMap<>();
			for (String key : p.keySet()) {
				card.put(key, text(p, key));
			}
			cards.put(mobile, card);
			return "1";
		case "setMyAvatar":
			Object image = p.get("attachement");
			if (!passwords.containsKey(owner) || !(image instanceof byte[])) {
				return "0";
			}
			if (((byte[]) image).length > AVATAR_LIMIT) {
				return "1";
			}
			String file = owner + "_" + (avatars.size() + 1) + ".png";
			avatars.put(file, (byte[]) image);
			avatarOf.put(owner, file);
			return "2";
		case "getAnimationToMobileList":
			if (!passwords.containsKey(owner) || animation(sn, null) == null) {
				return "\"0\"";
			}
			List<String> numbers = new ArrayList<>();
			for (Map.Entry<String, String> e : assignments(owner).entrySet()) {
				if (e.getValue().equals(sn)) {
					numbers.add(e.getKey());
				}
			}
			return quote(String.join("~", numbers));
		case "setAnimation":
			if (!passwords.containsKey(owner) || animation(sn, null) == null) {
				return "0";
			}
			Set<String> chosen = split(opposite, "~");
			Map<String, String> mine = assignments(owner);
			mine.entrySet().removeIf(e -> e.getValue().equals(sn) && !chosen.contains(e.getKey()));
			pending.removeIf(n -> n[1].equals(owner) && n[2].equals(sn) && !chosen.contains(n[0]));
			for (String number : chosen) {
				if (!sn.equals(mine.put(number, sn))) {
					pending.removeIf(n -> n[0].equals(number) && n[1].equals(owner));
					pending.add(new String[] { number, owner, sn });
				}
			}
			return "1";
		case "getAnimationNotifyList":
			List<String> items = new ArrayList<>();
			for (String[] n : pending) {
				if (n[0].equals(mobile)) {
					items.add("{\"ownerMobile\":" + quote(n[1]) + "," + animation(n[2], null).substring(1));
				}
			}
			return items.isEmpty() ? "\"0\"" : items.toString();
		case "notifyAnimationListDone":
			pending.removeIf(n -> n[0].equals(mobile));
			return "1";
		case "checkNewAnimation":
			Set<String> known = split(text(p, "crtAns"), "~ng~");
			items = new ArrayList<>();
			for (String[] a : ANIMATIONS) {
				if (!known.contains(a[0])) {
					items.add(animation(a[0], null));
				}
			}
			return items.isEmpty() ? "\"0\"" : items.toString();
		case "getOpenList":
			Set<String> list = openList(owner);
			return list.isEmpty() ? "\"0\"" : quote(String.join("~", list));
		case "setMyOpenList":
		case "clearOpenList":
		case "addToMyOpenList":
		case "removeFromMyOpenList":
			if (!passwords.containsKey(owner)) {
				return "0";
			}
			list = openList(owner);
			if (!name.equals("addToMyOpenList")) {
				list.removeAll(name.equals("removeFromMyOpenList") ? split(opposite, "~") : new ArrayList<>(list));
			}
			if (name.equals("setMyOpenList") || name.equals("addToMyOpenList")) {
				list.addAll(split(opposite, "~"));
			}
			return "1";
		case "isInMyOpenList":
			return code(openList(owner).contains(opposite));
		case "isMaikeUser":
			return code(passwords.containsKey(mobile));
		case "setMySignature":
			if (!password.equals(passwords.get(owner))) {
				return "0";
			}
			cards.computeIfAbsent(owner, k -> new HashMap<>(Map.of("mobile", k))).put("signature",
					text(p, "sigContent"));
			return "1";
		case "doSwitchOpen":
			String onoff = text(p, "onoff");
			if (!passwords.containsKey(mobile) || !(onoff.equals("on") || onoff.equals("off"))) {
				return "0";
			}
			if (onoff.equals("off")) {
				switchedOff.add(mobile);
			} else {
				switchedOff.remove(mobile);
			}
			return "1";
		case "recommendMaike":
			if (!passwords.containsKey(owner)) {
				return "0";
			}
			recommended.computeIfAbsent(owner, k -> new ArrayList<>()).addAll(split(text(p, "osMobile"), "~"));
			return "1";
		case "checkVersion":
			if (!text(p, "clientType").equals("1") || text(p, "currentVerNum").equals(LATEST)) {
				return "\"0\"";
			}
			return "[{\"clientType\":\"1\",\"expression\":" + quote("Pumpkin " + LATEST + " is out")
					+ ",\"versionNum\":" + quote(LATEST) + ",\"path\":" + quote(root() + "mobile/apk/pumpkin.apk")
					+ "}]";
		default:
			return null;
		}
	}

	/** A may read B's card when A is in B's open list and B's switch is on. */
	private boolean opensTo(String b, String a) {
		return !switchedOff.contains(b) && openList(b).contains(a);
	}

	private Set<String> openList(String owner) {
		return openLists.computeIfAbsent(owner, k -> new LinkedHashSet<>());
	}

	private Map<String, String> assignments(String owner) {
		return assigned.computeIfAbsent(owner, k -> new LinkedHashMap<>());
	}

	/** Moves an account and all it owns or is named in to a new number. */
	private void move(String from, String to) {
		passwords.put(to, passwords.remove(from));
		Map<String, String> card = cards.remove(from);
		if (card != null) {
			card.put("mobile", to);
			cards.put(to, card);
		}
		if (avatarOf.containsKey(from)) {
			avatarOf.put(to, avatarOf.remove(from));
		}
		if (switchedOff.remove(from)) {
			switchedOff.add(to);
		}
		openLists.put(to, openList(from));
		openLists.remove(from);
		for (Set<String> list : openLists.values()) {
			if (list.remove(from)) {
				list.add(to);
			}
		}
		assigned.put(to, assignments(from));
		assigned.remove(from);
		for (Map<String, String> mine : assigned.values()) {
			if (mine.containsKey(from)) {
				mine.put(to, mine.remove(from));
			}
		}
		for (String[] n : pending) {
			n[0] = n[0].equals(from) ? to : n[0];
			n[1] = n[1].equals(from) ? to : n[1];
		}
	}

	/** The card JSON the client's parser reads, from the fields saveUserInfo sent. */
	private String card(String mobile) {
		Map<String, String> c = cards.get(mobile);
		StringBuilder sb = new StringBuilder("{");
		for (String key : new String[] { "mobile", "name", "nickName", "birthday", "company", "department",
				"position", "note", "signature", "homeAddress", "homeZipcode", "companyAddress", "companyZipcode",
				"homePhone", "companyPhone", "homeFax", "companyFax", "homeEmail", "companyEmail", "otherEmail",
				"companyWebpage" }) {
			sb.append(quote(key)).append(':').append(quote(c.getOrDefault(key, ""))).append(',');
		}
		String other = c.getOrDefault("otherPhone", "");
		sb.append("\"otherPhones\":[").append(other.isEmpty() ? ""
				: "{\"phoneNumber\":" + quote(other) + ",\"phoneType\":\"other\"}").append("],");
		String ims = c.getOrDefault("ims", "");
		int colon = ims.indexOf(':');
		sb.append("\"ims\":[").append(colon < 0 ? "" : "{\"imType\":" + quote(ims.substring(0, colon))
				+ ",\"imAddr\":" + quote(ims.substring(colon + 1)) + "}").append("],");
		String avatar = avatarOf.get(mobile);
		sb.append("\"ngAvatar\":").append(avatar == null ? "null" : "{\"path\":" + quote(avatar) + "}").append(',');
		String t = c.getOrDefault("cardTemplate", "");
		boolean known = t.matches("ct[1-9]\\d*") && Integer.parseInt(t.substring(2)) <= TEMPLATES;
		sb.append("\"ngCardTemplate\":").append(known ? "{\"sn\":" + quote(t) + ",\"path\":" + quote(t + ".png")
				+ ",\"description\":" + quote("Template " + t.substring(2)) + ",\"type\":" + t.substring(2) + "}"
				: "null");
		return sb.append('}').toString();
	}

	/**
	 * The catalogue item for a sn, or (sn null) for a file name, as JSON; null when not listed.
	 */
	private static String animation(String sn, String file) {
		for (String[] a : ANIMATIONS) {
			if (a[0].equals(sn) || a[3].equals(file)) {
				return "{\"sn\":" + quote(a[0]) + ",\"description\":" + quote(a[1]) + ",\"type\":" + a[2]
						+ ",\"path\":" + quote(a[3]) + ",\"dir\":\"anime\"}";
			}
		}
		return null;
	}

	private static String code(boolean yes) {
		return yes ? "1" : "0";
	}

	private static Set<String> split(String joined, String separator) {
		Set<String> parts = new LinkedHashSet<>();
		for (String s : joined.split(java.util.regex.Pattern.quote(separator))) {
			if (!s.isEmpty()) {
				parts.add(s);
			}
		}
		return parts;
	}

	static String text(Map<String, Object> p, String key) {
		Object v = p.get(key);
		return v instanceof String ? (String) v : "";
	}

	static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char ch : s.toCharArray()) {
			if (ch == '"' || ch == '\\') {
				sb.append('\\').append(ch);
			} else if (ch < 0x20) {
				sb.append(String.format("\\u%04x", (int) ch));
			} else {
				sb.append(ch);
			}
		}
		return sb.append('"').toString();
	}

	/**
	 * Form fields (urlencoded, UTF-8) as Strings; for multipart/form-data a part with a filename
	 * comes as byte[].
	 */
	static Map<String, Object> params(HttpExchange ex, byte[] body) {
		Map<String, Object> p = new HashMap<>();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		int b = type.indexOf("boundary=");
		if (type.startsWith("multipart/form-data") && b >= 0) {
			String raw = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : raw.split("--" + java.util.regex.Pattern.quote(type.substring(b + 9).replace("\"", "")))) {
				int split = part.indexOf("\r\n\r\n");
				int n = part.indexOf("name=\"");
				if (split < 0 || n < 0 || n > split) {
					continue;
				}
				String name = part.substring(n + 6, part.indexOf('"', n + 6));
				byte[] value = part.substring(split + 4, Math.max(split + 4, part.length() - 2))
						.getBytes(StandardCharsets.ISO_8859_1);
				p.put(name, part.substring(0, split).contains("filename=") ? value
						: new String(value, StandardCharsets.UTF_8));
			}
			return p;
		}
		String form = new String(body, StandardCharsets.UTF_8);
		if (ex.getRequestURI().getRawQuery() != null) {
			form = ex.getRequestURI().getRawQuery() + "&" + form;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return p;
	}
}
