/*
 * Sends the text the user typed as feedback to Oauth/sendFeedback. The confirm image in the title
 * bar acts as the send button: feedBack disables it while a request is pending, and a success
 * reply shows a thanks toast and closes the screen. A failed status or a network error enables the
 * button again. The request queue and progress dialog are created on the first send and released
 * in onDestroy.
 */
package com.calladex.meta.setting.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.engine.net.volley.RequestQueue;
import com.calladex.engine.net.volley.Response;
import com.calladex.engine.net.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.calladex.engine.net.volley.toolbox.Volley;
import com.calladex.meta.R;
import com.calladex.meta.baseclass.AppConfig;
import com.calladex.meta.baseclass.BaseFragmentActivity;
import com.calladex.meta.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedBack extends BaseFragmentActivity {
    private TextView mtitle;
    private ImageView right;
    private TextView sendMsg;
    private EditText feedBackContent;
    private RequestQueue requestQueue = null;
    private ProgressDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Both are created lazily on the first send, so either can still be null here if nothing
        // was sent.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_right:
                // isClickable acts as the pending-request flag: feedBack clears it and the
                // response handlers restore it, so a second tap during a send does nothing.
                if (right.isClickable()) {
                    feedBack();
                }
                break;
            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }

    }

    public void feedBack() {

        // The content is trimmed, so text made only of spaces counts as empty and shows a toast
        // without any request.
        if (feedBackContent.getEditableText().toString().trim().length() > 0) {
            right.setClickable(false);
            right.setEnabled(false);
            requestSendFeedback();
        } else {
            ToastUtil.show(FeedBack.this, "内容不可以为空...");
        }
    }

    public void initView() {
        mtitle = (TextView) findViewById(R.id.title);
        right = (ImageView) findViewById(R.id.img_right);
        feedBackContent = (EditText) findViewById(R.id.feedbackcontent);


    }


    public void initData() {
        // Opens the keyboard on entry and resizes the layout around it.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        right.setVisibility(View.VISIBLE);
        right.setImageResource(R.drawable.ok);
        mtitle.setText("意见反馈");

    }

    //请求发送反馈
    private void requestSendFeedback() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        // One dialog is reused across sends; hide keeps it for the next send, and onDestroy
        // dismisses it.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
        }
        dialog.setMessage("请稍候...");
        dialog.show();
        String url = AppConfig.getHostUrl("Oauth", "sendFeedback");

        Map<String, String> map = new HashMap<String, String>();
        // The trimmed text is read again at send time rather than passed in from feedBack.
        map.put("content", feedBackContent.getEditableText().toString().trim());
        NormalPostRequest request = new NormalPostRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialog.hide();
                try {
                    // On status 1 the button stays disabled because the screen finishes right
                    // after the toast.
                    if (response.getInt("status") == 1) {
                        ToastUtil.show(FeedBack.this, "谢谢您的建议，我们会持续改进..");

                        finish();
                    } else {
                        // 发送失败时恢复按钮，允许重新提交
                        right.setClickable(true);
                        right.setEnabled(true);
                        ToastUtil.show(FeedBack.this, response.getString("msg"));
                    }

                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.hide();
                right.setClickable(true);
                right.setEnabled(true);
            }
        }, map);
        requestQueue.add(request);
    }
}
