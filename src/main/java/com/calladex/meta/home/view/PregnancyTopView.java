/*
 * Fills the pregnancy home header from one PregnancyBean per setViewData call. That call binds the
 * views, wires the click listeners, parses the bean's date and its week and day counters, and
 * shows either a basal temperature (PregnancyBefore14Bean) or a fetal rate (other beans), along
 * with due-date, size, stage and slogan text. A ViewPager holds one picture per pregnancy day and
 * opens at the bean's day index, and a GridView shows the seven days centred on the bean's date.
 * Swiping the pager or tapping the today button posts a RequestHomeInfoEvent with a date in epoch
 * seconds on EventBus. All state sits in the single instance from getInstance, so each call
 * overwrites the previous fields.
 */
package com.calladex.meta.home.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.healthData.view.MetaAddFetal;
import com.calladex.meta.healthData.view.MetaModifyMeDates;
import com.calladex.meta.healthData.view.MetaTWTable;
import com.calladex.meta.healthData.view.MetaTaiXinTable;
import com.calladex.meta.home.adapter.MetaHomePagerAdapter;
import com.calladex.meta.home.adapter.NormalGridViewAdapter;
import com.calladex.meta.home.model.HomeUserInfo;
import com.calladex.meta.home.model.HomeUserInfoData;
import com.calladex.meta.home.model.PregnancyAfter14Bean;
import com.calladex.meta.home.model.PregnancyBean;
import com.calladex.meta.home.model.PregnancyBefore14Bean;
import com.calladex.meta.home.model.RequestHomeInfoEvent;
import com.calladex.meta.userInfo.view.ShowNotifyView;
import com.calladex.meta.utils.TimeHelper;
import com.calladex.meta.view.pop.NotifyPopwindow;
import com.calladex.meta.wiki.view.WikiDetailActivity;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 准妈妈界面头部
 */
public class PregnancyTopView {
    /**
     * Shared instance; every setViewData call replaces the views, context and bean it holds.
     */
    private static PregnancyTopView instance;
    /**
     * One picture per week of pregnancy (43 entries). getPagerViews repeats each entry seven
     * times, so entry i covers days 7*i to 7*i+6, and weeks 0 to 3 all show the first picture.
     */
    private static final int resourceIds[] = {
            R.drawable.tx3,
            R.drawable.tx3,
            R.drawable.tx3,
            R.drawable.tx3,
            R.drawable.tx4,
            R.drawable.tx5,
            R.drawable.tx6,
            R.drawable.tx7,
            R.drawable.tx8,
            R.drawable.tx9,
            R.drawable.tx10,
            R.drawable.tx11,
            R.drawable.tx12,
            R.drawable.tx13,
            R.drawable.tx14,
            R.drawable.tx15,
            R.drawable.tx16,
            R.drawable.tx17,
            R.drawable.tx18,
            R.drawable.tx19,
            R.drawable.tx20,
            R.drawable.tx21,
            R.drawable.tx22,
            R.drawable.tx23,
            R.drawable.tx24,
            R.drawable.tx25,
            R.drawable.tx26,
            R.drawable.tx27,
            R.drawable.tx28,
            R.drawable.tx29,
            R.drawable.tx30,
            R.drawable.tx31,
            R.drawable.tx32,
            R.drawable.tx33,
            R.drawable.tx34,
            R.drawable.tx35,
            R.drawable.tx36,
            R.drawable.tx37,
            R.drawable.tx38,
            R.drawable.tx39,
            R.drawable.tx40,
            R.drawable.tx40,
            R.drawable.tx40

    };
    /**
     * One day in seconds; currentTime and every date posted from here are epoch seconds, not
     * milliseconds.
     */
    private static final long ONE_DAY = 86400l;
    /**
     * -1 is past 0 is today 1 is future
     */
    private int dayStatus = -1;
    private View topView;
    private TextView homey_week;
    private TextView homey_day;
    private TextView homey_days;
    private TextView homey_predate;
    private TextView homey_tips0;
    private TextView homey_tips1;
    private TextView homey_tx;
    private TextView titleTx;
    private TextView homey_tr;
    private LinearLayout home_txdetail;
    /**
     * Taken from a newly built HomeUserInfoData, not from the bean; only the value "2" enables the
     * chart button.
     */
    private String state_flag;
    private ImageView ivAddData2;
    private ImageView img_right2;
    private ViewPager viewPager;
    private ImageView imgToday;
    private GridView gridView;
    private NormalGridViewAdapter recyclerViewAdapter;
    /**
     * Last bean shown; the click listeners read it at click time, so they always act on the latest
     * data.
     */
    private PregnancyBean currentHomeUserInfo;
    private Activity context;
    /**
     * Also selects the bean cast in the listeners: below 14 they treat the bean as
     * PregnancyBefore14Bean, otherwise as PregnancyAfter14Bean.
     */
    private int weeks;
    private List<Integer> resoureceList = new ArrayList<>();
    MetaHomePagerAdapter pagerAdapter;//viewpager 适配器

