/*
 * WebSocket chat client kept as one shared instance: when the connection opens it sends a login
 * message, then dispatches each incoming JSON message by its "type" field. Pings are answered with
 * a pong that carries the uid and token, and consultation messages go to
 * SendChatMessageBackground. Room messages trigger a broadcast and a notification when no activity
 * is current. A remote login clears the token, opens the login screen and closes the socket.
 * Outgoing sends drop not-connected errors, and ChatSocketManager creates and clears the instance
 * through the public static field.
 */
package com.calladex.meta.background.chat;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.calladex.meta.R;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.activate.view.UserLogin;
import com.calladex.meta.askQuestion.model.ChatMessage;
import com.calladex.meta.askQuestion.model.ChatMessageHelper1;
import com.calladex.meta.askQuestion.model.SendChatMessageBackground;
import com.calladex.meta.askQuestion.view.AskQuestionChatActivity;
import com.calladex.meta.background.api.MetaApi;
import com.calladex.meta.baseclass.AppActivityManager;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.home.model.HomeUserInfoData;
import com.calladex.meta.metamodel.ModelChatMessage;
import com.calladex.meta.userInfo.model.UserInfoData;
import com.google.gson.Gson;

import java.net.URI;
import java.nio.channels.NotYetConnectedException;
import java.util.HashMap;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatSocketClient extends WebSocketClient{

    /**
     * ChatSocketManager.stopSocketClient sets this to null, so the next getChatSocketClient builds
     * a fresh client.
     */
    public static ChatSocketClient ChatSocketClientSingle;
    /**
     * Read from Token when an instance is constructed, and used unchanged by every later pong and
     * login from that instance.
     */
    private static String mUid;
    private JSONObject sentObject;
    private MetaApi.Question api;
    private ChatMessageHelper1 messageHelper;
    private String mRoom_id = null;
    private boolean isLogin = false;
    /**
     * Fixed notification id, so each new notification replaces the previous one.
     */
    private  int ID_call = 1;
    private Context mContext;
    private int qid;
    public static View view;

    private ChatSocketClient(URI serverURI, Context context) {
        super(serverURI);
        this.uri=serverURI;
        this.mContext = context;
        this.sentObject = new JSONObject();
        mUid = Token.getInstance().getUid();
        new HomeUserInfoData();
    }

    /**
     * 单例模式
     */
    public static ChatSocketClient getChatSocketClient(URI serverUri, Context context){
        // The arguments are used only when no instance exists; later calls return the existing
        // client with its first URI and context.
        if(ChatSocketClientSingle==null){
            ChatSocketClientSingle=new ChatSocketClient(serverUri, context);
        }
        return ChatSocketClientSingle;
    }

    @Override
    public void onClose(int arg0, String arg1, boolean arg2) {
        Log.d("webscoket", "onClose");
    }
    @Override
    public void onError(Exception arg0) {
        Log.d("webscoket", "onError");
        arg0.printStackTrace();
    }
    @Override
    public void onMessage(String arg0) {
        try {
            Log.d("webscoket", "onMessage   "+arg0);
            JSONObject json = new JSONObject(arg0);
            // A message without "type" throws here and is dropped by the catch below, even if it
            // carries a room_id.
            String type = json.getString("type");
            if(type.equals("ping")){
                // A fresh object for each pong, because accumulate on a key that already exists
                // would turn its value into an array.
                sentObject =new JSONObject();
                try {
                    sentObject.accumulate("type","pong");
                    sentObject.accumulate("app","mama");
                    sentObject.accumulate("uid",mUid);
                    sentObject.accumulate("token", Token.getInstance().getToken());
                    Log.d("webscoket", "onMessage Post    pong uid="+mUid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                send(sentObject.toString());
            }
            //问题诊断
            else if(type.equals("wenzhen_say")){
                Gson gson = new Gson();
                ChatMessage message = gson.fromJson(arg0, ChatMessage.class);
                SendChatMessageBackground.getInstance(mContext).getMsg(message);
            }
            else if(arg0.contains("room_id")){
                mRoom_id = json.getString("room_id");
                ModelChatMessage cMsg = new ModelChatMessage(json);
                AppActivityManager appActivitymanager = AppActivityManager.getScreenManager();
                Activity activity = appActivitymanager.currentActivity();
                // The broadcast and notification happen only when AppActivityManager reports no
                // current activity; otherwise only mRoom_id is updated. A room_id of 0 is left out
                // of the broadcast.
                if(activity == null){
                    Intent newMsgAction = new Intent(mContext,AskQuestionChatActivity.class);
                    newMsgAction.setAction("com.zhishisort.sociax.t4.service.chatsocketcilent.newmessage");
                    if(cMsg.getRoom_id()!=0){
                        newMsgAction.putExtra("room_id", cMsg.getRoom_id());
                    }
                    mContext.sendBroadcast(newMsgAction);
                    updateNotify(cMsg.getContent(), cMsg.getUid_chatUser(), cMsg.getChatUserName());
                }
            }
            else if(type.equals("remote_login")){
                String remote_login = null;
                JSONObject jsonObject = new JSONObject(arg0);
                if(jsonObject.has("msg")){
                    remote_login = jsonObject.getString("msg");
                }
                Intent intent = new Intent(mContext, UserLogin.class);
                intent.putExtra("remote_login", remote_login);
                // When created through ChatSocketManager, mContext is the application context, and
                // starting an activity from it needs NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The token is cleared before the login screen starts, and the socket is closed
                // last.
                Token.getInstance().clearAll();
                AppActivityManager.getScreenManager().popAllActivityExceptOne(UserLogin.class);
                mContext.startActivity(intent);
                close();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getMessage(int msgid,int toUid){
        // Fetches its dependencies lazily on first use, keeps msgid in qid and passes toUid to the
        // helper's getMaxMsgId.
        if(api==null){
            api = MetaComperApplication.getQuestionInstance();
        }
        if(messageHelper==null) {
            messageHelper = ChatMessageHelper1.getInstance(mContext);
        }
        qid = msgid;
        messageHelper.getMaxMsgId(toUid);
    }
    public void updateNotify(String msg ,int to_uid,String name){
        Intent resultIntent = new Intent();
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putInt("to_uid", to_uid);
        bundle.putString("to_name", name);
        resultIntent.putExtras(bundle);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extras are
        // replaced by the latest to_uid and to_name.
        PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The message text becomes the title; the vibrate pattern gives millisecond durations that
        // alternate off and on: no delay, 50 on, 100 off, 150 on.
        Notification.Builder mBuilder = new Notification.Builder(mContext)
                .setSmallIcon(R.drawable.tv_atme_bg).setTicker("您有一条新消息")
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(pIntent)
                .setWhen(System.currentTimeMillis())
                .setVibrate(new long[]{0, 50, 100, 150})  // 震动
                .setContentTitle(msg)
                .setContentText("点击进入聊天");
        Notification notify = mBuilder.build();
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // ID_call 用于之后更新或取消该通知
        notificationManager.notify(ID_call, notify);
    }

    /**
     * Not-connected and illegal-state errors are printed and dropped, so a send while closed loses
     * the message and callers see no exception.
     */
    @Override
    public void send(String text) throws NotYetConnectedException {
        try {
            super.send(text);
        } catch (WebsocketNotConnectedException e) {
            e.printStackTrace();
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    private  void reconnect(){
        if(isConnecting()){
            return;
        }
    }

    /**
     * 给服务器发送登陆消息
     */
    @Override
    public void onOpen(ServerHandshake arg0) {
        // The handshake is serialized only for logging.
        Gson gson = new Gson();
        String json = gson.toJson(arg0);
        Log.d("webscoket", json);
        doLoginRoom();
    }
    /**
     * from_uname is added only when it is not blank. isLogin becomes true once the login frame is
     * handed to send, not on any server reply, even if that send was dropped.
     */
    private void doLoginRoom() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "login");
        UserInfoData data = new UserInfoData();
        String uName = data.getUname();
        if(uName!=null && uName.trim().length()>0) {
            map.put("from_uname", new UserInfoData().getUname());
        }
        map.put("from_uid", mUid);
        map.put("oauth_token", Token.getInstance().getToken());
        map.put("oauth_token_secret", Token.getInstance().getTokenSecret());
        map.put("app", "mama");
        Log.d("webscoket", "login from_uid="+mUid);
        send(new JSONObject(map).toString());
        isLogin=true;
        Log.d("webscoket", "login="+isLogin);
    }


    /**
     * 发问题
     */
    public void sendQuestionMes(String context) {
        try {
            send(context);
        } catch (NotYetConnectedException e) {
            Log.d("webscoket", "NotYetConnectedException");
            e.printStackTrace();
        }
    }
    /**
     * 通知服务器更新内存,未读清零
     */
    public void sendNewMsgCount(String type,String toUid,String unread) {
        // The caller supplies type; to_uid and unread are sent as the strings they were given.
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("type", type);
            map.put("to_uid", toUid);
            map.put("from_uid", mUid);
            map.put("unread", unread);
            send(new JSONObject(map).toString());
        } catch (NotYetConnectedException e) {
            Log.d("webscoket", "NotYetConnectedException");
            e.printStackTrace();
        }
    }

    private  void reconnection(){
    }
}
