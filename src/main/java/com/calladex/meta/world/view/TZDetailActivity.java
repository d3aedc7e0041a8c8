/*
 * Shows one post with its comment list and lets a logged-in user who has a phone number on file
 * comment, reply, like, delete their own comments or report other people's. Comment, like and
 * delete calls run on plain background threads and send a Message to CommentHandler. That handler
 * updates the views on the main thread, notifies the chat socket client on success, and reloads
 * the list where needed. The post arrives as the TZModle returned by refresh(), which fills the
 * list header and the adapter, and loadData() appends later comment pages. Reply targets come from
 * the adapter callbacks and are sent with the next comment; the list position is handed back to
 * the caller through setResult.
 */
package com.calladex.meta.world.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.comperlibrary.bitmap.BitmapDisplayConfig;
import com.calladex.comperlibrary.bitmap.BitmapLoadCallBack;
import com.calladex.comperlibrary.bitmap.BitmapLoadFrom;
import com.calladex.meta.R;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.background.api.MetaApi;
import com.calladex.meta.background.chat.ChatSocketClient;
import com.calladex.meta.background.chat.ChatSocketManager;
import com.calladex.meta.baseclass.AppConstance;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.baseclass.MetaAbstractListview;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.metamodel.BackMessage;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.metamodel.Photo;
import com.calladex.meta.metamodel.TZModle;
import com.calladex.meta.myMessage.adapter.CommentListAdapter;
import com.calladex.meta.userInfo.model.UserInfo;
import com.calladex.meta.userInfo.model.UserInfoData;
import com.calladex.meta.userInfo.view.OtherUserHome;
import com.calladex.meta.utils.ImageUtil;
import com.calladex.meta.utils.SociaxUIUtils;
import com.calladex.meta.utils.ToastUtil;
import com.calladex.meta.view.MetaImageView;
import com.calladex.meta.view.RoundImageView;
import com.calladex.meta.view.pop.DenouncePopupWindow;
import com.calladex.meta.view.pop.ReplyPopupWindow;
import com.calladex.meta.view.pop.TzSharePopup;
import com.calladex.meta.view.selectPicture.ViewPagerActivity;
import com.calladex.meta.world.adapter.TzimageAdpter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * Registers itself with CommentListAdapter as its reply listener and with TzSharePopup as its
 * share listener, so those classes call back into the methods at the end of this class.
 */
