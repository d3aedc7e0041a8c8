/*
 * Builds the personal-center screen: initView inflates the layout, binds its views, wires the
 * click handlers and then runs initData. initData shows the locally cached profile through setData
 * and, when logged in, posts a getUserInfo request whose reply replaces the profile and is saved
 * back locally. The login flag from the Token singleton decides which header is visible and
 * whether each entry opens its activity or a login prompt from ShowNotifyView. userInfo feeds the
 * display, while intentUserInfo, parsed according to the stage flag, is what gets passed to other
 * screens. The profile-edit and logout event handlers refresh this same state.
 */
package com.calladex.meta.userInfo.view;

import android.animation.AnimatorSet;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.engine.net.volley.RequestQueue;
import com.calladex.engine.net.volley.Response;
import com.calladex.engine.net.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.calladex.engine.net.volley.toolbox.Volley;
import com.calladex.meta.R;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.activate.view.UserLogin;
import com.calladex.meta.activate.view.firstlogin.PreRegisterActivity;
import com.calladex.meta.askQuestion.view.QuestionsActivity;
import com.calladex.meta.baseclass.AppConfig;
import com.calladex.meta.baseclass.BaseFragment;
import com.calladex.meta.healthData.view.MetaTWTable;
import com.calladex.meta.healthData.view.MetaTaiXinTable;
import com.calladex.meta.healthData.view.MetaWeightTable;
import com.calladex.meta.home.model.HomeUserInfoData;
import com.calladex.meta.home.view.Alarmclock;
import com.calladex.meta.home.view.HomeActivity;
import com.calladex.meta.medicalHistory.view.MetaIllList;
import com.calladex.meta.myMessage.view.MyCollection;
import com.calladex.meta.myMessage.view.MyMesssagesActivity;
import com.calladex.meta.setting.view.MetaMeSettings;
import com.calladex.meta.shop.view.ShoppingCart;
import com.calladex.meta.userInfo.model.AfterPregnancyUserInfoBean;
import com.calladex.meta.userInfo.model.BeforePregnancyUserInfoBean;
import com.calladex.meta.userInfo.model.LoginOutEvent;
import com.calladex.meta.userInfo.model.ModifyUserInfoEvent;
import com.calladex.meta.userInfo.model.PregnancyUserInfoBean;
import com.calladex.meta.userInfo.model.UserInfo;
import com.calladex.meta.userInfo.model.UserInfoData;
import com.calladex.meta.utils.AnimUtils;
import com.calladex.meta.view.CircularImage;
import com.google.gson.Gson;
import com.calladex.comperlibrary.ComperBitmapUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * MetaAboutMeFragment
 */
public class MeFragment extends BaseFragment {

    private static final String TAG = "ComperHomeAboutMeFragment";

    // 头部开始

    private View home_top;
    // 左上角图片区域
    private LinearLayout llTopLeft;
    // top区域开始
    // 登录注册布局
    // 未登录：
    // 注册单独背景布局
    private Button button_register;
    // 登录单独背景布局
    private Button button_login;

    // top区域结束

    // 上部分登录状态开始
    private CircularImage user_face;
    private TextView user_name;

    private TextView user_stage;

    private RelativeLayout user_setting;
    private RelativeLayout user_rpersonal;
    private RelativeLayout user_shop;
    private RelativeLayout alarm_set;

    private RelativeLayout user_stage_re;

    private RelativeLayout rlMyConsult;

    private RelativeLayout rlMyMessage;

    // 个人历程
    private RelativeLayout user_check;
    // 收藏
    private RelativeLayout user_collection;
    // 体征
    private RelativeLayout user_tz;
    // 健康数据
    private RelativeLayout user_msg;

    private TextView user_stage_parent_name;

    private RelativeLayout userLogin;
    private RelativeLayout usernoLogin;

    /**
     * Set in initData from the Token singleton; setData and every click handler read it, so
     * initData must run before either of them.
     */
    private Token token;

    private ComperBitmapUtils btmUtil;

    /**
     * Local store for the profile; a fresh instance replaces it on each server reply before the
     * username and raw JSON are saved through it.
     */
    private UserInfoData data;

    /**
     * Profile shown in the header; it also supplies the medical-history flag and the health-data
     * type. setData and the health-data click check it for null before use.
     */
    private UserInfo userInfo;

    /**
     * Stays null until a server reply arrives with a state_flag of "0", "2" or "3", or until a
     * ModifyUserInfoEvent sets it, so a screen opened before then receives null as its user_info
     * extra.
     */
    private UserInfo intentUserInfo; // 进入相应页面时传入的参数，类型随孕期而变

