/*
 * Wraps the app's server endpoints in static nested classes, one per feature area; each method
 * builds a Post or Get for a module and action URL from AppConfig.getHostUrl, appends fields, and
 * turns the JSON reply into a model object. Most calls go through run, which sends the request
 * when NetManager reports a connection and upserts the reply string into a content-provider cache
 * keyed by the request's string form. When NetManager reports 0, run reads that cache instead.
 * Missing replies and cache misses become errResult, a JSON object holding an error message and
 * the code "-11", so parsers expecting an array or a specific key then throw JSONException.
 * Multipart uploads go straight through FormPost and neither fill nor read the cache. errResult is
 * static and stays null until a MetaApi is constructed through getInstance, so an instance must
 * exist before any failure path reads it.
 */
package com.calladex.meta.background.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.calladex.meta.R;
import com.calladex.meta.askQuestion.model.ChatMessageHelper1;
import com.calladex.meta.background.api.exception.ApiException;
import com.calladex.meta.background.db.ComperProvider;
import com.calladex.meta.background.net.FormFile;
import com.calladex.meta.background.net.FormPost;
import com.calladex.meta.background.net.Get;
import com.calladex.meta.background.net.Post;
import com.calladex.meta.background.net.Request;
import com.calladex.meta.baseclass.AppConfig;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.metamodel.ArticleModle;
import com.calladex.meta.metamodel.BackMessage;
import com.calladex.meta.metamodel.ChatBackMessage;
import com.calladex.meta.metamodel.ChatMsgModel;
import com.calladex.meta.metamodel.CircleListModle;
import com.calladex.meta.metamodel.CircleModle;
import com.calladex.meta.metamodel.ContactPerson;
import com.calladex.meta.metamodel.DenounceType;
import com.calladex.meta.metamodel.DiggMeModel;
import com.calladex.meta.metamodel.Doctor;
import com.calladex.meta.metamodel.HospitalModel;
import com.calladex.meta.metamodel.HospitalinspectionModle;
import com.calladex.meta.metamodel.InterestPerson;
import com.calladex.meta.metamodel.LocalContactPerson;
import com.calladex.meta.metamodel.MetaHome;
import com.calladex.meta.metamodel.MetaHomeData;
import com.calladex.meta.metamodel.MetaNewCount;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.metamodel.MsgReturn;
import com.calladex.meta.metamodel.MyCollectModle;
import com.calladex.meta.metamodel.MyLocation;
import com.calladex.meta.metamodel.MyMessage;
import com.calladex.meta.metamodel.MyProvince;
import com.calladex.meta.metamodel.OtherTzModler;
import com.calladex.meta.metamodel.PersonModel;
import com.calladex.meta.metamodel.Question4User;
import com.calladex.meta.metamodel.QuestionChatMessage;
import com.calladex.meta.metamodel.QuestionType;
import com.calladex.meta.metamodel.RepositoryFlagModel;
import com.calladex.meta.metamodel.RepositoryState;
import com.calladex.meta.metamodel.StagetModel;
import com.calladex.meta.metamodel.TWmodle;
import com.calladex.meta.metamodel.TZModle;
import com.calladex.meta.utils.Compress;
import com.calladex.meta.utils.NetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MetaApi {

	public static final String TAG = "MetaApi";

	/**
	 * Kept by getInstance(Context) for reuse, and replaced outright by the three-argument
	 * getInstance on every call.
	 */
	private static MetaApi instance;

	private static final String APP_NAME = "api";

	private static String url;

	/**
	 * Shared request objects created by the constructor and exposed through getPost and getGet;
	 * the nested API classes shown here build a fresh Post or Get for each call rather than using
	 * these.
	 */
	private static Request post;
	private static Request get;

	/**
	 * Set from a string by setSocketServer; an unparsable string throws inside the try before
	 * assignment, so the previous value stays and only the stack trace is printed.
	 */
	private static URI socketServer = null;
	
	/**
	 * Error reply that run and getMsgFromDb return when there is no real response; the JSON object
	 * and its string form are rebuilt on every construction.
	 */
	private static JSONObject errObject;
	private static String errResult;

	/**
	 * Each construction replaces the shared post and get requests and rebuilds the error JSON, so
	 * a Request installed earlier with setPost or setGet is overwritten whenever a new instance is
	 * made. The context argument is not stored here; getContext obtains the application context on
	 * its own.
	 */
	private MetaApi(Context context) {
		post = new Post();
		get = new Get();
		
		errObject = new JSONObject();
		try {
			// accumulate on a fresh object simply sets each key, so the serialised result is an
			// object with errMsg and code, where code is the string "-11" rather than a number.
			errObject.accumulate("errMsg", "信息获取异常");
			errObject.accumulate("code", "-11");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		errResult = errObject.toString();
		
	}
	
	/*
	 * 上传图片、音频接口
	 */
	public static Object uploadFile(String path,String Type){
		// Type selects the upload path by exact, case-sensitive match: "voice" streams the raw
		// file and "image" sends a compressed copy. Any other value returns null without a
		// request, and a null Type throws NullPointerException before either branch.
		if(Type.equals("voice")){
			try {
				File locationFile = new File(path);
				Log.v("Api-->uploadFile voice", locationFile.getName());
				
				// Voice bytes are sent uncompressed under the form field "audio", with the file's
				// own name as the part file name.
				FormFile formFile = new FormFile(
						new FileInputStream(locationFile), locationFile.getName(),
						"audio", "application/octet-stream");
				Map<String, String> param = new HashMap<String, String>();
				// The stored credentials from Request travel as ordinary form fields next to the
				// file part, together with from set to "2".
				param.put("oauth_token", Request.getToken());
				param.put("oauth_token_secret", Request.getSecretToken());
				param.put("from", "2");

				// Any exception, including a missing file, is printed and falls through to the
				// final null return instead of reaching the caller.
				return FormPost.post(AppConfig.getHostUrl("Message", "upload_voice"), param, formFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(Type.equals("image")){
			 try {
				File locationFile = new File(path);
				
				Log.v("Api.uploadFile image", "path=" + path);

				// Compress.compressPic works from the File, and its output rather than the
				// original bytes becomes the "Filedata" part; the original file name is still used
				// for the part.
				FormFile formFile = new FormFile(
						Compress.compressPic(locationFile), locationFile.getName(),
						"Filedata", "application/octet-stream");
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("oauth_token", Request.getToken());
				param.put("oauth_token_secret", Request.getSecretToken());
				return FormPost.post(AppConfig.getHostUrl("Message", "upload_image"), param, formFile);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		// Reached both for an unknown Type and after a caught failure, so a null result alone does
		// not tell the caller which one happened.
		return null;
	}
	

	/**
	 * Convenience overload that passes addToken as true.
	 */
	public static String createUrlBuildByWeb(String mod, String act,
			Map<String, String>... strings) {
		return createUrlBuildByWeb(mod, act, true, strings);
	}

	/**
	 * Builds a web-page URL with fixed app, from_app and from parameters plus mod, act and the
	 * entries of the first map. Example: mod "Index", act "show" and a map holding id=5 give the
	 * query app=w3g&from_app=1&mod=Index&act=show&from=2&id=5. With several map entries, HashMap
	 * iteration decides their order.
	 */
	public static String createUrlBuildByWeb(String mod, String act,
			boolean addToken, Map<String, String>... strings) {
		Uri.Builder builder = new Uri.Builder();
		builder.scheme("http"); // 协议
		// The authority string also carries the script path, and encodedAuthority takes it as
		// already encoded.
		builder.encodedAuthority("hms.example/index.php"); // 主机名
		builder.appendQueryParameter("app", "w3g");
		builder.appendQueryParameter("from_app", "1");
		builder.appendQueryParameter("mod", mod);
		builder.appendQueryParameter("act", act);
		builder.appendQueryParameter("from", "2");
		// Only strings[0] is read; an empty varargs array adds nothing, and a null first map
		// throws NullPointerException when iterated.
		if (strings.length>0) {
			for(Map.Entry<String, String> entry : strings[0].entrySet()){
				builder.appendQueryParameter(entry.getKey(), entry.getValue());
			}
		}
		Log.d("MetaApi", "uri=" + builder.toString());
		// Query values stay percent-encoded. For example, a value "a b" is appended and returned
		// as "a%20b".
		return builder.toString();
	}

	/**
	 * Always constructs a new instance and overwrites the stored one, which also resets the shared
	 * post, get and error objects.
	 */
	public static MetaApi getInstance(Context context, boolean b, String[] s) {

		instance = new MetaApi(context);

		return instance;
	}

	/**
	 * Lazily creates the instance on the first call and hands back the same object on later calls.
	 */
	public static MetaApi getInstance(Context context) {
		if (instance == null) {
			instance = new MetaApi(context);
		}

		return instance;
	}

	public static void setSocketServer(String socketUrl) {
		try {
			socketServer = new URI(socketUrl);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	private static String mHost;

	private static String mPath;

	/**
	 * Filled lazily by getContext from the application and then reused for every content-resolver
	 * call in run, getMsgFromDb and saveMsgToDb.
	 */
	private static Context mContext;

	/**
	 * 无网络时从本地缓存读取，否则发起请求并缓存结果
	 */
	private static String run(Request request) throws ClientProtocolException,
			IOException, Exception {
		// The request's string form is both the cache key and the logged url, so two requests
		// whose strings match share one cached reply.
		String key = request.toString();
		String result = null;
		Log.d("MetaApi", "url=" + key);
		// When getNetInfo reports 0 the network is not touched at all: the last cached reply for
		// this key is returned, or errResult when the cache has none. Any other value sends the
		// request live.
		if ((NetManager.getNetInfo(getContext()) == 0)&&(result==null)) {
			result = getMsgFromDb(key);
		} else {
			// Only a non-null result is written to the cache. A null response is not stored, and
			// this caller gets errResult in its place.
			result = request.run();
			if (result==null) {
				result = errResult;
			} else {
				// Every non-null reply is cached whatever it contains, so a server error object is
				// stored and replayed offline exactly like a success.
				saveMsgToDb(result, key);
			}
		}
		return result;
	}

	/**
	 * Returns the cached reply for key. If the provider returns no cursor, errResult is returned;
	 * if the cursor has no matching row, moveToFirst leaves it before the first row, reading the
	 * column throws, and the catch also yields errResult.
	 */
	public static String getMsgFromDb(String key) {
		String result= null;
		Cursor cursor = getContext().getContentResolver().query(
				ComperProvider.JSONCACHE_URI, new String[] { "jsonobject" }, "jsonurl = ?",
				new String[] { key }, null);
		if (cursor != null) {
			cursor.moveToFirst();
			try {
				result = cursor.getString(cursor
						.getColumnIndex("jsonobject"));
			} catch (Exception e) {
				e.printStackTrace();
				result = errResult;
			} finally {
				// The cursor is closed on both the success and the failure path.
				cursor.close();
			}
		}else {
			result = errResult;
		}
		return result;
	}

	/**
	 * Upsert: rows with this jsonurl are updated first, and a row is inserted only when nothing
	 * was updated. Example: the first save for a key updates 0 rows and inserts; a second save
	 * updates 1 row and inserts nothing.
	 */
	public static void saveMsgToDb(String json, String key) {
		ContentValues values = new ContentValues();
		values.put("jsonurl", key);
		values.put("jsonobject", json);
		int update = getContext().getContentResolver().update(
				ComperProvider.JSONCACHE_URI, values, "jsonurl = ?",
				new String[] { key });
		if (update <= 0) {
			getContext().getContentResolver().insert(
					ComperProvider.JSONCACHE_URI, values);
		}
	}

	public static void setHost(String host) {
		mHost = host;
	}

	public static String getPath() {
		return mPath;
	}

	public static void setPath(String path) {
		mPath = path;
	}

	/**
	 * Takes the application context from MetaComperApplication the first time; if that is still
	 * null, the next call tries again.
	 */
	public static Context getContext() {
		if (mContext == null) {
			mContext = MetaComperApplication.getContext();
		}
		return mContext;
	}

	public static Request getPost() {
		return post;
	}

	public static void setPost(Request post) {
		MetaApi.post = post;
	}

	public static Request getGet() {
		return get;
	}

	public static void setGet(Request get) {
		MetaApi.get = get;
	}
	

	public static enum Status {
		REQUESTING, SUCCESS, ERROR, RESULT_ERROR, REQUEST_ENCRYP_KEY
	}

	/**
	 * 测温接口
	 */
	public final static class ApiTemperature implements ApiAdddate {

		@Override
		public MetaObject UnbundBluetooth(String mac, int type) throws ClientProtocolException, JSONException,
				IOException, Exception {
			Post post = new Post(AppConfig.getHostUrl(
					"Temperature", "unbind_device"));
			return new MetaObject(run(post));
		}

		@Override
		public MetaObject bundBluetooth(String mac, int type) throws ClientProtocolException, JSONException,
				IOException, Exception {
			// Binding goes out as a Get with mac and the type number as text, e.g. type 2 is sent
			// as type=2.
			Get post = new Get(AppConfig.getHostUrl(
					"Temperature", "bind_device"));
			post.append("mac", mac).append("type", ""+type);
			return new MetaObject(run(post));
		}
		
		@Override
		public MetaObject getCurrentDatas() throws ClientProtocolException, JSONException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl(
					"Temperature", "get_recent_bbt"));
			return new MetaObject(run(post));
		}

		@Override
		public MetaObject getTodayDatas() throws ClientProtocolException, JSONException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl(
					"Temperature", "get_today_bbt"));
			return new MetaObject(run(post));
		}

		@Override
		public MetaObject updateDate(String url,String tid,String is_manual,
				String unusual, String tw,String ctime,String mens,String mens_end) throws ClientProtocolException,
				JSONException, IOException, Exception {
			// The url argument is a Temperature action name rather than a full address; the
			// reading itself is sent under the field tiwen, with ctime as ctime_stamp and mens and
			// mens_end as menses and menses_end.
			Post post = new Post(AppConfig.getHostUrl(
					"Temperature", url));
			post.append("tid", tid).append("is_manual", is_manual).append("unusual", unusual)
					.append("tiwen", tw).append("ctime_stamp", ctime)
					.append("menses", mens).append("menses_end", mens_end);
			return new MetaObject(run(post));
		}
		
		@Override
		public MetaObject addDates(String is_manual,
				String unusual, String bbt, String menses, String menses_end) throws ClientProtocolException,
				JSONException, IOException, Exception {
			// Saves a new reading through save_bbt; here the reading goes under bbt rather than
			// tiwen as in updateDate.
			Post post = new Post(AppConfig.getHostUrl(
					"Temperature", "save_bbt"));
			post.append("is_manual", is_manual).append("unusual", unusual)
					.append("bbt", bbt).append("menses", menses).append("menses_end", menses_end);
			return new MetaObject(run(post));
		}

		@Override
		public MetaObject getDateByDayTimes(String ctime_stamp) {
			// Exceptions from run or from parsing are printed and turn into a null return instead
			// of being thrown, so callers must check for null.
			Post post = new Post(AppConfig.getHostUrl("Temperature", "get_tiwen_by_date"));
			post.append("ctime_stamp", ctime_stamp);
			MetaObject metaObject = null;
			try {
				metaObject = new MetaObject(run(post));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return metaObject;
		}

	}

	/**
	 * 问医生接口
	 */
	public final static class Question implements ApiQuestion {

		@Override
		public QuestionChatMessage getChatDetail(int qid, int from_msg_id)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			// Every chat item is parsed into the returned list and also written through the local
			// chat helper, so a successful fetch fills local storage as a side effect.
			ChatMessageHelper1 db = ChatMessageHelper1.getInstance(getContext());
			Get post = new Get(AppConfig.getHostUrl("Doctor",
					"get_chat_detail"));
			post.append("qid", qid);
			post.append("from_msg_id", from_msg_id);
			// The reply must be a JSON object with a "data" array. An offline cache miss yields
			// errResult, which has no "data", so getJSONArray throws JSONException after the outer
			// message has been built and before any item is stored.
			JSONObject jobj = new JSONObject(run(post).toString());
			QuestionChatMessage cModel = new QuestionChatMessage(jobj);
			cModel.listdate = new ArrayList<MetaAdapterObject>();
			JSONArray jarray = jobj.getJSONArray("data");
			for(int i=0;i<jarray.length();i++){
				QuestionChatMessage cModelItem = new QuestionChatMessage(jarray.getJSONObject(i));
				cModel.listdate.add(cModelItem);
				db.addChatMessage(cModelItem);
			}
			return cModel;
		}

		@Override
		public ChatBackMessage sendMessage(int qid, String content,
				String imageUrl, String voiceUrl, long voice_length)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl("Doctor", "send_message"));
			ChatBackMessage cbm = null;
			// Exactly one kind of message is sent per call, chosen in this order: non-empty text,
			// then image path, then voice path. If all three are null or empty, no request is made
			// and null is returned.
			if ((content != null) && (content.length() > 0)) {
				post.append("qid", qid);
				post.append("content", content);
				// Text goes through run, so its reply is cached and, when offline, replaced by the
				// cached reply; the image and voice branches post directly and always use the
				// network.
				cbm = new ChatBackMessage(run(post).toString());
			} else if ((imageUrl != null) && (imageUrl.length() > 0)) {

				File file = new File(imageUrl);
				Log.v("Api.uploadFile image", "path=" + imageUrl);

				// The image is compressed before upload under the "Filedata" field, with qid as
				// the only form field.
				FormFile formFile = new FormFile(
						Compress.compressPic(file), file.getName(),
						"Filedata", "application/octet-stream");
				Map<String, String> param = new HashMap<String, String>();
				param.put("qid", qid+"");
				String resultTemp = FormPost.post(AppConfig.getHostUrl("Doctor", "send_message"), param, formFile);
				cbm = new ChatBackMessage(resultTemp);
			} else if ((voiceUrl != null) && (voiceUrl.length() > 0)) {

				File file = new File(voiceUrl);
				Log.v("Api-->uploadFile voice", file.getName());

				FormFile formFile = new FormFile(new FileInputStream(file),
						file.getName(), "audio", "application/octet-stream");
				Map<String, String> param = new HashMap<String, String>();
				param.put("qid", qid+"");
				// voice_length travels as a decimal string, e.g. 12 becomes "12", next to qid.
				param.put("length", voice_length+"");
				String result = FormPost.post(AppConfig.getHostUrl("Doctor", "send_message"), param, formFile);
				cbm = new ChatBackMessage(result);
			}
			return cbm;
		}

		@Override
		public List<Object> getQuestionType() throws ClientProtocolException,
				JSONException, IOException, Exception {
			Get post = new Get(AppConfig.getHostUrl("Question", "getTypeList"));
			// Expects a bare JSON array of types; errResult is an object, so the JSONArray
			// constructor throws on it.
			JSONArray jobj = new JSONArray(run(post).toString());
			List<Object> list = new ArrayList<Object>();
			for(int i=0;i<jobj.length();i++){
				list.add(new QuestionType(jobj.getJSONObject(i)));
			}
			return list;
		}
		
		@Override
		public MetaAdapterObject getDoctorList(int department, int page)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Get post = new Get(AppConfig.getHostUrl("Question", "getDoctorList"));
			post.append("department", department);
			post.append("page", page);
			// The root must contain a "data" array; each element becomes a Doctor in listdate, and
			// the root object itself is not kept in the returned holder.
			JSONObject joRoot = new JSONObject(run(post).toString());
			MetaAdapterObject other = new MetaAdapterObject();
			other.listdate = new ArrayList<MetaAdapterObject>();
			JSONArray ja = joRoot.getJSONArray("data");
			for(int i=0;i<ja.length();i++){
				other.listdate.add(new Doctor(ja.getJSONObject(i)));
			}
			return other;
		}

		@Override
		public BackMessage askQuestion(int department_id,String content,Doctor objDc,FormFile[] formFile)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl("Question", "ask"));
			String str;
			// With at least one file the question goes as a multipart post that names the token
			// fields explicitly and skips the cache; otherwise the same department and content go
			// through run. dUID is added in both branches only when a doctor is given.
			if((formFile!=null)&&(formFile.length>0)){
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("token", Request.getToken());
				param.put("secretToken", Request.getSecretToken());
				param.put("department", department_id+"");
				param.put("content", content);
				if (objDc!=null) {
					param.put("dUID", objDc.getId()+"");	
				}
				str = FormPost.postMultilPic(AppConfig.getHostUrl("Question", "ask"), param, formFile);
			}else{
				post.append("department", department_id);
				post.append("content", content);
				if (objDc!=null) {
					post.append("dUID", objDc.getId());
				}
				str = run(post);
			}
			// Both branches end here, so either reply must parse as a JSON object.
			return new BackMessage(new JSONObject(str));
		}

		@Override
		public BackMessage settingQuestion(int privacy_anonymous,int privacy_baseinfo,int privacy_timeline,int privacy_ask_record,String mbv,String menstruation,String disease)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl("Question", "setting"));
			// Each privacy flag is sent only when non-negative, so passing -1 leaves that field
			// out of the request; mbv, menstruation and disease are always sent.
			if (privacy_anonymous>=0) {
				post.append("privacy_anonymous", privacy_anonymous);
			}
			if (privacy_baseinfo>=0) {
				post.append("privacy_baseinfo", privacy_baseinfo);
			}
			if (privacy_timeline>=0) {
				post.append("privacy_timeline", privacy_timeline);
			}
			if (privacy_ask_record>=0) {
				post.append("privacy_ask_record", privacy_ask_record);
			}
			post.append("mbv", mbv);
			post.append("menstruation", menstruation);
			post.append("disease", disease);
			String str = run(post).toString();
			return new BackMessage(str);
		}

		@Override
		public Map<String, Object> getSetting()
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Get post = new Get(AppConfig.getHostUrl("Question", "privacy"));
			String str = run(post).toString();
			JSONObject jo = new JSONObject(str);
			Map<String, Object> map = new HashMap<String, Object>();
			// Renames the server's keys to the names callers read, e.g. privacy_anonymous becomes
			// showName and mbv becomes mbvPre. getInt and getString throw JSONException if any of
			// the seven keys is missing, so an errResult reply fails here.
			map.put("showName", jo.getInt("privacy_anonymous"));
			map.put("showDetail", jo.getInt("privacy_baseinfo"));
			map.put("showCase", jo.getInt("privacy_timeline"));
			map.put("showHistory", jo.getInt("privacy_ask_record"));
			map.put("history", jo.getString("disease"));
			map.put("mbvPre", jo.getString("mbv"));
			map.put("mbvAfter", jo.getString("menstruation"));
			return map;
		}

		@Override
		public Question4User getDetailList(int qid)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Get post = new Get(AppConfig.getHostUrl("Question", "detail"));
			post.append("qid", qid);
			String str = run(post).toString();
			return new Question4User(str);
		}

		@Override
		public MetaObject getList(int page) throws ClientProtocolException,
				JSONException, IOException, Exception {
			Get post = new Get(AppConfig.getHostUrl("Question", "getList"));
			// A page of 0 or below sends no page field at all.
			if (page>0) {
				post.append("page", page);
			}
			// The raw reply string is stored through setJson instead of being parsed into items
			// here.
			MetaObject other = new MetaObject();
			other.setJson(run(post).toString());
			return other;
		}

		@Override
		public ChatBackMessage closeQuestion(int qid,int score, String content)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Get post = new Get(AppConfig.getHostUrl("Doctor", "close"));
			post.append("qid", qid);
			post.append("score", score);
			post.append("content", content);
			String str = run(post).toString();
			return new ChatBackMessage(str);
		}
	}
	
	/**
	 * 健康圈接口
	 */
	public final static class ApiCircles implements ApiCircle {


		@Override
		public CircleModle getCircleDetail(int id,int page) throws ClientProtocolException,
		JSONException, IOException, Exception {
			// Uses the same detail action as getTopicDetail but as a Post, and hands the whole
			// reply to CircleModle.
			Post post = new Post(AppConfig.getHostUrl("Circle",
					"detail"));
			post.append("weiba_id", id);
			post.append("page", page);
			String json = run(post);
			return new CircleModle(new JSONObject(json));
		}

		@Override
		public CircleListModle getCircleList(int page)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl("Circle",
					"getList"));
			post.append("page", page);
			String json = run(post);
			return new CircleListModle(new JSONObject(json));
		}
		
		@Override
		public MetaObject getSearchValues(String id) throws ClientProtocolException,
				JSONException, IOException, Exception {
			Post post = new Post(AppConfig.getHostUrl("Circle",
					"search"));
			// The id argument is sent as the search key.
			post.append("key", id);
			return new MetaObject(run(post));
		}
		
		@Override
		public CircleListModle getCircleList()
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			return null;
		}

		@Override
		public MetaAdapterObject getTopicDetail(int weiba_id, int page)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Get post = new Get(AppConfig.getHostUrl("Circle",
					"detail"));
			post.append("weiba_id", weiba_id);
			post.append("page", page);
			JSONObject jobjectroot = new JSONObject(run(post).toString());
			MetaAdapterObject adapterobject = new MetaAdapterObject(jobjectroot);
			// The "data" array is optional: without it listdate is not assigned here, and with it
			// each element becomes a TZModle.
			if (jobjectroot.has("data")) {
				adapterobject.listdate = new ArrayList<MetaAdapterObject>();
				JSONArray jarray = jobjectroot.getJSONArray("data");
				for (int i = 0; i < jarray.length(); i++) {
					TZModle model = new TZModle(jarray.getJSONObject(i));
					adapterobject.listdate.add(model);
				}
			}
			return adapterobject;
		}

		@Override
		public MetaAdapterObject getCommentList(int post_id, int page)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Get post = new Get(AppConfig.getHostUrl("Circle",
					"getCommentList"));
			post.append("post_id", post_id);
			post.append("page", page);
			JSONObject jobjectroot = new JSONObject(run(post).toString());
			// The comment list reply is parsed as one TZModle instead of being split into items
			// here.
			return new TZModle(jobjectroot);
		}

		@Override
		public BackMessage commentPost(int post_id, String content,int to_comment_id,int to_uid)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl("Circle",
					"comment_post"));
			post.append("post_id", post_id);
			post.append("content", content);
			// Reply targets are optional: to_comment_id and to_uid are sent only when positive, so
			// 0 omits them.
			if (to_comment_id>0) {
				post.append("to_comment_id", to_comment_id);
			}
			if (to_uid>0) {
				post.append("to_uid", to_uid);
			}
			return new BackMessage(run(post).toString());
		}

		@Override
		public BackMessage addPostDigg(int post_id)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl("Circle",
					"add_post_digg"));
			post.append("post_id", post_id);
			return new BackMessage(run(post).toString());
		}

		@Override
		public BackMessage favPost(int post_id) throws ClientProtocolException,
				JSONException, IOException, Exception {
			Post post = new Post(AppConfig.getHostUrl("Circle",
					"add_post_favorite"));
			post.append("post_id", post_id);
			return new BackMessage(run(post).toString());
		}

		@Override
		public BackMessage unFavPost(int post_id)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl("Circle",
					"del_post_favorite"));
			post.append("post_id", post_id);
			return new BackMessage(run(post).toString());
		}

		@Override
		public BackMessage addPost(int weiba_id,String content,FormFile[] formFile)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl("Circle",
					"add_post"));
			// Attachments switch the call to a multipart post that bypasses the cache; with none,
			// weiba_id and content go through run.
			if ((formFile!=null)&&(formFile.length!=0)) {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("weiba_id", weiba_id+"");
				param.put("content", content);
				String result = FormPost.postMultilPic(AppConfig.getHostUrl("Circle", "add_post"), param, formFile);
				return new BackMessage(result);
			}else {
				post.append("weiba_id", weiba_id);
				post.append("content", content);
				return new BackMessage(run(post).toString());
			}
		}

		@Override
		public BackMessage delPost(int post_id)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl("Circle",
					"del_post"));
			post.append("post_id", post_id);
			return new BackMessage(run(post).toString());

		}

		@Override
		public MetaAdapterObject getPostDetail(int id)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Get post = new Get(AppConfig.getHostUrl("Circle",
					"getPostDetail"));
			post.append("post_id", id);
			return new TZModle(run(post).toString());
		}

		@Override
		public BackMessage delComment(int comment_id)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl("Circle",
					"del_comment"));
			// The comment id is sent under the field name reply_id.
			post.append("reply_id", comment_id);
			return new BackMessage(run(post).toString());
		}

		@Override
		public MetaAdapterObject searchPost(String key, int page) throws ClientProtocolException, JSONException, 
				IOException, Exception {
			Get post = new Get(AppConfig.getHostUrl("Circle",
					"search"));
			// The page number is sent twice, under p and under page, with the same value.
			post.append("key", key);
			post.append("p", page);
			post.append("page", page);
			JSONObject jobjectroot = new JSONObject(run(post).toString());
			MetaAdapterObject adapterobject = new MetaAdapterObject(jobjectroot);
			if (jobjectroot.has("data")) {
				adapterobject.listdate = new ArrayList<MetaAdapterObject>();
				JSONArray jarray = jobjectroot.getJSONArray("data");
				for (int i = 0; i < jarray.length(); i++) {
					TZModle model = new TZModle(jarray.getJSONObject(i));
					adapterobject.listdate.add(model);
				}
			}
			return adapterobject;
		}

		@Override
		public MetaAdapterObject delTz(int post_id)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl("Circle",
					"del_post"));
			// Calls the same del_post action as delPost but wraps the raw reply in
			// MetaAdapterObject instead of BackMessage.
			post.append("post_id", post_id);
			return new MetaAdapterObject(run(post));
		}

	}

	/**
	 * 医院接口
	 */
	public final static class Hospital implements ApiHospital {

		@Override
		public MetaAdapterObject getNearHospitals(double latitude, double longitude,int page)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Get post = new Get(AppConfig.getHostUrl("Hospital",
					"neighbors"));
			// Coordinates are appended as doubles; listdate is created before the "data" check, so
			// callers get an empty list when the reply has no "data".
			post.append("lat", latitude);
			post.append("lng", longitude);
			post.append("page", page);
			JSONObject jobjectroot = new JSONObject(run(post).toString());
			MetaAdapterObject adapterobject = new MetaAdapterObject(jobjectroot);
			adapterobject.listdate = new ArrayList<MetaAdapterObject>();
			if (jobjectroot.has("data")) {
				JSONArray jarray = jobjectroot.getJSONArray("data");
				for (int i = 0; i < jarray.length(); i++) {
					HospitalModel model = new HospitalModel(jarray.getJSONObject(i));
					adapterobject.listdate.add(model);
				}
			}
			return adapterobject;
		}

		@Override
		public MetaAdapterObject searchHospital(String key,double latitude,double longitude,int page)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Get post = new Get(AppConfig.getHostUrl(
					"Hospital", "search"));
			post.append("key", key);
			post.append("lat", latitude);
			post.append("lng", longitude);
			post.append("page", page);
			// Search results come back as a bare array, one HospitalModel per element; an object
			// reply such as errResult makes JSONArray throw.
			JSONArray jarray = new JSONArray(run(post).toString());
			MetaAdapterObject adapterobject = new MetaAdapterObject();
			adapterobject.listdate = new ArrayList<MetaAdapterObject>();
			for (int i = 0; i < jarray.length(); i++) {
				adapterobject.listdate.add(new HospitalModel(jarray.getJSONObject(i)));
			}
			return adapterobject;
		}

		@Override
		public HospitalModel getHospitalDetail(int id)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Get post = new Get(AppConfig.getHostUrl(
					"Hospital", "detail"));
			post.append("id", id);
			String str = run(post).toString();
			return new HospitalModel(str);
		}
		
		@Override
		public String getDetailIntro(int id) {
			// Builds a page URL locally with no request: the site_url string resource is prefixed
			// to a fixed query, so id 7 ends in &act=detailForApp&id=7. Any separator before
			// index.php has to come from the resource value.
			String site_url = MetaComperApplication.getContext().getString(R.string.site_url);
			String url = site_url+"index.php?app=w3g&mod=Hospital&act=detailForApp&id="+id;
			return url;
		}

		@Override
		public BackMessage collectHospital(int id)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl(
					"Hospital", "collect"));
			post.append("id", id);
			return new BackMessage(run(post).toString());
		}

		@Override
		public BackMessage delCollectHospital(int id)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			// Mirror of collectHospital using the uncollect action with the same id field.
			Post post = new Post(AppConfig.getHostUrl(
					"Hospital", "uncollect"));
			post.append("id", id);
			return new BackMessage(run(post).toString());
		}

		@Override
		public BackMessage setGood(int id) throws ClientProtocolException,
				JSONException, IOException, Exception {
			Post post = new Post(AppConfig.getHostUrl(
					"Hospital", "setgood"));
			post.append("id", id);
			return new BackMessage(run(post).toString());
		}

	}

	/**
	 * 用户接口
	 */
	public final static class ApiMembers implements ApiMember {

		@Override
		public MetaObject prefectBase(Object data) throws JSONException,
				ClientProtocolException, IOException, Exception {
			// data must be an Object[] of at least six elements: uname at 0, code at 1, password
			// at 2, login at 3, an optional Bitmap at 4 and its file name at 5. An element of the
			// wrong type throws ClassCastException.
			HashMap<String, String> param = new HashMap<String, String>();
			Object[] datas = (Object[])data;
			Log.d("MetaApi", "Object=");
			param.put("login", (String)datas[3]);
			param.put("uname", (String)datas[0]);
			param.put("password", (String)datas[2]);
			param.put("code", (String)datas[1]);
			Bitmap b = (Bitmap) datas[4];
			String filename = (String)datas[5];
			FormFile formFile = null;
			// formFile is logged before it is assigned, so this line always prints null for it.
			Log.d("MetaApi", "Filedata，param="+param.keySet().toString()+",formFile="+formFile+",bitmap="+b);
			// The picture part is added only when a Bitmap is given; it is compressed and sent
			// under "Filedata".
			if (b!=null) {
				formFile = new FormFile(Compress.compressPic(b), filename, "Filedata", "application/octet-stream");
			}
			// Goes straight to FormPost, so the reply is neither cached nor served from the cache.
			return new MetaObject(FormPost.post(AppConfig.getHostUrl("Member", "do_bind_code"), param, formFile));
		}
		
		/**
		 * 按首字母分组获取好友列表
		 */
		@Override
		public MetaAdapterObject getFriends_by_letter() throws JSONException,
				ClientProtocolException, IOException, Exception {
			Get post = new Get(AppConfig.getHostUrl(
					"Member", "friends_by_letter"));
			ContactPerson person = null ;
			try {
				person = new ContactPerson();
				JSONObject jobjectroot = new JSONObject(run(post).toString());
				person.listdate = new ArrayList<MetaAdapterObject>();
				// Scans the letters A to Z in order and then "#", so contacts come out grouped
				// alphabetically with "#" last. get throws JSONException for a letter missing from
				// the reply, and the catch below makes the whole method return null, so every
				// letter must be present as a key even when its value is not an object.
				for (int i = 'A'; i <= 'Z'; i++) {
					String firstLetter = (char) i + "";
					if (jobjectroot.get(firstLetter) instanceof JSONObject) {
						JSONObject jobjectcity = jobjectroot.getJSONObject(firstLetter);
						Iterator<String> keys = jobjectcity.keys();
						while (keys.hasNext()) {
							String key = keys.next();
							// Each value inside a letter group is one contact object under its own
							// key; the group letter is recorded on each ContactPerson.
							JSONObject jobjectitem = jobjectcity.getJSONObject(key);
							ContactPerson itemPerson = new ContactPerson(
									jobjectitem);
							itemPerson.setFirstLetter(firstLetter);
							person.listdate.add(itemPerson);
						}
					}
				}
				// The "#" group is optional, unlike the letters, because has is checked before
				// reading it.
				if (jobjectroot.has("#")) {
					String firstLetter = "#";
					if (jobjectroot.get(firstLetter) instanceof JSONObject) {
						JSONObject jobjectcity = jobjectroot.getJSONObject(firstLetter);
						Iterator<String> keys = jobjectcity.keys();
						while (keys.hasNext()) {
							String key = keys.next();
							JSONObject jobjectitem = jobjectcity.getJSONObject(key);
							ContactPerson itemPerson = new ContactPerson(
									jobjectitem);
							itemPerson.setFirstLetter(firstLetter);
							person.listdate.add(itemPerson);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				person = null;
			}
			return person;
		}

		@Override
		public MetaAdapterObject getInterestUsers() throws JSONException,
				ClientProtocolException, IOException, Exception {
			Get post = new Get(AppConfig.getHostUrl(
					"Member", "intrest"));
			// Interest users arrive as a bare array, one InterestPerson per element, collected
			// under an empty InterestPerson holder.
			JSONArray jobjectroot = new JSONArray(run(post).toString());
			InterestPerson person = new InterestPerson();
			person.listdate = new ArrayList<MetaAdapterObject>();
			for(int i = 0;i<jobjectroot.length();i++){
				InterestPerson instlPerson = new InterestPerson(jobjectroot.getJSONObject(i));
				person.listdate.add(instlPerson);
			}
			return person;
		}

		@Override
		public BackMessage addFriend(int uid) throws JSONException,
				ClientProtocolException, IOException, Exception {
			Get post = new Get(AppConfig.getHostUrl("Member", "friend_apply"));
			post.append("uid", uid);
			return new BackMessage(run(post).toString());
		}

		@Override
		public BackMessage delFriend(int uid) throws JSONException,
				ClientProtocolException, IOException, Exception {
			Get post = new Get(AppConfig.getHostUrl("Member", "del_friends"));
			post.append("uid", uid);
			return new BackMessage(run(post).toString());
		}

		@Override
		public MetaObject perfectUserFlag(int flag, String birthday,
				String height, String initial, String last_period)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			return null;
		}

		@Override
		public MetaObject getCollectLists(int page) throws JSONException,
				ClientProtocolException, IOException, Exception {
			Post post = new Post(AppConfig.getHostUrl("Member", "mycollect"));
			post.append("page", page);
			// The whole reply object is handed to MyCollectModle for parsing.
			JSONObject jobject = new JSONObject(run(post));
			return new MyCollectModle(jobject);
		}

		/**
		 * 未读消息数目
		 */
		@Override
		public int getApplyCount() throws JSONException,
				ClientProtocolException, IOException, Exception {
			Post post = new Post(AppConfig.getHostUrl("Member", "msgcount"));
			JSONObject jobject = new JSONObject(run(post));
			// Only the unread_message integer is read; a reply without it, such as errResult,
			// throws JSONException.
			return jobject.getInt("unread_message");
		}

		@Override
		public MetaAdapterObject getMyMessage(int page)
				throws JSONException, ClientProtocolException, IOException,
				Exception {
			Get post = new Get(AppConfig.getHostUrl("Member", "mymessage"));
			post.append("page", page);
			JSONObject jobjectroot = new JSONObject(run(post).toString());
			// Same paging pattern as the other list calls: listdate is always created and filled
			// with one MyMessage per "data" element when that key exists.
			MetaAdapterObject adapterobject = new MetaAdapterObject(jobjectroot);
			adapterobject.listdate = new ArrayList<MetaAdapterObject>();
			if (jobjectroot.has("data")) {
				JSONArray jarray = jobjectroot.getJSONArray("data");
				for (int i = 0; i < jarray.length(); i++) {
					MyMessage model = new MyMessage(jarray.getJSONObject(i));
					adapterobject.listdate.add(model);
				}
			}
			return adapterobject;
		}

		@Override
		public MetaAdapterObject setArea()
				throws JSONException, ClientProtocolException, IOException,
				Exception {
			return null;
		}
		
		public BackMessage agreeApply(MyMessage message) throws JSONException, ClientProtocolException, IOException, Exception{
			Post post = new Post(AppConfig.getHostUrl("Member", "agree_friends_apply"));
			// Both fields come from the message: id as id and its uid as mid.
			post.append("id", message.getId());
			post.append("mid", message.getUid());
			return new BackMessage(run(post).toString());
		}
		public BackMessage disagreeApply(MyMessage message) throws JSONException, ClientProtocolException, IOException, Exception{
			Post post = new Post(AppConfig.getHostUrl("Member", "disagree_friends_apply"));
			post.append("id", message.getId());
			post.append("mid", message.getUid());
			return new BackMessage(run(post).toString());
		}

		@Override
		public BackMessage delMessage(int msg_id)
				throws JSONException, ClientProtocolException, IOException,
				Exception {
			Get post = new Get(AppConfig.getHostUrl("Member", "del_message"));
			post.append("id", msg_id);
			return new BackMessage(run(post).toString());
		}

		@Override
		public MetaAdapterObject getNeighbors(MyLocation location,int page)
				throws JSONException, ClientProtocolException, IOException,
				Exception {
			// Latitude and longitude come from the MyLocation passed in; a null location throws
			// NullPointerException before any request is made.
			Get post = new Get(AppConfig.getHostUrl("Member", "neighbors"));
			post.append("lat", location.getLatitude());
			post.append("lng", location.getLongitude());
			post.append("page", page);
			JSONObject jobjectroot = new JSONObject(run(post).toString());
			MetaAdapterObject adapterobject = new MetaAdapterObject(jobjectroot);
			adapterobject.listdate = new ArrayList<MetaAdapterObject>();
			if (jobjectroot.has("data")) {
				JSONArray jarray = jobjectroot.getJSONArray("data");
				for (int i = 0; i < jarray.length(); i++) {
					ContactPerson person = new ContactPerson(jarray.getJSONObject(i));
					adapterobject.listdate.add(person);
				}
			}
			return adapterobject;
		}

		@Override
		public MetaAdapterObject getStageUser(int stage, int page)
				throws JSONException, ClientProtocolException, IOException,
				Exception {
			Get post = new Get(AppConfig.getHostUrl("Member", "getStageUser"));
			// The stage is sent under the field name flag.
			post.append("flag", stage);
			post.append("page", page);
			JSONObject jobjectroot = new JSONObject(run(post).toString());
			MetaAdapterObject adapterobject = new MetaAdapterObject(jobjectroot);
			adapterobject.listdate = new ArrayList<MetaAdapterObject>();
			if (jobjectroot.has("data")) {
				JSONArray jarray = jobjectroot.getJSONArray("data");
				for (int i = 0; i < jarray.length(); i++) {
					ContactPerson person = new ContactPerson(jarray.getJSONObject(i));
					adapterobject.listdate.add(person);
				}
			}
			return adapterobject;
		}
		
		/**
		 * 查看他人个人页面
		 * @param act uid,token,name
		 * @param actinfo 参数
		 * @param page 页码
		 * @return {@link MetaAdapterObject} 
		 * @throws JSONException
		 * @throws ClientProtocolException
		 * @throws IOException
		 * @throws Exception
		 */
		public MetaAdapterObject getOtherUserinfo(String act,String actinfo,int page) throws JSONException, ClientProtocolException, IOException, Exception{
			Post post = new Post(AppConfig.getHostUrl("Member", "getUserInfoForAndroid"));
			// The caller chooses the field name through act and its value through actinfo, so one
			// call can look a user up by different identifiers.
			post.append(act, actinfo);
			post.append("page", page);
			return new OtherTzModler(new JSONObject(run(post)));
		}

		@Override
		public MetaAdapterObject getContact(String phone) throws JSONException,
				ClientProtocolException, IOException, Exception {
			Get post = new Get(AppConfig.getHostUrl("Member", "getGroupContact"));
			post.append("tel", phone);
			JSONObject jobroot = new JSONObject(run(post).toString());
			MetaAdapterObject adapterobject = new MetaAdapterObject();
			adapterobject.listdate = new ArrayList<MetaAdapterObject>();
			
			// The reply holds two parallel arrays: "key" lists group letters and "val" holds, at
			// the same index, the contacts for that letter. Example: key ["C","A","#"] with val
			// [cs, as, hs] yields the contacts of as from val[1], then cs from val[0], then hs
			// from val[2].
			JSONArray jarray1 = jobroot.getJSONArray("key");
			JSONArray jarray2 = jobroot.getJSONArray("val");
			List<String> letterlist = new ArrayList<String>();
			for(int i = 0;i<jarray1.length();i++){
				letterlist.add(jarray1.getString(i));
			}
			// Groups come out in A to Z order whatever their order in "key"; letters absent from
			// key are skipped, and any key other than A to Z or "#" is never read.
			for(int i = 'A';i<='Z';i++){
				int index = letterlist.indexOf(""+(char)i);
				if(index<0)
					continue;
				JSONArray jarray = jarray2.getJSONArray(index);
				for(int j = 0;j<jarray.length();j++){
					LocalContactPerson uploadPerson = new LocalContactPerson(jarray.getJSONObject(j));
					uploadPerson.setFirstLetter(""+(char)i);
					adapterobject.listdate.add(uploadPerson);
				}
			}
			int indexOfjin =letterlist.indexOf("#");
			if(indexOfjin>=0){
				JSONArray jarray = jarray2.getJSONArray(indexOfjin);
				for(int j = 0;j<jarray.length();j++){
					LocalContactPerson uploadPerson = new LocalContactPerson(jarray.getJSONObject(j));
					uploadPerson.setFirstLetter("#");
					adapterobject.listdate.add(uploadPerson);
				}
			}
			return adapterobject;
		}

		@Override
		public MetaAdapterObject searchUser(String key,int stage, int page)
				throws JSONException, ClientProtocolException, IOException,
				Exception {
			Get post = new Get(AppConfig.getHostUrl("Member", "search"));
			post.append("key", key);
			// The stage goes under flag, as in getStageUser, alongside the search key and page.
			post.append("flag", stage);
			post.append("page", page);
			JSONObject jobjectroot = new JSONObject(run(post).toString());
			MetaAdapterObject adapterobject = new MetaAdapterObject(jobjectroot);
			adapterobject.listdate = new ArrayList<MetaAdapterObject>();
			if (jobjectroot.has("data")) {
				JSONArray jarray = jobjectroot.getJSONArray("data");
				for (int i = 0; i < jarray.length(); i++) {
					ContactPerson person = new ContactPerson(jarray.getJSONObject(i));
					adapterobject.listdate.add(person);
				}
			}
			return adapterobject;
		}

		@Override
		public Doctor getDoctorInfo(int did) throws ClientProtocolException,
				JSONException, IOException, Exception {
			Get post = new Get(AppConfig.getHostUrl("Doctor", "getInfo"));
			// The doctor id is sent under uid and the reply string is parsed by the Doctor
			// constructor.
			post.append("uid", did);
			String str = run(post).toString();
			return new Doctor(str);
		}
		
		@Override
		public MetaAdapterObject getDiggList(int page)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Get post = new Get(AppConfig.getHostUrl("Member",
					"digglist"));
			post.append("page", page);
			JSONObject jobjectroot = new JSONObject(run(post).toString());
			MetaAdapterObject adapterobject = new MetaAdapterObject(jobjectroot);
			adapterobject.listdate = new ArrayList<MetaAdapterObject>();
			// Unlike the neighbor and message lists, "data" is required here; a reply without it
			// throws JSONException.
			JSONArray jarray = jobjectroot.getJSONArray("data");
			for (int i = 0; i < jarray.length(); i++) {
				DiggMeModel model = new DiggMeModel(jarray.getJSONObject(i));
				adapterobject.listdate.add(model);
			}
			return adapterobject;
		}

		@Override
		public MetaAdapterObject getCommentList(int page)
				throws ClientProtocolException, JSONException, IOException,
				Exception {
			Get post = new Get(AppConfig.getHostUrl("Member",
					"replylist"));
			post.append("page", page);
			JSONObject jobjectroot = new JSONObject(run(post).toString());
			MetaAdapterObject adapterobject = new MetaAdapterObject(jobjectroot);
			adapterobject.listdate = new ArrayList<MetaAdapterObject>();
			// Replies to the user are parsed with the same DiggMeModel type as the digg list.
			JSONArray jarray = jobjectroot.getJSONArray("data");
			for (int i = 0; i < jarray.length(); i++) {
				DiggMeModel model = new DiggMeModel(jarray.getJSONObject(i));
				adapterobject.listdate.add(model);
			}
			return adapterobject;
		}

	}

	/**
	 * 举报接口
	 */
	public final static class Accusation implements ApiAccusation {

		@Override
		public List<DenounceType> getTypeList() throws JSONException,
				ClientProtocolException, IOException, Exception {
			Get post = new Get(AppConfig.getHostUrl("Accusation", "getTypeList"));
			// Report types arrive as a bare array, one DenounceType per element.
			JSONArray jarray = new JSONArray(run(post).toString());
			List<DenounceType> list = new ArrayList<DenounceType>();
			for (int i = 0; i < jarray.length(); i++) {
				list.add(new DenounceType(jarray.getJSONObject(i)));
			}
			return list;
		}

		@Override
		public BackMessage denounce(int post_id, int reply_id, int type, int fid)
				throws JSONException, ClientProtocolException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl("Accusation", "addtion"));
			// post_id, reply_id and fid are sent only when positive, so a report can name a post,
			// a reply or both; type is always sent.
			if (post_id > 0) {
				post.append("post_id", post_id);
			}
			if (reply_id > 0) {
				post.append("reply_id", reply_id);
			}
			post.append("type", type);
			if (fid > 0) {
				post.append("fid", fid);
			}
			return new BackMessage(run(post).toString());
		}
	}

	/**
	 * 时间轴接口
	 */
	public final static class ApiTimes implements ApiTime {

		@Override
		public MetaAdapterObject getCheckList(int flag) throws JSONException,
				ClientProtocolException, IOException, Exception {
			Post post = new Post(AppConfig.getHostUrl("Time", "getNewList"));
			post.append("flag", flag);
			// The root object becomes the returned model, and its "timelist" array, which is
			// required, supplies one HospitalinspectionModle per entry.
			JSONObject jobjectroot = new JSONObject(run(post));
			HospitalinspectionModle modle = new HospitalinspectionModle(jobjectroot);
			JSONArray jarray = jobjectroot.getJSONArray("timelist");
			modle.listdate = new ArrayList<MetaAdapterObject>();
			for (int i = 0; i < jarray.length(); i++) {
				modle.listdate.add(new HospitalinspectionModle(jarray.getJSONObject(i)));
			}
			return modle;
		}

		@Override
		public MetaObject getSetfinished(int tid, String time_id, String mark,
				String date, int addition, String del_pics, String task,
				FormFile[] formFile) throws JSONException,
				ClientProtocolException, IOException, Exception {
			// Every field becomes a multipart form string, with ints converted by concatenation,
			// e.g. tid 3 becomes "3"; the request goes straight through FormPost with formFile as
			// the attachments.
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("tid", tid+"");
			param.put("time_id", time_id);
			param.put("mark", mark);
			param.put("date", date);
			param.put("addition", addition+"");
			param.put("del_pics", del_pics);
			param.put("task", task);
			Log.d("MetaApi", "param="+param.toString());
			return new MetaObject(FormPost.postMultilPic(AppConfig.getHostUrl("Time", "setfinished"), param, formFile));
		}

		@Override
		public MetaObject getAddfinished(FormFile[] formFile, String mark,
				String date, String task, String flag) throws JSONException,
				ClientProtocolException, IOException, Exception {
			// Same multipart path as getSetfinished, for a new entry; flag is passed through as
			// the caller's string.
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("mark", mark);
			param.put("date", date);
			param.put("task", task);
			param.put("flag", flag);
			return new MetaObject(FormPost.postMultilPic(AppConfig.getHostUrl("Time", "addfinished"), param, formFile));
		}
	}

	/**
	 * 用户接口
	 */
	public final static class ApiUsers implements ApiUser {

		/**
		 * 获取城市列表
		 */
		// 主体正式主体名：Member
		// 接口名：get_area_list
		@Override
		public MetaAdapterObject getAreaList() throws ApiException,
				JSONException, ClientProtocolException, IOException, Exception {
			Post post = new Post(AppConfig.getHostUrl("Member",
					"get_area_list"));
			// The area list reply is wrapped raw in MetaAdapterObject without being split into
			// items here.
			return new MetaAdapterObject(run(post));
		}

		/**
		 * 设置地区
		 */
		// 主体正式主体名：Member
		// 接口名：setarea
		@Override
		public BackMessage setArea(String area_id) throws ApiException,
				JSONException, ClientProtocolException, IOException, Exception {
			Post post = new Post(AppConfig.getHostUrl("Member",
					"setarea"));
			// The area id is sent under the field name country.
			post.append("country", area_id);
			return new BackMessage(run(post));
		}

		/**
		 * 设置用户昵称
		 */
		// 主体正式主体名：Member
		// 接口名：setname
		@Override
		public MetaAdapterObject setUserName(String name) throws ApiException,
				JSONException, ClientProtocolException, IOException, Exception {
			Post post = new Post(AppConfig.getHostUrl("Member",
					"setname"));
			post.append("name", name);
			return new MetaAdapterObject(run(post));
		}

		/**
		 * 设置用户年龄
		 */
		// 主体正式主体名：Member
		// 接口名：setage
		@Override
		public MetaAdapterObject setAge(int age) throws ApiException,
				JSONException, ClientProtocolException, IOException, Exception {
			Post post = new Post(AppConfig.getHostUrl("Member",
					"setage"));
			post.append("age", age);
			return new MetaAdapterObject(run(post));
		}

		/**
		 * 设置用户身高
		 */
		// 主体正式主体名：Member
		// 接口名：setheight
		@Override
		public MetaAdapterObject setHight(int hight) throws ApiException,
				JSONException, ClientProtocolException, IOException, Exception {
			Post post = new Post(AppConfig.getHostUrl("Member",
					"setheight"));
			post.append("height", hight);
			return new MetaAdapterObject(run(post));
		}

		/**
		 * 删除好友
		 */
		// 主体正式主体名:Member
		// 接口名：del_friends
		@Override
		public MetaAdapterObject deleteFris(int uid) throws JSONException,
				ClientProtocolException, IOException, Exception {
			Post post = new Post(AppConfig.getHostUrl("Member",
					"del_friends"));
			post.append("uid", uid);
			return new MetaAdapterObject(run(post));
		}

		/**
		 * 获取好友列表
		 */
		// 主体正式主体名:Member
		// 接口名:myfriends
		@Override
		public MetaAdapterObject getFrisList() throws JSONException,
				ClientProtocolException, IOException, Exception {
			Post post = new Post(AppConfig.getHostUrl("Member",
					"myfriends"));
			// The friends reply must be a JSON object and is parsed by InterestPerson.
			return new InterestPerson(new JSONObject(run(post)));
		}

		/**
		 * 获取我发的帖子列表
		 */
		@Override
		public MetaAdapterObject getTZList(String uname, String con)
				throws JSONException, ClientProtocolException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl("Member",
					"mythread"));
			// uname is the field name and con its value, so the caller decides which field filters
			// the thread list.
			post.append(uname, con);
			JSONObject object = new JSONObject(run(post));
			return new TZModle(object);
		}

		/**
		 * 从黑名单里删除用户接口
		 */
		@Override
		public MetaAdapterObject removeBlackList(int uid) throws JSONException,
				ClientProtocolException, IOException, Exception {
			Post post = new Post(AppConfig.getHostUrl("Member",
					"removeblacklist"));
			post.append("uid", uid);
			return new MetaAdapterObject(run(post));
		}

		/**
		 * 获取绑定手机与微博的情况
		 */
		@Override
		public MetaObject getBindStates() throws JSONException,
				ClientProtocolException, IOException, Exception {
			Post post = new Post(AppConfig.getHostUrl("Member",
					"user_bind"));
			return new MetaObject(run(post));
		}

		/**
		 * 解除某个已绑定的手机与微博
		 */
		@Override
		public MetaObject removeBind(String bind_type) throws JSONException,
				ClientProtocolException, IOException, Exception {
			Post post = new Post(AppConfig.getHostUrl("Member",
					"unbind"));
			post.append("type", bind_type);
			return new MetaObject(run(post));
		}

		/**
		 * 手机绑定（发送绑定验证码）
		 */
		@Override
		public MetaObject bindPhone(String phone) throws JSONException,
				ClientProtocolException, IOException, Exception {
			// Asks the server to send a bind code to phone; tobindPhone then submits that code
			// together with the same phone.
			Post post = new Post(AppConfig.getHostUrl("Member",
					"send_bind_code"));
			post.append("phone", phone);
			return new MetaObject(run(post));
		}

		/**
		 * 手机绑定（通过短信绑定 - 提交绑定结果）
		 */
		@Override
		public MetaObject tobindPhone(String code, String phone)
				throws JSONException, ClientProtocolException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl("Member",
					"do_bind_phone"));
			post.append("phone", phone);
			post.append("code", code);
			return new MetaObject(run(post));
		}

		/**
		 * 添加用户到黑名单
		 */
		@Override
		public MetaAdapterObject addtoBlackList(int uid) throws JSONException,
				ClientProtocolException, IOException, Exception {
			Post post = new Post(AppConfig.getHostUrl("Member",
					"addblacklist"));
			post.append("uid", uid);
			return new MetaAdapterObject(run(post));
		}

		/**
		 * 申请用户为好友
		 */
		// 主体正式主体名:Member
		// 接口名：friend_apply
		@Override
		public MetaAdapterObject addtoFriend(int uid) throws JSONException,
				ClientProtocolException, IOException, Exception {
			Post post = new Post(AppConfig.getHostUrl("Member",
					"friend_apply"));
			post.append("uid", uid);
			return new MetaAdapterObject(run(post));
		}

		/**
		 * 获取黑名单列表
		 */
		@Override
		public MetaAdapterObject getBlacklist(int page) throws JSONException,
				ClientProtocolException, IOException, Exception {
			Post post = new Post(AppConfig.getHostUrl("Member",
					"blacklist"));
			post.append("page", page);
			// The blacklist reply must be a JSON object and is parsed by PersonModel.
			return new PersonModel(new JSONObject(run(post)));
		}

		/**
		 * 隐私设置提交
		 */
		@Override
		public MetaObject setPrivacy(int privacy_add_friends,
				int privacy_send_letter, int privacy_reply, int privacy_space)
				throws JSONException, ClientProtocolException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl("Member",
					"privacy"));
			// All four privacy flags are always sent, unlike settingQuestion, which leaves out
			// negative values.
			post.append("privacy_add_friends", privacy_add_friends);
			post.append("privacy_send_letter", privacy_send_letter);
			post.append("privacy_reply", privacy_reply);
			post.append("privacy_space", privacy_space);
			return new MetaObject(run(post));
		}

		/**
		 * 获取所有的隐私设置
		 */
		@Override
		public MetaObject getPrivacySetting() throws JSONException,
				ClientProtocolException, IOException, Exception {
			Post post = new Post(AppConfig.getHostUrl("Member",
					"setting"));
			return new MetaObject(run(post));
		}

		/**
		 * 设置是否接受推送
		 */
		@Override
		public MetaObject setIsPush(int is_push) throws JSONException,
				ClientProtocolException, IOException, Exception {
			Post post = new Post(AppConfig.getHostUrl("Member",
					"setpush"));
			post.append("is_push", is_push);
			return new MetaObject(run(post));
		}
			
		/**
		 * 解绑手机
		 */
		@Override
		public MetaObject unbindPhone(String type) throws JSONException,
				ClientProtocolException, IOException, Exception {
			// Sends the same unbind action and type field as removeBind.
			Post post = new Post(AppConfig.getHostUrl("Member",
					"unbind"));
			post.append("type", type);
			return new MetaObject(run(post));
		}
		
		@Override
		public List<MyProvince> getProvince() throws JSONException, 
				ClientProtocolException, IOException, Exception {
			Post post = new Post(AppConfig.getHostUrl("Area","getProvince"));
			String result = run(post);
			// Provinces come back as a bare array.
			JSONArray ja = new JSONArray(result);
			List<MyProvince> province = new ArrayList<MyProvince>();
			for(int i=0;i<ja.length();i++){
				province.add(new MyProvince(ja.getJSONObject(i)));
			}
			return province;
		}
		
		@Override
		public List<MyProvince> getCitys(String area_id) throws JSONException, 
				ClientProtocolException, IOException, Exception {
			Post post = new Post(AppConfig.getHostUrl("Area","getCityList"));
			post.append("area_id", area_id);
			String result = run(post);
			// Cities, by contrast, come wrapped in an object under "data"; both lists hold
			// MyProvince items.
			JSONArray ja = new JSONObject(result).getJSONArray("data");
			List<MyProvince> cityList = new ArrayList<MyProvince>();
			for(int i=0;i<ja.length();i++){
				cityList.add(new MyProvince(ja.getJSONObject(i)));
			}
			return cityList;
		}
	}
	
	/**
	 * 阶段流程相关接口
	 */
	public final static class ApiStages implements ApiStage {
  	
  	/**
  	 * 获取阶段流程数据接口
  	 */
		public MetaObject getStageList() throws JSONException,
				ClientProtocolException, IOException, Exception{
			Post post = new Post(AppConfig.getHostUrl(
					"Stage", "getStageData"));
			// The stage data reply must be a JSON array and is parsed by StagetModel.
			return new StagetModel(new JSONArray(run(post)));
		}
	}
	
	/**
	 * 首页接口
	 */
	public final static class ApiIndexs implements ApiIndex {

  	/**
  	 * 最新数据
  	 */
		public MetaObject getDatas() throws JSONException,
				ClientProtocolException, IOException, Exception{
			Post post = new Post(AppConfig.getHostUrl(
					"Index", "getData"));
			// getData replies with an object, while get_new_count below replies with an array.
			return new MetaHomeData(new JSONObject(run(post)));
		}

		/**
		 * 新消息数量
		 */
		public MetaObject getNewCount() throws JSONException,
				ClientProtocolException, IOException, Exception{
			Post post = new Post(AppConfig.getHostUrl(
					"Index", "get_new_count"));
			return new MetaNewCount(new JSONArray(run(post)));
		}
	}
	
	/**
	 * 消息接口
	 */
	public final static class ApiMessages implements ApiMessage {
  
		/**
		 * 新建聊天列表
		 */
		public MetaObject creatChatlist(int uid,String members,String title) throws JSONException,
				ClientProtocolException, IOException, Exception{
			Post post = new Post(AppConfig.getHostUrl(
					"Message", "createList"));
			// The creator's id is sent as from_uid together with members and title.
			post.append("from_uid", uid);
			post.append("members", members);
			post.append("title", title);
			return new MetaObject(run(post));
			}
	  
		/**
		 * 获取聊天列表信息
		 */
		public MetaObject getChatList(int list_id) throws JSONException,
				ClientProtocolException, IOException, Exception{
			Post post = new Post(AppConfig.getHostUrl(
					"Message", "get_list_info"));
			post.append("list_id", list_id);
			return new MetaObject(run(post));
			}
	  
		/**
		 * 新建单聊列表
		 */
		public MetaObject creatSingleChat(int uid) throws JSONException,
				ClientProtocolException, IOException, Exception{
			Post post = new Post(AppConfig.getHostUrl(
					"Message", "get_listid_by_uid"));
			post.append("uid", uid);
			return new MetaObject(run(post));
			}
	  
		/**
		 * 新建群聊列表
		 */
		public MetaObject creatGroupChat(String title,String members) throws JSONException,
				ClientProtocolException, IOException, Exception{
			Post post = new Post(AppConfig.getHostUrl(
					"Message", "create_group_chat"));
			post.append("title", title);
			post.append("members", members);
			// Group creation parses the reply as MsgReturn, whereas creatChatlist and
			// creatSingleChat return a plain MetaObject.
			return new MsgReturn(new JSONObject(run(post)));
			}
	  
		/**
		 * 发送消息
		 */
		public MetaObject sentMsg(int type ,int uid,int list_id,String content ,String location,String filePath,int length,float lat,float lng) throws Exception{
			// type selects the message kind: 0 sends content and 1 sends a uid, both through run
			// as ordinary posts, while 2, 3 and 4 upload the file at filePath as multipart to the
			// same send_message action. The param map with tokens, list_id and from=2 is used only
			// by the multipart cases. Unknown types and a caught JSONException or IOException
			// return null.
			String url = AppConfig.getHostUrl("Message", "send_message");
			Map<String, String> param = new HashMap<String, String>();
			param.put("oauth_token", Request.getToken());
			param.put("oauth_token_secret", Request.getSecretToken());	
			FormFile formFile = null;
			param.put("list_id", list_id+"");
			param.put("from", "2");
			Log.d("MetaApi", "type="+type);
			try {
				File file = null;
				if(filePath!=null)
					file = new File(filePath);
				switch (type) {
				case 0:
					Post post = new Post(AppConfig.getHostUrl(
							"Message", "send_message"));
					post.append("list_id", list_id);
					post.append("content", content);
					// Text is cached by run like any other post, and replaced by the cached reply
					// when offline.
					return new MsgReturn(new JSONObject(run(post)));
				case 1:
					post = new Post(AppConfig.getHostUrl(
							"Message", "send_message"));
					post.append("list_id", list_id);
					post.append("uid", uid);
					return new MsgReturn(new JSONObject(run(post)));
				case 2:
					// A missing file is logged and null is returned without posting.
					// A null filePath is not caught here and propagates to the caller.
					try {
						// The file part is named "audio" in each multipart case.
						formFile = new FormFile(new FileInputStream(file),
								file.getName(), "audio", "application/octet-stream");
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						return null;
					}
					return new MsgReturn(new JSONObject(FormPost.post(url, param, formFile)));
				case 3:
					try {
						formFile = new FormFile(new FileInputStream(file),
								file.getName(), "audio", "application/octet-stream");
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						return null;
					}
					// Case 3 adds the location text and coordinates; floats are converted by
					// concatenation, e.g. 31.5f becomes "31.5".
					param.put("location", location);
					param.put("latitude", lat+"");
					param.put("longitude", lng+"");
					return new MsgReturn(new JSONObject(FormPost.post(url, param, formFile)));
				case 4:
					try {
						formFile = new FormFile(new FileInputStream(file),
								file.getName(), "audio", "application/octet-stream");
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						return null;
					}
					// Case 4 adds the length as a decimal string.
					param.put("length", length+"");
					return new MsgReturn(new JSONObject(FormPost.post(url, param, formFile)));
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return null;
			}
	  
		/**
	   * 拉取最新消息
	   */
	  public MetaObject getMsg(int list_id, int last_id,int from_msg_id) throws JSONException,
				ClientProtocolException, IOException, Exception{
			Post post = new Post(AppConfig.getHostUrl(
					"Message", "get_msg"));
			post.append("list_id", list_id);
			post.append("msg_id", last_id);
			post.append("from_msg_id", from_msg_id);
			// last_id is sent under the field msg_id; the reply must be a JSON array.
			return new ChatMsgModel(new JSONArray((run(post))));
			}
	  
		/**
	   * 获取聊天列表
	   */
	  public MetaObject get_chat(int listId) throws JSONException,
				ClientProtocolException, IOException, Exception{
			Post post = new Post(AppConfig.getHostUrl(
					"Message", "get_chat"));
			post.append("list_id", listId);
			// get_chat replies with an object, unlike get_msg's array, though both become
			// ChatMsgModel.
			return new ChatMsgModel(new JSONObject(run(post)));
			}
	  
	  /**
	   * 群添加用户
	   */
	  public MsgReturn addGroupUser(int listId,String members) throws JSONException,
				ClientProtocolException, IOException, Exception{
			Post post = new Post(AppConfig.getHostUrl(
					"Message", "group_add_user"));
			post.append("list_id", listId);
			post.append("members", members);
			return new MsgReturn(new JSONObject(run(post)));
		}
	  
	  /**
	   * 群移除用户
	   */
	  public MsgReturn removeGroupUser(int listId, String members)
				throws JSONException, ClientProtocolException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl(
					"Message", "group_remove_user"));
			post.append("list_id", listId);
			post.append("members", members);
			return new MsgReturn(new JSONObject(run(post)));
		}
	  
	  /**
	   * 退出群组
	   */
	  public MetaObject groupout(int listId) throws JSONException,
				ClientProtocolException, IOException, Exception{
			Post post = new Post(AppConfig.getHostUrl(
					"Message", "group_out"));
			post.append("list_id", listId);
			// Leaving a group replies in the same MsgReturn shape as adding or removing members.
			return new MsgReturn(new JSONObject(run(post)));
		}
	  
	  /**
	   * 修改群标题
	   */
	  public MetaObject modifyGroupTitle(int listId,String title) throws JSONException,
				ClientProtocolException, IOException, Exception{
			Post post = new Post(AppConfig.getHostUrl(
					"Message", "group_change_title"));
			post.append("list_id", listId);
			post.append("title", title);
			return new MsgReturn(new JSONObject(run(post)));
		}
	  
	}
	
	/**
	 * 体温接口
	 */
	public final static class ApiTemperatures implements Temperature {
  		
		/**
		 * 获取某天的体温情况
		 */
		public MetaAdapterObject getCurrentBBTPAGE(String date) throws JSONException,
		ClientProtocolException, IOException, Exception{
			Post post = new Post(AppConfig.getHostUrl(
					"Temperature", "bbt_detail_page"));
			post.append("date", date);
			JSONArray jarray = new JSONArray(run(post));
			// The day's page data arrives as an array and is wrapped in TWmodle.
			return new TWmodle(jarray);
		}
		/**
		 * 获取某天的体温体征
		 */
		public MetaObject getDetailBBTS(String date)throws JSONException,
				ClientProtocolException, IOException, Exception{
			Post post = new Post(AppConfig.getHostUrl(
					"Temperature", "get_tiwen_by_date"));
			// The date goes under ctime_stamp, as in ApiTemperature.getDateByDayTimes, but here
			// the reply is parsed as an array and exceptions reach the caller.
			post.append("ctime_stamp", date);
			JSONArray jarray = new JSONArray(run(post));
			return new TWmodle(jarray);
		}
		
		/**
		 * 保存或修改体温
		 */
		public MetaObject saveAndModifyTw(String act,String tw,int mensify,int mensend,String bz,int is_manual)throws JSONException, ClientProtocolException, IOException, Exception{
			// act picks the Temperature action, so one method serves both saving and editing;
			// is_manual is sent as a string while the menses flags are sent as ints.
			Post post = new Post(AppConfig.getHostUrl("Temperature",act));
			post.append("bbt", tw);
			post.append("menses", mensify);
			post.append("menses_end", mensend);
			post.append("unusual", bz);			
			post.append("is_manual", is_manual+"");
			Log.d("metaData", "bbt="+tw+"menses="+mensify+"menses_end="+mensend+"unusual="+bz+"is_manual="+is_manual);
			return new MetaObject(run(post));
		}
		
		/**
		 * 修改体温查询接口
		 */
		public TWmodle getDetailBBTSEDIT(String date)throws JSONException,
				ClientProtocolException, IOException, Exception{
			Post post = new Post(AppConfig.getHostUrl(
					"Temperature", "bbt_detail_edit"));
			post.append("date", date);
			Log.d("metaData", date);
			// The edit query replies with an object, whereas the other TWmodle calls in this class
			// receive arrays.
			return new TWmodle(new JSONObject(run(post)));
		}
	}
	
	public final static class ApiWeights implements ApiWeight {

		@Override
		public MetaObject addWeight(String weight) throws JSONException,
				ClientProtocolException, IOException, Exception {
			Post post = new Post(AppConfig.getHostUrl("Weight", "save"));
			// The weight is sent as the caller's string without being parsed.
			post.append("weight", weight);
			return new MetaObject(run(post));
		}

		@Override
		public MetaObject getWeights(String ctime_stamp) throws JSONException,
				ClientProtocolException, IOException, Exception {
			Post post = new Post(AppConfig.getHostUrl("Weight", "getDataByDate"));
			// The argument is sent under date here, while getDayDetail sends its argument under
			// ctime_stamp.
			post.append("date", ctime_stamp);
			return new TWmodle(new JSONArray(run(post)));
		}

		@Override
		public MetaObject getDayDetail(String ctime) throws JSONException,
				ClientProtocolException, IOException, Exception {
			Post post = new Post(AppConfig.getHostUrl("Weight", "getDayList"));
			post.append("ctime_stamp", ctime);
			return new TWmodle(new JSONArray(run(post)));
		}
		
	}
	
  	/**
  	 * 其它登陆方式接口
  	 */
	public final static class ApiOtherLogins implements ApiOtherLogin {
  
			/**
	   * 获取第三方登录信息，空参数不提交
	   * 
	   * @param type 第三方登录类型
	   * @param typeuid 在对应第三方网站获取的Uid
	   * @param access_token 从对应第三方网站获取的token
	   * @param refresh_token 刷新token
	   * @param expires_in 有效期
	   * */
	  public MetaObject getOtherlogininfo(String type, String typeuid,
				String access_token, String refresh_token, int expires_in,
				String isLogin) throws ClientProtocolException, JSONException,
				IOException, Exception{
					Post post = new Post(AppConfig.getHostUrl(
							"Oauth", "get_other_login_info"));
			// Each string field is sent only when non-null and non-empty, and expires_in only when
			// positive; device is always sent with the phone model from Build.MODEL.
			if((type!=null)&&(type.length()>0))
				post.append("type", type);
			if((typeuid!=null)&&(typeuid.length()>0))
				post.append("type_uid", typeuid);
			if((access_token!=null)&&(access_token.length()>0))
				post.append("access_token", access_token);
			if((refresh_token!=null)&&(refresh_token.length()>0))
				post.append("refresh_token", refresh_token);
			if(expires_in>0)
				post.append("expires_in", expires_in);
			post.append("device", Build.MODEL);
					return new MetaObject(run(post));
		}
	}

  	/**
	 * 推送接口
	 */
	public final static class ApiPushs implements ApiPush {
  
		/**
		 * 获取首页推送数据，time_stamp大于0时只取该时间之后的数据
		 */
		@Override
		public MetaObject getDataHome(long time_stamp) throws JSONException,
				ClientProtocolException, IOException, Exception{
			Post post = new Post(AppConfig.getHostUrl("Push", "getData"));
				if (time_stamp>0) {
					post.append("time_stamp", time_stamp);
				}
				// The reply must be a JSON object and is parsed into MetaHome.
				return new MetaHome(new JSONObject(run(post)));
			}
    
	}
	
	public static final class ApiFetals implements ApiFetal{

		@Override
		public MetaObject addFetal(String value) {
			// Each fetal call catches every exception and returns null instead, so callers must
			// check the result.
			Post post = new Post(AppConfig.getHostUrl("Fetal", "save"));
			post.append("fetal", value);
			MetaObject object = null;
			try {
				object = new MetaObject(run(post));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return object;
		}

		@Override
		public MetaObject getFetals(String date) {
			Post post = new Post(AppConfig.getHostUrl("Fetal", "getDataByDate"));
			post.append("date", date);
			TWmodle object = null;
			try {
				// The reply must be an array; a parse failure also lands in the catch and yields
				// null.
				object = new TWmodle(new JSONArray(run(post)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return object;
		}

		@Override
		public MetaObject getDaysFetals(String ctime_stamp) {
			Post post = new Post(AppConfig.getHostUrl("Fetal", "getDayList"));
			post.append("ctime_stamp", ctime_stamp);
			TWmodle object = null;
			try {
				object = new TWmodle(new JSONArray(run(post)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return object;
		}
		
	}
	
	/**
	 * 知识库接口
	 */
	public final static class ApiRepositorys implements ApiRepository {

		@Override
		public MetaObject setInfo(String act,Map<String, String> map) throws JSONException,
				ClientProtocolException, IOException, Exception {
			// act picks the Repository action and every map entry becomes a field; an empty map
			// sends no fields and a null map throws NullPointerException.
			Post post = new Post(AppConfig.getHostUrl("Repository", act));
			Iterator<String> its = map.keySet().iterator();
			while (its.hasNext()) {
				String key = its.next();
				String key_value = map.get(key);
				post.append(key,key_value);
			}
			return new MetaObject(run(post));
		}

		@Override
		public MetaObject getStatus(String detail_id)
				throws JSONException, ClientProtocolException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl("Repository", "getStatus"));
			post.append("id", detail_id);
			// The status reply must be a JSON object and is parsed by RepositoryState.
			return new RepositoryState(new JSONObject(run(post)));
		}

		@Override
		public MetaAdapterObject getSortList(int pid)
				throws JSONException, ClientProtocolException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl("Repository", "sort"));
			// The pid argument is sent under the field name flag.
			post.append("flag", pid);
			return new RepositoryFlagModel(new JSONObject(run(post)));
		}

		@Override
		public ArticleModle getArticleList(int type_id, int page)
				throws JSONException, ClientProtocolException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl("Repository", "getArticle"));
			// type_id is sent as lid together with the page.
			post.append("lid", type_id);
			post.append("page", page);
			return new ArticleModle(new JSONObject(run(post)));
		}

		@Override
		public MetaObject getSearchList(String key, int page)
				throws JSONException, ClientProtocolException, IOException,
				Exception {
			Post post = new Post(AppConfig.getHostUrl("Repository", "search"));
			post.append("key", key);
			post.append("page", page);
			ArticleModle model = null;
			// Any exception, including network and parse errors, is swallowed and null is
			// returned.
			try {
				model =  new ArticleModle(new JSONObject(run(post)));
			} catch (Exception e) {
				
			}
			return model;
		}
	}
}
