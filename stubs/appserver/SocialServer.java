/*
 * A stand-in for the sign-in and social services the share screens talk to, which can't be had
 * here. It shares AppServer's HTTP server on 127.0.0.1 (R = AppServer.root()) and answers:
 * Sina Weibo's OAuth 1.0a sign-in (R/oauth/request_token, R/oauth/authorize, R/oauth/access_token)
 * and status update (R/statuses/update.json); QQ's graph API (R/oauth2.0/me, R/t/add_t,
 * R/share/add_share); Kaixin's records (R/records/add.json). It makes the Sina tokens, checks the
 * HMAC-SHA1 signature of every Sina request against the app's key and the tokens it made, refuses a
 * repeated status with 400 as Weibo does, and records every share it takes (see shares()).
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SocialServer {
	/** The app's Sina key and secret (the placeholders the client is built with). */
	private static final Map<String, String> CONSUMERS = Map.of("YOUR_APP_KEY", "YOUR_APP_SECRET");

	/** Request and access tokens -> their secrets. */
	private final Map<String, String> secrets = new HashMap<>();
	private final Map<String, String> callbacks = new HashMap<>();
	private final Map<String, String> verifiers = new HashMap<>();
	/** Access token -> user id. */
	private final Map<String, String> users = new HashMap<>();
	private final Map<String, String> lastStatus = new HashMap<>();
	private final List<String[]> shares = new ArrayList<>();

	void register(HttpServer server) {
		for (String path : new String[] { "/oauth/", "/statuses/", "/oauth2.0/", "/t/", "/share/", "/records/" }) {
			server.createContext(path, this::serve);
		}
	}

	/** Every share taken so far: {platform (sina, qq, qzone, kaixin), user, text}. */
	public synchronized List<String[]> shares() {
		return new ArrayList<>(shares);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			Map<String, Object> p = AppServer.params(ex, ex.getRequestBody().readAllBytes());
			String[] reply;
			synchronized (this) {
				reply = answer(ex, ex.getRequestURI().getPath(), p);
			}
			int status = Integer.parseInt(reply[0]);
			if (status == 302) {
				ex.getResponseHeaders().set("Location", reply[1]);
				ex.sendResponseHeaders(302, -1);
				return;
			}
			byte[] out = reply[1].getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(status, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		} finally {
			ex.close();
		}
	}

	/** {status, body (or the redirect's location)}. */
	private String[] answer(HttpExchange ex, String path, Map<String, Object> p) {
		String token = AppServer.text(p, "access_token");
		String openid = AppServer.text(p, "openid");
		String id = String.valueOf(shares.size() + 1);
		switch (path) {
		case "/oauth/request_token": {
			Map<String, String> oauth = signed(ex, p);
			if (oauth == null || !oauth.containsKey("oauth_callback")) {
				return new String[] { "401", "invalid signature" };
			}
			String request = make();
			secrets.put(request, make());
			callbacks.put(request, oauth.get("oauth_callback"));
			return new String[] { "200", "oauth_token=" + request + "&oauth_token_secret=" + secrets.get(request)
					+ "&oauth_callback_confirmed=true" };
		}
		case "/oauth/authorize": {
			// The user's sign-in page: the user signs in and allows the app at once.
			String request = AppServer.text(p, "oauth_token");
			if (!callbacks.containsKey(request)) {
				return new String[] { "400", "unknown oauth_token" };
			}
			verifiers.put(request, make());
			String callback = callbacks.get(request);
			return new String[] { "302", callback + (callback.contains("?") ? "&" : "?") + "oauth_token=" + request
					+ "&oauth_verifier=" + verifiers.get(request) };
		}
		case "/oauth/access_token": {
			Map<String, String> oauth = signed(ex, p);
			String request = oauth == null ? null : oauth.get("oauth_token");
			if (request == null || !callbacks.containsKey(request)
					|| !String.valueOf(oauth.get("oauth_verifier")).equals(verifiers.get(request))) {
				return new String[] { "401", "invalid verifier or signature" };
			}
			callbacks.remove(request);
			verifiers.remove(request);
			String access = make();
			secrets.put(access, make());
			users.put(access, String.valueOf(1000 + users.size()));
			return new String[] { "200", "oauth_token=" + access + "&oauth_token_secret=" + secrets.get(access)
					+ "&user_id=" + users.get(access) };
		}
		case "/statuses/update.json": {
			Map<String, String> oauth = signed(ex, p);
			String user = oauth == null ? null : users.get(oauth.get("oauth_token"));
			String status = AppServer.text(p, "status");
			if (user == null) {
				return new String[] { "401", "{\"error\":\"invalid signature\"}" };
			}
			if (status.isEmpty() || status.equals(lastStatus.get(user))) {
				return new String[] { "400", "{\"error\":\"repeated or empty status\"}" };
			}
			lastStatus.put(user, status);
			shares.add(new String[] { "sina", user, status });
			return new String[] { "200", "{\"id\":" + id + ",\"text\":" + AppServer.quote(status)
					+ ",\"user\":{\"id\":" + user + "}}" };
		}
		case "/oauth2.0/me":
			// This answer carries only the openid, derived from the token alone, so any non-empty
			// token gets one; QQ's real answer also names the client_id and refuses tokens it did
			// not issue.
			return new String[] { "200", "callback( " + (token.isEmpty() ? "{\"error\":100016}"
					: "{\"openid\":" + AppServer.quote(openid(token)) + "}") + " );" };
		case "/t/add_t":
		case "/share/add_share": {
			boolean qq = path.equals("/t/add_t");
			String content = AppServer.text(p, qq ? "content" : "title");
			// Any non-empty token whose derived openid matches, and any non-empty consumer key,
			// are accepted here, while QQ checks both the token and the app id against its own
			// records.
			if (token.isEmpty() || !openid.equals(openid(token)) || AppServer.text(p, "oauth_consumer_key").isEmpty()
					|| content.isEmpty()) {
				return new String[] { "200", "{\"ret\":100030,\"msg\":\"invalid token, openid or content\"}" };
			}
			shares.add(new String[] { qq ? "qq" : "qzone", openid, content });
			return new String[] { "200", "{\"ret\":0,\"msg\":\"ok\",\"data\":{\"id\":\"" + id + "\"}}" };
		}
		case "/records/add.json": {
			String content = AppServer.text(p, "content");
			// Any non-empty token is accepted here; Kaixin itself refuses tokens it did not issue.
			if (token.isEmpty() || content.isEmpty()) {
				return new String[] { "200", "{\"error_code\":400,\"error\":\"invalid token or content\"}" };
			}
			shares.add(new String[] { "kaixin", token, content });
			return new String[] { "200", "{\"rid\":\"" + id + "\"}" };
		}
		default:
			return new String[] { "404", "" };
		}
	}

	/**
	 * The request's OAuth header fields when its HMAC-SHA1 signature is right for the app's secret
	 * and the secret of the token it names; null otherwise.
	 */
	private Map<String, String> signed(HttpExchange ex, Map<String, Object> p) {
		String header = ex.getRequestHeaders().getFirst("Authorization");
		if (header == null || !header.startsWith("OAuth ")) {
			return null;
		}
		Map<String, String> oauth = new HashMap<>();
		for (String field : header.substring(6).split(",")) {
			int eq = field.indexOf('=');
			if (eq > 0) {
				oauth.put(field.substring(0, eq).trim(), URLDecoder.decode(
						field.substring(eq + 1).trim().replace("\"", ""), StandardCharsets.UTF_8));
			}
		}
		String consumerSecret = CONSUMERS.get(oauth.get("oauth_consumer_key"));
		String tokenSecret = oauth.containsKey("oauth_token") ? secrets.get(oauth.get("oauth_token")) : "";
		// oauth_timestamp, oauth_nonce and oauth_signature_method are never checked here, so a
		// replayed request still passes, whereas an OAuth 1.0a provider uses the timestamp and
		// nonce to refuse replays.
		if (consumerSecret == null || tokenSecret == null) {
			return null;
		}
		List<String[]> all = new ArrayList<>();
		for (Map.Entry<String, String> e : oauth.entrySet()) {
			if (!e.getKey().equals("oauth_signature") && !e.getKey().equals("realm")) {
				all.add(new String[] { encode(e.getKey()), encode(e.getValue()) });
			}
		}
		// Every request field goes into the base string here, multipart fields included (a file
		// part as an empty value), whereas OAuth 1.0a counts body fields only for form-urlencoded
		// bodies.
		for (String key : p.keySet()) {
			all.add(new String[] { encode(key), encode(AppServer.text(p, key)) });
		}
		all.sort((a, b) -> a[0].equals(b[0]) ? a[1].compareTo(b[1]) : a[0].compareTo(b[0]));
		StringBuilder params = new StringBuilder();
		for (String[] pair : all) {
			params.append(params.length() == 0 ? "" : "&").append(pair[0]).append('=').append(pair[1]);
		}
		String url = "http://" + ex.getRequestHeaders().getFirst("Host").toLowerCase().replaceAll(":80$", "")
				+ ex.getRequestURI().getPath();
		String base = ex.getRequestMethod().toUpperCase() + "&" + encode(url) + "&" + encode(params.toString());
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec((encode(consumerSecret) + "&" + encode(tokenSecret))
					.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			String signature = Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
			return signature.equals(oauth.get("oauth_signature")) ? oauth : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** The QQ user a token belongs to. */
	private static String openid(String token) {
		return UUID.nameUUIDFromBytes(token.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "")
				.toUpperCase();
	}

	private static String make() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A")
				.replace("%7E", "~");
	}
}