public class TZDetailActivity extends MetaAbstractActivity implements
		ReplyPopupWindow.ReplyPopListener, TzSharePopup.ShareListener {

	private ImageView ivMore, ivDel;
	private TextView tvTitle;
	private EditText etComment;
	private Button btnSend;
	private MetaApi.ApiCircles api;
	/**
	 * Read from the "postId" extra and -1 when absent; initData only sets up api, handler and the
	 * send button when it is positive.
	 */
	private int postId;
	private TZModle tzModel;
	/**
	 * Position of the post in the caller's list, echoed in every result intent so the caller knows
	 * which row changed; -1 if not passed.
	 */
	private int tzPosition;
	private View headView;
	/**
	 * Last comment page loaded: refresh() sets it to 1 and loadData() advances it after a
	 * successful fetch.
	 */
	int page;
	private CommentHandler handler;
	/**
	 * Reply target for the next comment, filled from the adapter when replying; touching the
	 * overlay resets it to -1, and a sent comment sets it to 0.
	 */
	private int toCommentId = -1;
	private int toUid = -1;
	private RelativeLayout rlMiddle;
	/**
	 * Created lazily from ChatSocketManager the first time a comment or like succeeds, then
	 * reused.
	 */
	private ChatSocketClient client;
	private String toUname = "";

	/**
	 * Codes in Message.what that CommentHandler switches on, alongside AppConstance.DEL_COMMENT
	 * for deletion and -202 for a failed call.
	 */
	private final int COMMENT = 100;
	private final int ADDDIGG = 101;
	/**
	 * Set after a successful comment so the next getRefresh scrolls to the first comment, then
	 * cleared.
	 */
	private boolean isComment = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.detail_btn_send:
			doComment();
			break;
		case R.id.iv_delete:
			etComment.setText("");
			break;
		case R.id.tv_digg_num:
			doChangeDigg();
			break;
		case R.id.iv_more:
			new TzSharePopup(getApplicationContext(), v).shareTz(tzModel, this);
			break;
		default:
			break;
		}
	}

	/**
	 * Blocks a second like request while one is in flight; cleared on the main thread after the
	 * result message.
	 */
	private boolean isDigging = false;

	/**
	 * Checks login and a non-empty cellphone on freshly reloaded user info, then sends the like
	 * request off the main thread.
	 */
	private void doChangeDigg() {
		if (Token.getInstance().isHasLogin() == false) {
			ToastUtil.showToast("登录帐号后才能点赞");
			return;
		}
		userInfo = new UserInfoData().getUserInfo(UserInfo.class);
		if (userInfo == null || userInfo.getCellphone() == null
				|| userInfo.getCellphone().length() == 0) {
			ToastUtil.showToast("请先完善信息再点赞");
			return;
		}
		// Only an un-liked post sends a request, one at a time; tapping a liked post does nothing.
		if (tzModel != null && !tzModel.isDigg() && !isDigging) {
			isDigging = true;
			new Thread(new Runnable() {
				public void run() {
					// On any exception the message is still sent, with no what code set and obj
					// left null.
					Message message = handler.obtainMessage();
					try {
						message.obj = api.addPostDigg(postId);
						message.what = ADDDIGG;
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					message.sendToTarget();
					// Posted after sendToTarget on the same handler, so the result message is
					// handled before isDigging is cleared.
					handler.post(new Runnable() {
						public void run() {
							isDigging = false;
						}
					});
				}
			}).start();
		}
	}

	@Override
	public void finish() {
		SociaxUIUtils.hideSoftKeyboard(getApplicationContext(), etComment);
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// Only after the model has loaded does the caller get the position and the current model,
		// including any like or favourite change made here.
		if (tzModel != null) {
			Intent it = new Intent();
			it.putExtra("position", tzPosition);
			it.putExtra("tz", tzModel);
			setResult(RESULT_OK, it);
		}
		finish();
	}

	private void doComment() {
		if (Token.getInstance().isHasLogin() == false) {
			ToastUtil.showToast("请登录后评论");
			return;
		}
		userInfo = new UserInfoData().getUserInfo(UserInfo.class);
		if (userInfo == null || userInfo.getCellphone() == null
				|| userInfo.getCellphone().length() == 0) {
			ToastUtil.showToast("请完善信息后评论");
			return;
		}
		// handler exists only if initData saw a positive postId; it is created here otherwise.
		if (handler == null) {
			handler = new CommentHandler();
		}
		// Kept in a field so the worker thread can read it; trimmed, so "  hi " sends "hi" and
		// text of only spaces is rejected.
		content = etComment.getText().toString().trim();
		if (content.length() == 0) {
			ToastUtil.showToast("请输入评论内容");
			return;
		}
		// Stays disabled until CommentHandler receives COMMENT or -202, which stops duplicate
		// submissions.
		btnSend.setEnabled(false);
		new Thread(new Runnable() {
			public void run() {
				Message message = handler.obtainMessage();
				try {
					message.obj = message.obj = api.commentPost(postId, content,
							toCommentId, toUid);
					message.what = COMMENT;
				} catch (ClientProtocolException e) {
					// -202 marks a failed call; CommentHandler re-enables the send button for it.
					message.what = -202;
					e.printStackTrace();
				} catch (JSONException e) {
					message.what = -202;
					e.printStackTrace();
				} catch (IOException e) {
					message.what = -202;
					e.printStackTrace();
				} catch (Exception e) {
					message.what = -202;
					e.printStackTrace();
				}
				message.sendToTarget();
			}
		}).start();
	}

	@Override
	public void onRefresh() {
		startRefresh();
	}

	@Override
	public void onLoadMore() {
		startLoadData();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_tzdetail;
	}

	@Override
	public void initView() {
		rlMiddle = (RelativeLayout) findViewById(R.id.ll_middle);
		ivDel = (ImageView) findViewById(R.id.iv_delete);

		tvTitle = (TextView) findViewById(R.id.title);
		etComment = (EditText) findViewById(R.id.detail_et_comment);
		btnSend = (Button) findViewById(R.id.detail_btn_send);
		listview = (MetaAbstractListview) findViewById(R.id.lv_comment);
		// The activity is the adapter's reply listener, so taps on comment rows come back to
		// onReplyListener and onMiddleListener.
		adapter = new CommentListAdapter(this.getLayoutInflater());
		((CommentListAdapter) adapter).setReplyListener(this);
		listview.setAdapter(adapter);
		initHeaderView();
		listview.addHeaderView(headView);
		// Must come after initHeaderView, since tvDiggNum and ivMore are header views and are null
		// before it runs.
		initListener();
	}

	private void initListener() {
		// Touching the middle overlay cancels a reply: it hides the keyboard and the overlay,
		// clears the target and restores the hint. Returning false lets the touch pass on.
		rlMiddle.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				SociaxUIUtils.hideSoftKeyboard(getApplicationContext(), etComment);
				rlMiddle.setVisibility(View.GONE);
				toCommentId = -1;
				toUid = -1;
				etComment.setHint("写评论...");

				return false;
			}
		});

		etComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the input shows the overlay that the touch listener above dismisses.
				rlMiddle.setVisibility(View.VISIBLE);
			}
		});

		ivDel.setOnClickListener(this);
		tvDiggNum.setOnClickListener(this);
		ivMore.setOnClickListener(this);

		etComment.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear button is visible only while the field has text.
				if (s.length() > 0) {
					ivDel.setVisibility(View.VISIBLE);
				} else {
					ivDel.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	RoundImageView ivHead;
	TextView tvName, tvTime, tvCommentNum, tvDiggNum;
	TextView tvContent;
	MetaImageView ivSingle;
	GridView gvImage;
	/**
	 * Loaded when the class is first initialized and reloaded before each check that reads it.
	 */
	private static UserInfo userInfo;

	static{
		// Runs once when the class is loaded; the like, comment and middle-tap handlers reload it
		// before reading it.
		UserInfoData data=new UserInfoData();
		userInfo = data.getUserInfo(UserInfo.class);
	}
	
	private void initHeaderView() {
		// Inflated without a parent because it is added to the list as a header view.
		headView = LayoutInflater.from(this).inflate(
				R.layout.tz_detail_header, null);
		ivHead = (RoundImageView) headView.findViewById(R.id.iv_head);
		tvName = (TextView) headView.findViewById(R.id.tv_name);
		tvTime = (TextView) headView.findViewById(R.id.tv_time);
		tvCommentNum = (TextView) headView.findViewById(R.id.tv_comment_num);
		tvDiggNum = (TextView) headView.findViewById(R.id.tv_digg_num);
		tvContent = (TextView) headView.findViewById(R.id.tv_content);
		ivSingle = (MetaImageView) headView.findViewById(R.id.iv_single);
		gvImage = (GridView) headView.findViewById(R.id.gv_image);
		ivMore = (ImageView) headView.findViewById(R.id.iv_more);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		tzPosition = getIntent().getIntExtra("position", -1);
		postId = getIntent().getIntExtra("postId", -1);
		Log.d("MetaAbstractActivity", "postId=" + postId);
		// With postId of 0 or less nothing loads and the send button gets no click listener.
		if (postId > 0) {
			api = MetaComperApplication.getApiCircles();
			handler = new CommentHandler();
			startRefresh();
			btnSend.setOnClickListener(this);
		}
	}

	String content;

	/**
	 * Requires tzModel and its user info to be non-null; getRefresh checks both before calling.
	 */
	private void initHeadData() {
		if (tzModel.getTitle() != null && tzModel.getTitle().length() > 0) {
			tvTitle.setText(tzModel.getTitle());
		} else {
			tvTitle.setText("详情");
		}
		final UserInfo tzModelUser = tzModel.getUserInfo();
		ivHead.setImageUri(tzModelUser.getAvatar_big());
		ivHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 进入个人主页
				Intent intent = new Intent(getApplicationContext(),
						OtherUserHome.class);
				intent.putExtra("towho", tzModelUser.getUname());
				startActivity(intent);
			}
		});
		tvName.setText(tzModelUser.getUname());
		tvTime.setText(tzModel.getPost_time());
		tvCommentNum.setText("" + tzModel.getReply_count());
		tvDiggNum.setText("" + tzModel.getDigg_count());
		tvContent.setText(tzModel.getContent());
		List<String> imageList = tzModel.getImg();
		// The icon reflects the loaded like state, and CommentHandler switches it to the filled
		// icon after a successful like.
		if (tzModel.isDigg()) {
			tvDiggNum.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.has_digg), null,
					null, null);
		} else {
			tvDiggNum.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.digg), null, null,
					null);
		}
		// A single image goes into ivSingle and is resized by ImageUtil once the bitmap loads; two
		// or more go into the grid, and the unused view is hidden.
		if (imageList != null && imageList.size() > 0) {
			// 图片处理
			if (imageList.size() == 1) {
				ivSingle.setVisibility(View.VISIBLE);
				gvImage.setVisibility(View.GONE);
				ivSingle.setImageUri(imageList.get(0),
						new BitmapLoadCallBack<ImageView>() {
							@Override
							public void onLoadFailed(ImageView view, String uri,
									Drawable drawable) {

							}

							@Override
							public void onLoadCompleted(ImageView iv,
									String uri, Bitmap bitmap,
									BitmapDisplayConfig arg3,
									BitmapLoadFrom arg4) {
								ImageUtil.dealDetailImage(iv, bitmap);
							}

						});

			} else {
				ivSingle.setVisibility(View.GONE);
				gvImage.setVisibility(View.VISIBLE);
				TzimageAdpter adapter = new TzimageAdpter(getLayoutInflater());
				adapter.bindData(imageList);
				gvImage.setAdapter(adapter);
			}

			// One list shared by both click listeners, with each id set to its index: three urls
			// give ids 0, 1 and 2. The grid opens the viewer at the tapped position and the single
			// image at 0.
			final List<Photo> photoList = new ArrayList<Photo>();
			for (int i = 0; i < imageList.size(); i++) {
				Photo p = new Photo();
				p.setId(i);
				p.setUrl(imageList.get(i));
				photoList.add(p);
			}
			gvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent i = new Intent(getApplicationContext(),
							ViewPagerActivity.class);
					i.putExtra("index", position);
					i.putParcelableArrayListExtra("photolist",
							(ArrayList<Photo>) photoList);
					startActivity(i);
				}
			});
			ivSingle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(getApplicationContext(),
							ViewPagerActivity.class);
					i.putExtra("index", 0);
					i.putParcelableArrayListExtra("photolist",
							(ArrayList<Photo>) photoList);
					startActivity(i);
				}
			});
		} else {
			ivSingle.setVisibility(View.GONE);
			gvImage.setVisibility(View.GONE);
		}

	}

	@Override
	public MetaObject refresh() throws ClientProtocolException, JSONException,
			IOException, Exception {
		// Every refresh starts again from page 1.
		page = 1;
		return api.getCommentList(postId, page);
	}

	@Override
	public void getRefresh(MetaObject objectMeta) {
		super.getRefresh(objectMeta);
		// Replaces the whole model; the header is filled only when user info came back, and the
		// adapter is given the full model.
		tzModel = (TZModle) objectMeta;
		if (tzModel != null) {
			if (tzModel.getUserInfo() != null) {
				initHeadData();
			}
			adapter.updateDatas(tzModel);
			if (isComment) {
				// Position 1 is the first row after the header view, which is where the list shows
				// the new comment after a refresh.
				listview.setSelection(1);
				isComment = false;
			}
		}
	}

	@Override
	public MetaObject loadData() throws ClientProtocolException, JSONException,
			IOException, Exception {
		// Uses the id from the loaded model, so a refresh must have set tzModel before the first
		// load-more. page advances only once the request went through.
		MetaObject result = api.getCommentList(tzModel.getPost_id(), page + 1);
		page++;
		return result;
	}

	@Override
	public void getLoadData(MetaObject objectMeta) {
		super.getLoadData(objectMeta);
		// A later page's model is added after the existing comments rather than replacing them.
		TZModle model = (TZModle) objectMeta;
		if (model != null) {
			adapter.addFooterDatas(model);
		}
	}

	@Override
	public MetaObject initData() throws ClientProtocolException, JSONException,
			IOException, Exception {
		return null;
	}

	/**
	 * Created on the main thread, so its messages, and the view changes they trigger, run there.
	 */
	private class CommentHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message with a non-null BackMessage shows the server's text, whatever the
			// status.
			BackMessage message = (BackMessage) msg.obj;
			if (message != null) {
				ToastUtil.showToast(message.getMessage());
			}

			switch (msg.what) {
			case COMMENT:
				// Re-enabled for any server answer, then only status 1 goes on to the success
				// steps.
				btnSend.setEnabled(true);
				if (message.getStatus() == 1) {
					// Tells the recipient through the chat socket, using the type "comment" and
					// the unread count returned by the server.
					if (client == null) {
						client = ChatSocketManager.getInstance()
								.startSocketClient();
					}
					client.sendNewMsgCount("comment",
							message.getToUid(), message.getUnread());
					SociaxUIUtils.hideSoftKeyboard(getApplicationContext(),etComment);
					etComment.setText("");
					// Clears the reply target and input, then reloads; isComment makes that reload
					// scroll to the comment list.
					toCommentId = 0;
					toUid = 0;
					isComment = true;
					etComment.setHint("写评论...");
					startRefresh();
				}
				break;
			case ADDDIGG:
				// The like updates the local model and views instead of reloading, so a count of 4
				// becomes 5 with the filled icon.
				if (message.getStatus() == 1) {
					if (client == null) {
						client = ChatSocketManager.getInstance()
								.startSocketClient();
					}
					client.sendNewMsgCount("digg",
							message.getToUid(), message.getUnread());
					tzModel.setDigg(true);
					tzModel.setDigg_count(tzModel.getDigg_count() + 1);
					tvDiggNum.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.drawable.has_digg),
							null, null, null);
					tvDiggNum.setText("" + tzModel.getDigg_count());
				}
				break;
			case AppConstance.DEL_COMMENT:
				if (message.getStatus() == 1) {
					// A successful delete reloads the list from page 1.
					startRefresh();
				}
				break;
			case -202:
				// A failed call only re-enables the send button; no toast is shown because obj is
				// null.
				btnSend.setEnabled(true);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onReplyListener() {
		// Takes the reply target from the row the adapter reported, shows "@name" as the hint when
		// a name exists, and opens the keyboard on the input.
		toUname = ((CommentListAdapter) adapter).getToUname();
		toUid = ((CommentListAdapter) adapter).getToUid();
		toCommentId = ((CommentListAdapter) adapter).getToCommentId();
		if (toUname.length() > 0) {
			etComment.setHint("@" + toUname);
		}
		etComment.setFocusable(true);
		etComment.setFocusableInTouchMode(true);
		etComment.requestFocus();
		etComment.requestFocusFromTouch();
		SociaxUIUtils.showSoftKeyborad(getApplicationContext(), etComment);

	}

	@Override
	public void onMiddleListener() {
		// Tapping the middle of a comment deletes it directly when its author's uid matches the
		// logged-in user; otherwise, including when no user info is stored, it opens the report
		// popup.
		toUname = ((CommentListAdapter) adapter).getToUname();
		toUid = ((CommentListAdapter) adapter).getToUid();
		toCommentId = ((CommentListAdapter) adapter).getToCommentId();
		userInfo = new UserInfoData().getUserInfo(UserInfo.class);
		if(userInfo != null && toUid==Integer.parseInt(userInfo.getUid())){
			doDelComment();
		}else{
			new DenouncePopupWindow(this, btnSend, postId, toCommentId, toUid);
		}
	}

	private void doDelComment() {
		new Thread(new Runnable() {
			public void run() {
				Message message = handler.obtainMessage();
				try {
					// The result is handled by the DEL_COMMENT case, which reloads on success.
					message.obj = api.delComment(toCommentId);
					message.what = AppConstance.DEL_COMMENT;
				} catch (ClientProtocolException e) {
					message.what = -202;
					e.printStackTrace();
				} catch (JSONException e) {
					message.what = -202;
					e.printStackTrace();
				} catch (IOException e) {
					message.what = -202;
					e.printStackTrace();
				} catch (Exception e) {
					message.what = -202;
					e.printStackTrace();
				}
				message.sendToTarget();
			}
		}).start();
	}

	@Override
	public void collectSuccess() {
		// Flips the local favourite flag so the model returned by onBackPressed matches the
		// server.
		tzModel.setFav(!tzModel.isFav());
	}

	@Override
	public void delPostSuccess() {
		// Returns the position together with type code 1003 and, unlike onBackPressed, attaches no
		// model.
		if (tzModel != null) {
			Intent it = new Intent();
			it.putExtra("position", tzPosition);
			it.putExtra("type", 1003);
			setResult(RESULT_OK, it);
		}
		finish();
	}

}