    /**
     * Both are created lazily in requestUserInfo and then reused; onDestroy stops the queue and
     * clears the field.
     */
    private RequestQueue requestQueue;
    private ProgressDialog dialog;

    /**
     * Read from HomeUserInfoData on each initData run; it chooses which bean class the server
     * reply is parsed into and is stored alongside the reply when it is saved.
     */
    private String state_flag;

    @Override
    public View initView(LayoutInflater inflater) {
        View meFragmentView = inflater.inflate(R.layout.mehome, null);
        // 注册和登录layout
        home_top = meFragmentView.findViewById(R.id.home_top);
        // Target of the move-and-alpha animation started in initData.
        llTopLeft = (LinearLayout) home_top.findViewById(R.id.ll_home_top_left);
        button_register = (Button) home_top.findViewById(R.id.button_register);
        button_login = (Button) home_top.findViewById(R.id.button_login);
        // 用户登录信息
        user_face = (CircularImage) home_top.findViewById(R.id.id_user_face);
        user_name = (TextView) home_top.findViewById(R.id.id_user_name);
        user_stage = (TextView) home_top.findViewById(R.id.id_user_stage);

        // The two header states; setData makes exactly one of them visible according to the login
        // flag.
        userLogin = (RelativeLayout) home_top.findViewById(R.id.ruser_login);
        usernoLogin = (RelativeLayout) home_top.findViewById(R.id.luser_no_login);

        user_setting = (RelativeLayout) meFragmentView
                .findViewById(R.id.user_setting);
        user_rpersonal = (RelativeLayout) meFragmentView
                .findViewById(R.id.user_rpersonal);
        user_shop = (RelativeLayout) meFragmentView
                .findViewById(R.id.r_user_shop);
        alarm_set = (RelativeLayout) meFragmentView
                .findViewById(R.id.user_clock_set);
        user_stage_re = (RelativeLayout) meFragmentView.findViewById(R.id.user_stage_re);
        rlMyConsult = (RelativeLayout) meFragmentView.findViewById(R.id.rl_my_consult);
        rlMyMessage = (RelativeLayout) meFragmentView.findViewById(R.id.rl_my_message);
        user_stage_parent_name = (TextView) meFragmentView.findViewById(R.id.user_now_stage);
        user_check = (RelativeLayout) meFragmentView.findViewById(R.id.user_check);
        user_collection = (RelativeLayout) meFragmentView.findViewById(R.id.user_rl_collect);
        user_tz = (RelativeLayout) meFragmentView.findViewById(R.id.rl_user_document);
        user_msg = (RelativeLayout) meFragmentView.findViewById(R.id.user_r_msgs);
        // Listeners are attached before initData runs, so every view field must already be bound.
        // initData then calls setData, which writes into user_face, user_name and the stage text
        // views assigned above.
        initListener();
        initData();
        return meFragmentView;
    }

    private void initData() {
        // token must be assigned here, before setData below reads it.
        token = Token.getInstance();

        // The flag comes from a fresh HomeUserInfoData on every run, so a logout that re-runs
        // initData picks up whatever flag is current at that moment.
        HomeUserInfoData infodata = new HomeUserInfoData();
		state_flag=infodata.getState_flag();
        // 动画
        AnimatorSet anim2 = AnimUtils.getMoveAndAlphaAnim(llTopLeft);
        anim2.start();
        // Must exist before setData, which uses it to load the avatar into user_face.
        btmUtil = new ComperBitmapUtils(getActivity());
        data = new UserInfoData();
        // The cached profile is shown at once, so the header is filled without waiting for the
        // network reply.
        userInfo = data.getUserInfo(UserInfo.class);
        setData();
        requestUserInfo();
    }

