/*
 * Sends a question's chat messages through two channels: an HTTP post to the Doctor/send_message
 * endpoint, and a JSON frame written to the chat socket. The application context, request queue
 * and socket client are static, and getInstance fills them in. The instance methods use them
 * without checks, so getInstance must run first. When a post succeeds, the reply is parsed as a
 * ChatMessage, sent over the socket, and then newer history is fetched from Doctor/get_msg. That
 * history is posted on the default EventBus as a NewChatMessgeEvent. Every error listener here
 * takes no action.
 */
package com.calladex.meta.askQuestion.model;

import android.content.Context;
import android.util.Log;

import com.calladex.engine.dataSave.ClassBuffer;
import com.calladex.engine.net.volley.RequestQueue;
import com.calladex.engine.net.volley.Response;
import com.calladex.engine.net.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.MultipartRequest;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.calladex.engine.net.volley.toolbox.NormalPostRequestArray;
import com.calladex.engine.net.volley.toolbox.Volley;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.background.chat.ChatSocketClient;
import com.calladex.meta.background.chat.ChatSocketManager;
import com.calladex.meta.baseclass.AppConfig;
import com.calladex.meta.userInfo.model.UserInfoData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 将数据传给服务器的单例
 */

public class SendChatMessageBackground {

    /**
     * Eager single instance, returned by getInstance; the private constructor keeps it the only
     * one.
     */
    private static SendChatMessageBackground ourInstance = new SendChatMessageBackground();
    private static Context mContext;
    /**
     * Shared by every request this class sends, so all posts go through one Volley queue.
     */
    private static RequestQueue requestQueue;
    /**
     * Used by sendMessageToChat with no null check; getInstance refreshes it when it is absent or
     * closed.
     */
    private static ChatSocketClient mChatSocketClient;

    /**
     * Each call replaces mContext with the caller's application context. The request queue is
     * built only on the first call, with that application context, and is reused after that. The
     * socket client is fetched again while it is missing or closed, e.g. after a logout.
     */
    public static SendChatMessageBackground getInstance(Context context) {
        mContext=context.getApplicationContext();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext);
        }
        if (mChatSocketClient==null||mChatSocketClient.isClosed()){
            mChatSocketClient=ChatSocketManager.getInstance().startSocketClient();
        }
        return ourInstance;
    }

    private SendChatMessageBackground() {
    }

    //通过socket将文字信息发送给对方
    public void sendMessageToChat(ChatMessage mChatMessage){
        // The frame's type value is the same for every text message. from_uid comes from the login
        // Token, not from the ChatMessage.
        Map<String, String> params = new HashMap<>();
        params.put("type", "wenzhen_say");
        params.put("qid", mChatMessage.getQid());
        params.put("from_uid", Token.getInstance().getUid());
        params.put("to_uid", mChatMessage.getTo_uid());
        params.put("content", mChatMessage.getContent());
        params.put("list_id",mChatMessage.getList_id());
        String myName = new UserInfoData().getUname();
        // from_uname is sent only when the name is non-blank, so a name of "  " leaves the key
        // out.
        if (myName != null && myName.trim().length() > 0) {
            params.put("from_uname", new UserInfoData().getUname());
        }
        JSONObject jsonObject = new JSONObject(params);
        mChatSocketClient.sendQuestionMes(jsonObject.toString());
    }
    //通过请求的方式将文字信息发送给服务器
    public void requestSendMessage(String qid, String msg_content, List<File> files, String msg_length){
        // Only qid is always sent; content and length are added when they are non-null.
        String url = AppConfig.getHostUrl("Doctor", "send_message");
        Map<String, String> params = new HashMap<>();
        params.put("qid", qid);
        if (msg_content != null) {
            params.put("content", msg_content);
        }
        if (msg_length != null) {
            params.put("length", msg_length);
        }

        Log.d("metaData", url);
        Log.d("metaData", params.toString());
        // With pictures, one multipart request is queued per file, and each carries the same
        // params under the file field "_FILES". For example, 3 files produce 3 posts, and each
        // success runs saveRequestSuccessData, so the socket send and history fetch can also run 3
        // times.
        if (files != null && files.size() > 0) {
            for (File file : files) {
                MultipartRequest multipartRequest = new MultipartRequest(url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("yzh", response);
                        saveRequestSuccessData(response.toString());

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }, "_FILES", file, params);
                requestQueue.add(multipartRequest);
            }
        } else {
            // Without pictures, a single form post is queued, and its JSON reply goes through the
            // same success path.
            NormalPostRequest normalPostRequest = new NormalPostRequest(url, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    saveRequestSuccessData(response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }, params);


            requestQueue.add(normalPostRequest);
        }
    }
    //接口返回成功时，要执行的动作
    private void saveRequestSuccessData(String result){
        // Any failure is caught and logged with the raw reply: bad JSON, a null parse result, or a
        // socket error. Because the socket send comes first, a failure there also skips getMsg.
        Gson mGson = new Gson();
        ChatMessage mChatMessage;

        try {
            mChatMessage = mGson.fromJson(result, ChatMessage.class);
            sendMessageToChat(mChatMessage);
            getMsg(mChatMessage);
        } catch (Exception e) {
            Log.e("metaData", "saveRequestSuccessData failed: " + result, e);
        }
    }
    //获取聊天信息
    public void getMsg(ChatMessage chatMessage) {
        String url = AppConfig.getHostUrl("Doctor", "get_msg");
        Map<String, String> params = new HashMap<>();

        // Cached history is read from ClassBuffer key 1002, and its last entry is treated as the
        // newest. That entry's message id is sent as from_msg_id. When the cache is null or empty,
        // the key is omitted.
        ClassBuffer<ChatHistoryItemBean> historyBuffer = new ClassBuffer<ChatHistoryItemBean>(mContext, 1002);
        List<ChatHistoryItemBean> chatHistoryItemBeans = historyBuffer.getAllBuffer();
        ChatHistoryItemBean chatHistoryItemBean = null;
        if (chatHistoryItemBeans != null) {
            if (chatHistoryItemBeans.size() > 0) {
                chatHistoryItemBean = chatHistoryItemBeans.get(chatHistoryItemBeans.size() - 1);
            }
        }
        // These three ids come from the parsed server reply, not from the cache.
        params.put("qid", chatMessage.getQid());
        params.put("list_id", chatMessage.getList_id());
        params.put("msg_id", chatMessage.getMsg_id());
        if (chatHistoryItemBean != null) {
            params.put("from_msg_id", chatHistoryItemBean.getMessage_id());
        }
        Log.d("metaData", url);
        Log.d("metaData", params.toString());
        // The reply is a JSON array of ChatHistoryItemBean. Gson returns null for an empty body,
        // and the event then carries a null list.
        NormalPostRequestArray normalPostRequest = new NormalPostRequestArray(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson mGson = new Gson();
                Type type = new TypeToken<List<ChatHistoryItemBean>>() {
                }.getType();
                //获取最新的聊天记录
                List<ChatHistoryItemBean> datas = mGson.fromJson(response, type);
                NewChatMessgeEvent mNewChatMessgeEvent = new NewChatMessgeEvent();
                mNewChatMessgeEvent.setChatHistoryItemBeans(datas);

                Log.d("metaData", mGson.toJson(datas));
                // Subscribers to NewChatMessgeEvent on the default EventBus receive the fetched
                // list.
                EventBus.getDefault().post(mNewChatMessgeEvent);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, params);


        requestQueue.add(normalPostRequest);
    }
}
