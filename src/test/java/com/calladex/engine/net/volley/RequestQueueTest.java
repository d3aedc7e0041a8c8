/*
 * Checks the Volley request queue and the Get and Post helpers against a local HttpServer that
 * echoes every parameter back as JSON. Each test gets a fresh server on a free port (startServer
 * before, stopServer after). The tests check that a value full of characters needing encoding
 * arrives intact, that answers and errors reach their listeners on the main thread, and that a 500
 * answer becomes a ServerError.
 */
package com.calladex.engine.net.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.calladex.engine.net.volley.toolbox.Volley;
import com.calladex.meta.background.net.Get;
import com.calladex.meta.background.net.Post;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.calladex.meta.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class RequestQueueTest {

	/**
	 * Space, '&', '=' and non-ASCII text all need percent-encoding; a value sent unencoded would
	 * be split or cut when the server parses it.
	 */
	private static final String VALUE = "a b&c=d 中文";

	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which base then reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				// Echoes every query and form parameter back as JSON; /fail answers 500.
				Map<String, String> echo = new HashMap<String, String>();
				// The "\A" delimiter makes the whole body one token; an empty body has no token,
				// hence the hasNext check.
				Scanner body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
				parse(ex.getRequestURI().getRawQuery(), echo);
				// Body parameters go into the same map after the query ones, so a body key
				// overwrites a query key of the same name.
				parse(body.hasNext() ? body.next() : "", echo);
				byte[] out = new JSONObject(echo).toString().getBytes("UTF-8");
				ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/fail") ? 500 : 200, out.length);
				ex.getResponseBody().write(out);
				ex.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static void parse(String query, Map<String, String> into) throws IOException {
		// A null or empty string yields no pairs, and a pair without '=' maps its key to "".
		for (String pair : query == null || query.length() == 0 ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
	}

	/** Sends a NormalPostRequest; slot[0] gets the answer or error, slot[1] whether it came on the main thread. */
	private Object[] send(String path, Map<String, String> params) throws InterruptedException {
		// slot[0] stays null until a listener runs, which is what the polling loop waits on.
		final Object[] slot = new Object[2];
		Volley.newRequestQueue(RuntimeEnvironment.getApplication()).add(new NormalPostRequest(base + path,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						slot[1] = Looper.myLooper() == Looper.getMainLooper();
						slot[0] = response;
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						slot[1] = Looper.myLooper() == Looper.getMainLooper();
						slot[0] = error;
					}
				}, params));
		// Robolectric delivers the answer only when the main looper is idled, so this idles it for
		// up to 200 rounds of 25 ms, about five seconds; on timeout slot[0] is null and the
		// callers' assertions fail.
		for (int i = 0; i < 200 && slot[0] == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		return slot;
	}

	@Test
	public void postDeliversJsonOnMainThreadAndServerErrorToErrorListener() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("content", VALUE);
		// "act" is echoed from the URL query and "content" from the form body, so both routes are
		// checked in one request.
		Object[] ok = send("/api.php?mod=Question&act=ask", params);
		assertTrue("expected JSON, got " + ok[0], ok[0] instanceof JSONObject);
		assertEquals(Boolean.TRUE, ok[1]);
		assertEquals(VALUE, ((JSONObject) ok[0]).getString("content"));
		assertEquals("ask", ((JSONObject) ok[0]).getString("act"));

		Object[] failed = send("/fail", params);
		assertTrue("expected ServerError, got " + failed[0], failed[0] instanceof ServerError);
		assertEquals(Boolean.TRUE, failed[1]);
		assertEquals(500, ((VolleyError) failed[0]).networkResponse.statusCode);
	}

	@Test
	public void getAndPostParamsArriveIntact() throws Exception {
		String url = base + "/api.php?mod=Member&act=neighbors";
		JSONObject got = new JSONObject(new Get(url).append("q", VALUE).append("page", 2).run());
		assertEquals(VALUE, got.getString("q"));
		// The echo map holds strings, so the int page comes back as "2".
		assertEquals("2", got.getString("page"));
		assertEquals("Member", got.getString("mod"));
		JSONObject posted = new JSONObject(new Post(url).append("q", VALUE).run());
		assertEquals(VALUE, posted.getString("q"));
		assertEquals("neighbors", posted.getString("act"));
	}
}
