/*
 * Builds a full-screen bottom popup that shares a circle post or a wiki article to WeChat, WeChat
 * Moments, Sina Weibo and QQ through ShareSDK, and also lets the user favourite, delete or report
 * a post. The constructor inflates and shows the popup at once. shareTz or shareWiki must then be
 * called to attach the click handlers, because the icons have no listeners before that. Favourite
 * and delete requests run on worker threads and post their results to TzHandler, tagged by a what
 * code. TzHandler toasts each result and, on status 1, notifies the ShareListener and dismisses
 * the popup.
 */
package com.calladex.meta.view.pop;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.calladex.meta.R;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.background.api.MetaApi;
import com.calladex.meta.baseclass.AppConfig;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.metamodel.BackMessage;
import com.calladex.meta.metamodel.TZModle;
import com.calladex.meta.utils.ToastUtil;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/*
 *分享pop
 */
public class TzSharePopup extends PopupWindow implements
		PlatformActionListener,Callback {
	private Context context;
	/**
	 * Anchor view used both to show this popup and to show the report popup opened from
	 * tvDenounce.
	 */
	private View parent;
	private ImageView ivWechat;
	private ImageView ivFriend;
	private ImageView ivWeibo;
	private ImageView ivQQ;
	private ImageView ivCollect;
	private ImageView ivDel;
	private TextView tvDenounce;
	/**
	 * Set only by shareTz; TzHandler calls it after a successful favourite or delete.
	 */
	private ShareListener listener;
	/**
	 * Created in shareTz or shareWiki with the no-argument Handler constructor, so it is bound to
	 * the looper of the thread making that call; worker threads deliver their results there
	 * through obtainMessage and sendToTarget.
	 */
	private TzHandler tzHandler;
	private MetaApi.ApiCircles apiCircle;
	private View bottom;
	/**
	 * Inflates the layout, starts its fade and slide-in animations, and shows the popup at the
	 * bottom of parent before any share method is called. Both dimensions fill the parent, and
	 * focus plus outside touch let the popup be dismissed.
	 */
	public TzSharePopup(final Context mContext,View parent) {
		super();
		this.context = mContext;
		this.parent = parent;
		View view = View.inflate(mContext, R.layout.tz_share_pop_item, null);
		view.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.fade_ins));
		RelativeLayout ll_popup = (RelativeLayout) view
				.findViewById(R.id.ll_tz_share_pop);
		bottom=view.findViewById(R.id.rl_bottom);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_bottom_in_2));
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		update();
		// A tap anywhere on the root view that is not consumed by a child dismisses the popup.
		view.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});
		ivWechat = (ImageView) view.findViewById(R.id.iv_wechat);
		ivFriend = (ImageView) view.findViewById(R.id.iv_friend);
		ivWeibo = (ImageView) view.findViewById(R.id.iv_weibo);
		ivQQ = (ImageView) view.findViewById(R.id.iv_qq);
		ivCollect = (ImageView) view.findViewById(R.id.iv_collect);
		ivDel = (ImageView) view.findViewById(R.id.iv_del);
		tvDenounce = (TextView) view.findViewById(R.id.tv_denounce);
	}

	/**
	 * Configures the popup for a post: it sets the favourite icon state, chooses between delete
	 * and report by ownership, and binds all four share targets to one page URL.
	 */
	public void shareTz(final TZModle tzModle, final ShareListener listen) {
		this.listener=listen;
		tzHandler = new TzHandler();
		apiCircle = MetaComperApplication.getApiCircles();
		if (tzModle.isFav()) {
			ivCollect.setImageResource(R.drawable.has_collect);
		} else {
			ivCollect.setImageResource(R.drawable.collect);
		}
		// The delete icon shows only when the post author's uid equals the logged-in uid;
		// otherwise the report text is shown instead.
		if(tzModle.getUserInfo().getUid().equals(Token.getInstance().getUid())){
			ivDel.setVisibility(View.VISIBLE);
			tvDenounce.setVisibility(View.GONE);
		}else{
			ivDel.setVisibility(View.GONE);
			tvDenounce.setVisibility(View.VISIBLE);
		}
		
		final String title = "来自  "+tzModle.getUserInfo().getUname()+"  的分享";
		
		 // The share link carries the post id and the sharer's uid; for example, post_id 42 and
		 // uid "7" end the URL with "post_id=42&share=7".
		 final String url=context.getString(R.string.site_url)+"index.php?app=w3g&mod=Circle&act=postDetail&post_id="+tzModle.getPost_id()+"&share="+Token.getInstance().getUid()+"";

		ivCollect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Favouriting requires a login, so the check runs before any request thread is
				// started.
				if (!Token.getInstance().isHasLogin()) {
					ToastUtil.showToast("对不起，您未登录，不能收藏");
					return;
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The message is obtained from tzHandler, so sendToTarget delivers it to
						// that handler whatever path the try block takes.
						Message message = tzHandler.obtainMessage();
						try {
							// isFav is read at click time: 1002 means an unfavourite request and
							// 1001 a favourite request, and both carry the API's BackMessage in
							// obj.
							if (tzModle.isFav()) {
								message.what = 1002;
								message.obj=apiCircle.unFavPost(tzModle.getPost_id());
							} else {
								message.what = 1001;
								message.obj=apiCircle.favPost(tzModle.getPost_id());
							}
							
						} catch (Exception e) {
							// Any exception turns the message into code -1 with no obj; TzHandler
							// shows a generic failure toast for it.
							message.what = -1;
						}
						message.sendToTarget();
					}
				}).start();

			}
		});

		ivDel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ownership is checked again at click time, so the delete request is sent only for
				// the user's own posts.
				if (tzModle.getUserInfo().getUid().equals(Token.getInstance().getUid())) {
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							Message message = tzHandler.obtainMessage();
							try {
								message.obj=apiCircle.delPost(tzModle.getPost_id());
								// The what code is set only after delPost returns, so a thrown
								// exception leaves obj unset and every catch branch reports -1.
								message.what = 1003;
							} catch (ClientProtocolException e) {
								e.printStackTrace();
								message.what = -1;
							} catch (JSONException e) {
								e.printStackTrace();

								message.what = -1;
							} catch (IOException e) {
								e.printStackTrace();
								message.what = -1;
							}catch (Exception e) {
								e.printStackTrace();
								message.what = -1;
							}
							message.sendToTarget();
						}
					}).start();
						
				}else{
					ToastUtil.showToast("对不起，只能删除自己发等帖子");
				}

			}
		});
		
		tvDenounce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This popup is dismissed first, and then the report popup is opened on the same
				// parent with the post id and its author's uid.
				dismiss();
				new DenouncePopupWindow(context, parent,tzModle.getPost_id(),-1,tzModle.getPost_uid());
			}
		});
		ivWechat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each share target dismisses the popup before the login check, so a logged-out
				// tap closes the popup and shows only the toast.
				dismiss();
				if (!Token.getInstance().isHasLogin()) {
					ToastUtil.showToast("请登录后分享");
					return;
				}
				Log.d("TzShare","调用了微信分享");
				Platform wc = ShareSDK.getPlatform(Wechat.NAME);
				Wechat.ShareParams sp = new Wechat.ShareParams();
				wc.setPlatformActionListener(TzSharePopup.this);
				sp.setTitle(title);
				sp.setText(tzModle.getContent());
				sp.shareType = Platform.SHARE_WEBPAGE;
				 // The bundled app logo is decoded and sent as the thumbnail for the WeChat
				 // web-page share.
				 sp.setImageData(BitmapFactory.decodeResource( context.getResources(), R.drawable.icon_logo, null ));
				sp.setUrl(url);
				wc.share(sp);
			}
		});

		ivFriend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (!Token.getInstance().isHasLogin()) {
					ToastUtil.showToast("请登录后分享");
					return;
				}
				Log.d("TzShare","调用了朋友圈分享");
				Platform wxCircle = ShareSDK.getPlatform(context,WechatMoments.NAME);
				WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
				wxCircle.setPlatformActionListener(TzSharePopup.this);
				sp.setTitle(title);
				sp.setText(tzModle.getContent());
				sp.shareType = Platform.SHARE_WEBPAGE;
				 sp.setImageData(BitmapFactory.decodeResource( context.getResources(), R.drawable.icon_logo, null ));
				sp.setUrl(url);
				wxCircle.share(sp);

			}
		});

		ivWeibo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (!Token.getInstance().isHasLogin()) {
					ToastUtil.showToast("请登录后分享");
					return;
				}
				Log.d("TzShare","调用了微博分享");
				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
				sp.setShareType(Platform.SHARE_WEBPAGE);
				String content = tzModle.getContent();
				// Long content is cut to its first 20 characters. A 25-character post becomes
				// those 20 characters plus "...," and the link text with url, while a 10-character
				// post keeps all its text and gains ",详情请点击" plus url.
				if (content.length() > 20) {
					sp.setText(content.substring(0, 20)+ "...,"+"详情请点击"
							+ url);
				} else {
					sp.setText(content+",详情请点击"
							+ url);
				}
				sp.setSite("MetaMama");
				// Only the post's first image is attached, and only when the image list is present
				// and not empty.
				if (tzModle.getImg()!=null&&tzModle.getImg().size()>0) {
					sp.setImageUrl(tzModle.getImg().get(0));
				}
				Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
				weibo.setPlatformActionListener(TzSharePopup.this);
				weibo.share(sp);
			}
		});

		ivQQ.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (!Token.getInstance().isHasLogin()) {
					ToastUtil.showToast("请登录后分享");
					return;
				}
				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
				sp.setShareType(Platform.SHARE_WEBPAGE);
				String content = tzModle.getContent();
				
				sp.setTitle("来自MetaMama的分享");
				if (content.length() > 20) {
					sp.setText(content.substring(0, 20)+ "...,"+"详情请点击"
							+ url);
				} else {
					sp.setText(content+",详情请点击"
							+ url);
				}
				if (tzModle.getImg()!=null&&tzModle.getImg().size()>0) {
					sp.setImageUrl(tzModle.getImg().get(0));
				}
				Platform qq = ShareSDK.getPlatform(QQ.NAME);
				qq.setPlatformActionListener(TzSharePopup.this);
				qq.share(sp);
			}
		});
	}

	/**
	 * Configures the popup for a wiki article: it hides the bottom section and builds an article
	 * URL from AppConfig with "0" and aid. Each target uses content as its text when content is
	 * not null, and otherwise a "详情请点击: " line followed by the URL.
	 */
	public void shareWiki(String title,String aid,String iconUrl,String content) {
		bottom.setVisibility(View.GONE);
		tzHandler = new TzHandler();
		apiCircle = MetaComperApplication.getApiCircles();
		final String url=AppConfig.getWebViewLoadUrlWithUid("0", aid);
		Log.d("share", url);
		ivWechat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (!Token.getInstance().isHasLogin()) {
					ToastUtil.showToast("请登录后分享");
					return;
				}
				Platform wc = ShareSDK.getPlatform(Wechat.NAME);
				Wechat.ShareParams sp = new Wechat.ShareParams();
				wc.setPlatformActionListener(TzSharePopup.this);
				// iconUrl is set here unconditionally and then again below only when it is not
				// null.
				sp.setImageUrl(iconUrl);
				sp.setTitle(title);
				if (content!=null) {
					sp.setText(content);
				}else{
					sp.setText("详情请点击: " + url);
				}
			
				sp.shareType = Platform.SHARE_WEBPAGE;
				if (iconUrl!=null) {
					sp.setImageUrl(iconUrl);
				}
				 
				sp.setUrl(url);
				wc.share(sp);
			}
		});

		ivFriend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (!Token.getInstance().isHasLogin()) {
					ToastUtil.showToast("请登录后分享");
					return;
				}
				Platform wxCircle = ShareSDK.getPlatform(context,WechatMoments.NAME);
				WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
				wxCircle.setPlatformActionListener(TzSharePopup.this);
				sp.setTitle(title);
				sp.shareType = Platform.SHARE_WEBPAGE;
				if (content!=null) {
					sp.setText(content);
				}else{
					sp.setText("详情请点击: " + url);
				}
				
				if (iconUrl!=null) {
					sp.setImageUrl(iconUrl);
				}
				 
				sp.setUrl(url);
				wxCircle.share(sp);
			}
		});

		ivWeibo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (!Token.getInstance().isHasLogin()) {
					ToastUtil.showToast("请登录后分享");
					return;
				}
				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
				sp.setShareType(Platform.SHARE_WEBPAGE);
				if (content!=null) {
					sp.setText(content);
				}else{
					sp.setText("详情请点击: " + url);
				}
				
				sp.setSite("MetaMama");
				if (iconUrl!=null) {
					sp.setImageUrl(iconUrl);
				}
				Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
				weibo.setPlatformActionListener(TzSharePopup.this);
				weibo.share(sp);
			}
		});

		ivQQ.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (!Token.getInstance().isHasLogin()) {
					ToastUtil.showToast("请登录后分享");
					return;
				}
				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
				sp.setShareType(Platform.SHARE_WEBPAGE);
				sp.setTitle("来自MetaMama的分享");
				if (content!=null) {
					// Unlike the other targets, QQ appends the URL to non-null content, giving
					// content + ";详情请点击：" + url.
					sp.setText(content+";详情请点击："+url);
				}else{
					sp.setText("详情请点击: " + url);
				}
			
				Platform qq = ShareSDK.getPlatform(QQ.NAME);
				qq.share(sp);
			}
		});
	}

	/**
	 * Dispatches worker results on the looper it was created on: 1001 and 1002 for favourite
	 * changes, 1003 for delete, and -1 for any failure. Other codes are ignored.
	 */
	private class TzHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 1001:
			case 1002:
				BackMessage message=(BackMessage) msg.obj;
				ToastUtil.showToast(message.getMessage());
				// Only status 1 counts as success; other statuses still toast the server message
				// but keep the popup open.
				if (message.getStatus()==1) {
					listener.collectSuccess();
					dismiss();
				}
				
				break;
			case 1003:
				BackMessage delMessage=(BackMessage) msg.obj;
				ToastUtil.showToast(delMessage.getMessage());
				if (delMessage.getStatus()==1) {
					listener.delPostSuccess();
					dismiss();
				}
				
				break;
			
			case -1:
				ToastUtil.showToast("信息获取失败");
				break;
			}
		}

	}
	/**
	 * Callbacks to the post's owner after a favourite change or a delete succeeds, so it can
	 * refresh its state.
	 */
	public interface ShareListener{
		public void collectSuccess();
		public void delPostSuccess();
	}
	/**
	 * The ShareSDK result callbacks only log the platform, action code and result; they do not
	 * notify the user or the ShareListener.
	 */
	@Override
	public void onCancel(Platform arg0, int arg1) {
		Log.d("TzShare","onCancel="+arg0.toString()+"arg1="+arg1);
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		Log.d("TzShare","onComplete="+arg0.toString()+"arg1="+arg1+"arg2="+arg2.toString());
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		Log.d("TzShare","onError="+arg0.toString()+"arg1="+arg1+"arg2="+arg2.toString());
	}

	/**
	 * Returns false, so a message passed to this Callback is reported as not handled.
	 */
	@Override
	public boolean handleMessage(Message arg0) {
		return false;
	}

}
