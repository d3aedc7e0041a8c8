package com.calladex.meta.background.api;

import com.calladex.meta.metamodel.MetaObject;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * The Java compiler copies these String constants into every class that reads them, so after
 * changing a value, rebuild all classes that use them.
 */
public interface ApiAdddate {
    public final static String MOD = "Temperature";
    
    public final static String BBT = "bbt";
    public final static String MENSES = "menses";
    /**
     * CRETIME and CTIMS_STAMP both hold "ctime_stamp". They are separate constants, so editing one
     * leaves the other as it was.
     */
    public final static String CRETIME = "ctime_stamp";
    public final static String TIWEN = "tiwen";
    public final static String IS_MANUAL = "is_manual";
    public final static String CTIMS_STAMP = "ctime_stamp";
    /**
     * MAC_TYPE holds "type". The value does not follow the constant name, so look it up by value.
     */
    public final static String MAC_TYPE = "type";
    /**
     * GETTODAY and GETRECENT do not share names with getTodayDatas and getCurrentDatas below, so
     * trace them by their string values.
     */
    public final static String GETTODAY = "get_today_bbt";
    public final static String GETRECENT = "get_recent_bbt";
    /**
     * ACT here holds "save_bbt". Other interfaces in this package declare their own ACT with
     * unrelated values, so always qualify it as ApiAdddate.ACT.
     */
    public final static String ACT = "save_bbt";
    public final static String MENSES_END = "menses_end";
    public final static String MAC="mac";
    public final static String GETWBYDAY="get_tiwen_by_date";
    public final static String GETWBYTID="get_tiwen_by_tid";
    public final static String DOEDITTIWEN="do_edit_tiwen";
    public final static String TID="tid";
    public final static String UNUSUAL="unusual";
    
    /**
     * BINDDEVICE and UNBINDDEVICE are named differently from the methods bundBluetooth and
     * UnbundBluetooth.
     */
    public final static String BINDDEVICE="bind_device";
    public final static String UNBINDDEVICE="unbind_device";
    /**
     * 添加数据
     * @param tiwen
     * @param ctime_stamp
     * @param is_manual
     * @param mensesEnd
     * @param mac
     * @return
     * @throws ClientProtocolException
     * @throws JSONException
     * @throws IOException
     * @throws Exception
     */
    public MetaObject addDates(String tiwen,String ctime_stamp,String is_manual,String mensesEnd,String mac) throws ClientProtocolException, JSONException, IOException, Exception;
    /**
     * 获取当天温度
     * @return
     * @throws ClientProtocolException
     * @throws JSONException
     * @throws IOException
     * @throws Exception
     */
    public MetaObject getTodayDatas() throws ClientProtocolException, JSONException, IOException, Exception;
    /**
     * 获取当前最新的两个温度
     * @return
     * @throws ClientProtocolException
     * @throws JSONException
     * @throws IOException
     * @throws Exception
     */
    public MetaObject getCurrentDatas() throws ClientProtocolException, JSONException, IOException, Exception;
    /**
     * 按日期获取数据
     * @param time
     * @return
     * @throws ClientProtocolException
     * @throws JSONException
     * @throws IOException
     * @throws Exception
     */
    public MetaObject getDateByDayTimes(String time) throws ClientProtocolException, JSONException, IOException, Exception;
    /**
     * 更新BBT
     * @param tid
     * @param tiwen
     * @param ctime_stamp
     * @param is_manual
     * @param mensesEnd 月经
     * @param mac
     * @param type
     * @param unusual
     * @return
     * @throws ClientProtocolException
     * @throws JSONException
     * @throws IOException
     * @throws Exception
     */
    public MetaObject updateDate(String tid,String tiwen,String ctime_stamp,String is_manual,String mensesEnd,String mac,String type,String unusual) throws ClientProtocolException, JSONException, IOException, Exception;
    
    /**
     * 绑定设备
     * @param mac
     * @param device
     * @return
     * @throws ClientProtocolException
     * @throws JSONException
     * @throws IOException
     * @throws Exception
     */
    public MetaObject bundBluetooth(String mac,int device) throws ClientProtocolException, JSONException, IOException, Exception;
    
    /**
     * 解绑设备
     * @param mac
     * @param device
     * @return
     * @throws ClientProtocolException
     * @throws JSONException
     * @throws IOException
     * @throws Exception
     */
    public MetaObject UnbundBluetooth(String mac,int device) throws ClientProtocolException, JSONException, IOException, Exception;
   
    
}
