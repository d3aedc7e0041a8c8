package com.calladex.meta.background.api;

import com.calladex.meta.background.net.FormFile;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.metamodel.BackMessage;
import com.calladex.meta.metamodel.ChatBackMessage;
import com.calladex.meta.metamodel.Doctor;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.metamodel.Question4User;
import com.calladex.meta.metamodel.QuestionChatMessage;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * Besides MOD_NAME "Question", this also declares DOCTOR_MOD "Doctor", the same value as
 * ApiMember.MOD_DOCTOR.
 */
public interface ApiQuestion {

    /**
     * The module constant is MOD_NAME rather than MOD, as in ApiMessage.
     */
    public static final String MOD_NAME = "Question";
    // ====setting==========
    public static final String GET_SETTING = "privacy";
    public static final String SETTING = "setting";
    // ============chat=========
    public static final String GET_CHAT_DETAIL = "get_chat_detail";
    /**
     * SEND_MESSAGE holds "send_message", the same value as ApiMessage.SENTMSG.
     */
    public static final String SEND_MESSAGE = "send_message";
    public static final String CLOSE = "close";
    // ================
    public static final String SEARCH = "search";
    /**
     * GET_QUESTION_TYPE holds "getTypeList", the same value as ApiAccusation.GETLIST.
     */
    public static final String GET_QUESTION_TYPE = "getTypeList";
    public static final String ASK_QUESTION = "ask";
    public static final String DOCTOR_MOD = "Doctor";
    /**
     * GET_DETAIL_LIST holds "detail", the same as ACT_DETAIL in ApiCircle, ApiHospital and
     * ApiMember.
     */
    public static final String GET_DETAIL_LIST = "detail";
    public static final String GET_DOCTOR_LIST = "getDoctorList";
    /**
     * GET_LIST "getList" also appears as ApiCircle.GET_LIST and ApiMember.ACT_CHECK. Each is a
     * compile-time constant copied into its users, so a change must be made in every one and the
     * users rebuilt.
     */
    public static final String GET_LIST = "getList";

    /**
     * 获取设置的信息
     * 
     * @return
     * @throws ClientProtocolException
     * @throws JSONException
     * @throws IOException
     * @throws Exception
     */
    public Map<String, Object> getSetting() throws ClientProtocolException,
            JSONException, IOException, Exception;

    /**
     * 设置问答的信息
     * 
     * @param questionf
     *            问答开关
     * @param uuid
     * @param questionAccept
     *            是否接受问题
     * @param doctorFunc
     *            是否启用问答功能
     * @param questionTimeStart
     * @param questionTimeEnd
     * @param AnswerFreeContent
     * @return
     * @throws Exception
     * @throws IOException
     * @throws ClientProtocolException
     * @throws JSONException
     */
    public BackMessage settingQuestion(int questionf, int uuid,
            int questionAccept, int doctorFunc, String questionTimeStart,
            String questionTimeEnd, String AnswerFreeContent)
            throws ClientProtocolException, JSONException, IOException,
            Exception;

    /**
     * 获取关闭对话的返回信息
     * 
     * @param chatId
     * @param status
     * @param remark
     * @return
     * @throws Exception
     * @throws IOException
     * @throws ClientProtocolException
     * @throws JSONException
     */
    public ChatBackMessage closeQuestion(int chatId, int status, String remark)
            throws ClientProtocolException, JSONException, IOException,
            Exception;

    /**
     * 获取问题的分类
     * 
     * @return
     * @throws Exception
     * @throws IOException
     * @throws ClientProtocolException
     * @throws JSONException
     */
    public List<Object> getQuestionType() throws ClientProtocolException,
            JSONException, IOException, Exception;

    /**
     * 提问
     * 
     * @param cid
     *            分类的id
     * @param remark
     *            信息的内容
     * @param doctor
     *            医生
     * @param formFiles
     *            图片
     * @return
     * @throws Exception
     * @throws IOException
     * @throws ClientProtocolException
     * @throws JSONException
     */
    public BackMessage askQuestion(int cid, String remark, Doctor doctor,
            FormFile[] formFiles) throws ClientProtocolException,
            JSONException, IOException, Exception;

    /**
     * 获取聊天的详情
     * 
     * @param listId
     * @param getAll
     * @return
     * @throws Exception
     * @throws IOException
     * @throws ClientProtocolException
     * @throws JSONException
     */
    public QuestionChatMessage getChatDetail(int listId, int getAll)
            throws ClientProtocolException, JSONException, IOException,
            Exception;

    /**
     * 发送信息
     * 
     * @param listId
     * @param remark
     *            聊天的文字
     * @param picStr
     *            图片
     * @param voiceStr
     *            语音
     * @param duration
     * @return
     * @throws Exception
     * @throws IOException
     * @throws ClientProtocolException
     * @throws JSONException
     */

    public ChatBackMessage sendMessage(int listId, String remark,
            String picStr, String voiceStr, long duration)
            throws ClientProtocolException, JSONException, IOException,
            Exception;

    /**
     * 获取问题列表
     * 
     * @param status
     *            列表的类型
     * @return
     * @throws Exception
     * @throws IOException
     * @throws ClientProtocolException
     * @throws JSONException
     */
    public MetaObject getList(int status)
            throws ClientProtocolException, JSONException, IOException,
            Exception;

    /**
     * 返回对应的医生列表
     * 
     * @param type
     *            返回列表的类型
     * @param p
     *            页数
     * @return 医生列表的内容
     * @throws Exception
     * @throws IOException
     * @throws ClientProtocolException
     * @throws JSONException
     */
    public MetaAdapterObject getDoctorList(int type, int p)
            throws ClientProtocolException, JSONException, IOException,
            Exception;

    /**
     * 获取问题的详情
     * 
     * @param id
     *            问题的id
     * @return
     * @throws ClientProtocolException
     * @throws JSONException
     * @throws IOException
     * @throws Exception
     */
    public Question4User getDetailList(int id)
            throws ClientProtocolException, JSONException, IOException,
            Exception;
    

}
