/*
 * Shows a full-screen report popup that lists reasons fetched from the server, and sends a report
 * for the post, comment and fid when the user taps one. Both network calls run on their own
 * threads and post a Message to DenounceHandler. The handler is created in the constructor, so it
 * belongs to that thread's Looper, and construction needs a thread with one, normally the UI
 * thread. The handler swaps the list field for the fetched types, refreshes the adapter and toasts
 * report results. The item click reads that same list field to find the tapped type.
 */
package com.calladex.meta.view.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calladex.meta.R;
import com.calladex.meta.background.api.ApiAccusation;
import com.calladex.meta.background.api.MetaApi;
import com.calladex.meta.metamodel.BackMessage;
import com.calladex.meta.metamodel.DenounceType;
import com.calladex.meta.utils.ToastUtil;
import com.calladex.meta.world.adapter.DenounceTypeAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class DenouncePopupWindow extends PopupWindow {

    private ApiAccusation api;
    private ListView lvType;
    private DenounceHandler handler;
    @SuppressWarnings("rawtypes")
    private DenounceTypeAdapter adapter;
    /**
     * The list starts empty so the adapter can be built before the fetch returns; DenounceHandler
     * replaces it.
     */
    private List<DenounceType> list = new ArrayList<DenounceType>();
    /**
     * These are message codes. A failed type fetch posts -1 instead, which handleMessage ignores,
     * so the list stays empty.
     */
    private static final int GET_DENOUNCE_TYPES = 100;
    private static final int DENOUNCE = 101;
    private static final int DENOUNCE_FAILED = 102;

    public DenouncePopupWindow(Context mContext, View parent, final int postId, final int commentId, final int fid) {
        if (handler == null) {
            handler = new DenounceHandler();
        }
        if (api == null) {
            api = new MetaApi.Accusation();
        }
        View view = View.inflate(mContext, R.layout.denounce_item, null);
        view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
        LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_denounce_item);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        // Together with setOutsideTouchable, a background drawable lets outside touches dismiss
        // the popup.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(view);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        update();

        // A tap on the root view closes the popup.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        lvType = (ListView) view.findViewById(R.id.lv_denounce_type);
        adapter = new DenounceTypeAdapter(LayoutInflater.from(mContext), list);
        lvType.setAdapter(adapter);


        new Thread(new Runnable() {

            @Override
            public void run() {
                // The message is obtained on the worker thread; sendToTarget delivers it to
                // DenounceHandler on the popup's thread.
                Message message = handler.obtainMessage();
                try {
                    message.obj = api.getTypeList();
                    message.what = GET_DENOUNCE_TYPES;
                } catch (ClientProtocolException e) {
                    message.what = -1;
                    e.printStackTrace();
                } catch (JSONException e) {
                    message.what = -1;
                    e.printStackTrace();
                } catch (IOException e) {
                    message.what = -1;
                    e.printStackTrace();
                } catch (Exception e) {
                    message.what = -1;
                    e.printStackTrace();
                }
                message.sendToTarget();
            }
        }).start();

        lvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Reads the list field as last replaced by DenounceHandler; the adapter's rows
                // come from that same list, so position indexes it directly.
                final DenounceType type = list.get(position);
                // Every tap starts its own report request thread.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        Message message = handler.obtainMessage();
                        try {
                            // Sends the tapped type's id together with the ids given to the
                            // constructor.
                            message.obj = api.denounce(postId, commentId, type.getId(), fid);
                            message.what = DENOUNCE;
                        } catch (ClientProtocolException e) {
                            message.what = DENOUNCE_FAILED;
                            e.printStackTrace();
                        } catch (JSONException e) {
                            message.what = DENOUNCE_FAILED;
                            e.printStackTrace();
                        } catch (IOException e) {
                            message.what = DENOUNCE_FAILED;
                            e.printStackTrace();
                        } catch (Exception e) {
                            message.what = DENOUNCE_FAILED;
                            e.printStackTrace();
                        }
                        message.sendToTarget();
                    }
                }).start();

            }
        });

    }

    private class DenounceHandler extends Handler {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_DENOUNCE_TYPES:
                    list = (List<DenounceType>) msg.obj;
                    // A null result leaves the adapter unchanged.
                    if (list != null) {
                        adapter.updateList(list);
                    }
                    break;
                case DENOUNCE:
                    BackMessage message = (BackMessage) msg.obj;
                    // The server's message is always toasted. The popup closes only on status 1 or
                    // when the message equals the fixed text checked here.
                    ToastUtil.showToast(message.getMessage());
                    if (message.getStatus() == 1 || message.getMessage().equals("已举报")) {
                        DenouncePopupWindow.this.dismiss();
                    }
                    break;
                case DENOUNCE_FAILED:
                    // Any exception during the report lands here with a fixed toast, and the popup
                    // stays open.
                    ToastUtil.showToast("举报失败");
                    break;
            }
        }
    }
}
