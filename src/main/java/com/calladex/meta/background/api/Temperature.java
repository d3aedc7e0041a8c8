/*
 * Declares request keys and four operations for saving and fetching temperature records; each
 * operation returns a MetaObject and may fail with JSON, HTTP protocol, I/O or general exceptions.
 * Records are addressed either by a tid string or by a ctime_stamp value.
 */
package com.calladex.meta.background.api;

import com.calladex.meta.metamodel.MetaObject;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public interface Temperature {

    /**
     * MOD names the module, ACT names the save action, and the other strings are parameter or
     * action names used when building requests.
     */
    public static final String MOD = "Temperature";
    public static final String ACT = "save_bbt";
    public static final String TID = "tid";
    public static final String CTIMS_STAMP = "ctime_stamp";
    public static final String BBT = "bbt";
    public static final String MENSES = "menses";
    public static final String MENSES_END = "menses_end";
    public static final String UNUSUAL = "unusual";
    public static final String IS_MANUAL = "is_manual";
    public static final String MAC = "mac";
    public static final String MAC_TYPE = "type";
    public static final String BBTDATAILEDIT = "bbt_detail_edit";
    public static final String BBTDATAILPAGE = "bbt_detail_page";
    public static final String GETRECENT = "get_recent_bbt";
    public static final String TIWEN = "tiwen";
    /**
     * CRETIME holds the same string as CTIMS_STAMP, so either constant produces the same
     * "ctime_stamp" key.
     */
    public static final String CRETIME = "ctime_stamp";
    public static final String GETTODAY = "get_today_bbt";
    public static final String BINDDEVICE = "bind_device";
    public static final String UNBINDDEVICE = "unbind_device";
    public static final String DOEDITTIWEN = "do_edit_tiwen";
    public static final String GETWBYTID = "get_tiwen_by_tid";
    public static final String GETWBYDAY = "get_tiwen_by_date";
    MetaObject getDetailBBTSEDIT(String tid) throws JSONException,
            ClientProtocolException, IOException,
            Exception;
    MetaObject getDetailBBTS(String tid) throws JSONException,
            ClientProtocolException, IOException,
            Exception;
    /**
     * Takes the timestamp and reading as strings, the cur_tiwen and cur_yuejing values as ints,
     * and the device mac with its int type, matching the MAC and MAC_TYPE keys.
     */
    MetaObject saveAndModifyTw(String ctime_stamp, String tiwen, int cur_tiwen, int cur_yuejing, String mac, int type) throws JSONException,
            ClientProtocolException, IOException,
            Exception;
    MetaObject getCurrentBBTPAGE(String tid) throws JSONException,
            ClientProtocolException, IOException,
            Exception;

}
