package com.calladex.meta.background.api;

import com.calladex.meta.background.net.FormFile;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.metamodel.MetaObject;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * MOD "Time" is also the value of ApiMember.MOD_TIME and MOD_CHECK. Note that getSetfinished takes
 * remark as an int, while getAddfinished takes it as a String.
 */
public interface ApiTime {
	public static final String MOD = "Time";
	public static final String ACT_ADDFINISHED = "addfinished";
	public static final String ACT_SETFINISHED = "setfinished";
	/**
	 * GETLIST holds "getNewList", not "getList" as the GET_LIST constants in other interfaces do.
	 */
	public static final String GETLIST = "getNewList";

	/**
	 * 添加测验
	 * 
	 * @param images
	 *            上传图片
	 * @param date
	 *            存储日期
	 * @param title
	 *            标题
	 * @param remark
	 *            描述
	 * @param type
	 * @return
	 * @throws Exception 
	 * @throws IOException 
	 * @throws ClientProtocolException 
	 * @throws JSONException 
	 */
	public MetaObject getAddfinished(FormFile[] images, String date,
			String title, String remark,String type) throws JSONException, ClientProtocolException, IOException, Exception;

	/**
	 * 检查信息的获取
	 * @param flag the list's state, sent as "flag"
	 * @return
	 * @throws JSONException
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws Exception
	 */
	public MetaAdapterObject getCheckList(int flag) throws JSONException,
			ClientProtocolException, IOException, Exception;

	/**
	 * 更新操作
	 * @param id
	 * @param type
	 * @param sample_time
	 * @param title
	 * @param remark
	 * @param status
	 * @param values
	 * @param images
	 * @return
	 * @throws JSONException
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws Exception
	 */
	public MetaObject getSetfinished(int id,String type, String sample_time, String title,
			int remark,String status, String values,FormFile[] images) throws JSONException, ClientProtocolException, IOException, Exception;
}