    private void requestUserInfo() {
        // Logged-out users get no request, and the screen keeps the cached profile or the layout
        // defaults.
        if (Token.getInstance().isHasLogin()) {
            if (dialog == null) {
                dialog = new ProgressDialog(getActivity());
            }
            // Created once and reused, for example by the second call that follows a
            // LoginOutEvent; onDestroy nulls it so that a later call builds a new one.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(getActivity());
            }
            Map<String, String> params = new HashMap<String, String>();
            // String concatenation turns the uid into its text form, e.g. 42 becomes "42", because
            // the form map holds only strings.
            params.put("uid", Token.getInstance().getUid() + "");
            NormalPostRequest getUserInfoPost = new NormalPostRequest(
                    AppConfig.getHostUrl("Member", "getUserInfo"),
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Gson gson = new Gson();
                            data = new UserInfoData();
                            // The same reply JSON is parsed twice: once here into the generic
                            // UserInfo for the header, and again below into a stage-specific bean
                            // for intentUserInfo.
                            userInfo = gson.fromJson(response.toString(),
                                    UserInfo.class);

                            //获取到孕期数据保存本地
							if ("0".equals(state_flag)) {
								// Flag "0" maps to the before-pregnancy bean, "2" to the pregnancy
								// bean and "3" to the after-pregnancy bean. Any other flag,
								// including null, leaves intentUserInfo as it was.
								intentUserInfo = gson.fromJson(
										response.toString(),
										BeforePregnancyUserInfoBean.class);
							} else if ("2".equals(state_flag)) {
								intentUserInfo = gson.fromJson(
										response.toString(),
										PregnancyUserInfoBean.class);
							} else if ("3".equals(state_flag)) {
								intentUserInfo = gson.fromJson(
										response.toString(),
										AfterPregnancyUserInfoBean.class);
							}
                            // The header is redrawn from the new userInfo first; the username and
                            // the raw reply, together with state_flag, are then stored so the next
                            // start can show them from the cache.
                            setData();
                            data.saveUname(userInfo.getUname());
                            data.saveUserInfo(state_flag,response.toString());
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }, params);

