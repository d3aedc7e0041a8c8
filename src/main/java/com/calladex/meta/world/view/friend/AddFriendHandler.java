package com.calladex.meta.world.view.friend;

import android.os.Handler;
import android.os.Message;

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

		void onAddSuccess(int pos, BackMessage backMessage);
		
		void onDelSuccess(int pos);

	}

	private AddFriendListener listener;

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
