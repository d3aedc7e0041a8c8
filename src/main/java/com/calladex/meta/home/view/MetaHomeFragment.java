/*
 * Builds the home tab from one JSON payload. initView finds the views, wires the click handlers
 * and passes any cached payload to initData, which also runs for each PostHomeInfoEvent. initData
 * reads the state flag and week count, then setListData parses the payload into the current entry,
 * content lists and ad list, which setAdView, updateTopView and setListAdapter render in that
 * order. For state flags "0" and "3", a ViewPager shows the base entries with page 1 as the
 * current day. Swiping there while logged in posts a RequestHomeInfoEvent for an earlier or later
 * day, and the reply comes back through the event handler and redraws the screen.
 */
package com.calladex.meta.home.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.engine.image.ImageLoader;
import com.calladex.engine.image.RecyclingImageView;
import com.calladex.meta.R;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.activate.view.UserLogin;
import com.calladex.meta.askQuestion.view.QuestionsActivity;
import com.calladex.meta.background.interfaces.OnPopupWindowClickListener;
import com.calladex.meta.baseclass.BaseFragment;
import com.calladex.meta.home.adapter.BodyChangsAdapter;
import com.calladex.meta.home.adapter.HomeTop3PagerAdapter;
import com.calladex.meta.home.adapter.NutritiousAdapter;
import com.calladex.meta.home.adapter.PsychologyAdapter;
import com.calladex.meta.home.adapter.RecommendAdapter;
import com.calladex.meta.home.adapter.SportAdapter;
import com.calladex.meta.home.model.HomeAdItemBean;
import com.calladex.meta.home.model.HomeBean;
import com.calladex.meta.home.model.HomePushItemBean;
import com.calladex.meta.home.model.HomeUserInfo;
import com.calladex.meta.home.model.HomeUserInfoData;
import com.calladex.meta.home.model.PostHomeInfoEvent;
import com.calladex.meta.home.model.PregnancyAfter14Bean;
import com.calladex.meta.home.model.PregnancyAfterBean;
import com.calladex.meta.home.model.PregnancyBefore14Bean;
import com.calladex.meta.home.model.PregnancyBeforeBean;
import com.calladex.meta.home.model.RequestHomeInfoEvent;
import com.calladex.meta.home.model.TypeListItemBean;
import com.calladex.meta.medicalHistory.view.MetaIllList;
import com.calladex.meta.shop.view.ShoppingCart;
import com.calladex.meta.userInfo.view.ShowNotifyView;
import com.calladex.meta.utils.TimeHelper;
import com.calladex.meta.utils.ToastUtil;
import com.calladex.meta.view.PopupWindowCommon;
import com.calladex.meta.view.StretchedListView;
import com.calladex.meta.wiki.view.WikiDetailActivity;
import com.calladex.meta.world.view.FindHospitalActivity;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The content lists start out empty, so setListAdapter has lists to hand over even when no push
 * group has matched yet.
 */
public class MetaHomeFragment extends BaseFragment {
	private StretchedListView bodyChangsListView;
	private StretchedListView nutritiousListView;
	private StretchedListView sportListView;
	private StretchedListView recommendListView;
	private StretchedListView psychologyListView;

	private TextView psychology_title;

	private BodyChangsAdapter bodyChangsAdapter;
	private NutritiousAdapter nutritiousAdapter;
	private SportAdapter sportAdapter;
	private RecommendAdapter recommendAdapter;
	private PsychologyAdapter psychologyAdapter;

	private View bodychanges;
	private View nutritious;
	private View sportshealth;
	private View recommendation;
	private View psychology;

	private RelativeLayout rlSport;
	private RelativeLayout rlNutrious;
	private RelativeLayout rlPsychology;

	private LinearLayout home_alarm;//闹钟
	private LinearLayout home_list;//清单采购
	private LinearLayout home_hospital;
	private LinearLayout home_consult;
	private LinearLayout home_more;
	private View metahome_tips;
	private LinearLayout home_check;

	private ViewPager hometop3;

	private ImageLoader imageLoader;

	private HomeBean homeBean;

	/**
	 * Copied from HomeUserInfoData on each initData call. The code handles "0", "2" and "3"; any
	 * other value leaves the top pager and the check label unchanged.
	 */
	private String state_flag = "";
	/**
	 * Read only in state "2", where it chooses between the before-14 and after-14 bean classes.
	 */
	private int weeks;

