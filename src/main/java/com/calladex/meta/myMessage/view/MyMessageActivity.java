/*
 * Holds a message box with two tabs, likes ("digg") and comments, that share one list view. The
 * select field decides which API the shared refresh and loadData methods call. Each tab has its
 * own adapter, created and refreshed on its first display and reused on later switches, and its
 * own page counter. The application-wide diggCount and commentCount drive the new-item dots, and
 * opening a tab clears them. The static instance is set in initView and cleared in onDestroy, so
 * other code can reach a live activity.
 */
package com.calladex.meta.myMessage.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.background.api.MetaApi;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.baseclass.MetaAbstractListview;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.myMessage.adapter.CommentMeAdapter;
import com.calladex.meta.myMessage.adapter.DiggMeAdapter;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class MyMessageActivity extends MetaAbstractActivity {

    private RelativeLayout rlDigg;
    private RelativeLayout rlComment;
    private TextView tvTitle;
    private ImageView ivNewDigg;
    private ImageView ivNewComment;
    private MetaApi.ApiMembers api;
    private final int DIGG = 1;
    private final int COMMENT = 2;
    /**
     * Holds DIGG or COMMENT and stays 0 until a tab is first shown; refresh and loadData treat any
     * value other than DIGG as comments.
     */
    private int select;
    private CommentMeAdapter commentAdapter;
    private DiggMeAdapter digAdapter;
    public static MyMessageActivity instance = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }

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
        return R.layout.activity_my_message;
    }


    /**
     * Only shows dots for positive counts and never hides them; hiding happens in the tab
     * handlers.
     */
    public void showNum(){
        if (MetaComperApplication.commentCount > 0) {
            ivNewComment.setVisibility(View.VISIBLE);
        }
        if (MetaComperApplication.diggCount > 0) {
            ivNewDigg.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void initView() {
        instance =this;
        tvTitle = (TextView) findViewById(R.id.title);
        rlDigg = (RelativeLayout) findViewById(R.id.rl_digg);
        rlComment = (RelativeLayout) findViewById(R.id.rl_comment);
        ivNewDigg = (ImageView) findViewById(R.id.iv_new_digg);
        ivNewComment = (ImageView) findViewById(R.id.iv_new_comment);
        listview = (MetaAbstractListview) findViewById(R.id.lv_my_message);
        showNum();
        rlDigg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the likes tab clears its dot and resets the shared count before
                // switching lists.
                if (ivNewDigg.getVisibility() == View.VISIBLE) {
                    ivNewDigg.setVisibility(View.GONE);
                    MetaComperApplication.diggCount = 0;
                }
                showDiggList();
            }
        });
        rlComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ivNewComment.getVisibility() == View.VISIBLE) {
                    ivNewComment.setVisibility(View.GONE);
                    MetaComperApplication.commentCount = 0;
                }
                showCommentList();
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        api = MetaComperApplication.getApiMembers();
        tvTitle.setText("消息盒子");
        // MyMesssagesActivity opens this box on the comments with type 1025, on the diggs with 1024.
        if (getIntent().getIntExtra("type", 1024) == 1025) {
            showCommentList();
        } else {
            showDiggList();
        }
    }


    /**
     * select is set before startRefresh, so refresh fetches likes. The adapter is created and
     * refreshed only once, so later switches show the cached rows without refetching.
     */
    private void showDiggList() {
        select = DIGG;
        rlDigg.setBackgroundColor(getResources().getColor(R.color.white));
        rlComment.setBackgroundColor(getResources().getColor(
                R.color.comper_default_bg_color));
        if(digAdapter == null) {
            digAdapter = new DiggMeAdapter(getLayoutInflater());
            startRefresh();
        }
        adapter=digAdapter;
        listview.setAdapter(adapter);
    }

    protected void showCommentList() {
        select = COMMENT;
        rlComment
                .setBackgroundColor(getResources().getColor(R.color.white));
        rlDigg.setBackgroundColor(getResources().getColor(
                R.color.comper_default_bg_color));
        // This duplicates the tab handler's clearing, so opening straight into comments through
        // type 1025 also clears the comment dot; showDiggList has no such step.
        if (ivNewComment.getVisibility() == View.VISIBLE) {
            ivNewComment.setVisibility(View.GONE);
            MetaComperApplication.commentCount = 0;
        }
        if(commentAdapter==null) {
            commentAdapter = new CommentMeAdapter(getLayoutInflater());
            startRefresh();
        }
        adapter=commentAdapter;
        listview.setAdapter(adapter);
    }

    /**
     * Separate counters keep each tab's paging independent while the other tab is shown.
     */
    int diggPage = 1;
    int commentPage = 1;

    @Override
    public MetaObject refresh() throws ClientProtocolException, JSONException,
            IOException, Exception {

        // Only the selected tab's page counter is reset to 1.
        MetaAdapterObject digg = null;
        if (select == DIGG) {
            diggPage = 1;
            digg = api.getDiggList(diggPage);
        } else {
            commentPage = 1;
            digg = api.getCommentList(commentPage);
        }
        return digg;
    }

    @Override
    public void getRefresh(MetaObject objectMeta) {
        super.getRefresh(objectMeta);
        MetaAdapterObject object = (MetaAdapterObject)objectMeta;
        // A null result leaves the current rows in place.
        if (object != null) {
            adapter.updateDatas(object);
        }
    }

    @Override
    public MetaObject loadData() throws ClientProtocolException, JSONException,
            IOException, Exception {
        MetaAdapterObject digg = null;
        if (select == DIGG) {
            // After a refresh, the first load-more requests page 2. The page only advances when
            // the request does not throw.
            digg = api.getDiggList(diggPage + 1);
            diggPage++;
        } else {
            // Same paging as the likes branch, using the comment counter.
            digg = api.getCommentList(commentPage + 1);
            commentPage++;
        }
        return digg;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static reference stops other code from reaching a destroyed activity.
        instance=null;
    }

    @Override
    public MetaObject initData() throws ClientProtocolException, JSONException,
            IOException, Exception {

        // Returns null; each tab's first load goes through startRefresh and refresh instead.
        return null;
    }

    @Override
    public void getLoadData(MetaObject objectMeta) {
        super.getLoadData(objectMeta);
        MetaAdapterObject object = (MetaAdapterObject)objectMeta;
        // Rows are appended only when both the result and its listdate are non-null; otherwise the
        // list is unchanged.
        if (object != null && object.listdate != null)
            adapter.addFooterDatas((MetaAdapterObject)objectMeta);
    }


}
