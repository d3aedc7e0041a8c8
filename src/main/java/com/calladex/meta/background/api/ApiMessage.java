package com.calladex.meta.background.api;

import com.calladex.meta.metamodel.MetaObject;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * The module constant is MOD_NAME, not MOD as in most interfaces of this package, so
 * ApiMessage.MOD does not exist.
 */
public interface ApiMessage {
    public static final String MOD_NAME = "Message";
    public static final String MODIFYGROUPTITLE = "group_change_title";
    /**
     * REMOVERGROUPUSER holds "group_remove_user", pairing with ADDGROUPUSER "group_add_user".
     */
    public static final String REMOVERGROUPUSER = "group_remove_user";
    public static final String GETMSG = "get_msg";
    /**
     * The value "unreadcount" has no underscore, unlike most values in this interface.
     */
    public static final String UNREAD_COUNT = "unreadcount";
    public static final String GETCHAT = "get_chat";
    public static final String INBOX = "inbox";
    public static final String BOX = "box";
    public static final String OUTBOX = "outbox";
    public static final String REPLY = "reply";
    public static final String CREATE = "create";
    public static final String DESTROY = "destroy";
    public static final String SHOW = "show";
    public static final String CREATE_GROUPCHAT = "create_group_chat";
    public static final String ADDGROUPUSER = "group_add_user";
    public static final String GROUPOUT = "group_out";
    /**
     * UPLPAD_IMAGE holds "upload_image", the same value as ApiMember.UPLOAD_IMAGE. The two are
     * declared separately.
     */
    public static final String UPLPAD_IMAGE = "upload_image";
    public static final String UPLPAD_VOICE = "upload_voice";
    /**
     * SENTMSG holds "send_message", the same as ApiQuestion.SEND_MESSAGE, but it sits beside
     * MOD_NAME "Message" rather than "Question".
     */
    public static final String SENTMSG = "send_message";
    public static final String CAN_SEND_MESSAGE = "can_send_message";
    /**
     * GET_CHAT_INFO holds "get_list_info". The name says chat where the value says list.
     */
    public static final String GET_CHAT_INFO = "get_list_info";
    /**
     * CREATE_LIST "createList" is camel case, while the values around it use underscores. The
     * value must be copied exactly.
     */
    public static final String CREATE_LIST = "createList";
    /**
     * CREATE_SINGLECHAT holds "get_listid_by_uid". Its value refers to a uid, as does the uid
     * parameter of creatSingleChat.
     */
    public static final String CREATE_SINGLECHAT = "get_listid_by_uid";

    /**
     * 获取聊天列表
     * 
     * @param p
     *            当前页
     * @throws Exception
     * @throws IOException
     * @throws ClientProtocolException
     * @throws JSONException
     */
    public MetaObject getChatList(int p) throws JSONException,
            ClientProtocolException, IOException, Exception;

    /**
     * 获取聊天记录
     * 
     * @param listId
     *            私信ID
     * @param p
     *            当前页
     * @param getAll
     * @throws Exception
     * @throws IOException
     * @throws ClientProtocolException
     * @throws JSONException
     */
    public MetaObject getMsg(int listId, int p, int getAll) throws JSONException,
            ClientProtocolException, IOException, Exception;

    /**
     * 新建单聊
     * 
     * @param uid
     *            私信接收人ID
     * @return
     * @throws ClientProtocolException
     * @throws JSONException
     * @throws IOException
     * @throws Exception
     */
    public MetaObject creatSingleChat(int uid) throws ClientProtocolException,
            JSONException, IOException, Exception;

    /**
     * 创建讨论组
     * 
     * @param chatId
     * @param listName
     * @param title
     *            聊天主题
     * @return
     * @throws ClientProtocolException
     * @throws JSONException
     * @throws IOException
     * @throws Exception
     */
    public MetaObject creatChatlist(int chatId, String listName, String title)
            throws ClientProtocolException, JSONException, IOException,
            Exception;

    /**
     * 发送私信，私信具体回复
     * 
     * @param chatId
     * @param receiverid
     *            接受人的id
     * @param type
     *            私信的类型
     * @param content
     *            发送私信的内容
     * @param pvoic
     *            发送语音
     * @param pimage
     *            发送图片
     * @param istwit
     * @param latitude
     * @param longitude
     * @return
     * @throws ClientProtocolException
     * @throws JSONException
     * @throws IOException
     * @throws Exception
     */
    public MetaObject sentMsg(int chatId, int receiverid, int type,
            String content, String pvoic, String pimage, int istwit,
            float latitude, float longitude) throws ClientProtocolException,
            JSONException, IOException, Exception;

    /**
     * 取服务器创建好的群聊id
     * 
     * @param userName
     * @param ids
     * @throws ClientProtocolException
     * @throws JSONException
     * @throws IOException
     * @throws Exception
     */
    public MetaObject creatGroupChat(String userName, String ids)
            throws JSONException, ClientProtocolException, IOException,
            Exception;
    
    /**
     * 取服务器创建好的聊天
     * 
     * @param chatId
     *            群聊id
     * @throws ClientProtocolException
     * @throws JSONException
     * @throws IOException
     * @throws Exception
     */
    public MetaObject get_chat(int chatId) throws JSONException,
            ClientProtocolException, IOException, Exception;

    /**
     * 编辑群聊主题
     * 
     * @param chatId
     *            群聊id
     * @param newTitle
     *            群聊名称
     * @throws Exception
     * @throws IOException
     * @throws ClientProtocolException
     * @throws JSONException
     */
    public MetaObject modifyGroupTitle(int chatId, String newTitle)
            throws JSONException, ClientProtocolException, IOException,
            Exception;

    /**
     * 群聊里添加成员
     * 
     * @param chatId
     *            群聊id
     * @param userIds
     *            用户id
     * @throws Exception
     * @throws IOException
     * @throws ClientProtocolException
     * @throws JSONException
     */
    public MetaObject addGroupUser(int chatId, String userIds)
            throws JSONException, ClientProtocolException, IOException,
            Exception;

    /**
     * 群聊里移除成员
     * 
     * @param chatId
     *            群聊id
     * @param userIds
     *            用户id
     * @throws Exception
     * @throws IOException
     * @throws ClientProtocolException
     * @throws JSONException
     */
    public MetaObject removeGroupUser(int chatId, String userIds)
            throws JSONException, ClientProtocolException, IOException,
            Exception;

    /**
     * 退出群聊
     * 
     * @param chatId
     *            群聊id
     * @throws Exception
     * @throws IOException
     * @throws ClientProtocolException
     * @throws JSONException
     */
    public MetaObject groupout(int chatId) throws JSONException,
            ClientProtocolException, IOException, Exception;

}