	private RecyclingImageView adImageView;
	private List<HomeUserInfo> homeUserInfos;
	private List<HomePushItemBean> pushInfos;
	/**
	 * Raw base array from the last payload that had one. It is never cleared afterwards, and it
	 * drives updateTopView, the pager adapter and setCurrentSelectedPager.
	 */
	JSONArray jsonArray = null;
	private HomeUserInfo currentUserInfo;
	private List<TypeListItemBean> recommendTypeListItemBeans = new ArrayList<TypeListItemBean>();
	private List<TypeListItemBean> bodyChangsTypeListItemBeans = new ArrayList<TypeListItemBean>();
	private List<TypeListItemBean> nutritiousHomeTypeItems = new ArrayList<TypeListItemBean>();
	private List<TypeListItemBean> sportTypeListItemBeans = new ArrayList<TypeListItemBean>();
	private List<TypeListItemBean> psychologyTypeListItemBeans = new ArrayList<TypeListItemBean>();
	private List<HomeAdItemBean> homeAdItemBeans;
	//检查类型
	private TextView tvHomeCheck;

	private View hometopyz;
	private LinearLayout llAd;//广告

	/**
	 * Counts seconds, not milliseconds: 24*60*60 = 86400, the same unit as currentTime.
	 */
	private static final long ONE_DAY = 24 * 60 * 60;
	/**
	 * Epoch seconds of the current entry's date_normal day, set in updateTopView. The pager adds
	 * or subtracts multiples of ONE_DAY from it.
	 */
	private long currentTime;