    /**
     * 当前页日期（秒）
     */
    long currentTime = 0;
    /**
     * Scratch value for getOneWeek; after the loop it sits four days past the bean's date.
     */
    private long threeDaysAgo;
    /**
     * 当前时间距离怀孕开始时间的天数
     */
    private int today;


    private PregnancyTopView() {
    }

    /**
     * Lazily creates the one instance on first use and returns it on every later call.
     */
    public static PregnancyTopView getInstance() {
        if (instance == null) {
            synchronized (PregnancyTopView.class) {
                instance = new PregnancyTopView();
            }
        }
        return instance;
    }

    /**
     * Looks the ids up inside the header view passed to setViewData, so topView must be set first.
     */
    private void initView() {
        homey_week = (TextView) topView.findViewById(R.id.homey_week);
        homey_day = (TextView) topView.findViewById(R.id.homey_day);
        homey_days = (TextView) topView.findViewById(R.id.homey_days);
        homey_predate = (TextView) topView.findViewById(R.id.homey_predate);
        homey_tips0 = (TextView) topView.findViewById(R.id.homey_tips0);
        homey_tips1 = (TextView) topView.findViewById(R.id.homey_tips1);
        homey_tx = (TextView) topView.findViewById(R.id.homey_tx);
        titleTx = (TextView) topView.findViewById(R.id.title_tx);
        homey_tr = (TextView) topView.findViewById(R.id.homey_tr);
        home_txdetail = (LinearLayout) topView.findViewById(R.id.home_txdetail);
        ivAddData2 = (ImageView) topView.findViewById(R.id.iv_add_data_2);
        img_right2 = (ImageView) topView.findViewById(R.id.img_right2);
        viewPager = (ViewPager) topView.findViewById(R.id.viewPager);
        gridView = (GridView) topView.findViewById(R.id.gridView);
        imgToday = (ImageView) topView.findViewById(R.id.img_today);

    }

