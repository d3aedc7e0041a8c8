/*
 * Shows one of five friend lists in a single container, chosen by five square icon tabs: a
 * NearFriendsFragment list, three StageFriendFragment lists set to stages 0, 2 and 3, and a
 * TelFriendFragment list. Each select method creates its fragment once and keeps it. It then swaps
 * that fragment into the container and sets its own icon to the selected image and the other four
 * to the unselected one. On start an AMap location request is made and the nearby tab is shown.
 * The first location callback hands a fix, or null, to the nearby fragment. The list refresh and
 * load hooks return null here.
 */
package com.calladex.meta.world.view.friend;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.calladex.meta.R;
import com.calladex.meta.background.api.MetaApi;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.metamodel.MyLocation;
import com.calladex.meta.utils.SociaxUIUtils;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class AddNewFriendActivity extends MetaAbstractActivity implements View.OnClickListener,
        AMapLocationListener {

    /**
     * Each is created on first selection and reused after that, so a tab keeps the same fragment
     * object, and its stage, between switches.
     */
    private StageFriendFragment onFrag, afterFrag, prepareFrag;
    private TelFriendFragment telFrag;
    private NearFriendsFragment nearFrag;

    private ImageView tvNear, tvOn, tvAfter, tvTel, tvPrepare;

    private FragmentManager fragmentManager;

    private LocationManagerProxy locationManagerProxy;

    /**
     * Set only by a first callback whose error code is 0; otherwise it stays null.
     */
    private MyLocation location;

    private MetaApi.ApiMembers api;

    int page = 1;

    public static String TAG = "HomeActivity";

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_new_friend;
    }

    @Override
    public void initView() {

        // The five tabs share the window width as squares of one fifth each: a 1080 px wide window
        // gives 216 x 216 px icons.
        int width = SociaxUIUtils.getWindowWidth(getApplicationContext()) / 5;

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);

        tvNear = (ImageView) findViewById(R.id.tv_near);
        tvPrepare = (ImageView) this.findViewById(R.id.tv_prepare);
        tvOn = (ImageView) findViewById(R.id.tv_on);
        tvAfter = (ImageView) findViewById(R.id.tv_after);
        tvTel = (ImageView) findViewById(R.id.tv_tel);

        tvNear.setLayoutParams(lp);
        tvPrepare.setLayoutParams(lp);
        tvOn.setLayoutParams(lp);
        tvAfter.setLayoutParams(lp);
        tvTel.setLayoutParams(lp);

        tvNear.setOnClickListener(this);
        tvPrepare.setOnClickListener(this);
        tvOn.setOnClickListener(this);
        tvAfter.setOnClickListener(this);
        tvTel.setOnClickListener(this);

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        api = MetaComperApplication.getApiMembers();
        // Made before any tab is chosen, so selectTel reuses this instance and does not create
        // one.
        telFrag = new TelFriendFragment();

        // Registers for location before the first tab is shown. selectNear also creates nearFrag,
        // which the location callback later writes to.
        initAmapLocation();
        selectNear();

    }

    private void initAmapLocation() {
        locationManagerProxy = LocationManagerProxy.getInstance(this);
        // Registers this activity as the listener, with provider "lbs", -1 as the time argument
        // and 15 as the distance; fixes come back through onLocationChanged(AMapLocation).
        locationManagerProxy.requestLocationData("lbs", -1L, 15.0F, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_near:
                selectNear();
                selectNear();
                break;
            case R.id.tv_prepare:
                selectPrepare();
                break;
            case R.id.tv_on:
                selectOn();
                break;
            case R.id.tv_after:
                selectAfter();
                break;
            case R.id.tv_tel:
                selectTel();
                break;
            case R.id.img_back:
                this.finish();
                break;

            default:
                break;
        }
    }

    private void selectNear() {
        final FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        if (nearFrag == null) {
            nearFrag = new NearFriendsFragment();
        }
        // Marks this tab in the inherited currentFragment field, even when no swap follows.
        currentFragment = nearFrag;

        // Replacing only when the fragment is not visible leaves a tab that is already shown
        // untouched; the transaction begun above is then never committed.
        if (!nearFrag.isVisible()) {
            transaction.replace(R.id.frag_container_friend, nearFrag);
            transaction.commit();
        }

        // Each select method sets all five icons, so only the chosen tab shows its selected image.
        tvNear.setImageResource(R.drawable.near_icon_s);
        tvPrepare.setImageResource(R.drawable.prepare_icon_u);
        tvOn.setImageResource(R.drawable.on_icon_u);
        tvAfter.setImageResource(R.drawable.after_icon_u);
        tvTel.setImageResource(R.drawable.tel_icon_u);

    }

    private void selectPrepare() {
        final FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        if (prepareFrag == null) {
            prepareFrag = new StageFriendFragment();
            // The prepare tab uses stage 0, the on tab 2 and the after tab 3.
            prepareFrag.setStage(0);
        }
        currentFragment = prepareFrag;

        if (!prepareFrag.isVisible()) {
            transaction.replace(R.id.frag_container_friend, prepareFrag);
            transaction.commit();
        }

        tvNear.setImageResource(R.drawable.near_icon_u);
        tvPrepare.setImageResource(R.drawable.prepare_icon_s);
        tvOn.setImageResource(R.drawable.on_icon_u);
        tvAfter.setImageResource(R.drawable.after_icon_u);
        tvTel.setImageResource(R.drawable.tel_icon_u);

    }

    private void selectOn() {
        final FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        if (onFrag == null) {
            onFrag = new StageFriendFragment();
            onFrag.setStage(2);
        }
        currentFragment = onFrag;

        if (!onFrag.isVisible()) {
            transaction.replace(R.id.frag_container_friend, onFrag);
            transaction.commit();
        }

        tvNear.setImageResource(R.drawable.near_icon_u);
        tvPrepare.setImageResource(R.drawable.prepare_icon_u);
        tvOn.setImageResource(R.drawable.on_icon_s);
        tvAfter.setImageResource(R.drawable.after_icon_u);
        tvTel.setImageResource(R.drawable.tel_icon_u);

    }

    private void selectAfter() {
        final FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        if (afterFrag == null) {
            afterFrag = new StageFriendFragment();
            afterFrag.setStage(3);
        }
        currentFragment = afterFrag;

        if (!afterFrag.isVisible()) {
            transaction.replace(R.id.frag_container_friend, afterFrag);
            transaction.commit();
        }


        tvNear.setImageResource(R.drawable.near_icon_u);
        tvPrepare.setImageResource(R.drawable.prepare_icon_u);
        tvOn.setImageResource(R.drawable.on_icon_u);
        tvAfter.setImageResource(R.drawable.after_icon_s);
        tvTel.setImageResource(R.drawable.tel_icon_u);

    }

    private void selectTel() {
        final FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        if (telFrag == null) {
            telFrag = new TelFriendFragment();
        }
        currentFragment = telFrag;

        if (!telFrag.isVisible()) {
            transaction.replace(R.id.frag_container_friend, telFrag);
            transaction.commit();
        }

        tvNear.setImageResource(R.drawable.near_icon_u);
        tvPrepare.setImageResource(R.drawable.prepare_icon_u);
        tvOn.setImageResource(R.drawable.on_icon_u);
        tvAfter.setImageResource(R.drawable.after_icon_u);
        tvTel.setImageResource(R.drawable.tel_icon_s);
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
    public MetaObject refresh() {

        // Returns null, so this activity supplies no rows of its own through the refresh and load
        // hooks.
        return null;
    }

    @Override
    public void getRefresh(MetaObject objectMeta) {
        super.getRefresh(objectMeta);
    }

    @Override
    public MetaObject loadData() {

        return null;
    }

    @Override
    public void getLoadData(MetaObject objectMeta) {
        super.getLoadData(objectMeta);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs the request code after the inherited handling has run.
        Log.d(TAG, "requestCode-" + requestCode);
    }

    /**
     * The plain Location callbacks are required by the listener interface and do nothing; fixes
     * arrive through the AMapLocation overload below.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * True until the first AMapLocation callback, which clears it whatever the outcome.
     */
    private boolean flag = true;

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // On the first callback, a fix with error code 0 fills location, and location is then
        // passed on; a null or failed fix passes location as it stands, which is null at that
        // point. Every later callback passes null to the nearby fragment.
        if (flag) {
            if (amapLocation != null) {
                if (amapLocation.getAMapException().getErrorCode() == 0) {
                    location = new MyLocation();
                    Double geoLat = amapLocation.getLatitude();
                    Double geoLng = amapLocation.getLongitude();

                    location.setLatitude(geoLat);
                    location.setLongitude(geoLng);
                }
            }
            nearFrag.setLocation(location);
        } else {
            nearFrag.setLocation(null);
        }

        flag = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in initAmapLocation, so no further location callbacks
        // come to this activity.
        locationManagerProxy.removeUpdates(this);
    }

    @Override
    public MetaObject initData() throws ClientProtocolException, JSONException, IOException,
            Exception {
        // Returns null; setup happens in initData(Bundle).
        return null;
    }
}
