// Stand-in for the app's chat server (ws://im.service.example:7273): remembers who is logged in on
// which connection, forwards comment/digg counts, pushes the doctor's answers ("wenzhen_say"),
// sends "remote_login" to the older connection when a user logs in again.
package com.calladex.server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

final class ChatServer extends WebSocketServer {
	private final Map<String, WebSocket> byUid = new ConcurrentHashMap<String, WebSocket>();
	private final CountDownLatch started = new CountDownLatch(1);
	private volatile Exception startError;

	private ChatServer(InetSocketAddress address) {
		super(address);
		setReuseAddr(true);
		// No lost-connection Timer (a non-daemon thread in Java-WebSocket 1.3.7).
		setConnectionLostTimeout(0);
	}

	/**
	 * Builds and starts the server on a daemon thread: Java-WebSocket 1.3.7 has no setDaemon, and its
	 * worker and selector threads take the daemon flag of the thread that creates them.
	 */
	static ChatServer open(final InetSocketAddress address) throws IOException {
		final ChatServer[] box = new ChatServer[1];
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				box[0] = new ChatServer(address);
				box[0].start();
			}
		}, "stand-in-chat-start");
		t.setDaemon(true);
		t.start();
		try {
			t.join();
			if (box[0] != null) {
				box[0].started.await(10, TimeUnit.SECONDS);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (box[0] == null || box[0].startError != null) {
			Exception e = box[0] == null ? null : box[0].startError;
			if (box[0] != null) {
				box[0].shutdown();
			}
			throw new IOException("chat stand-in: " + e, e);
		}
		return box[0];
	}

	void shutdown() {
		try {
			stop(1000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public void onStart() {
		started.countDown();
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
		for (Map.Entry<String, WebSocket> e : byUid.entrySet()) {
			if (e.getValue() == conn) {
				byUid.remove(e.getKey(), conn);
			}
		}
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
		if (conn == null) {
			startError = ex;
			started.countDown();
		}
	}

	@Override
	public void onMessage(WebSocket conn, String text) {
		JsonObject o = Util.parse(text);
		if (o == null) {
			return;
		}
		String type = Util.str(o, "type");
		if ("login".equals(type)) {
			String uid = Util.str(o, "from_uid");
			Row u = Store.S.userByToken(Util.str(o, "oauth_token"));
			if (u == null || !u.s("uid").equals(uid)) {
				return;
			}
			WebSocket old = byUid.put(uid, conn);
			if (old != null && old != conn && old.isOpen()) {
				old.send(Util.json(Row.of("type", "remote_login", "msg", "您的账号已在其他设备登录")));
			}
		} else if ("comment".equals(type) || "digg".equals(type) || "wenzhen_say".equals(type)) {
			// Counts and chat lines from one user go on to the user they name.
			WebSocket to = byUid.get(Util.str(o, "to_uid"));
			if (to != null && to.isOpen()) {
				to.send(text);
			}
		}
		// A frame without type (sent after Question/ask) needs nothing: the stand-in's doctor answers by itself.
	}

	/** Sends a frame to the user's connection; false when the user is not connected. */
	boolean push(String uid, Row frame) {
		WebSocket c = byUid.get(uid);
		if (c == null || !c.isOpen()) {
			return false;
		}
		c.send(Util.json(frame));
		return true;
	}
}