    public void setViewData(Context context, View view, HomeUserInfo homeUserInfo) {
        // The cast throws ClassCastException unless the context is an Activity, which is needed
        // for startActivity and the popups.
        this.context = (Activity) context;
        topView = view;
        initView();
        // Registers fresh listeners on each call, replacing those set on the previous header view.
        initListener();
        currentHomeUserInfo = (PregnancyBean) homeUserInfo;
        HomeUserInfoData data = new HomeUserInfoData();
        state_flag = data.getState_flag();
        int day = 0;
        // Reset so that a failed parse leaves 0, which makes setRecyleViewData skip the week grid.
        currentTime = 0;
        try {
            // date_normal 格式 yyyy-MM-dd
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date curDate = simpleDateFormat.parse(currentHomeUserInfo
                    .getDate_normal());
            // The parse gives local midnight of that date; dividing by 1000 turns it into epoch
            // seconds.
            currentTime = curDate.getTime() / 1000;
            day = Integer.parseInt(currentHomeUserInfo.getDay());
            // If any step above throws, the later assignments are skipped: weeks and dayStatus
            // then keep the values from the previous call, and day stays 0.
            weeks = Integer.parseInt(currentHomeUserInfo.getWeeks());
            // Per the dayStatus comment, -1 is a past date, 0 is today and 1 is the future.
            dayStatus = TimeHelper.isBeforeToday(currentTime);
            Log.d("yzh", "viewpagercurtime=" + simpleDateFormat.format(curDate));
        } catch (Exception e) {
        }
        // Zero-based pager index of the bean's date, with day taken as 1-based; for example weeks
        // 10 and day 3 give 72, which falls in picture 72/7 = 10.
        today = weeks * 7 + day - 1;
        // A null bean gets here because the exception it raises inside the try is caught; the
        // whole header update is then skipped.
        if (null != currentHomeUserInfo) {
            // Past dates always show the stored value and hide the add icon. Today and future
            // dates show the add icon instead of the value when it is "--". Cases 0 and 1 render
            // the same; they differ only in the click handling.
            switch (dayStatus) {
                case -1:
                    ivAddData2.setVisibility(View.GONE);
                    homey_tx.setVisibility(View.VISIBLE);
                    // Early-pregnancy beans get a fixed temperature title and a °C value; any
                    // other bean is cast to PregnancyAfter14Bean and shows a beats-per-minute
                    // value under the bean's own title.
                    if (currentHomeUserInfo instanceof PregnancyBefore14Bean) {
                        titleTx.setText("基础体温");
                        homey_tx.setText(((PregnancyBefore14Bean) currentHomeUserInfo).getTiwen() + "°C");
                    } else {
                        titleTx.setText(currentHomeUserInfo.getTitle());
                        homey_tx.setText(((PregnancyAfter14Bean) currentHomeUserInfo).getFetal() + " 次/分");
                    }
                    break;
                case 0:
                    if (currentHomeUserInfo instanceof PregnancyBefore14Bean) {
                        titleTx.setText("基础体温");
                        // "--" marks a day with no recorded value.
                        if (((PregnancyBefore14Bean) currentHomeUserInfo).getTiwen().equals("--")) {
                            ivAddData2.setVisibility(View.VISIBLE);
                            homey_tx.setVisibility(View.GONE);
                        } else {
                            ivAddData2.setVisibility(View.GONE);
                            homey_tx.setVisibility(View.VISIBLE);
                            homey_tx.setText(((PregnancyBefore14Bean) currentHomeUserInfo).getTiwen() + "°C");
                        }
                    } else {
                        if (((PregnancyAfter14Bean) currentHomeUserInfo).getFetal().equals("--")) {
                            ivAddData2.setVisibility(View.VISIBLE);
                            homey_tx.setVisibility(View.GONE);

                        } else {
                            ivAddData2.setVisibility(View.GONE);
                            homey_tx.setVisibility(View.VISIBLE);
                            homey_tx.setText(((PregnancyAfter14Bean) currentHomeUserInfo).getFetal() + " 次/分");
                        }
                        titleTx.setText(currentHomeUserInfo.getTitle());
                    }

                    break;
                case 1:
                    if (currentHomeUserInfo instanceof PregnancyBefore14Bean) {
                        titleTx.setText("基础体温");
                        if (((PregnancyBefore14Bean) currentHomeUserInfo).getTiwen().equals("--")) {
                            ivAddData2.setVisibility(View.VISIBLE);
                            homey_tx.setVisibility(View.GONE);
                        } else {
                            ivAddData2.setVisibility(View.GONE);
                            homey_tx.setVisibility(View.VISIBLE);
                            homey_tx.setText(((PregnancyBefore14Bean) currentHomeUserInfo).getTiwen() + "°C");
                        }
                    } else {
                        if (((PregnancyAfter14Bean) currentHomeUserInfo).getFetal().equals("--")) {
                            ivAddData2.setVisibility(View.VISIBLE);
                            homey_tx.setVisibility(View.GONE);
                        } else {
                            ivAddData2.setVisibility(View.GONE);
                            homey_tx.setVisibility(View.VISIBLE);
                            homey_tx.setText(((PregnancyAfter14Bean) currentHomeUserInfo).getFetal() + " 次/分");
                        }
                        titleTx.setText(currentHomeUserInfo.getTitle());
                    }
                    break;
            }

            homey_predate.setText(currentHomeUserInfo.getExpected() + " 天");
            homey_tr.setText(currentHomeUserInfo.getBabyheight() + " mm");
            homey_week.setText(currentHomeUserInfo.getStage_name());
            // The date and weekday text is still set below but stays hidden.
            homey_days.setVisibility(View.GONE);
            homey_days.setText(currentHomeUserInfo.getDate()
                    + "," + currentHomeUserInfo.getWeek());
            // Needs at least two slogan lines; otherwise both tip views keep their earlier text.
            if (currentHomeUserInfo.getSlogan() != null && currentHomeUserInfo.getSlogan().length >= 2) {
                homey_tips0.setText(currentHomeUserInfo.getSlogan()[0]);
                homey_tips1.setText(currentHomeUserInfo.getSlogan()[1]);
            }
            // The pager needs today and the grid needs currentTime, so both run only after the
            // parsing above.
            setViewPagerData();
            setRecyleViewData();
        }
    }

