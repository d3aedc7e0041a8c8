/*
 * Runs one consultation chat with a doctor. It loads the doctor's profile and the message history
 * through POST requests on a Volley queue, shows the history in a list, and sends text, gallery
 * images, camera photos, map screenshots and press-to-talk voice clips through
 * SendChatMessageBackground. onCreate binds views and wires listeners, reads the "question" extra
 * and fires both requests; their callbacks fill the header, the list and the open or closed state.
 * Voice recording is driven by touches on the voice bar together with a Handler whose message
 * codes 1 to 5 run the countdown, cancel hint, resume hint, level animation and finish. Results
 * from the picker activities come back through onActivityResult, keyed by request code.
 */
package com.calladex.meta.askQuestion.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.engine.image.RecyclingImageView;
import com.calladex.engine.image.RoundImageLoader;
import com.calladex.engine.net.volley.RequestQueue;
import com.calladex.engine.net.volley.Response;
import com.calladex.engine.net.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.calladex.engine.net.volley.toolbox.Volley;
import com.calladex.meta.R;
import com.calladex.meta.askQuestion.adapter.ChatMessageDetailAdapter;
import com.calladex.meta.askQuestion.model.AskQuestionData;
import com.calladex.meta.askQuestion.model.ChatHistoryBean;
import com.calladex.meta.askQuestion.model.ChatHistoryItemBean;
import com.calladex.meta.askQuestion.model.DoctorInfoBean;
import com.calladex.meta.askQuestion.model.NewChatMessgeEvent;
import com.calladex.meta.askQuestion.model.NewEndChatEvent;
import com.calladex.meta.askQuestion.model.QuestionHistoryItemBean;
import com.calladex.meta.askQuestion.model.SendChatMessageBackground;
import com.calladex.meta.askQuestion.model.SoundMeter;
import com.calladex.meta.background.chat.ChatMap;
import com.calladex.meta.background.chat.SelectImageActivity;
import com.calladex.meta.baseclass.AppConfig;
import com.calladex.meta.baseclass.BaseFragmentActivity;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.other.DoctorInfoActivity;
import com.calladex.meta.utils.SelectImageListener;
import com.calladex.meta.utils.SociaxUIUtils;
import com.calladex.meta.utils.ToastUtil;
import com.google.gson.Gson;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Implements OnTouchListener so that touches on the voice bar, registered in initData, reach
 * recordVoice.
 */
public class AskQuestionChatActivity extends BaseFragmentActivity implements OnTouchListener {
	protected static final String TAG = "QuestionChatDetail";
	private ImageView ivBack;
    /**
     * 顶部title
     */
    private TextView tvTitle,tvWarning;
    /**
     * 关闭问诊
     */
    private TextView ivEndQuestion;
    /**
     * 可以关闭问诊
     */
    private LinearLayout llOpen;
    /**
     * Shown instead of llOpen when the consultation is closed, either from the server flag or
     * after EndQuestionActivity returns OK.
     */
    private TextView tvClosed;
    /**
     * +号
     */
    private ImageView ivAdd;
    /**
     * 发送文字框
     */
    private EmojiconEditText etContent;
    /**
     * 发送文字
     */
    private Button tvSend;
    /**
     * 改变键盘和语音的切换
     */
    private ImageView ivChatVoice;
    private TextView tvVoiveDescription;
    /**
     * 录音布局
     */
    private RelativeLayout rlChatVoice;
    /**
     * ＋弹出框
     */
    private LinearLayout llImage;
    /**
     * 本地图片
     */
    private TextView tvLocalImage;
    /**
     * 拍照
     */
    private TextView tvPhoto;
    /**
     * 发送问诊内容显示
     */
    private ListView listView;

