package kr.co.calvedor.framework.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kr.co.calvedor.framework.http.action.HttpCallback;
import kr.co.calvedor.framework.http.data.FileData;
import kr.co.calvedor.framework.http.data.PocketHttpData;
import kr.co.calvedor.framework.http.type.HttpParamType;
import kr.co.calvedor.framework.http.type.HttpResponseType;
import kr.co.calvedor.framework.http.type.HttpType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 16: HttpManager against a real HTTP server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpServer server;
	private String base;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the OS choose a free port, which is read back into base after start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String query = exchange.getRequestURI().getRawQuery();
			// The request body is read fully before any response is sent, including for GET
			// requests.
			byte[] in = exchange.getRequestBody().readAllBytes();
			String body;
			String type = "application/json";
			int status = 200;
			if (path.equals("/echo")) {
				// The request body is embedded as is, so the reply is only valid JSON when the
				// client posts JSON.
				body = "{\"method\":\"" + exchange.getRequestMethod() + "\",\"contentType\":\""
						+ exchange.getRequestHeaders().getFirst("Content-Type") + "\",\"body\":"
						+ new String(in, StandardCharsets.UTF_8) + "}";
			} else if (path.equals("/file")) {
				body = "file-content-0123456789";
				// A null type skips the Content-Type header below, so the file arrives with no
				// content type.
				type = null;
			} else if (path.startsWith("/items") || path.equals("/search")) {
				// getRawQuery keeps percent-encoding, so the tests see the query exactly as it was
				// sent, and JSONObject.quote escapes it into a JSON string.
				body = JSONObject.quote(path + (query == null ? "" : "?" + query));
				body = "{\"got\":" + body + "}";
				// /items replies without a Content-Type while /search keeps application/json, and
				// the tests parse both as JSON.
				type = path.startsWith("/items") ? null : type;
			} else {
				body = "{}";
				status = 404;
			}
			byte[] out = body.getBytes(StandardCharsets.UTF_8);
			if (type != null) {
				exchange.getResponseHeaders().add("Content-Type", type);
			}
			// The length is the UTF-8 byte count rather than the character count, because echoed
			// bodies can contain non-ASCII text.
			exchange.sendResponseHeaders(status, out.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// A live Activity serves as HttpManager's context.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		// A delay of 0 stops the server at once, so each test frees its port.
		server.stop(0);
	}

	/** Runs the request through HttpManager and waits on the main looper for its callback. */
	private Object[] run(PocketHttpData data) throws Exception {
		// Slot 0 receives the result from onSuccess and slot 1 the status code from onFail; if
		// both are still null, the wait timed out.
		final Object[] outcome = new Object[2];
		data.setHttpCallback(new HttpCallback() {
			public void onSuccess(Object result) {
				outcome[0] = result;
			}

			public void onFail(int statusCode) {
				outcome[1] = statusCode;
			}
		});
		new HttpManager(activity, data).execute();
		// The loop idles the main looper so that posted callbacks can run, and gives up after
		// 15000 ms.
		long end = System.currentTimeMillis() + 15000;
		while (outcome[0] == null && outcome[1] == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return outcome;
	}

	private PocketHttpData data(String url, Map<String, Object> params) {
		PocketHttpData data = new PocketHttpData();
		data.setUrl(url);
		data.setParamMap(params);
		return data;
	}

	@Test
	public void getSendsQueryOrPathParametersAndParsesJson() throws Exception {
		// LinkedHashMap keeps insertion order, which the exact query-string assertion depends on.
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("type", "pocketm");
		params.put("device", "android");
		Object[] query = run(data(base + "/search", params));
		assertEquals("/search?type=pocketm&device=android", ((JSONObject) query[0]).getString("got"));
		Map<String, Object> search = new LinkedHashMap<String, Object>();
		// The & and = inside the value must be encoded: decoding everything after "q=" has to give
		// back the whole original string, Korean included.
		search.put("q", "red shoes&size=7 빨강");
		String got = ((JSONObject) run(data(base + "/search", search))[0]).getString("got");
		assertEquals("red shoes&size=7 빨강", URLDecoder.decode(got.substring("/search?q=".length()), "UTF-8"));

		Map<String, Object> path = new LinkedHashMap<String, Object>();
		path.put("lang", "KO KR");
		PocketHttpData byPath = data(base + "/items", path);
		// With PATH_STRING only the value appears, as a path segment; the key lang does not.
		// getPath decodes, so the result shows a plain space.
		byPath.setHttpParamType(HttpParamType.PATH_STRING);
		assertEquals("/items/KO KR", ((JSONObject) run(byPath)[0]).getString("got"));
	}

	@Test
	public void jsonPostSendsTheMapAsJson() throws Exception {
		// A HashMap is fine here because the echoed body is parsed and read by key.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cpSeq", 7);
		params.put("imageFileName", "a.jpg");
		params.put("memo", "맛있어요 好吃");
		PocketHttpData post = data(base + "/echo", params);
		post.setHttpType(HttpType.HTTP_POST);
		post.setHttpParamType(HttpParamType.PARAM_JSON);
		JSONObject echo = (JSONObject) run(post)[0];
		assertEquals("POST", echo.getString("method"));
		// PARAM_JSON must send application/json as the Content-Type, which the echo reports back.
		assertEquals("application/json", echo.getString("contentType"));
		// cpSeq must stay a JSON number rather than becoming a string.
		assertEquals(7, echo.getJSONObject("body").getInt("cpSeq"));
		assertEquals("a.jpg", echo.getJSONObject("body").getString("imageFileName"));
		// Mixed Korean and Chinese text has to survive the UTF-8 round trip.
		assertEquals("맛있어요 好吃", echo.getJSONObject("body").getString("memo"));
	}

	@Test
	public void fileResponseIsSavedIntoTheFolder() throws Exception {
		File dir = folder.newFolder();
		PocketHttpData download = data(base + "/file", null);
		// RESPONSE_FILE together with filePath and fileName saves the body as filePath/fileName
		// and yields a FileData for it.
		download.setResponseType(HttpResponseType.RESPONSE_FILE);
		download.setFilePath(dir.getPath());
		download.setFileName("saved.bin");
		FileData file = (FileData) run(download)[0];
		assertEquals(new File(dir, "saved.bin"), file.getFile());
		assertEquals("file-content-0123456789", new String(Files.readAllBytes(file.getFile().toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void failuresBecomeErrorCodes() throws Exception {
		// A 404 reaches onFail as the HTTP status itself.
		assertEquals(404, run(data(base + "/missing", null))[1]);
		PocketHttpData missingFile = data(base + "/missing", null);
		missingFile.setResponseType(HttpResponseType.RESPONSE_FILE);
		// A file request that gets a 404 also fails with that status, even though no filePath is
		// set.
		assertEquals(404, run(missingFile)[1]);
		PocketHttpData unwritable = data(base + "/search", null);
		unwritable.setResponseType(HttpResponseType.RESPONSE_FILE);
		// Saving into a folder that does not exist fails and is reported as ERROR_CODE_DATA rather
		// than as an HTTP status.
		unwritable.setFilePath(new File(folder.getRoot(), "no-such-folder").getPath());
		unwritable.setFileName("saved.bin");
		assertEquals(CommonHttpConst.ERROR_CODE_DATA, run(unwritable)[1]);

		int closedPort;
		// Binding port 0 and closing the socket at once leaves a port on which nothing is
		// listening.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		Object[] refused = run(data("http://127.0.0.1:" + closedPort + "/search", null));
		// A refused connection maps to ERROR_CODE_HTTP_CONNECT, and onSuccess is never called.
		assertEquals(CommonHttpConst.ERROR_CODE_HTTP_CONNECT, refused[1]);
		assertTrue(refused[0] == null);
	}
}
