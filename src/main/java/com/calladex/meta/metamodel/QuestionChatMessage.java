/*
 * Holds one consultation-room chat message. It is built from a JSON object, or from that object's
 * text, by copying only the keys that are present. It goes back out in two forms: ContentValues
 * whose keys name storage columns, or an outgoing JSON string stamped with the current user's uid
 * and name. Fields whose keys are absent keep Java defaults (0, false, null), except showTime,
 * which starts true. The parsed image list is filled only for "question" messages. The imageVoice
 * view and showTime travel with the data, but neither output includes them.
 */
package com.calladex.meta.metamodel;

import android.content.ContentValues;
import android.widget.ImageView;

import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.userInfo.model.UserInfo;
import com.calladex.meta.userInfo.model.UserInfoData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问诊室聊天数据
 */
public class QuestionChatMessage extends MetaAdapterObject {

    // message_id
    private int messageId;
    // list_id
    private int listId;
    // 用户id
    private int uid;
    // 对方uid
    private String toUid;
    // 消息文字
    private String content;
    // 消息类型: question, wenzhen_ask提问，wenzhen_say回答
    private String type;
    // 消息图片url
    private String imageUrl;
    // 图片json数组字符串
    private String images;
    // 时间
    private String time;
    // 语音url
    private String voiceUrl;
    // 语音时长
    private int voiceLength;
    // 行id
    private int rowId;
    // 语音播放图片
    private ImageView imageVoice;
    // qid
    private int qid;
    // 是否显示时间
    private boolean showTime = true;
    // 是否可以关闭问诊
    private boolean canClose;
    // 关闭问诊时间
    private String closeTime;
    // 是否已经关闭
    private boolean isClosed;
    // 图片数组
    private List<String> imageList;

    public QuestionChatMessage() {

    }

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    /**
     * Each key is read only if present. A value of the wrong type makes getInt or getString throw
     * JSONException, which reaches the caller, so no object is returned. Both flags are true only
     * for exactly 1; for example, can_close = 2 gives false.
     */
    public QuestionChatMessage(JSONObject json) throws JSONException {
        if (json.has("is_colsed"))
            setClosed(json.getInt("is_colsed") == 1);
        if (json.has("can_close"))
            setCanClose(json.getInt("can_close") == 1);
        if (json.has("close_time"))
            setCloseTime(json.getString("close_time"));
        if (json.has("message_id"))
            setMessageId(json.getInt("message_id"));
        if (json.has("list_id"))
            setListId(json.getInt("list_id"));
        if (json.has("from_uid"))
            setUid(json.getInt("from_uid"));
        if (json.has("msgtype")) {
            String type = json.getString("msgtype");
            setType(type);
            // 如果是提问
            if ("question".equals(type)) {
                // Images are read only when msgtype is "question". For any other type, an "images"
                // key is ignored and both imageList and images stay null.
                if (json.has("images")) {
                    JSONArray ja = json.getJSONArray("images");
                    // The array is kept twice: as a list for display and, via setImages, as its
                    // JSON text (for example ["a.jpg","b.jpg"]) for toContentValues. An empty
                    // array gives an empty list and "[]".
                    imageList = new ArrayList<String>();
                    for (int i = 0; i < ja.length(); i++) {
                        imageList.add(ja.getString(i));
                    }
                    setImages(ja.toString());
                }
            }
        }
        if (json.has("content"))
            setContent(json.getString("content"));
        if (json.has("time"))
            setTime(json.getString("time"));
        if (json.has("image_url"))
            setImageUrl(json.getString("image_url"));
        if (json.has("voice_url"))
            setVoiceUrl(json.getString("voice_url"));
        if (json.has("length"))
            setVoiceLength(json.getInt("length"));
    }

    /**
     * Parses the text and delegates to the JSON constructor; malformed text throws JSONException
     * before any field is set.
     */
    public QuestionChatMessage(String s) throws JSONException {
        this(new JSONObject(s));
    }

    /**
     * Only these ten fields are written, so rowId, qid, toUid, imageList and the close fields are
     * never stored. Null strings are put as null values.
     */
    public ContentValues toContentValues() {

        ContentValues values = new ContentValues();

        values.put("messageId", getMessageId());
        values.put("listId", getListId());
        values.put("uid", getUid());
        values.put("content", getContent());
        values.put("type", getType());
        values.put("imageUrl", getImageUrl());
        values.put("images", getImages());
        values.put("time", getTime());
        values.put("voiceUrl", getVoiceUrl());
        values.put("voiceLength", getVoiceLength());
        return values;
    }


    public String getToUid() {
        return toUid;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    /**
     * 转换成json字符串
     */
    public String toJSONString() {
        // The sender uid and name come from the stored user info at each call, not from this
        // message's uid field.
        UserInfoData mUserInfoData = new UserInfoData();
        UserInfo user = mUserInfoData.getUserInfo(UserInfo.class);
        Map<String, Object> immap = new HashMap<String, Object>();
        immap.put("from_uid", user.getUid());
        immap.put("from_uname", user.getUname());
        // The JSON constructor never sets toUid or qid, so callers must set them with setters
        // before calling this method; otherwise they go out as null and 0.
        immap.put("to_uid", getToUid());

        immap.put("qid", getQid());
        immap.put("list_id", getListId());
        immap.put("msg_id", getMessageId());
        try {
            JSONObject jsonObject = new JSONObject(immap);
            // Any non-null type other than "wenzhen_ask", "question" included, is sent as
            // "wenzhen_say"; a null type is sent as "wenzhen_ask". The map has no "type" key, so
            // accumulate here acts as a plain put.
            if (getType() != null && !getType().equals("wenzhen_ask")) {
                jsonObject.accumulate("type", "wenzhen_say");
            } else {
                jsonObject.accumulate("type", "wenzhen_ask");
            }
            // The content key is left out entirely when content is null.
            if (getContent() != null) {
                jsonObject.accumulate("content", getContent());
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only after a JSONException, so callers get an empty string instead of an
        // exception.
        return "";
    }


    public ImageView getImageVoice() {
        return imageVoice;
    }

    public void setImageVoice(ImageView imageVoice) {
        this.imageVoice = imageVoice;
    }

    public int getVoiceLength() {
        return voiceLength;
    }

    public void setVoiceLength(int voiceLength) {
        this.voiceLength = voiceLength;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getRowId() {
        return rowId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getListId() {
        return listId;
    }

    public void setListId(int listId) {
        this.listId = listId;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    @Override
    public String toString() {
        // The label says ChatMessage, and the text leaves out qid, toUid, voiceLength and the
        // close fields.
        return "ChatMessage [rowId=" + rowId + ", messageId=" + messageId
                + ", listId=" + listId + ", uid=" + uid + ", content="
                + content + ", type=" + type + ", imageUrl=" + imageUrl
                + ", imageList=" + imageList + ", images=" + images + ", time="
                + time + ", voiceUrl=" + voiceUrl + "]";
    }

    public boolean isCanClose() {
        return canClose;
    }

    public void setCanClose(boolean canClose) {
        this.canClose = canClose;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public boolean isClosed() {
        return isClosed;
    }

    public void setClosed(boolean isClosed) {
        this.isClosed = isClosed;
    }
}