            // The request is sent asynchronously, so the fields above change only later, when
            // onResponse fires.
            requestQueue.add(getUserInfoPost);
        }
    }

    /**
     * Called from initData, from the response listener and from the edit event. The avatar and
     * name are replaced only when they are non-empty, so a blank value keeps what was shown
     * before. The two stage texts are always overwritten whenever userInfo is present.
     */
    public void setData() {
        if (token.isHasLogin()) {
            userLogin.setVisibility(View.VISIBLE);
            usernoLogin.setVisibility(View.GONE);
        } else {
            usernoLogin.setVisibility(View.VISIBLE);
            userLogin.setVisibility(View.GONE);
        }
        // With no profile yet, the header keeps whatever the layout or an earlier call put there.
        if (userInfo != null) {
            user_stage.setText(userInfo.getBaseinfo());
            user_stage_parent_name.setText(userInfo.getStage_detail_name());
            if (userInfo.getAvatar_big() != null
                    && userInfo.getAvatar_big().length() > 0) {
                btmUtil.display(user_face, userInfo.getAvatar_big());
            }
            if (userInfo.getUname() != null && userInfo.getUname().length() > 0) {
                user_name.setText(userInfo.getUname());
            }
        }
    }

    /**
     * Most entries follow one pattern: a logged-out user gets ShowNotifyView's login prompt
     * anchored on rlMyConsult, otherwise the target activity starts. The consult, messages and
     * personal-home entries check isPrefectKanKan first and, if it is true, show a notice that
     * carries intentUserInfo instead.
     */
    public void initListener() {
        rlMyConsult.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (token.isPrefectKanKan()) {
                    ShowNotifyView.getInstance().setInfo(getActivity(),
                            rlMyConsult, intentUserInfo);
                } else if (!token.isHasLogin()) {
                    ShowNotifyView.getInstance().setLoginInfo(getActivity(), rlMyConsult);
                } else {
                    Intent intent = new Intent(getActivity(), QuestionsActivity.class);
                    startActivity(intent);
                }
            }
        });
        rlMyMessage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This runs before any of the checks, so it takes effect even when the click ends
                // in a notice or a login prompt.
                HomeActivity.instance.hideNum();
                if (token.isPrefectKanKan()) {
                    ShowNotifyView.getInstance().setInfo(getActivity(),
                            rlMyConsult, intentUserInfo);
                } else if (!token.isHasLogin()) {
                    ShowNotifyView.getInstance().setLoginInfo(getActivity(), rlMyConsult);
                } else {
                    Intent intent = new Intent(getActivity(), MyMesssagesActivity.class);
                    startActivity(intent);
                }
            }
        });

        // 个人主页
        user_rpersonal.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (token.isPrefectKanKan()) {
                    ShowNotifyView.getInstance().setInfo(getActivity(),
                            user_shop, intentUserInfo);
                } else if (!token.isHasLogin()) {
                    ShowNotifyView.getInstance().setLoginInfo(getActivity(), rlMyConsult);
                } else {
                    Intent intent = new Intent(getActivity(), UserPersonHome.class);
                    intent.putExtra("user_info", intentUserInfo);
                    startActivity(intent);
                    // The hosting activity is finished after the personal home starts, so pressing
                    // Back there does not return to this screen.
                    getActivity().finish();
                }
            }
        });
        // 个人历程
        user_check.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!token.isHasLogin()) {
                    ShowNotifyView.getInstance().setLoginInfo(getActivity(), rlMyConsult);
                } else {
                    Intent mIntent = new Intent(getActivity(), MetaIllList.class);
                    try {
                        // A non-numeric or null stage flag, or a null userInfo, throws inside the
                        // try and falls back to flag 0. For example, "2" passes 2 and "abc" passes
                        // 0.
                        mIntent.putExtra("flag", Integer.parseInt(userInfo.getUser_stage_flag()));
                    } catch (Exception e) {
                        mIntent.putExtra("flag", 0);
                    }
                    startActivity(mIntent);

                }
            }
        });
        // 购物
        user_shop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!token.isHasLogin()) {
                    ShowNotifyView.getInstance().setLoginInfo(getActivity(), rlMyConsult);
                } else {
                    Intent intent = new Intent(getActivity(), ShoppingCart.class);
                    startActivity(intent);
                }
            }
        });
        // 孕期修改
        user_stage_re.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!token.isHasLogin()) {
                    ShowNotifyView.getInstance().setLoginInfo(getActivity(), rlMyConsult);
                } else {
                    Intent intent = new Intent(getActivity(),
                            MyStageModfity.class);
                    intent.putExtra("user_info", intentUserInfo);
                    startActivity(intent);
                }

            }
        });

        // 系统设置
        user_setting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!token.isHasLogin()) {
                    ShowNotifyView.getInstance().setLoginInfo(getActivity(), rlMyConsult);
                } else {
                    Intent intent = new Intent(getActivity(),
                            MetaMeSettings.class);
                    intent.putExtra("is_loginforhome", true);
                    startActivity(intent);
                }
            }
        });
        // 注册按钮
        button_register.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No login check here, because these buttons sit in the logged-out header.
                startActivity(new Intent(getActivity(), PreRegisterActivity.class));
            }
        });
        // 登录按钮
        button_login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserLogin.class);
                startActivity(intent);
            }
        });
        // 闹钟
        alarm_set.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!token.isHasLogin()) {
                    ShowNotifyView.getInstance().setLoginInfo(getActivity(), rlMyConsult);
                } else {
                    startActivity(new Intent(getActivity(), Alarmclock.class));
                }
            }
        });
        // 收藏
        user_collection.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!token.isHasLogin()) {
                    ShowNotifyView.getInstance().setLoginInfo(getActivity(), rlMyConsult);
                } else {
                    startActivity(new Intent(getActivity(), MyCollection.class));
                }
            }
        });
        // 体征
        user_tz.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // 健康数据，按数据类型打开对应表格
        user_msg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the login check, the table is chosen by the profile's data type: "taixin"
                // opens MetaTaiXinTable, "tizhong" MetaWeightTable and "tiwen" MetaTWTable. Any
                // other value, or a null userInfo, makes the click do nothing.
                if (!token.isHasLogin()) {
                    ShowNotifyView.getInstance().setLoginInfo(getActivity(), rlMyConsult);
                } else if (userInfo != null
                        && "taixin".equals(userInfo.getDataType())) {
                    startActivity(new Intent(getActivity(),
                            MetaTaiXinTable.class));
                } else if (userInfo != null
                        && "tizhong".equals(userInfo.getDataType())) {
                    startActivity(new Intent(getActivity(),
                            MetaWeightTable.class));
                } else if (userInfo != null
                        && "tiwen".equals(userInfo.getDataType())) {
                    startActivity(new Intent(getActivity(), MetaTWTable.class));
                }
            }
        });
        // 点击头像查看资料
        user_face.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!token.isHasLogin()) {
                    ShowNotifyView.getInstance().setLoginInfo(getActivity(), rlMyConsult);
                } else {
                    Intent intent = new Intent(getActivity(),
                            UserInfoShow.class);
                    intent.putExtra("user_info", intentUserInfo
                    );
                    startActivity(intent);
                    // As with the personal home, the hosting activity is closed once the profile
                    // screen starts.
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * The edited profile becomes both the displayed object and the one passed to other screens, so
     * here intentUserInfo skips the stage-specific parsing done on server replies.
     */
    public void onEventMainThread(ModifyUserInfoEvent event) {
        userInfo = event.getUserInfo();
        intentUserInfo = userInfo;
        setData();
    }
    /**
     * Re-runs the whole initData sequence: it re-reads the token, the stage flag and the cached
     * profile, restarts the animation, redraws the header and requests again only if a login is
     * still recorded.
     */
    public void onEventMainThread(LoginOutEvent event) {
        initData();
    }

    @Override
    public void onDestroy() {
        // Stopping the queue halts dispatch of pending requests, and nulling it lets
        // requestUserInfo build a new one if it runs again.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }
}
