/*
 * Backs a contact list with sticky letter headers and a section index. Rows are LocalContactPerson
 * objects, and the section arrays record where each run of equal first letters starts. They are
 * rebuilt in the constructor and in setData whenever the list is non-empty. A row with uid 0
 * offers an SMS invitation. Other rows show a friend-status action that runs an add or delete call
 * on a new thread. The call tracks the person in AddFriendHandler, which has this adapter as its
 * listener. onAddSuccess and onDelSuccess then take the person back by request id, change its
 * status and redraw.
 */
package com.calladex.meta.world.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.background.api.MetaApi;
import com.calladex.meta.baseclass.AppConstance;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.metamodel.BackMessage;
import com.calladex.meta.metamodel.LocalContactPerson;
import com.calladex.meta.view.CircularImage;
import com.calladex.meta.view.stickylistheaders.StickyListHeadersAdapter;
import com.calladex.meta.world.view.friend.AddFriendHandler;
import com.calladex.comperlibrary.ComperBitmapUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class LocalContactAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer,
        AddFriendHandler.AddFriendListener {

    private LayoutInflater inflater;
    /**
     * The caller's list is held as is, not copied. setData clears and refills this same object, so
     * it must not be null when setData runs.
     */
    private List<MetaAdapterObject> list;

    /**
     * Filled only while section indices are built. Entries are overwritten per letter, not
     * cleared, on a rebuild.
     */
    private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
    /**
     * Start position of each letter run, parallel to mSectionLetters. For letters A,A,B,C,C it is
     * [0,2,3] and the letters are [A,B,C].
     */
    private int[] mSectionIndices;
    private String[] mSectionLetters;
    private MetaApi.ApiMembers api;
    private AddFriendHandler handler;

    private ComperBitmapUtils btmUtils;

    public LocalContactAdapter(Context context, List<MetaAdapterObject> list) {
        inflater = LayoutInflater.from(context);

        this.list = list;
        alphaIndexer = new HashMap<String, Integer>();
        api = MetaComperApplication.getApiMembers();
        handler = new AddFriendHandler();
        handler.setOnAddFriendListener(this);
        // With a null or empty list both section arrays stay null until setData receives rows.
        if (list != null && list.size() > 0) {
            mSectionIndices = getSectionIndices();
            // Must run after mSectionIndices is set, because it reads the letters at those
            // positions.
            mSectionLetters = getSectionLetters();
        }
        btmUtils = new ComperBitmapUtils(context);
    }

    public List<MetaAdapterObject> getData() {
        return list;
    }

    public void setData(List<MetaAdapterObject> mList) {
        list.clear();
        list.addAll(mList);
        if (list.size() > 0) {
            mSectionIndices = getSectionIndices();
            mSectionLetters = getSectionLetters();
        }
        notifyDataSetChanged();
    }


    /**
     * Makes one pass and starts a new section at index 0 and wherever a letter differs from the
     * row before. The list must be non-empty and grouped by letter. If a letter appears again
     * later it opens another section, and alphaIndexer keeps that later start.
     */
    private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        String lastFirstChar = ((LocalContactPerson) list.get(0)).getFirstLetter();
        sectionIndices.add(0);
        alphaIndexer.put(lastFirstChar, 0);
        for (int i = 1; i < list.size(); i++) {
            String cl = ((LocalContactPerson) list.get(i)).getFirstLetter();
            if (!cl.equals(lastFirstChar)) {
                lastFirstChar = cl;
                sectionIndices.add(i);
                alphaIndexer.put(lastFirstChar, i);
            }
        }
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }

    private String[] getSectionLetters() {
        String[] letters = new String[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            letters[i] = ((LocalContactPerson) list.get(mSectionIndices[i])).getFirstLetter();
        }
        return letters;
    }

    public HashMap<String, Integer> getAlphaIndexer() {
        return alphaIndexer;
    }

    public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
        this.alphaIndexer = alphaIndexer;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when rows shift.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates and caches the six views only for a new row. Recycled rows take the holder from
        // the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.local_contacts_adapter_item, null);
            holder.ivHeader = (CircularImage) convertView.findViewById(R.id.iv_head);
            holder.llHasJoin = (LinearLayout) convertView.findViewById(R.id.ll_has_join);
            holder.tvRealName = (TextView) convertView.findViewById(R.id.tv_real_name);
            holder.tvUname = (TextView) convertView.findViewById(R.id.tv_uname);
            holder.tvNoJoin = (TextView) convertView.findViewById(R.id.tv_no_join);
            holder.tvAdd = (TextView) convertView.findViewById(R.id.tv_add);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        final LocalContactPerson person = (LocalContactPerson) list.get(position);
        btmUtils.display(holder.ivHeader, person.getHead());
        // uid 0 marks a contact with no account. The member block is hidden, and only the real
        // name and an invite action appear.
        if (person.getUid() == 0) {
            holder.llHasJoin.setVisibility(View.GONE);
            holder.tvNoJoin.setVisibility(View.VISIBLE);
            holder.tvNoJoin.setText(person.getRealName());
            holder.tvAdd.setText("邀请");
            holder.tvAdd.setTextColor(inflater.getContext().getResources().getColor(R.color.accpet));
        } else {
            holder.llHasJoin.setVisibility(View.VISIBLE);
            holder.tvNoJoin.setVisibility(View.GONE);
            holder.tvRealName.setText(person.getRealName());
            holder.tvUname.setText(person.getUname());
            // isFriend codes -1, 0, 1 and 2 each set their own label and color. Any other value
            // leaves the text and color a recycled row already had.
            switch (person.getIsFriend()) {
                case -1:
                    holder.tvAdd.setText("解除黑名单");
                    holder.tvAdd.setTextColor(inflater.getContext().getResources()
                            .getColor(R.color.has_accept));
                    break;
                case 0:
                    holder.tvAdd.setText("添加");
                    holder.tvAdd.setTextColor(inflater.getContext().getResources()
                            .getColor(R.color.accpet));
                    break;
                case 1:
                    holder.tvAdd.setText("待验证");
                    holder.tvAdd.setTextColor(inflater.getContext().getResources()
                            .getColor(R.color.has_accept));
                    break;
                case 2:
                    holder.tvAdd.setText("取消");
                    holder.tvAdd.setTextColor(inflater.getContext().getResources()
                            .getColor(R.color.accpet));
                    break;

                default:
                    break;
            }
        }

        // Replaced on every bind so it acts on this row's person. Only uid 0, or isFriend 0 or 2,
        // does anything. The statuses -1 and 1 ignore the tap.
        holder.tvAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (person.getUid() == 0) {
                    sendMessage(person.getTel());
                } else {
                    if (person.getIsFriend() == 0) {
                        doAddFriend(position, person.getUid());
                    } else if (person.getIsFriend() == 2) {
                        doDelFriend(position, person.getUid());
                    }
                }
            }
        });
        return convertView;

    }
    private class ViewHolder {
        CircularImage ivHeader;
        LinearLayout llHasJoin;
        TextView tvRealName;
        TextView tvUname;
        TextView tvNoJoin;
        TextView tvAdd;

    }

    /**
     * Opens an SMS composer through a smsto: URI with a prefilled body. FLAG_ACTIVITY_NEW_TASK
     * lets the start succeed from a context that is not an Activity.
     */
    private void sendMessage(String number) {
        Uri uri = Uri.parse("smsto:" + number);
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendIntent.putExtra("sms_body", "MetaDoctor");
        inflater.getContext().startActivity(sendIntent);
    }

    /**
     * Runs the network call off the UI thread. The result goes back through the handler with a
     * request id in arg1 that maps to the row's person: what is DEL_FRIEND on success and -1 on any
     * exception.
     */
    protected void doDelFriend(final int position, final int uid) {
        // Tracks the person before the thread starts, so the id exists before any reply can
        // arrive.
        final int request = handler.track(list.get(position));
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message message = handler.obtainMessage();
                try {
                    message.obj = api.delFriend(uid);
                    message.what = AppConstance.DEL_FRIEND;

                } catch (ClientProtocolException e) {
                    message.what = -1;
                    e.printStackTrace();
                } catch (JSONException e) {
                    message.what = -1;
                    e.printStackTrace();
                } catch (IOException e) {
                    message.what = -1;
                    e.printStackTrace();
                } catch (Exception e) {
                    message.what = -1;
                    e.printStackTrace();
                }
                // Set after the try, so both success and failure messages carry the request id.
                message.arg1 = request;
                message.sendToTarget();

            }
        }).start();
    }

    /**
     * The message always goes out with what ADD_FRIEND. If the call throws, obj stays unset.
     */
    protected void doAddFriend(final int position, final int uid) {
        // Same tracking as in doDelFriend, keyed to the row's person at click time.
        final int request = handler.track(list.get(position));
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message message = handler.obtainMessage();
                // Set before the call, so a failed request still arrives as ADD_FRIEND with obj
                // null.
                message.what = AppConstance.ADD_FRIEND;
                try {
                    message.obj = api.addFriend(uid);

                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Attached outside the try so the handler can match every reply to its tracked
                // person.
                message.arg1 = request;
                message.sendToTarget();

            }
        }).start();
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionIndex >= mSectionIndices.length) {
            sectionIndex = mSectionIndices.length - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        return mSectionIndices[sectionIndex];
    }

    @Override
    public int getSectionForPosition(int position) {
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        HeadViewHolder holder;
        // Header views are recycled like rows, with a separate holder kept in the tag.
        if (convertView == null) {
            holder = new HeadViewHolder();
            convertView = inflater.inflate(R.layout.contact_head_item, null);
            holder.tvLetter = (TextView) convertView.findViewById(R.id.tv_head_letter);
            convertView.setTag(holder);
        } else {
            holder = (HeadViewHolder) convertView.getTag();
        }

        String headerChar = ((LocalContactPerson) list.get(position)).getFirstLetter();
        holder.tvLetter.setText(headerChar);
        return convertView;

    }

    class HeadViewHolder {
        TextView tvLetter;
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the character code of the first letter, so adjacent rows with the same
        // letter share a header. An empty letter string throws here.
        return ((LocalContactPerson) list.get(position)).getFirstLetter().charAt(0);
    }

    @Override
    public void onAddSuccess(int request, BackMessage message) {
        // take returns the person tracked for this request. Its status becomes the server's reply
        // status, and the object in the list changes in place, so the redraw shows the new label.
        LocalContactPerson person = (LocalContactPerson) handler.take(request);
        person.setIsFriend(message.getStatus());
        this.notifyDataSetChanged();
    }

    @Override
    public void onDelSuccess(int request) {
        LocalContactPerson person = (LocalContactPerson) handler.take(request);
        // A delete resets the status to 0, so the row offers the add action again.
        person.setIsFriend(0);
        this.notifyDataSetChanged();
    }
}
