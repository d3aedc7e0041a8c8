package com.calladex.meta.background.api;

import com.calladex.meta.metamodel.MetaObject;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * Weight module calls. Dates and the saved value travel as strings, so their format is not checked
 * here.
 */
public interface ApiWeight {

    /**
     * Interface fields are implicitly public static final, so these modifiers change nothing.
     */
    final static String MOD="Weight";
    final static String WEIGHT="weight";
    final static String SAVE_ACT="save";
    final static String WEIGHT_ACT="getDayList";
    final static String RECENT_ACT="getDataByDate";
    /**
     * 保存体重数据
     * @param value 体重的值
     * @return
     * @throws JSONException
     * @throws ClientProtocolException
     * @throws IOException
     * @throws Exception
     */
    MetaObject addWeight(String value) throws JSONException,
            ClientProtocolException, IOException,
            Exception;
    /**
     * 获取每天体重数据总数
     * @param date
     * @return
     * @throws JSONException
     * @throws ClientProtocolException
     * @throws IOException
     * @throws Exception
     */
    MetaObject getWeights(String date) throws JSONException,
            ClientProtocolException, IOException,
            Exception;
    /**
     * 获取某天体重数据详情
     * @param date
     * @return
     * @throws JSONException
     * @throws ClientProtocolException
     * @throws IOException
     * @throws Exception
     */
    MetaObject getDayDetail(String date) throws JSONException,
            ClientProtocolException, IOException,
            Exception;
}
