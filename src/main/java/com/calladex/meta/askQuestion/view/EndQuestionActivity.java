/*
 * Collects a rating choice and optional text for one question, sends them to the "Doctor"/"close"
 * endpoint and, on success, passes the returned message to the chat sender and closes. The three
 * image click handlers share the selected field, and doCommit reads it as the score. qid comes
 * from the launching intent in initView. initData must have run before a commit, because
 * requestCommit uses the queue and dialog it creates. A success posts NewEndChatEvent on the
 * default EventBus so that other screens can react to the ended question.
 */
package com.calladex.meta.askQuestion.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.engine.net.volley.RequestQueue;
import com.calladex.engine.net.volley.Response;
import com.calladex.engine.net.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.calladex.engine.net.volley.toolbox.Volley;
import com.calladex.meta.R;
import com.calladex.meta.askQuestion.model.ChatMessage;
import com.calladex.meta.askQuestion.model.NewEndChatEvent;
import com.calladex.meta.askQuestion.model.SendChatMessageBackground;
import com.calladex.meta.background.api.MetaApi;
import com.calladex.meta.baseclass.AppConfig;
import com.calladex.meta.baseclass.BaseFragmentActivity;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.utils.ToastUtil;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EndQuestionActivity extends BaseFragmentActivity {

	private EditText etContent;
	private ImageView ivBmy;
	private ImageView ivMy;
	private ImageView ivFcmy;
	private TextView tvCommit;
	private RequestQueue requestQueue;
	private final int NONE = -1;
	private final int BMY = 0;
	private final int MY = 1;
	private final int FCMY = 2;
	/**
	 * Holds NONE or one of the three image constants. The value is sent as the score, so picking
	 * ivBmy sends "0", ivMy "1" and ivFcmy "2".
	 */
	private int selected = NONE;
	private MetaApi.Question api;
	private String qid;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_end_question);
		initView();
		initListener();
		initData();
	}
	public void initView() {
		tvCommit=(TextView) findViewById(R.id.tv_commit);
		etContent=(EditText) findViewById(R.id.et_content);
		ivBmy=(ImageView) findViewById(R.id.iv_bmy);
		ivMy=(ImageView) findViewById(R.id.iv_my);
		ivFcmy=(ImageView) findViewById(R.id.iv_fcmy);
		
		// This is null if the intent has no "qid" extra; doCommit refuses to send in that case.
		qid=getIntent().getStringExtra("qid");
	}
	
	private void initListener() {
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tvCommit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doCommit();
			}
		});
		ivBmy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The three images act as a radio group that can also be cleared. Tapping the
				// image that is already chosen clears it to NONE. Tapping another image deselects
				// the old one first. For example, with MY chosen, a tap on ivBmy deselects ivMy,
				// selects ivBmy and sets selected to 0.
				switch (selected) {
				case NONE:
					ivBmy.setSelected(true);
					selected=BMY;
					break;
				case BMY:
					ivBmy.setSelected(false);
					selected=NONE;
					break;
				case MY:
					ivMy.setSelected(false);
					ivBmy.setSelected(true);
					selected=BMY;
					break;
				case FCMY:
					ivFcmy.setSelected(false);
					ivBmy.setSelected(true);
					selected=BMY;
					break;
				default:
					break;
				}
				
			}
		});
		
		ivMy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (selected) {
				case NONE:
					ivMy.setSelected(true);
					selected=MY;
					break;
				case BMY:
					ivBmy.setSelected(false);
					ivMy.setSelected(true);
					selected=MY;
					break;
				case MY:
					ivMy.setSelected(false);
					selected=NONE;
					break;
				case FCMY:
					ivFcmy.setSelected(false);
					ivMy.setSelected(true);
					selected=MY;
					break;
				default:
					break;
				}
				
			}
		});
		
		ivFcmy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (selected) {
				case NONE:
					ivFcmy.setSelected(true);
					selected=FCMY;
					break;
				case BMY:
					ivBmy.setSelected(false);
					ivFcmy.setSelected(true);
					selected=FCMY;
					break;
				case MY:
					ivMy.setSelected(false);
					ivFcmy.setSelected(true);
					selected=FCMY;
					break;
				case FCMY:
					ivFcmy.setSelected(false);
					selected=NONE;
					break;
				default:
					break;
				}
				
			}
		});
	}

	/**
	 * The null checks let this run more than once without replacing a queue or dialog that
	 * requests may still be using.
	 */
	private void initData() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
	}
	
	protected void doCommit() {
		if (api==null) {
			api=MetaComperApplication.getQuestionInstance();
		}
		// -1 is NONE. Nothing is sent until one image is chosen and a qid is present; each failed
		// check shows a toast instead.
		if (selected==-1) {
			ToastUtil.showToast("请选择满意程度");
		}else if (qid==null) {
			ToastUtil.showToast("未知错误,不能评论");
		}else {
			// The trimmed text may be empty; it is sent as it is, so a rating without a comment is
			// allowed.
			String content=etContent.getText().toString().trim();
			requestCommit(qid,selected+"",content);
		}
		
	}

	private void requestCommit(String qid,String score,String content) {
		dialog.setMessage("请稍候...");
		dialog.show();
		String url = AppConfig.getHostUrl("Doctor", "close");
		Map<String, String> map = new HashMap<String, String>();
		map.put("qid", qid);
		map.put("score", score);
		map.put("content", content);

		NormalPostRequest request = new NormalPostRequest(url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// A refusal (status other than 1) fails as the error path does.
						if (response.optInt("status") != 1) {
							ToastUtil.show(EndQuestionActivity.this, "评价失败");
							// hide keeps the dialog object, so a second tap on commit can show it
							// again.
							dialog.hide();
							return;
						}
						ToastUtil.show(EndQuestionActivity.this, "评价成功");
						Gson gson = new Gson();
						// The whole response body is read as a ChatMessage. The same object is
						// then sent to the chat and passed to getMsg.
						ChatMessage chatMessage = gson.fromJson(response.toString(),ChatMessage.class);
						SendChatMessageBackground sender = SendChatMessageBackground
								.getInstance(getApplicationContext());
						sender.sendMessageToChat(chatMessage);
						sender.getMsg(chatMessage);
						

						NewEndChatEvent e1 = new NewEndChatEvent();
						EventBus.getDefault().post(e1);
					
						// The screen finishes before the dialog is dismissed; onErrorResponse only
						// hides it.
						EndQuestionActivity.this.finish();
						dialog.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(EndQuestionActivity.this, "评价失败");
						dialog.hide();
					}
				}, map);
		requestQueue.add(request);
	}

}