    /**
     * Consultation passed in the "question" extra; its qid and dUID key every request and every
     * send, so it must be set before any listener fires.
     */
    private QuestionHistoryItemBean questionHistoryItemBean;
    /**
     * Uptime in milliseconds at ACTION_DOWN; case 5 subtracts it to get voiceTime.
     */
    private long startTime;
    private long voiceTime;
    /**
     * Path of the clip currently being recorded, built at ACTION_DOWN from the audio directory and
     * a timestamp.
     */
    private String fileName;
    /**
     * Created at ACTION_DOWN and set back to null when recording finishes; a null value tells
     * handler case 5 that the clip was already handled.
     */
    private SoundMeter soundMeter;

    private View recordDialog;//录音对话框
    private ImageView recordPicState;//录音动画
    /**
     * 录音对话框文字说明
     */
    private TextView recordTextState;
    private RequestQueue requestQueue;
    private RoundImageLoader roundImageLoader;
    private DoctorInfoBean doctorInfoBean;
    private ChatHistoryBean chatHistoryBean;
    private List<ChatHistoryItemBean> chatHistoryItemBeans;
    /**
     * True while the voice clip should be sent on release; an upward swipe or a too-short clip
     * clears it.
     */
    private boolean isSend;
    /**
     * Target file for the camera capture, kept until onActivityResult with request code 1018 reads
     * it.
     */
    private File cameraFile;
    private RecyclingImageView ivTopHead;
    private TextView tvTopName,tvTopInfo;
    private RelativeLayout rlTop;
    private RelativeLayout rlUserInfo;
    private boolean hasClosed;
    
    private ChatMessageDetailAdapter adapter;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are bound before the listeners because initListener uses ivBack, rlUserInfo and
		// ivEndQuestion from initTopInfoView. The three set calls run before any response arrives,
		// so with null data they do nothing; the response callbacks call them again.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask_question_chat);
		initView();

