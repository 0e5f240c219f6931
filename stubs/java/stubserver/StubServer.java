// Stand-in for the app's servers: the log server (log.example), the media server
// (www.media.example) and the ad server (ad.example), all in one local HTTP proxy. The JVM's
// http.proxyHost/http.proxyPort send the app's absolute URLs here; files are served from
// stubs/data/<host>/<path>. Log commands are recorded with their decrypted Mezzo-Value fields.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {

	private static final File DATA = new File("stubs/data");
	private static final String LOG_HOST = "log.example";
	private static final Pattern LOG_CMD = Pattern.compile("/(?:dev_)?app/(device|intro|pop|pns)");
	private static final byte[] KEY = "k7Qm2xP9aLr4Tz8W".getBytes(StandardCharsets.UTF_8);
	private static final byte[] IV = "v3Hn6Bd1Ys5Ke0Jc".getBytes(StandardCharsets.UTF_8);

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final List<Map<String, String>> records = new ArrayList<Map<String, String>>();
	private final Map<String, Object[]> answers = new HashMap<String, Object[]>();

	private StubServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} finally {
				exchange.close();
			}
		});
		server.setExecutor(executor);
	}

	public static StubServer start() {
		try {
			StubServer stub = new StubServer();
			stub.server.start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(stub.port()));
			System.setProperty("http.nonProxyHosts", "");
			return stub;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("http.nonProxyHosts");
	}

	public synchronized List<Map<String, String>> records() {
		return new ArrayList<Map<String, String>>(records);
	}

	public synchronized void answer(String host, String path, int status, String body) {
		answers.put(host + path, new Object[] { status, body });
	}

	private void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
		if (host != null && host.contains(":")) host = host.substring(0, host.indexOf(':'));
		String path = uri.getPath();
		readAll(exchange.getRequestBody());

		Map<String, String> record = new LinkedHashMap<String, String>();
		record.put("host", host);
		record.put("path", path);
		record.put("query", uri.getRawQuery() != null ? uri.getRawQuery() : "");
		record.put("method", exchange.getRequestMethod());
		Matcher cmd = LOG_CMD.matcher(path);
		boolean logCmd = LOG_HOST.equals(host) && cmd.matches();
		if (logCmd) {
			record.put("cmd", cmd.group(1));
			record.putAll(decrypt(exchange.getRequestHeaders().getFirst("Mezzo-Value")));
		}

		Object[] answer;
		synchronized (this) {
			records.add(record);
			answer = answers.get(host + path);
		}

		int status = 200;
		byte[] body;
		File file = new File(DATA, host + path);
		if (answer != null) {
			status = (Integer) answer[0];
			body = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
		} else if (logCmd && !"intro".equals(cmd.group(1))) {
			body = "{\"msg\":\"OK\"}".getBytes(StandardCharsets.UTF_8);
		} else if (logCmd) {
			body = Files.readAllBytes(new File(DATA, LOG_HOST + "/intro.json").toPath());
		} else if (file.isFile()) {
			body = Files.readAllBytes(file.toPath());
			String type = URLConnection.guessContentTypeFromName(file.getName());
			if (type != null) exchange.getResponseHeaders().set("Content-Type", type);
		} else {
			status = 404;
			body = "Not Found".getBytes(StandardCharsets.UTF_8);
		}

		boolean head = "HEAD".equals(exchange.getRequestMethod());
		exchange.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
		if (!head) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	/** The Mezzo-Value header is AES/CBC of "k=v&k=v" (URL-encoded values), in Base64. */
	private static Map<String, String> decrypt(String value) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		if (value == null) return fields;
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
			String plain = new String(cipher.doFinal(Base64.getMimeDecoder().decode(value)), StandardCharsets.UTF_8);
			for (String pair : plain.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		} catch (Exception e) {
			System.err.println("StubServer: cannot decrypt Mezzo-Value: " + e);
		}
		return fields;
	}

	private static void readAll(InputStream in) throws IOException {
		byte[] buffer = new byte[8192];
		while (in.read(buffer) != -1) {
			// discarded
		}
	}

	/** Runs the server alone (from the project root) until killed. */
	public static void main(String[] args) {
		System.out.println("StubServer on 127.0.0.1:" + start().port());
	}
}
