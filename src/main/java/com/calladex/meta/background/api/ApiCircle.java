package com.calladex.meta.background.api;

import com.calladex.meta.background.net.FormFile;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.metamodel.BackMessage;
import com.calladex.meta.metamodel.CircleListModle;
import com.calladex.meta.metamodel.CircleModle;
import com.calladex.meta.metamodel.MetaObject;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * Every method here also declares Exception, so callers must catch Exception whatever narrower
 * types are listed before it.
 */
public interface ApiCircle {
    public static final String MOD = "Circle";
    /**
     * M holds "article", the same value as ApiUsefull.M. The two are separate constants and do not
     * change together.
     */
    public static final String M = "article";
    public static final String ACT_SEARCH = "search";
    public static final String ACT_HOTLIST = "getHotList";
    /**
     * ACT_UN holds "uncollect", as do ApiCollection.ACT_UN, ApiHospital.DEL_COLLECT and
     * ApiRepository.UNCOLLECT. Each is declared on its own.
     */
    public static final String ACT_UN = "uncollect";
    public static final String ACT_NEIGHBORS = "neighbors";
    public static final String ACT_POST = "add_post";
    public static final String ACT_TEL = "tel";
    public static final String ACT_GDIG = "getDigestList";
    public static final String ACT_GETCONTACT = "getContact";
    /**
     * Despite the ACT_ prefix, the value is "weiba_id".
     */
    public static final String ACT_WEIBA_ID = "weiba_id";
    public static final String ACT_DETAIL = "detail";
    public static final String ACT_POSTDETAIL = "getPostDetail";
    public static final String COMMENT_POST = "comment_post";
    /**
     * Same value as ApiMember.GET_STAGE_USER, "getStageUser", which is declared separately.
     */
    public static final String ACT_GETSTAGEUSER = "getStageUser";

    public static final String ADD_POST_DIGG = "add_post_digg";
    public static final String DELPOST = "del_post";
    /**
     * FROM here is the value "2" itself. In ApiHospital, FROM holds "from" and FROM_ID holds "2",
     * so FROM does not mean the same thing across interfaces.
     */
    public static final String FROM = "2";
    /**
     * POSTDETAIL holds "postDetail" while ACT_POSTDETAIL holds "getPostDetail". The two strings
     * are different and cannot be swapped.
     */
    public static final String POSTDETAIL = "postDetail";
    public static final String ADD_FAV = "add_post_favorite";
    public static final String DEL_FAV = "del_post_favorite";

    public static final String ACT_GETCOMMENTLIST = "getCommentList";
    public static final String DEL_COMMENT = "del_comment";
    /**
     * GET_LIST holds "getList", the same as ApiQuestion.GET_LIST and ApiMember.ACT_CHECK. A change
     * has to be made in each one.
     */
    public static final String GET_LIST = "getList";
    public static final String SHARE = "share";

    /**
     * 获取全部板块
     * 
     * */
    public CircleListModle getCircleList() throws JSONException,
            ClientProtocolException, IOException, Exception;

    /**
     * Overload of getCircleList that takes a classId. Both forms return a CircleListModle.
     */
    public CircleListModle getCircleList(int classId) throws JSONException,
            ClientProtocolException, IOException, Exception;

    /**
     * 取消关注
     */
    public BackMessage unFavPost(int id) throws JSONException,
            ClientProtocolException, IOException, Exception;

    /**
     * 各个板块的话题
     * 
     * @param board_id
     *            模块的id
     * @param p
     *            页数
     * */
    public CircleModle getCircleDetail(int board_id, int p)
            throws JSONException, ClientProtocolException, IOException,
            Exception;

    /**
     * 帖子的评论
     * 
     * @param page
     *            页数
     * @param post_id
     *            帖子ID
     * */
    public MetaAdapterObject getCommentList(int post_id, int page)
            throws JSONException, ClientProtocolException, IOException,
            Exception;

    /**
     * 话题下的帖子列表
     * 
     * @param post_id
     *            话题的id
     * @param p
     *            页数
     * */
    public MetaAdapterObject getTopicDetail(int post_id, int p)
            throws JSONException, ClientProtocolException, IOException,
            Exception;

    /**
     * 帖子详情
     * 
     * @param post_id
     *            帖子的id
     * */
    public MetaAdapterObject getPostDetail(int post_id)
            throws JSONException, ClientProtocolException, IOException,
            Exception;

    /**
     * 
     * @param post_id
     *            板块的id
     * @param content
     *            帖子内容
     * @param formFiles
     *            图片的数据
     * @throws Exception
     * @throws IOException
     * @throws ClientProtocolException
     * @throws JSONException
     */
    public BackMessage addPost(int post_id, String content,
            FormFile[] formFiles) throws JSONException,
            ClientProtocolException, IOException, Exception;

    /**
     * 评论帖子
     * 
     * @param post_id
     *            帖子的id
     * @param content
     *            评论内容
     * @param replyId
     *            回复谁的id
     * @param hasPic
     * @throws Exception
     * @throws IOException
     * @throws ClientProtocolException
     * @throws JSONException
     */
    public BackMessage commentPost(int post_id, String content, int replyId,
            int hasPic) throws JSONException, ClientProtocolException,
            IOException, Exception;

    /**
     * 对帖子点赞
     * 
     * @param post_id
     *            帖子id
     * @throws Exception
     * @throws IOException
     * @throws ClientProtocolException
     * @throws JSONException
     */
    public BackMessage addPostDigg(int post_id) throws JSONException,
            ClientProtocolException, IOException, Exception;

    /**
     * 删除自己的帖子
     * 
     * @param post_id
     * @throws Exception
     * @throws IOException 
     * @throws ClientProtocolException 
     * @throws JSONException 
     */
    public BackMessage delPost(int post_id) throws JSONException,
            ClientProtocolException, IOException, Exception;
    /**
     * delTz returns a MetaAdapterObject, while delPost returns a BackMessage, so their results are
     * handled as different types.
     */
    public MetaAdapterObject delTz(int pid)
    		throws JSONException, ClientProtocolException, IOException, Exception;
    /**
     * 关注贴子
     * 
     * @param post_id
     * @throws Exception
     * @throws IOException
     * @throws ClientProtocolException
     * @throws JSONException
     */
    public BackMessage favPost(int post_id) throws JSONException,
            ClientProtocolException, IOException, Exception;

    /**
     * 搜索帖子
     * 
     * @param title
     *            要搜索的话题
     * @param p
     *            页数
     * @throws Exception
     * @throws IOException
     * @throws ClientProtocolException
     * @throws JSONException
     */

    public MetaAdapterObject searchPost(String title, int p)
            throws JSONException, ClientProtocolException, IOException,
            Exception;

    /**
     * 查看相关问答
     * 
     * @param key
     *            回复的内容
     * @throws Exception
     * @throws IOException
     * @throws ClientProtocolException
     * @throws JSONException
     */
    public MetaObject getSearchValues(String key) throws JSONException,
            ClientProtocolException, IOException, Exception;

    /**
     * 删除评论
     * 
     * @param comment_id
     *            评论id
     * @throws Exception
     * @throws IOException
     * @throws ClientProtocolException
     * @throws JSONException
     */
    public BackMessage delComment(int comment_id) throws JSONException,
            ClientProtocolException, IOException, Exception;

}
