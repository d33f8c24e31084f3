package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the game's API server (not rebuilt), on loopback. It takes the app's form posts
 * (app_id, user_key): Invite/status tells the rewards held for the user, Present/daily gives one
 * present a user a day, and anything else is 404.
 */
public class GameServer implements HttpHandler
{
	public static final int REWARD_LIMIT = 10;

	private final HttpServer server;
	private final Map<String, Integer> rewards = new HashMap<String, Integer>();
	private final Map<String, LocalDate> presents = new HashMap<String, LocalDate>();

	public GameServer() throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.start();
	}

	/** The endpoint URL the app takes, ending in "/". */
	public String url()
	{
		return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
	}

	/** A friend entered the user's invite code: one more reward for that user. */
	public synchronized void recordInvite(String userKey)
	{
		rewards.merge(userKey, 1, Integer::sum);
	}

	public void stop()
	{
		server.stop(0);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException
	{
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
		{
			String[] keyValue = pair.split("=", 2);
			if (keyValue.length == 2)
			{
				form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
			}
		}
		String userKey = form.get("user_key");
		String path = exchange.getRequestURI().getPath();
		String body = null;
		if ("POST".equals(exchange.getRequestMethod()) && userKey != null)
		{
			if (path.equals("/Invite/status"))
			{
				body = "{\"status\":true,\"reward_limit\":" + REWARD_LIMIT + ",\"reward_count\":"
						+ rewards.getOrDefault(userKey, 0) + ",\"message\":\"\"}";
			}
			else if (path.equals("/Present/daily"))
			{
				LocalDate today = LocalDate.now();
				boolean due = !today.equals(presents.put(userKey, today));
				body = due ? "{\"status\":true,\"message\":\"present of " + today + "\"}" : "{\"status\":false,\"message\":\"\"}";
			}
		}
		System.out.println("GameServer: " + exchange.getRequestMethod() + " " + path + " " + form + " -> " + body);
		byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}
}