    /**
     * The page list is the same on every call, so the adapter built on the first call is reused.
     * It is reattached and then moved to today's page.
     */
    private void setViewPagerData() {
        resoureceList = getPagerViews();
        if (pagerAdapter == null) {
            pagerAdapter = new MetaHomePagerAdapter(context, resoureceList);
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(today);
        // The listener is replaced on each call and ignores the tapped position: any page opens
        // the wiki entry for the current bean's aid and title.
        pagerAdapter.setOnClickPagerItem(new MetaHomePagerAdapter.ClickPagerItem() {
            @Override
            public void onClickItem(int position) {
                Log.d("userinfo", new Gson().toJson(currentHomeUserInfo));
                Intent intent = new Intent(context, WikiDetailActivity.class);
                intent.putExtra("aid", currentHomeUserInfo.getAid());
                intent.putExtra("title", currentHomeUserInfo.getTitle());
                intent.putExtra("tid", "0");
                context.startActivity(intent);
            }
        });
    }

    /**
     * 获取viewpager View
     */
    private List<Integer> getPagerViews() {
        List<Integer> resultResourceIds = new ArrayList<>();
        resultResourceIds.clear();
        // 43 entries times 7 gives 301 pages, so page index equals day index; for example page 72
        // shows resourceIds[10].
        for (int i = 0; i < resourceIds.length; i++) {
            for (int j = 0; j < 7; j++) {
                resultResourceIds.add(resourceIds[i]);
            }
        }
        return resultResourceIds;
    }

    private void setRecyleViewData() {
        // Skipped when the date could not be parsed; the grid then keeps its old adapter and
        // dates.
        if (currentTime != 0) {
            // Built once, then refreshed through setList with the new week and the selected date.
            if (recyclerViewAdapter == null) {
                recyclerViewAdapter = new NormalGridViewAdapter(context, getOneWeek(currentTime), currentTime);
            } else {
                recyclerViewAdapter.setList(getOneWeek(currentTime), currentTime);
            }
            gridView.setAdapter(recyclerViewAdapter);
        }
    }

    /**
     * 产生一周的日期
     */
    private List<Long> getOneWeek(Long currentTime) {
        List<Long> listDay = new ArrayList<>();
        listDay.clear();
        // For a date T this yields T-3d through T+3d, seven entries with T at index 3.
        threeDaysAgo = currentTime - ONE_DAY * 3;
        for (int i = 0; i < 7; i++) {
            listDay.add(threeDaysAgo);
            threeDaysAgo += ONE_DAY;
        }
        return listDay;
    }

    /**
     * Each handler first checks login, except the today button, which always posts.
     */
    private void initListener() {
        home_txdetail.setOnClickListener(new View.OnClickListener() {
            /**
             * 今天未记录时进入添加页面，未来的日子提示无法记录
             */
            @Override
            public void onClick(View view) {
                if (!Token.getInstance().isHasLogin()) {
                    ShowNotifyView.getInstance().setLoginInfo(context, view);
                } else {
                    if (currentHomeUserInfo != null) {
                        // Only today and future dates react; a click on a past date does nothing.
                        if (dayStatus == 0) {
                            // Uses weeks rather than instanceof to pick the cast, so weeks must
                            // match the subclass of the bean.
                            if (weeks < 14) {
                                if (((PregnancyBefore14Bean) currentHomeUserInfo).getTiwen().equals("--")) {
                                    // Today with no temperature opens the add screen for the
                                    // current calendar date (yyyy-MM-dd), flagged as not before
                                    // today.
                                    Intent intent = new Intent(context, MetaModifyMeDates.class);
                                    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    intent.putExtra("title", "添加记录");
                                    intent.putExtra("date", sDateFormat.format(new Date()));
                                    intent.putExtra("isBeforeToday", false);
                                    context.startActivity(intent);
                                }

                            } else {
                                // Today with no fetal rate opens the fetal-rate entry screen with
                                // no extras.
                                if (((PregnancyAfter14Bean) currentHomeUserInfo).getFetal().equals("--")) {
                                    Intent intent = new Intent(context, MetaAddFetal.class);
                                    context.startActivity(intent);
                                }
                            }
                        } else if (dayStatus == 1) {
                            if (weeks < 14) {
                                if (((PregnancyBefore14Bean) currentHomeUserInfo).getTiwen().equals("--")) {
                                    // A future day with no temperature shows a popup. Its first
                                    // button does nothing, and its second posts the same -1 date
                                    // value the today button sends.
                                    new NotifyPopwindow(context, view, "无法记录未来的日子", "", "我知道了", "回到今天", new NotifyPopwindow.NotifyCommitClicListener() {
                                        @Override
                                        public void commitClickListener() {

                                        }

                                        @Override
                                        public void rightClickListener() {
                                            RequestHomeInfoEvent event = new RequestHomeInfoEvent();
                                            event.setDateTime(-1L);
                                            EventBus.getDefault().post(event);
                                        }
                                    });
                                }

                            } else {
                                if (((PregnancyAfter14Bean) currentHomeUserInfo).getFetal().equals("--")) {
                                    // Same popup for a future day with no fetal rate.
                                    new NotifyPopwindow(context, view, "无法记录未来的日子", "", "我知道了", "回到今天", new NotifyPopwindow.NotifyCommitClicListener() {
                                        @Override
                                        public void commitClickListener() {
                                        }

                                        @Override
                                        public void rightClickListener() {
                                            RequestHomeInfoEvent event = new RequestHomeInfoEvent();
                                            event.setDateTime(-1L);
                                            EventBus.getDefault().post(event);
                                        }
                                    });
                                }
                            }
                        }
                    }

                }
            }
        });

        img_right2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Token.getInstance().isHasLogin()) {
                    ShowNotifyView.getInstance().setLoginInfo(context, view);
                } else {
                    // The chart opens only when state_flag is "2": the temperature table before
                    // week 14, the fetal-rate table from week 14 on.
                    if ("2".equals(state_flag)) {
                        if (weeks < 14) {
                            Intent intent = new Intent(context, MetaTWTable.class);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, MetaTaiXinTable.class);
                            context.startActivity(intent);
                        }
                    }
                }
            }
        });
        imgToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1L is the date value used for the return-to-today request, here and in both
                // popups.
                RequestHomeInfoEvent event = new RequestHomeInfoEvent();
                event.setDateTime(-1L);
                EventBus.getDefault().post(event);
            }
        });

        // Swiping to a page asks for that day's data by turning its offset from the bean's page
        // into seconds.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // 切换页面时请求对应日期的数据
            @Override
            public void onPageSelected(int position) {
                if (!Token.getInstance().isHasLogin()) {
                    return;
                } else {
                    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");
                    RequestHomeInfoEvent event = new RequestHomeInfoEvent();
                    long viewPagercurtime = 0;
                    if (pagerAdapter != null) {
                        // For example, today 72 and position 70 give between 2, so the request is
                        // currentTime - 172800. A position equal to today posts nothing.
                        if (today > position) {
                            int between = today - position;
                            event.setDateTime(currentTime - between * ONE_DAY);
                            EventBus.getDefault().post(event);
                            Log.d("metaData", "between=" + between);
                            viewPagercurtime = (currentTime - between * ONE_DAY) * 1000;
                        } else if (today < position) {
                            int between = position - today;
                            event.setDateTime(currentTime + between * ONE_DAY);
                            EventBus.getDefault().post(event);
                            Log.d("metaData", "between=" + between);
                            viewPagercurtime = (currentTime + between * ONE_DAY) * 1000;
                        }
                    }

                    // dayStatus still describes the loaded bean, not the newly selected page,
                    // because only setViewData updates it.
                    if (dayStatus == -1 || dayStatus == 1) {
                        imgToday.setImageResource(R.drawable.not_today);
                        imgToday.setEnabled(true);
                    } else {
                        imgToday.setImageResource(R.drawable.today);
                        imgToday.setEnabled(false);
                    }

                    // Logging only; any exception here is caught so page selection goes on
                    // unaffected.
                    try {
                        Date curDate = sDateFormat.parse(viewPagercurtime + "");
                        Log.d("yzh", "viewpagercurtime=" + sDateFormat.format(curDate));
                    } catch (Exception e) {
                    }

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
