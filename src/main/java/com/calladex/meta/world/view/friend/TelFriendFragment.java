/*
 * Shows the contact list the server returns for the device's phone numbers in a sticky-header
 * list, with a letter index bar and an in-place search. initView wires the views and then calls
 * getContactList. That method waits on a background thread until the application supplies the
 * phone string, calls the contact API and posts the result to TelFriendHandler. The handler builds
 * or refreshes the adapter, takes its letter-to-position index for the bar and keeps a copy of the
 * full list in oldList. Only then does it register the fragment as search listener, so doSearch
 * filters that copy and doCancel restores it.
 */
package com.calladex.meta.world.view.friend;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.background.api.MetaApi;
import com.calladex.meta.baseclass.MetaAbstractFragment;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.metamodel.LocalContactPerson;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.utils.ToastUtil;
import com.calladex.meta.view.MySearchView;
import com.calladex.meta.view.stickylistheaders.LetterListBar;
import com.calladex.meta.view.stickylistheaders.StickyListHeadersListView;
import com.calladex.meta.world.adapter.LocalContactAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class TelFriendFragment extends MetaAbstractFragment implements AdapterView.OnItemClickListener,
        StickyListHeadersListView.OnHeaderClickListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener,
        StickyListHeadersListView.OnStickyHeaderChangedListener, MySearchView.SearchListener {
    /**
     * Created in initView before getContactList starts, because the worker thread obtains its
     * messages from it; it is bound to the looper of the thread that runs initView.
     */
    private TelFriendHandler handler;
    private MySearchView searchView;
    private StickyListHeadersListView lvContact;
    private LocalContactAdapter contactAdapter;
    private LetterListBar letterListView;
    /**
     * Maps a section letter to the list position of its first entry; it stays null until the first
     * GET_CONTACT result, which the letter bar listener checks for.
     */
    private HashMap<String, Integer> alphaIndexer;
    private MetaApi.ApiMembers api;
    private MetaAdapterObject resultContacts;
    /**
     * Phone string sent to the contact API; written by the worker thread in getContactList or by a
     * GET_TEL message.
     */
    private String tel;
    /**
     * Full, unfiltered copy of the last loaded contacts, so the adapter's data can be narrowed by
     * search without losing entries.
     */
    private List<MetaAdapterObject> oldList;
    private TextView title;

    private ImageView ivRight;

    /**
     * Message codes for TelFriendHandler; -1 marks any failure of the contact request.
     */
    private final int GET_TEL = 100;
    private final int GET_CONTACT = 101;

    @Override
    public int getLayoutId() {
        return R.layout.tel_friend_frag;
    }

    @Override
    public void initIntentData() {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void initView() {
        handler = new TelFriendHandler();
        api = MetaComperApplication.getApiMembers();
        searchView = (MySearchView) findViewById(R.id.search_tel_friend);
        searchView.setIsSearchOnTextChanged(true);
        initStickList();
        letterListView = (LetterListBar) findViewById(R.id.my_letter_list_view);
        letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
        title = (TextView) findViewById(R.id.title);
        title.setText("通讯录");
        ivRight = (ImageView) findViewById(R.id.iv_right);
        ivRight.setImageResource(R.drawable.search_friend);
        ivRight.setVisibility(View.VISIBLE);
        // Called last, after the list, search view and handler exist, because the result message
        // is applied to lvContact and searchView.
        getContactList();
    }

    @Override
    public void initListener() {
        // Toggles the search box between visible and gone; doCancel also hides it.
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchView.getVisibility() == View.VISIBLE) {
                    searchView.setVisibility(View.GONE);
                } else {
                    searchView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Runs off the main thread because it sleeps and makes a blocking network call; a message
     * always reaches the handler, with what set to GET_CONTACT on success or -1 on any exception.
     */
    private void getContactList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // wait until the local phone numbers are available
                try {
                    // Polls every 500 ms with no time limit; an interrupt ends the wait early and
                    // the request proceeds with whatever tel holds.
                    while ((tel = MetaComperApplication.getPhones()) == null) {
                        Thread.sleep(500);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // obtainMessage ties the message to handler, so sendToTarget delivers it on the
                // handler's thread, where views may be touched.
                Message message = handler.obtainMessage();
                try {
                    message.obj = api.getContact(tel);
                    message.what = GET_CONTACT;
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    message.what = -1;
                } catch (JSONException e) {
                    e.printStackTrace();
                    message.what = -1;
                } catch (IOException e) {
                    e.printStackTrace();
                    message.what = -1;
                } catch (Exception e) {
                    e.printStackTrace();
                    message.what = -1;
                }
                message.sendToTarget();
            }
        }).start();
    }

    /**
     * Registers the fragment for item, header and sticky-header callbacks and makes headers stay
     * pinned while rows scroll beneath them.
     */
    private void initStickList() {
        lvContact = (StickyListHeadersListView) findViewById(R.id.lv_contact);
        lvContact.setVerticalScrollBarEnabled(false);
        lvContact.setOnItemClickListener(this);
        lvContact.setOnHeaderClickListener(this);
        lvContact.setOnStickyHeaderChangedListener(this);
        lvContact.setOnStickyHeaderOffsetChangedListener(this);
        lvContact.setDrawingListUnderStickyHeader(true);
        lvContact.setAreHeadersSticky(true);
    }

    private class LetterListViewListener implements LetterListBar.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(String s) {
            // Both checks matter: the index is null before the first load, and a letter with no
            // contacts has no entry, so touching it leaves the list where it is; if "B" maps to 7,
            // touching B selects row 7.
            if (alphaIndexer != null && alphaIndexer.get(s) != null) {
                int position = alphaIndexer.get(s);
                lvContact.setSelection(position);
            }

        }
    }

    private class TelFriendHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {


                // Takes a phone string from the message and repeats the same background contact
                // request that getContactList makes.
                case GET_TEL:
                    tel = msg.obj.toString();
                    // 调用获取好友接口
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message message = handler.obtainMessage();
                            try {
                                message.obj = api.getContact(tel);
                                message.what = GET_CONTACT;
                            } catch (ClientProtocolException e) {
                                e.printStackTrace();
                                message.what = -1;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                message.what = -1;
                            } catch (IOException e) {
                                e.printStackTrace();
                                message.what = -1;
                            } catch (Exception e) {
                                e.printStackTrace();
                                message.what = -1;
                            }
                            message.sendToTarget();
                        }
                    }).start();
                    break;

                case GET_CONTACT:
                    // A null result is ignored; a result with a null list gets an empty one before
                    // the first adapter is built.
                    resultContacts = (MetaAdapterObject) msg.obj;
                    if (resultContacts != null) {
                            // The first load creates and attaches the adapter; later loads only
                            // replace its data and keep the same adapter instance.
                            if (contactAdapter == null) {
                                if (resultContacts.listdate == null) {
                                    resultContacts.listdate = new ArrayList<>();
                                }
                                contactAdapter = new LocalContactAdapter(MetaComperApplication.getContext(), resultContacts.listdate);
                                lvContact.setAdapter(contactAdapter);
                            } else {
                                contactAdapter.setData(resultContacts.listdate);
                            }
                            // Re-read after each load because the letter positions depend on the
                            // current data.
                            alphaIndexer = contactAdapter.getAlphaIndexer();
                            if (oldList == null) {
                                oldList = new ArrayList<>();
                            }
                            // Cleared and refilled rather than reassigned, so oldList stays a
                            // separate list and later setData calls with filtered lists leave it
                            // unchanged.
                            oldList.clear();
                            oldList.addAll(resultContacts.listdate);
                            // The search listener is registered only here, after oldList and
                            // contactAdapter are set, which doSearch and doCancel rely on.
                            searchView.setOnSearchListener(TelFriendFragment.this);
                    }
                    break;

                case -1:
                    ToastUtil.showToast("信息获取失败");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void getRefresh(MetaObject eventObject) {

    }

    @Override
    public void getLoadDatas(MetaObject eventObject) {

    }

    @Override
    public void doSearch(String constraint) {
        // Case-sensitive substring match on user name, phone and real name over the full list. For
        // example, "138" keeps every contact whose phone contains 138. An empty constraint keeps
        // every entry, since contains("") is true.
        List<MetaAdapterObject> newList = new ArrayList<>();

        for (int i = 0; i < oldList.size(); i++) {
            // Precondition: every entry in oldList is a LocalContactPerson.
            LocalContactPerson lp = (LocalContactPerson) oldList.get(i);
            String name = lp.getUname();
            String tel = lp.getTel();
            String realName = lp.getRealName();
            if (name.contains(constraint) || tel.contains(constraint)
                    || realName.contains(constraint)) {
                newList.add(lp);
            }
        }
        contactAdapter.setData(newList);
    }

    @Override
    public void doCancel() {
        searchView.setVisibility(View.GONE);
        // Restores the unfiltered list saved at load time.
        contactAdapter.setData(oldList);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
    }

    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }

}
