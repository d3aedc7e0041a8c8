// Stand-in for the app's backend (api.php), its web pages and its chat server: starts and stops the
// HTTP stand-in (127.0.0.1:80, JDK httpserver) and the WebSocket stand-in (127.0.0.1:7273). The same
// handler also listens for HTTPS on 127.0.0.1:443 for WeChat's token service
// (api.weixin.qq.com/sns/oauth2/access_token), with the self-signed certificate in
// stubs/weixin.p12 that the test JVM alone trusts (surefire's javax.net.ssl.trustStore).
package com.calladex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
	/** One api.php action. It answers a Row (JSON object) or a List (JSON array). */
	interface H {
		Object run(Req r) throws Exception;
	}

	static final int HTTP_PORT = 80;
	static final int CHAT_PORT = 7273;
	static final int HTTPS_PORT = 443;
	private static final String KEY_STORE = "stubs/weixin.p12";
	private static final char[] KEY_PASS = "standin".toCharArray();
	private static final Map<String, H> ROUTES = new HashMap<String, H>();
	private static HttpServer http;
	private static HttpsServer https;
	private static ChatServer chat;
	private static ExecutorService pool;
	/** Requests being answered, and when the last answer went out. */
	private static int busy;
	private static long lastAnswer;

	static {
		ApiAccount.routes(ROUTES);
		ApiContent.routes(ROUTES);
		ApiHealth.routes(ROUTES);
		ApiDoctor.routes(ROUTES);
	}

	private StandInServer() {
	}

	/** Whether no request is being answered, and none was for the last ms. */
	public static synchronized boolean quietFor(long ms) {
		return busy == 0 && System.currentTimeMillis() - lastAnswer >= ms;
	}

	/** Starts both servers; does nothing when they already run in this JVM. */
	public static synchronized void start() {
		if (http != null) {
			return;
		}
		Store.S.seedOnce();
		try {
			pool = Executors.newCachedThreadPool(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "stand-in-http");
					t.setDaemon(true);
					return t;
				}
			});
			HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), HTTP_PORT), 64);
			HttpHandler handler = new HttpHandler() {
				@Override
				public void handle(HttpExchange ex) throws IOException {
					synchronized (StandInServer.class) {
						busy++;
					}
					try {
						serve(ex);
					} finally {
						synchronized (StandInServer.class) {
							busy--;
							lastAnswer = System.currentTimeMillis();
						}
					}
				}
			};
			h.createContext("/", handler);
			h.setExecutor(pool);
			h.start();
			http = h;
			HttpsServer hs = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), HTTPS_PORT), 64);
			hs.setHttpsConfigurator(new HttpsConfigurator(tls()));
			hs.createContext("/", handler);
			hs.setExecutor(pool);
			hs.start();
			https = hs;
			chat = ChatServer.open(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), CHAT_PORT));
		} catch (Exception e) {
			stop();
			throw new IllegalStateException("the backend stand-in could not start: " + e, e);
		}
	}

	/** Stops both servers; the stored state stays for a later start in this JVM. */
	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
		if (https != null) {
			https.stop(0);
			https = null;
		}
		if (chat != null) {
			chat.shutdown();
			chat = null;
		}
		if (pool != null) {
			pool.shutdownNow();
			pool = null;
		}
		ApiDoctor.stopReplies();
	}

	/** The last SMS code the stand-in "sent" to this phone (also printed on System.out). */
	public static String lastSmsCode(String phone) {
		return Store.S.lastSmsCode(phone);
	}

	/** TLS with the stand-in's own key and certificate. */
	private static SSLContext tls() throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		FileInputStream in = new FileInputStream(KEY_STORE);
		try {
			ks.load(in, KEY_PASS);
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, KEY_PASS);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	static ChatServer chat() {
		return chat;
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("Backend stand-in: http://127.0.0.1:" + HTTP_PORT + "/api.php, https://127.0.0.1:" + HTTPS_PORT
				+ "/sns/oauth2/access_token, ws://127.0.0.1:" + CHAT_PORT);
		Thread.currentThread().join();
	}

	// ---- HTTP ----

	private static void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				String name = path.substring(7);
				byte[] data;
				String type;
				synchronized (Store.S) {
					data = Store.S.files.get(name);
					type = Store.S.fileTypes.get(name);
				}
				if (data == null) {
					send(ex, 404, "text/plain; charset=utf-8", "no such file".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, type == null ? "application/octet-stream" : type, data);
				}
				return;
			}
			Req r = Req.read(ex);
			if (path.endsWith("/index.php")) {
				String html;
				synchronized (Store.S) {
					html = ApiContent.page(r);
				}
				send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
						(html == null ? "<html><body>页面不存在</body></html>" : html).getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (path.equals("/sns/oauth2/access_token")) {
				String body;
				synchronized (Store.S) {
					body = Util.json(ApiAccount.weixinToken(r));
				}
				send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (!path.endsWith("/api.php")) {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String body = Util.json(dispatch(r));
			send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
		} catch (Throwable t) {
			t.printStackTrace();
			send(ex, 200, "application/json; charset=utf-8",
					Util.json(Row.of("status", 0, "msg", "服务器错误：" + t)).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	static Object dispatch(Req r) throws Exception {
		H h = ROUTES.get(r.mod + "/" + r.act);
		if (h == null) {
			return Row.of("status", 0, "msg", "未知接口 " + r.mod + "/" + r.act);
		}
		try {
			synchronized (Store.S) {
				Object o = h.run(r);
				return o == null ? Util.ok("ok") : o;
			}
		} catch (Req.Fail f) {
			Row a = Row.of("status", 0, "msg", f.getMessage());
			if (f.login) {
				a.set("code", "00001");
			}
			return a;
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(data);
			out.close();
		}
	}
}
