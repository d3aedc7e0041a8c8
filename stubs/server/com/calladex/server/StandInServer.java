// Stand-in for the app's backend (api.php), its web pages and its chat server: starts and stops the
// HTTP stand-in (127.0.0.1:80, JDK httpserver) and the WebSocket stand-in (127.0.0.1:7273).
package com.calladex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class StandInServer {
	/** One api.php action. It answers a Row (JSON object) or a List (JSON array). */
	interface H {
		Object run(Req r) throws Exception;
	}

	static final int HTTP_PORT = 80;
	static final int CHAT_PORT = 7273;
	private static final Map<String, H> ROUTES = new HashMap<String, H>();
	private static HttpServer http;
	private static ChatServer chat;
	private static ExecutorService pool;

	static {
		ApiAccount.routes(ROUTES);
		ApiContent.routes(ROUTES);
		ApiHealth.routes(ROUTES);
		ApiDoctor.routes(ROUTES);
	}

	private StandInServer() {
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
			h.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange ex) throws IOException {
					serve(ex);
				}
			});
			h.setExecutor(pool);
			h.start();
			http = h;
			chat = ChatServer.open(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), CHAT_PORT));
		} catch (IOException e) {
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

	/** Sends the chat "ping" frame to the user's connection; false when she is not connected. */
	public static boolean sendPing(String uid) {
		ChatServer c = chat;
		return c != null && c.ping(uid);
	}

	/** Sends the chat "remote_login" frame, which logs the app out; false when she is not connected. */
	public static boolean sendRemoteLogin(String uid, String msg) {
		ChatServer c = chat;
		return c != null && c.remoteLogin(uid, msg);
	}

	static ChatServer chat() {
		return chat;
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("Backend stand-in: http://127.0.0.1:" + HTTP_PORT + "/api.php, ws://127.0.0.1:" + CHAT_PORT);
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
		if (h == null && "ctime_stamp".equals(r.mod)) {
			h = ROUTES.get("ctime_stamp/*");
		}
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
