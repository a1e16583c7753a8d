package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import twitter4j.JSONObject;

/**
 * Stand-in for Twitter's API, which can't be reached here: a small OAuth 1.0a and REST 1.1 server on
 * loopback. It issues request tokens, authorizes one by sending the browser to the callback with a
 * verifier, exchanges a verified request token for an access token, and takes statuses/update and
 * friendships/create only with an access token it issued, keeping what it received. Starting it
 * points twitter4j's API addresses at it. It checks no signatures.
 */
public final class TwitterApiServer {

	private static TwitterApiServer instance;

	/** Tweets and followed screen names received, in order. */
	public final List<String> statuses = new CopyOnWriteArrayList<String>();
	public final List<String> follows = new CopyOnWriteArrayList<String>();

	private final Map<String, String> callbacks = new ConcurrentHashMap<String, String>();
	private final Map<String, String> verifiers = new ConcurrentHashMap<String, String>();
	private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();

	/** Starts the server once for this class loader and points twitter4j at it. */
	public static synchronized TwitterApiServer start() throws IOException {
		if (instance == null) {
			instance = new TwitterApiServer();
		}
		return instance;
	}

	private TwitterApiServer() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				try {
					respond(exchange);
				} catch (Exception e) {
					send(exchange, 500, e.toString());
				}
			}
		});
		server.start();
		String base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
		System.setProperty("twitter4j.restBaseURL", base + "/1.1/");
		System.setProperty("twitter4j.oauth.requestTokenURL", base + "/oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", base + "/oauth/authorize");
		System.setProperty("twitter4j.oauth.accessTokenURL", base + "/oauth/access_token");
	}

	/** The browser's part: the person approves the app at the authorization URL; returns where the page sends the browser. */
	public static String approve(String authorizationUrl) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(authorizationUrl).openConnection();
		connection.setInstanceFollowRedirects(false);
		String location = connection.getHeaderField("Location");
		connection.disconnect();
		return location;
	}

	private void respond(HttpExchange exchange) throws Exception {
		Map<String, String> params = params(exchange);
		String path = exchange.getRequestURI().getPath();
		String token = params.get("oauth_token");
		if (path.equals("/oauth/request_token")) {
			String requestToken = "req-" + UUID.randomUUID();
			callbacks.put(requestToken, params.get("oauth_callback"));
			send(exchange, 200, "oauth_token=" + requestToken + "&oauth_token_secret=" + UUID.randomUUID() + "&oauth_callback_confirmed=true");
		} else if (path.equals("/oauth/authorize") && token != null && callbacks.containsKey(token)) {
			String verifier = UUID.randomUUID().toString();
			verifiers.put(token, verifier);
			exchange.getResponseHeaders().set("Location", callbacks.get(token) + "?oauth_token=" + token + "&oauth_verifier=" + verifier);
			send(exchange, 302, "");
		} else if (path.equals("/oauth/access_token") && token != null && params.get("oauth_verifier") != null
				&& params.get("oauth_verifier").equals(verifiers.remove(token))) {
			callbacks.remove(token);
			String accessToken = "acc-" + UUID.randomUUID();
			accessTokens.add(accessToken);
			send(exchange, 200, "oauth_token=" + accessToken + "&oauth_token_secret=" + UUID.randomUUID() + "&user_id=1&screen_name=player");
		} else if (path.equals("/1.1/statuses/update.json") && accessTokens.contains(token)) {
			statuses.add(params.get("status"));
			send(exchange, 200, new JSONObject().put("id", statuses.size()).put("text", params.get("status")).toString());
		} else if (path.equals("/1.1/friendships/create.json") && accessTokens.contains(token)) {
			follows.add(params.get("screen_name"));
			send(exchange, 200, new JSONObject().put("id", follows.size()).put("screen_name", params.get("screen_name")).toString());
		} else {
			send(exchange, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
		}
	}

	/** The request's parameters: its query, its form body and its OAuth header. */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), "&", params);
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		in.transferTo(body);
		parse(body.toString("UTF-8"), "&", params);
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		if (authorization != null && authorization.startsWith("OAuth ")) {
			parse(authorization.substring(6).replace("\"", ""), ",", params);
		}
		return params;
	}

	private static void parse(String text, String separator, Map<String, String> params) {
		if (text == null) {
			return;
		}
		for (String pair : text.split(separator)) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				params.put(URLDecoder.decode(pair.substring(0, equals).trim(), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
