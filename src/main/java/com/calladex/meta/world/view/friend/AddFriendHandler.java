package com.calladex.meta.world.view.friend;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.calladex.meta.background.chat.ChatSocketClient;
import com.calladex.meta.background.chat.ChatSocketManager;
import com.calladex.meta.baseclass.AppConstance;
import com.calladex.meta.metamodel.BackMessage;

/**
 * Routes friend results to the listener: ADD_FRIEND for an add and DEL_FRIEND for a delete, with arg1 carrying
 * the sender's id for the request, which maps to the person it was sent for. The listener must be set
 * before either message arrives.
 */
public class AddFriendHandler extends Handler {
	private ChatSocketClient client;

	public interface AddFriendListener {

		void onAddSuccess(int request, BackMessage backMessage);
		
		void onDelSuccess(int request);

	}

	private AddFriendListener listener;

	private final SparseArray<Object> pending = new SparseArray<Object>();

	private int nextRequest;

	/** Keeps the person a request is sent for and returns the id to put in arg1. */
	public int track(Object person) {
		int id = nextRequest++;
		pending.put(id, person);
		return id;
	}

	/** Hands back, once, the person kept for a request id, or null. */
	public Object take(int request) {
		Object person = pending.get(request);
		pending.remove(request);
		return person;
	}

	public void setOnAddFriendListener(AddFriendListener listener) {
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		BackMessage backMessage = (BackMessage) msg.obj;
		switch (msg.what) {
		case AppConstance.ADD_FRIEND:

			// When needSocket is 1, the unread count is also pushed over the chat socket. The
			// client is started on first need and reused after that.
			if (backMessage.getNeedSocket() == 1) {
				if (client == null) {
					client = ChatSocketManager.getInstance()
							.startSocketClient();
				}
				
				client.sendNewMsgCount("comment",backMessage.getToUid(),backMessage.getUnread());
			}

			listener.onAddSuccess(msg.arg1, backMessage);
			break;
		case AppConstance.DEL_FRIEND:
			listener.onDelSuccess(msg.arg1);
			break;
		default:
			break;
		}

	}
}