	private int dayStatus = -1;//0表示选中当天

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.metahomefragment, null);
		hometop3 = (ViewPager) view.findViewById(R.id.hometop3);
		hometopyz = view.findViewById(R.id.hometopyz);

		bodychanges = view.findViewById(R.id.bodychanges);
		recommendation = view.findViewById(R.id.recommendation);
		sportshealth = view.findViewById(R.id.sportshealth);
		nutritious = view.findViewById(R.id.nutritious);
		psychology = view.findViewById(R.id.psychology);
		metahome_tips = view.findViewById(R.id.metahome_tips);

		bodyChangsListView = (StretchedListView) bodychanges.findViewById(R.id.bodychanges_list);

		nutritiousListView = (StretchedListView) nutritious.findViewById(R.id.nutritious_list);

		sportListView = (StretchedListView) sportshealth.findViewById(R.id.sport_list);

		recommendListView = (StretchedListView) recommendation.findViewById(R.id.recomment_list);
		psychologyListView = (StretchedListView) psychology.findViewById(R.id.psychology_list);

		home_alarm = (LinearLayout) metahome_tips.findViewById(R.id.home_alarm);
		home_list = (LinearLayout) metahome_tips.findViewById(R.id.home_list);
		home_hospital = (LinearLayout) metahome_tips.findViewById(R.id.home_hospital);
		home_consult = (LinearLayout) metahome_tips.findViewById(R.id.home_consult);
		home_more = (LinearLayout) metahome_tips.findViewById(R.id.home_more);
		home_check = (LinearLayout) metahome_tips.findViewById(R.id.home_check);

		tvHomeCheck = (TextView) metahome_tips.findViewById(R.id.tv_home_check);

		psychology_title = (TextView) psychology.findViewById(R.id.psychology_title);
		this.rlPsychology = (RelativeLayout) psychology.findViewById(R.id.rl_psychology);

		rlSport = (RelativeLayout) sportshealth.findViewById(R.id.rl_sport);
		rlNutrious = (RelativeLayout) nutritious.findViewById(R.id.rl_nutritious);

		llAd = (LinearLayout) view.findViewById(R.id.ll_ad);
		adImageView = (RecyclingImageView) view.findViewById(R.id.img_home_ad);
		// Listeners are wired before any data arrives. The section handlers read the list fields
		// at click time, so they see whatever the latest initData call stored.
		initListener();
		// A stored payload is rendered as soon as the view is built. With null, nothing is filled
		// in until initData is called again from the event handler.
		HomeUserInfoData data = new HomeUserInfoData();
		String str = data.getHomeBean();
		if (str != null) {
			initData(str);
		}
		return view;
	}


	public void initData(String data) {
		// Created lazily because it needs getActivity(); every later call reuses the same loader.
		if (this.imageLoader == null) {
			this.imageLoader = new ImageLoader(getActivity());
		}
		// A null payload does nothing, so the screen stays as it was.
		if (data != null) {
			HomeUserInfoData userInfoData = new HomeUserInfoData();
			state_flag = userInfoData.getState_flag();
			weeks = userInfoData.getWeeks();
			// Order matters: setListData fills homeAdItemBeans, jsonArray and currentUserInfo,
			// which the three calls after it read.
			setListData(data);
			setAdView();
			updateTopView();
			setListAdapter();
		}
	}

	private void setListData(String data) {
		Gson gson = new Gson();
		// Gson maps the whole payload. The base array is read again below with org.json because
		// each element becomes a different bean class, depending on state_flag and weeks.
		homeBean = gson.fromJson(data, HomeBean.class);
		homeUserInfos = homeBean.getBase();

		// A payload without base skips everything below, so the lists, ad items and
		// currentUserInfo keep their previous values.
		if (homeUserInfos != null) {
			try {
				JSONObject jsonObject = new JSONObject(data);
				if (jsonObject.has("base")) {
					jsonArray = jsonObject.getJSONArray("base");
					Log.d("mateData", jsonArray.toString());
					// State "0" takes the middle one of exactly three entries, index 1, which is
					// also the page the pager selects when logged in.
					if ("0".equals(state_flag)) {
						if (jsonArray.length() == 3) {
							JSONObject jsonObject1 = (JSONObject) jsonArray.get(1);
							currentUserInfo = gson.fromJson(jsonObject1.toString(), PregnancyBeforeBean.class);
						}
					} else if ("2".equals(state_flag)) {
						//孕期
						if (jsonArray.length() == 1) {
							// State "2" expects a single entry, and weeks picks the bean type. For
							// example, weeks 13 maps to PregnancyBefore14Bean and weeks 14 to
							// PregnancyAfter14Bean, as PregnancyTopView casts them. A negative weeks
							// value matches neither, so currentUserInfo is not set here.
							if (weeks >= 0 && weeks < 14) {
								JSONObject jsonObject1 = (JSONObject) jsonArray.get(0);
								currentUserInfo = gson.fromJson(jsonObject1.toString(), PregnancyBefore14Bean.class);
							} else if (weeks >= 14) {
								JSONObject jsonObject1 = (JSONObject) jsonArray.get(0);
								currentUserInfo = gson.fromJson(jsonObject1.toString(), PregnancyAfter14Bean.class);
							}
						}
					} else if ("3".equals(state_flag)) {
						// State "3" follows the same middle-entry rule but reads a
						// PregnancyAfterBean. get(1) runs before the length check, so an array
						// with fewer than two entries throws a JSONException, which the catch
						// below handles.
						JSONObject jsonObject1 = (JSONObject) jsonArray.get(1);
						if (jsonArray.length() == 3) {
							currentUserInfo = gson.fromJson(jsonObject1.toString(), PregnancyAfterBean.class);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The lists and the check label change only when a current entry exists. That entry
			// can be one left over from an earlier payload, because the field is never cleared.
			if (currentUserInfo != null) {
				pushInfos = homeBean.getPush();
				// Push groups are routed by display name. Two different names both fill
				// bodyChangsTypeListItemBeans, so the later one in the array wins. A group missing
				// from this payload leaves its list as it was. The last branch matches by
				// substring and also copies the group name into the psychology title.
				for (HomePushItemBean itemBean : pushInfos) {
					if ("生长发育".equals(itemBean.getName())) {
						bodyChangsTypeListItemBeans = itemBean.getList();
					} else if ("每日推荐".equals(itemBean.getName())) {
						recommendTypeListItemBeans = itemBean.getList();
					} else if ("运动建议".equals(itemBean.getName())) {
						sportTypeListItemBeans = itemBean.getList();
					} else if ("身体变化".equals(itemBean.getName())) {
						bodyChangsTypeListItemBeans = itemBean.getList();
					} else if ("营养配餐".equals(itemBean.getName())) {
						nutritiousHomeTypeItems = itemBean.getList();
					} else if (itemBean.getName().contains("心理")) {
						psychology_title.setText(itemBean.getName());
						psychologyTypeListItemBeans = itemBean.getList();
					}

				}
				homeAdItemBeans = homeBean.getAd_push();
				// The check shortcut label follows the state flag, using the same three states
				// that updateTopView handles.
				if ("0".equals(state_flag)) {
					tvHomeCheck.setText("孕前检查");
				} else if ("2".equals(state_flag)) {
					tvHomeCheck.setText("产检解读");
				} else if ("3".equals(state_flag)) {
					tvHomeCheck.setText("产后复查");
				}
			}
		}
	}

	private void setAdView() {
		// Only the first ad item is shown; a null or empty ad list hides the whole ad row.
		if (homeAdItemBeans != null && homeAdItemBeans.size() != 0) {
			llAd.setVisibility(View.VISIBLE);
			final HomeAdItemBean adItemBean = homeAdItemBeans.get(0);
			if (adItemBean != null) {
				imageLoader.downLoad(adItemBean.getCover(), adImageView, R.drawable.bg_ad_pop);
				adImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Ads whose target is "repository" open the in-app article with its ids,
						// title and abstract. Any other target hands getUrl() to whichever app
						// handles ACTION_VIEW for that URI.
						if ("repository".equals(adItemBean.getTarget())) {
							Intent intent = new Intent(getActivity(), WikiDetailActivity.class);
							intent.putExtra("aid", adItemBean.getAid());
							intent.putExtra("tid", adItemBean.getTid());
							intent.putExtra("title", adItemBean.getTitle());
							intent.putExtra("content", adItemBean.getAbstracts());
							getActivity().startActivity(intent);
						} else {
							Uri uri = Uri.parse(adItemBean.getUrl());
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);
						}
					}
				});
			}
		} else {
			llAd.setVisibility(View.GONE);
		}

	}

	private void setListAdapter() {

		// Each adapter is built once and afterwards gets new lists through setList.
		if (recommendAdapter == null) {
			recommendAdapter = new RecommendAdapter(getActivity(), recommendTypeListItemBeans);
		} else {
			recommendAdapter.setList(recommendTypeListItemBeans);
		}
		if (bodyChangsAdapter == null) {
			bodyChangsAdapter = new BodyChangsAdapter(getActivity(), bodyChangsTypeListItemBeans);
		} else {
			bodyChangsAdapter.setList(bodyChangsTypeListItemBeans);
		}
		if (nutritiousAdapter == null) {
			nutritiousAdapter = new NutritiousAdapter(getActivity(), nutritiousHomeTypeItems);
		} else {
			nutritiousAdapter.setList(nutritiousHomeTypeItems);
		}

		if (sportAdapter == null) {
			sportAdapter = new SportAdapter(getActivity(), sportTypeListItemBeans);
		} else {
			sportAdapter.setList(sportTypeListItemBeans);
		}
		if (psychologyAdapter == null) {
			psychologyAdapter = new PsychologyAdapter(getActivity(), psychologyTypeListItemBeans);
		} else {
			psychologyAdapter.setList(psychologyTypeListItemBeans);
		}
		// The adapters are attached again on every call, not only when they are first created.
		bodyChangsListView.setAdapter(bodyChangsAdapter);
		nutritiousListView.setAdapter(nutritiousAdapter);
		sportListView.setAdapter(sportAdapter);

		recommendListView.setAdapter(recommendAdapter);

		psychologyListView.setAdapter(psychologyAdapter);
	}


	/**
	 * Fetched once when the class loads and shared by every instance. The handlers ask it for the
	 * login state at click time.
	 */
	private static Token token = Token.getInstance();

	public void initListener() {
		// The alarm, hospital, list and check shortcuts follow one pattern: without login, a popup
		// offers the login screen; otherwise the target activity starts.
		home_alarm.setOnClickListener(new View.OnClickListener() {//闹钟
			@Override
			public void onClick(View v) {
				if (!token.isHasLogin()) {
					setLoginInfo(getActivity(), v);
				} else {
					Intent intent = new Intent(getActivity(), Alarmclock.class);
					startActivity(intent);
				}
			}
		});

		//附近医院
		home_hospital.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!token.isHasLogin()) {
					setLoginInfo(getActivity(), view);
				} else {
					Intent intent = new Intent(getActivity(), FindHospitalActivity.class);
					startActivity(intent);
				}
			}
		});

		//我要提问
		home_consult.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checked before login, so while isPrefectKanKan() is true the notify view is
				// shown even to a logged-in user, and the questions screen does not open.
				if (token.isPrefectKanKan()) {
					ShowNotifyView.getInstance().setInfo(getActivity(), v, null);
				} else if (!token.isHasLogin()) {
					setLoginInfo(getActivity(), v);
				} else {
					Intent intent = new Intent(getActivity(), QuestionsActivity.class);
					startActivity(intent);
				}
			}
		});

		//清单采购
		home_list.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!token.isHasLogin()) {
					setLoginInfo(getActivity(), v);
				} else {
					Intent intent = new Intent(getActivity(), ShoppingCart.class);
					startActivity(intent);
				}
			}
		});

		//检查
		home_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!token.isHasLogin()) {
					setLoginInfo(getActivity(), v);
				} else {
					Intent intent = new Intent(getActivity(), MetaIllList.class);
					startActivity(intent);
				}
			}
		});

		//更多
		home_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Needs no login; it only shows a toast.
				ToastUtil.show(getActivity(), "温馨提示: 持续研发中，敬请期待");
			}
		});

		//营养配餐.
		this.rlNutrious.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Section headers open the first article of their list. With a null or empty list,
				// the tap does nothing.
				if (nutritiousHomeTypeItems != null && nutritiousHomeTypeItems.size() > 0) {
					TypeListItemBean itemBean = nutritiousHomeTypeItems.get(0);
					Intent intent = new Intent(getActivity(), WikiDetailActivity.class);
					intent.putExtra("aid", itemBean.getAid());
					intent.putExtra("tid", itemBean.getTid());
					intent.putExtra("title", itemBean.getTitle());
					intent.putExtra("content", itemBean.getAbstracts());
					getActivity().startActivity(intent);
				}
			}
		});

		//运动建议
		this.rlSport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sportTypeListItemBeans != null && sportTypeListItemBeans.size() > 0) {
					TypeListItemBean itemBean = sportTypeListItemBeans.get(0);
					Intent intent = new Intent(getActivity(), WikiDetailActivity.class);
					intent.putExtra("aid", itemBean.getAid());
					intent.putExtra("tid", itemBean.getTid());
					intent.putExtra("title", itemBean.getTitle());
					intent.putExtra("content", itemBean.getAbstracts());
					getActivity().startActivity(intent);
				}
			}
		});

		//心理生活
		this.rlPsychology.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (psychologyTypeListItemBeans != null && psychologyTypeListItemBeans.size() > 0) {
					TypeListItemBean itemBean = psychologyTypeListItemBeans.get(0);
					Intent intent = new Intent(getActivity(), WikiDetailActivity.class);
					intent.putExtra("aid", itemBean.getAid());
					intent.putExtra("tid", itemBean.getTid());
					intent.putExtra("title", itemBean.getTitle());
					intent.putExtra("content", itemBean.getAbstracts());
					getActivity().startActivity(intent);
				}
			}
		});

		// Page 1 is the current day. Selecting another page requests that neighbouring day's
		// payload, and the reply is handled by onEventMainThread, whose redraw sets the pager back
		// to page 1.
		this.hometop3.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(final int position) {
				//触发当前的事件。

				if (Token.getInstance().isHasLogin()) {
					final RequestHomeInfoEvent event = new RequestHomeInfoEvent();
					//小于当前的条目，就减去，大于当前的条目就加上
					if (1 > position) {//往右边滑，滑到了当前条目的左边
						//滑动到最前面了，就不做任何处理。就设置当前的条目是1，就行

						if (currentUserInfo == null || "1".equals(currentUserInfo.getIs_first_day())) {
							pagerAdapter.notifyDataSetChanged();
							hometop3.setCurrentItem(1);
							ToastUtil.show(context, "已经滑动到最前面了");
						} else {
							// 所需要滑到的时间绑定，到EventBus里面去。
							int between = 1 - position;
							event.setDateTime(currentTime - between * ONE_DAY);
							EventBus.getDefault().post(event);
							Log.d("metaData", "between=" + between);

						}
					} else if (1 < position) {//往左边滑动（正常的。1日，2日。然后向着未来滑动）
						// Example: position 2 gives between = 1 and asks for currentTime + 86400;
						// a jump to position 3 would ask for two days ahead.
						int between = position - 1;
						event.setDateTime(currentTime + between * ONE_DAY);
						EventBus.getDefault().post(event);

						Log.d("metaData", "between=" + between);
					}


				}


			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	public void setLoginInfo(Activity mContext, View view) {
		// The first popup button opens UserLogin; the second button's handler has no action of its
		// own.
		PopupWindowCommon showPopwindow = new PopupWindowCommon(mContext, view, "请先登录才可以访问", "登录", "取消");

		showPopwindow.setOnPopupWindowClickListener(new OnPopupWindowClickListener() {
			@Override
			public void secondButtonClick() {
			}

			@Override
			public void firstButtonClick() {
				Intent intent = new Intent(getActivity(), UserLogin.class);
				getActivity().startActivity(intent);
			}
		});

	}


	public void updateTopView() {
		// Nothing happens until some payload has supplied a base array.
		if (jsonArray != null) {
			try {
				SimpleDateFormat sdf_format = new SimpleDateFormat("yyyy-MM-dd");
				// Parses the day at local midnight and converts it to seconds. If currentUserInfo
				// is null or the date fails to parse, the exception is swallowed and currentTime
				// keeps its previous value.
				Date date = sdf_format.parse(currentUserInfo.getDate_normal());
				currentTime = date.getTime() / 1000;
				Log.d("mateData", "currentTime=" + sdf_format.format(currentTime * 1000));


			} catch (Exception e) {
			}
			// The body-changes section is hidden whenever a base array exists, whatever the state.
			this.bodychanges.setVisibility(View.GONE);
			if ("3".equals(state_flag)) {
				//产后
				hometop3.setVisibility(View.VISIBLE);
				hometopyz.setVisibility(View.GONE);
				// The pager adapter gets the raw array and the flag to build its pages. It is
				// created on first use and refilled with setDataList afterwards.
				if (pagerAdapter == null) {
					pagerAdapter = new HomeTop3PagerAdapter(getActivity(), jsonArray, state_flag);
					hometop3.setAdapter(pagerAdapter);
				} else {
					pagerAdapter.setDataList(jsonArray, state_flag);
				}
				// Runs in both the create and the reuse case, so a reused adapter is attached
				// again before the page is chosen.
				hometop3.setAdapter(pagerAdapter);
				setCurrentSelectedPager();
			} else if ("0".equals(state_flag)) {
				hometop3.setVisibility(View.VISIBLE);
				hometopyz.setVisibility(View.GONE);

				if (pagerAdapter == null) {
					pagerAdapter = new HomeTop3PagerAdapter(getActivity(), jsonArray, state_flag);
					hometop3.setAdapter(pagerAdapter);
				} else {
					pagerAdapter.setDataList(jsonArray, state_flag);
				}
				hometop3.setAdapter(pagerAdapter);
				setCurrentSelectedPager();


			} else if ("2".equals(state_flag)) {
				//孕期
				this.hometop3.setVisibility(View.GONE);
				hometopyz.setVisibility(View.VISIBLE);
				PregnancyTopView zhouView = PregnancyTopView.getInstance();
				zhouView.setViewData(getActivity(), hometopyz, currentUserInfo);
			}
		}
	}

	/**
	 * Shared by updateTopView and onPageSelected, which calls notifyDataSetChanged on it when the
	 * user swipes before the first day.
	 */
	HomeTop3PagerAdapter pagerAdapter;

	//收到新的选择的天的数据。
	public void onEventMainThread(PostHomeInfoEvent event) {
		// EventBus calls this on the main thread for each PostHomeInfoEvent this subscriber
		// receives, so it can touch views directly. It reruns the whole initData path.
		String jsonData = event.getJsonData();
		initData(jsonData);
	}

	//选中的天的条目
	private void setCurrentSelectedPager() {
		boolean haveTodayBufferData = false;

		// Logged out, the first stored entry that TimeHelper reports as today (status 0) is
		// selected. An entry that fails to parse is skipped by the empty catch.
		if (!Token.getInstance().isHasLogin()) {

			for (int i = 0; i < jsonArray.length(); i++) {

				try {
					JSONObject itemData = jsonArray.getJSONObject(i);
					String dateString = itemData.getString("date_normal");
					SimpleDateFormat sdf_format = new SimpleDateFormat("yyyy-MM-dd");
					Date date = sdf_format.parse(dateString);
					long onDayTime = date.getTime() / 1000;
					dayStatus = TimeHelper.isBeforeToday(onDayTime);
					if (dayStatus == 0) {
						haveTodayBufferData = true;
						hometop3.setCurrentItem(i);
						break;

					}
				} catch (Exception e) {
				}

			}
			// If no stored entry is today, the pager stays on its current page and a toast asks
			// the user to log in.
			if (!haveTodayBufferData) {
				ToastUtil.show(getActivity(), "无法查看今天，请登录后获取最新内容");
			}
		} else {
			// Logged in, the pager always lands on page 1, the current entry, which the day-offset
			// arithmetic in onPageSelected depends on.
			hometop3.setCurrentItem(1);

		}


	}


}
