/*
 * Shows a friends list for the person given through setToWho. initData builds uid-or-name query
 * parameters and enables adapter clicks only when the logged-in user's cached username matches
 * that person. It then attaches the adapter to the list. The adapter's startinitDatas runs only
 * while getRefresh has not yet stored an InterestPerson.
 */
package com.calladex.meta.userInfo.view;

import android.os.Bundle;
import android.util.Log;

import com.calladex.meta.R;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.baseclass.MetaAbstractFragment;
import com.calladex.meta.metamodel.InterestPerson;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.userInfo.adapter.MeFriendsAapter;
import com.calladex.meta.userInfo.model.UserInfo;
import com.calladex.meta.userInfo.model.UserInfoData;
import com.calladex.meta.view.MetaScrollviewListview;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 我的闺蜜
 */
public class MeFriends extends MetaAbstractFragment {


    private final static String TAG="MeFriends";
    private InterestPerson person;
    private String mToWho;//需要过去的人名字


    /**
     * Must be set to a non-null value before initData runs, since initData calls equals on it.
     */
    public void setToWho(String toWho) {
        this.mToWho=toWho;
    }

    @Override
    public void initIntentData() {

    }
    @Override
    public int getLayoutId() {
        return R.layout.mefriends;
    }

    @Override
    public void initView() {
        listview = (MetaScrollviewListview) findViewById(R.id.me_friends);
        adapter=new MeFriendsAapter(getActivity().getLayoutInflater());

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Map<String, String> pairs = new HashMap<String, String>();
        // 数字按uid查询，否则按名字查询
        try {
            // A numeric value such as "15" is sent as uid=15; anything that fails to parse, for
            // example "abc", goes in as name instead.
            pairs.put("uid", Integer.parseInt(mToWho) + "");
        } catch (Exception e) {
            pairs.put("name", mToWho);
        }

        //判断传过来的人和Token是否是同一个人
        if(Token.getInstance().isHasLogin()&&
                mToWho.equals(new UserInfoData().getUserInfo(UserInfo.class).getUname())) {
            ((MeFriendsAapter)adapter).setCanclick(true);
        }else {
            ((MeFriendsAapter)adapter).setCanclick(false);
        }
        // Until getRefresh delivers a person, the adapter starts its own initial loading.
        if(person==null){
            adapter.startinitDatas();
        }
        listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initListener() {

    }
    @Override
    public void getRefresh(MetaObject metaObject) {
        // The cast expects every refresh to deliver an InterestPerson.
        person=(InterestPerson)metaObject;
        Log.d(TAG,person.toString());
    }

    @Override
    public void getLoadDatas(MetaObject metaObject) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