		initTopInfoView();
		initListener();
		initData();
        setTopData();
        setChatData();
        setCanCloseData();
	}
	
	public void initView() {
		tvTitle= (TextView) findViewById(R.id.tv_chat_title);
		tvWarning= (TextView) findViewById(R.id.tv_warning);
		llOpen= (LinearLayout) findViewById(R.id.ll_chat_open);
		tvClosed= (TextView) findViewById(R.id.tv_chat_closed);
		ivAdd= (ImageView) findViewById(R.id.more);
		etContent= (EmojiconEditText) findViewById(R.id.et_chat_content);
		tvSend= (Button) findViewById(R.id.tv_send);
		etContent.clearFocus();
		llImage= (LinearLayout) findViewById(R.id.ll_image);
		tvLocalImage= (TextView) findViewById(R.id.tv_local_image);
		tvPhoto= (TextView) findViewById(R.id.tv_photo);
		listView= (ListView) findViewById(R.id.lv_question_chat);
		ivChatVoice= (ImageView) findViewById(R.id.iv_chat_voice);
		rlChatVoice= (RelativeLayout) findViewById(R.id.rl_chat_voice);
		tvVoiveDescription= (TextView) findViewById(R.id.tv_voive_description);
		recordDialog=findViewById(R.id.ask_record_dialog);
		recordDialog.setVisibility(View.GONE);
		recordPicState = (ImageView) findViewById(R.id.pic_chat_record_state);
		recordTextState = (TextView) findViewById(R.id.text_chat_record_state);
	}
	
		
	/**
	 * Wires every input of the chat screen. Most listeners either toggle the attachment panel
	 * llImage against the soft keyboard or hand content to SendChatMessageBackground.
	 */
	public void initListener() {
		// Consumes clicks so they do not reach the views below the record dialog
		recordDialog.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		// Tapping the field while it already has focus does not fire a focus change, so the click
		// listener closes the attachment panel as well.
		etContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (llImage.getVisibility()==View.VISIBLE) {
					llImage.setVisibility(View.GONE);
				}
				
			}
		});
		etContent.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (llImage.getVisibility()==View.VISIBLE) {
						llImage.setVisibility(View.GONE);
					}
				}
				
			}
		});
		// Opens the doctor's profile with the loaded DoctorInfoBean, which is still null if the
		// info request has not answered yet.
		rlUserInfo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(), DoctorInfoActivity.class);
				intent.putExtra("doctor", doctorInfoBean);
				intent.putExtra("did", questionHistoryItemBean.getdUID());
				startActivity(intent);
			}
		});
		ivBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ivEndQuestion.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AskQuestionChatActivity.this, EndQuestionActivity.class);
				intent.putExtra("qid", questionHistoryItemBean.getQid());
				// Request code 1023 is matched in onActivityResult to switch the input bar to the
				// closed label.
				startActivityForResult(intent, 1023);
			}
		});
		etContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				 // Shows the send button only while there is text and the plus button otherwise,
				 // so the send listener never sees an empty field from a tap.
				 content = etContent.getText().toString();
				 if(content.length()>0) {
						 tvSend.setVisibility(View.VISIBLE);
						 ivAdd.setVisibility(View.GONE);
					 }else{
						 tvSend.setVisibility(View.GONE);
						 ivAdd.setVisibility(View.VISIBLE);
					 }
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		tvSend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Text is sent with no files and no duration; the field is cleared at once,
				// without waiting for the send to finish.
				content = etContent.getText()
						.toString();
				
				SendChatMessageBackground.getInstance(AskQuestionChatActivity.this).requestSendMessage(questionHistoryItemBean.getQid(), content, null, null);
				etContent.setText("");
			}
		});
		ivAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The panel and the soft keyboard are kept mutually exclusive: opening one closes
				// the other.
				if (llImage.getVisibility()==View.VISIBLE) {
					llImage.setVisibility(View.GONE);
					SociaxUIUtils.showSoftKeyborad(getApplicationContext(), etContent);
				}else {
					llImage.setVisibility(View.VISIBLE);
					SociaxUIUtils.hideSoftKeyboard(getApplicationContext(), etContent);
				}
			}
		});
		tvLocalImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AskQuestionChatActivity.this,
						SelectImageActivity.class);
				startActivityForResult(intent, 1017);
			}
		});
		findViewById(R.id.tv_location).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(AskQuestionChatActivity.this, ChatMap.class), 1019);
			}
		});
		tvPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectPicFromCamera();
			}
		});
		ivChatVoice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// etContent visibility doubles as the current mode: visible means text mode, so a
				// tap switches to the voice bar and hides the keyboard, and the reverse.
				if (etContent.getVisibility()==View.VISIBLE) {
					rlChatVoice.setVisibility(View.VISIBLE);
					ivChatVoice.setBackgroundResource(R.drawable.chat_text);
					tvVoiveDescription.setVisibility(View.VISIBLE);
					etContent.setVisibility(View.GONE);
					SociaxUIUtils.hideSoftKeyboard(AskQuestionChatActivity.this,
							etContent);
				} else {
					rlChatVoice.setVisibility(View.GONE);
					ivChatVoice.setBackgroundResource(R.drawable.chat_voice);
					tvVoiveDescription.setVisibility(View.GONE);
					etContent.setVisibility(View.VISIBLE);
					SociaxUIUtils.showSoftKeyborad(AskQuestionChatActivity.this,
							etContent);
				}
			}
		});
	}

	private void initTopInfoView() {

		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivEndQuestion=(TextView) findViewById(R.id.tv_end_question);
		rlUserInfo= (RelativeLayout) findViewById(R.id.rl_user_info);
		ivTopHead= (RecyclingImageView) findViewById(R.id.iv_chat_top_head);
		tvTopName= (TextView) findViewById(R.id.tv_chat_top_name);
		tvTopInfo= (TextView) findViewById(R.id.tv_chat_top_info);
		rlTop= (RelativeLayout) findViewById(R.id.rl_top);
	}
	
	/**
	 * Must run after initView, because it attaches the touch listener to rlChatVoice. It reads the
	 * intent extra before the two requests, which both use questionHistoryItemBean.
	 */
	public void initData() {
		rlChatVoice.setOnTouchListener(this);
		questionHistoryItemBean= (QuestionHistoryItemBean) getIntent().getSerializableExtra("question");
		if (requestQueue==null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		if (roundImageLoader == null) {
			roundImageLoader = new RoundImageLoader(AskQuestionChatActivity.this);
		}
		requestDoctorInfo();
		requestChatDetail();
	}

	/**
	 * The first call with data creates the adapter and jumps straight to the last item; later
	 * calls swap the list into the same adapter and smooth-scroll to the bottom. A null list
	 * leaves the screen unchanged.
	 */
	private void setChatData() {
		if (chatHistoryItemBeans!=null) {
			if(adapter==null){
				adapter = new ChatMessageDetailAdapter(AskQuestionChatActivity.this,chatHistoryItemBeans);
				listView.setAdapter(adapter);
				listView.setSelection(adapter.getCount()-1);
			}else{
				adapter.setList(chatHistoryItemBeans);
				adapter.notifyDataSetChanged();
			      scrollToBottom();
			}
		}

	}
	/**
	 * Needs both the bean and its item list. is_colsed "0" shows the closing-time warning for 2000
	 * ms; can_close "1" shows the end button; is_colsed "1" replaces the input bar with the closed
	 * label, and any other value keeps the input bar.
	 */
	private void setCanCloseData() {
		if (chatHistoryItemBeans!=null && chatHistoryBean!=null) {
			if ("0".equals(chatHistoryBean.getIs_colsed())) {
				tvWarning.setVisibility(View.VISIBLE);
				tvWarning.setText(chatHistoryBean.getClose_time()+"后问题关闭");
				tvWarning.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						tvWarning.setVisibility(View.GONE);
					}
				}, 2000); 
			}
			
			if ("1".equals(chatHistoryBean.getCan_close())) {
				ivEndQuestion.setVisibility(View.VISIBLE);
			}else {
				ivEndQuestion.setVisibility(View.GONE);
			}
			if ("1".equals(chatHistoryBean.getIs_colsed())) {
				llOpen.setVisibility(View.GONE);
				tvClosed.setVisibility(View.VISIBLE);
			}else {
				llOpen.setVisibility(View.VISIBLE);
				tvClosed.setVisibility(View.GONE);
			}
		}
		
	}
	
	/**
	 * Fills the header from the doctor's avatar, real name, position and territory, with
	 * default_user as the image placeholder; it does nothing until the info request has answered.
	 */
	private void setTopData() {
		if (doctorInfoBean!=null) {
			roundImageLoader.downLoad(doctorInfoBean.getAvatar_big(), ivTopHead,R.drawable.default_user);
			tvTitle.setText(doctorInfoBean.getRealname());
			tvTopName.setText(doctorInfoBean.getPosition_name());
			tvTopInfo.setText("擅长："+doctorInfoBean.getTerritory());
		}

	
	}

	/**
	 * Posts the doctor uid to Doctor/getInfo, parses the whole JSON reply into DoctorInfoBean,
	 * stores it through AskQuestionData and refreshes the header. Errors are ignored, so the
	 * header stays empty.
	 */
	private void requestDoctorInfo() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid",  questionHistoryItemBean.getdUID());
		String url = AppConfig.getHostUrl("Doctor",
				"getInfo");
		final NormalPostRequest request = new NormalPostRequest(url, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Gson gson= new Gson();
				AskQuestionData date=new AskQuestionData(AskQuestionChatActivity.this);
				doctorInfoBean=gson.fromJson(response.toString(),DoctorInfoBean.class);
				date.saveDoctorInfoBean(doctorInfoBean);
				setTopData();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}, map);

		requestQueue.add(request);
	}
	/**
	 * Sent as from_msg_id in the history request; it starts at 0.
	 */
	int fromMsgId=0;
	/**
	 * Posts qid and from_msg_id to Doctor/get_chat_detail. The reply updates the list and the
	 * closed state before the bean is stored through AskQuestionData. Errors are ignored.
	 */
	private void requestChatDetail() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("qid",  questionHistoryItemBean.getQid());
		map.put("from_msg_id",  fromMsgId+"");
		Log.d("yzh", map.toString());
		String url = AppConfig.getHostUrl("Doctor",
				"get_chat_detail");
		final NormalPostRequest request = new NormalPostRequest(url, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Gson gson= new Gson();
				AskQuestionData date=new AskQuestionData(AskQuestionChatActivity.this);
				chatHistoryBean=gson.fromJson(response.toString(),ChatHistoryBean.class);
				chatHistoryItemBeans=chatHistoryBean.getData();
				setChatData();
				setCanCloseData();
				date.saveChatHistoryBean(chatHistoryBean);
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}, map);

		requestQueue.add(request);
	}
	/**
	 * 拍照
	 */
	private void selectPicFromCamera() {
		// Without external storage no capture file can be written, so the camera is not opened.
		if (!SociaxUIUtils.isExitsSdcard()) {
			ToastUtil.showToast("SD卡不存在，不能拍照");
			return;
		}

		// Creates the cache directory if needed, then names the photo after the current time in
		// milliseconds, for example 1700000000000.jpg.
		cameraFile = new File(Environment.getExternalStorageDirectory(), MetaComperApplication.cache_path);
		if (!cameraFile.exists()) {
			cameraFile.mkdirs();
		}
		cameraFile = new File(cameraFile, System.currentTimeMillis() + ".jpg");
		// Below API 24 a plain file Uri is passed. From 24 on a FileProvider content Uri is used
		// instead, and the write-grant flag lets the camera app write to it.
		startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
						MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT < 24 ? Uri.fromFile(cameraFile)
								: FileProvider.getUriForFile(this, SelectImageListener.FILE_PROVIDER, cameraFile))
						.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION),
				1018);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results of every request code are ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode==1023) {
				llOpen.setVisibility(View.GONE);
				tvClosed.setVisibility(View.VISIBLE);
			}else	if (requestCode == 1018) {

				// The camera may return OK without writing the file, so nothing is sent unless the
				// file exists.
				if (cameraFile != null && cameraFile.exists()) {
					List<File> files1 = new ArrayList<File>();
					files1.clear();
					files1.add(new File(cameraFile.getPath()));
					SendChatMessageBackground.getInstance(AskQuestionChatActivity.this).requestSendMessage(questionHistoryItemBean.getQid(), null, files1, null);
				}
			} else if (requestCode == 1017) {
				// SelectImageActivity returns the chosen images as the key set of the extras
				// bundle; each key is treated as a file path.
				List<File> files = new ArrayList<File>();
				files.clear();
				Bundle bundle = data.getExtras();
				Set<String> set = bundle.keySet();
				for (String str : set) {
					files.add(new File(str));
				}
				Log.d("metaData", "files.size()" + files.size());
	
				SendChatMessageBackground.getInstance(AskQuestionChatActivity.this).requestSendMessage(questionHistoryItemBean.getQid(), null, files, null);

			} else if (requestCode == 1019) {
				// ChatMap hands back a screenshot of the chosen place, which is sent as a picture.
				List<File> files = new ArrayList<File>();
				files.add(new File(data.getStringExtra("mapFile")));
				SendChatMessageBackground.getInstance(AskQuestionChatActivity.this).requestSendMessage(questionHistoryItemBean.getQid(), null, files, null);
			}

		}
		
	}
	/**
	 * Replaces the shown history with the event's list; a null or empty list is ignored so the
	 * current history is not wiped.
	 */
	public void onEventMainThread(NewChatMessgeEvent event) {
		if (event.getChatHistoryItemBeans()!=null && event.getChatHistoryItemBeans().size()>0) {
			chatHistoryItemBeans=event.getChatHistoryItemBeans();
			setChatData();
		}
	}
	/**
	 * An end-of-chat event reloads the history, which also refreshes the closed state through
	 * setCanCloseData.
	 */
	public void onEventMainThread(NewEndChatEvent event) {
		requestChatDetail();
	}
	private void scrollToBottom() {
		if(adapter.getCount()>0){
			listView.smoothScrollToPosition(adapter.getCount()-1);
		}
	  }
	float prevY;
	private String content;
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returns false so the event is not reported as consumed by this listener.
		recordVoice(event, v);
		return false;

	}

	/**
	 * Seconds left in the countdown that handler case 1 runs after the first 20 seconds of
	 * recording.
	 */
	int count = 0;
	/**
	 * Press starts recording and schedules messages; release cancels pending messages and finishes
	 * through case 5 after 100 ms; moves decide between send and cancel.
	 */
	private void recordVoice(MotionEvent event, View v) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (soundMeter == null) {
				soundMeter = new SoundMeter();
			}

			isSend = true;
			prevY = event.getY();
			startTime = System.currentTimeMillis();
			tvVoiveDescription.setBackgroundResource(R.drawable.dh_button_click);
			tvVoiveDescription.setText("松开 结束");
			recordDialog.setVisibility(View.VISIBLE);
			recordTextState.setText("手指上滑，取消发送");
			recordPicState.setBackgroundResource(R.drawable.record_animate_01);
			fileName = SoundMeter.getAudioToDir(getApplicationContext())
					+ new Date().getTime() + ".mp3";
			soundMeter.start(getApplicationContext(), fileName);
			// Message 1 first fires after 20 s. From then on it decrements count each second, so a
			// recording that is held stops by itself at about 30 s.
			handler.sendEmptyMessageDelayed(1, 20 * 1000);
			// sendEmptyMessageAtTime takes an absolute uptime, and 500 ms after boot has already
			// passed, so the first level update runs as soon as the queue reaches it.
			handler.sendEmptyMessageAtTime(4, 500);
			count = 10;
			Log.d("yzh", "down" + prevY);
			break;
		case MotionEvent.ACTION_UP:
			Log.d("yzh", "up" + event.getY() + fileName);
			removeAllMessage();
			handler.sendEmptyMessageDelayed(5, 100);
			break;
		case MotionEvent.ACTION_MOVE:
			// Distance the finger has moved upward from the press point. For example, a press at
			// y=900 and a move to y=700 gives 200, which is above 150, so the clip is marked for
			// cancel and the cancel hint is queued.
			float moveY = prevY - event.getY();
			if (moveY > 150 && moveY < 5000) {
				handler.removeMessages(4);
				handler.sendEmptyMessageDelayed(2, 200);
				isSend = false;
			} else {
				isSend = true;
				handler.sendEmptyMessageDelayed(3, 200);
			}
			Log.d("yzh", "move" + moveY);
			break;
		default:
			break;
		}
	}

	/**
	 * Bound to the thread that builds the activity. Codes: 1 countdown, 2 cancel hint, 3 recording
	 * hint that restarts the level loop, 4 level animation every 500 ms, 5 finish.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// When the countdown reaches zero, the level loop stops and recording is finished
				// as if the finger had been lifted. The later ACTION_UP finds soundMeter null in
				// case 5 and only resets the UI.
				if (count == 0) {
					removeMessages(4);
					handler.sendEmptyMessageDelayed(5, 100);
				} else {
					handler.sendEmptyMessageDelayed(1, 1000);
					count--;
				}
				tvVoiveDescription.setText("还可以说" + count + "秒");
				Log.d("yzh", "1----------------------------------->fileName" + fileName);
				break;
			case 2:
				tvVoiveDescription.setText("松开手指，取消发送");
				recordTextState.setText("松开手指，取消发送");
				recordPicState.setBackgroundResource(R.drawable.record_image_back);
				break;
			case 3:
				tvVoiveDescription.setText("松开 结束");
				recordDialog.setVisibility(View.VISIBLE);
				recordTextState.setText("手指上滑，取消发送");
				recordPicState.setBackgroundResource(R.drawable.record_animate_01);
				handler.sendEmptyMessageDelayed(4, 500);
				break;
			case 5:
				// The UI is reset before the null check, so a second finish only restores the
				// button and dialog.
				voiceTime = System.currentTimeMillis() - startTime;
				recordDialog.setVisibility(View.GONE);
				tvVoiveDescription.setBackgroundResource(R.drawable.dh_button);
				tvVoiveDescription.setText("按住 说话");
				if (soundMeter == null) {
					break;
				}
				// Long integer division truncates before the conversion to double: 950 ms gives 0,
				// so the clip is too short and deleted; 1999 ms gives 1, so the clip is sent with
				// duration "1".
				double voiceValue = voiceTime / 1000;
				soundMeter.stop();
				soundMeter = null;
				if (voiceValue < 1) {
					isSend = false;
					ToastUtil.show(getApplicationContext(),
							"录音时间太短，请重新录音");
					new File(fileName).delete();
				} else {
					if (isSend) {
						stopVoice(fileName, (int) voiceTime / 1000);
					} else {
						File file = new File(fileName);
						if (file.exists()) {
							file.delete();
						}
					}
				}
				break;
			case 4:
				// The loop runs only while a recorder exists, so it stops once case 5 has cleared
				// soundMeter.
				if (soundMeter != null) {
					Log.d("yzh", "4updataSoundView");
					updataSoundView(soundMeter.getAmplitudeEMA());
					handler.sendEmptyMessageDelayed(4, 500);
				}
				break;

			}

		}
	};

	/**
	 * Truncates the amplitude to an int and caps it at 13, then maps 0 to 13 onto frames 01 to 14.
	 * For example, 7.8 gives 7 and frame 08. A negative value falls to frame 01.
	 */
	private void updataSoundView(double am) {

		int value = (int) am;
		if (value > 13) {
			value = 13;
		}
		int res = 0;
		switch (value) {
		case 0:
			res = R.drawable.record_animate_01;
			break;
		case 1:
			res = R.drawable.record_animate_02;
			break;
		case 2:
			res = R.drawable.record_animate_03;
			break;
		case 3:
			res = R.drawable.record_animate_04;
			break;
		case 4:
			res = R.drawable.record_animate_05;
			break;
		case 5:
			res = R.drawable.record_animate_06;
			break;
		case 6:
			res = R.drawable.record_animate_07;
			break;
		case 7:
			res = R.drawable.record_animate_08;
			break;
		case 8:
			res = R.drawable.record_animate_09;
			break;
		case 9:
			res = R.drawable.record_animate_10;
			break;
		case 10:
			res = R.drawable.record_animate_11;
			break;
		case 11:
			res = R.drawable.record_animate_12;
			break;
		case 12:
			res = R.drawable.record_animate_13;
			break;
		case 13:
			res = R.drawable.record_animate_14;
			break;
		default:
			res = R.drawable.record_animate_01;
			break;
		}
		recordPicState.setBackgroundResource(res);
	}

	/**
	 * Clears codes 1 to 4 but not 5, so a finish that is already queued still runs.
	 */
	private void removeAllMessage() {
		handler.removeMessages(1);
		handler.removeMessages(2);
		handler.removeMessages(3);
		handler.removeMessages(4);
	}

	/**
	 * Sends the clip with its duration in whole seconds as a string; an empty or missing file
	 * points to denied recording permission instead.
	 */
	private void stopVoice(String fileVoiceName, int voiceTime) {
		if (fileIsOk(fileVoiceName)) {
			SendChatMessageBackground background =SendChatMessageBackground.getInstance(getApplicationContext());
			List<File> files=new ArrayList<File>();
			files.add(new File(fileVoiceName));
			background.requestSendMessage(questionHistoryItemBean.getQid(), null, files, voiceTime+"");
		}else {
			ToastUtil.show(getApplicationContext(), "请检查录音权限是否开启");
		}

	}
	/**
	 * True only for an existing, non-empty file. An empty file is deleted and a missing file just
	 * returns false.
	 */
	private boolean fileIsOk(String fileName) {
		boolean isOk = false;
		File file = new File(fileName);
		if (file.exists()) {
			if (file.length() > 0) {
				isOk = true;
			} else {
				isOk = false;
				file.delete();
			}
		}
		return isOk;
	}
}
