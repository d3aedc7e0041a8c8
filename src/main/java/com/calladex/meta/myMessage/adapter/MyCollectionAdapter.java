/*
 * Shows each saved item of type MyCollectModle as one row of a swipe list, with the row's layout
 * and actions chosen by getTarget(): 1 opens WikiDetailActivity, 2 opens TZDetailActivity and
 * shows the poster's avatar and an image grid, 3 opens HospitalDetaiActivity. Tapping a row starts
 * the detail screen for request code 1026 and passes the row position, which
 * MyCollection.onActivityResult reads back. Pressing the swipe button removes the row locally and
 * lowers the title count through MyCollection.updateTitle. It then sends the matching un-collect
 * call on a shared background pool. The adapter loads no data itself; MyCollection supplies and
 * appends rows.
 */
package com.calladex.meta.myMessage.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAbstractAdapter;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.metamodel.MyCollectModle;
import com.calladex.meta.myMessage.view.MyCollection;
import com.calladex.meta.utils.TimeHelper;
import com.calladex.meta.utils.ToastUtil;
import com.calladex.meta.view.RoundImageView;
import com.calladex.meta.view.SwipeListView;
import com.calladex.meta.wiki.view.WikiDetailActivity;
import com.calladex.meta.world.adapter.TzimageAdpter;
import com.calladex.meta.world.view.HospitalDetaiActivity;
import com.calladex.meta.world.view.TZDetailActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionAdapter extends MetaAbstractAdapter {
    /**
     * Static, so every adapter instance shares these three threads; all un-collect network calls
     * run here rather than on the UI thread.
     */
    private static ExecutorService service = Executors.newFixedThreadPool(3);

    public MyCollectionAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    /**
     * Because convertView may be recycled from another row, every visible field is rebound here
     * and the click listeners for targets 1 to 3 are set again on each call.
     */
    @Override
    public View getView(final int position, View convertView,
            final ViewGroup parent) {
        MyViewHolder holder;
        if (convertView == null) {
            holder = new MyViewHolder();
            convertView = inflater.inflate(R.layout.mycollection_item, null);
            holder.title = (TextView) convertView
                    .findViewById(R.id.mycollections_title);
            holder.back = (TextView) convertView.findViewById(
                    R.id.resetcollect);
            holder.content = (TextView) convertView
                    .findViewById(R.id.mycollections_contents);
            holder.from = (TextView) convertView
                    .findViewById(R.id.mycollections_from);
            holder.time = (TextView) convertView
                    .findViewById(R.id.mycollections_times);
            holder.layout = (LinearLayout) convertView
                    .findViewById(R.id.mycollectbf);
            holder.img_gv = (GridView) convertView.findViewById(R.id.img_griad);
            holder.header = (RoundImageView) convertView
                    .findViewById(R.id.mycollections_header);
            // Storing the holder in the tag lets a recycled view skip the findViewById lookups on
            // later calls.
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }

        // The grid is hidden first because a recycled row may still show another item's images;
        // only a target 2 row with a non-empty image list makes it visible again.
        holder.img_gv.setVisibility(View.GONE);
        // Every element of the inherited listdata must be a MyCollectModle, or this cast fails.
        final MyCollectModle modle = (MyCollectModle) listdata.get(position);
        holder.content.setText(modle.getAbstracts());
        holder.from.setText(modle.getFrom());
        // Mtime is parsed as epoch value with Long.parseLong. If it does not parse, the exception
        // is swallowed and the time text is left empty.
        holder.time.setText("");
        try {
            if(modle.getMtime()!=null)
                holder.time.setText("收藏于"+ TimeHelper.getStandardTimeWithYeay(Long.parseLong(modle.getMtime())));
        } catch (Exception e) {
        }
        // A null or empty avatar clears the drawable, so a recycled row never keeps the previous
        // item's picture.
        if (modle.getAvatar() != null && modle.getAvatar().length() > 0)
            holder.header.setImageUri(modle.getAvatar());
        else
            holder.header.setImageDrawable(null);
        // Target 2 rows show the poster's name and avatar; all other targets show the item title
        // and hide the avatar.
        if(modle.getTarget()==2){
            holder.title.setText(modle.getUname());
            holder.header.setVisibility(View.VISIBLE);
            if(modle.getImg()!=null&&modle.getImg().size()>0){
                holder.img_gv.setVisibility(View.VISIBLE);
                // A fresh image adapter is built on each bind, so a recycled grid never keeps a
                // previous post's images.
                TzimageAdpter adapter=new TzimageAdpter(inflater);
                adapter.bindData(modle.getImg());
                holder.img_gv.setAdapter(adapter);
            }
        }else{
            holder.title.setText(modle.getTitle());
            holder.header.setVisibility(View.GONE);
        }
        if (modle.getTarget() == 1) {
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An is_del value of 1 shows a toast and opens nothing; any other value opens
                    // the detail screen.
                    if(modle.getIs_del()==1){
                        ToastUtil.show(inflater.getContext(), "该知识已删除");
                    }else{
                        Intent intent = new Intent(inflater.getContext(),
                                WikiDetailActivity.class);
                        // The whole model goes in as "wiki". Its tid is passed as the string
                        // "aid", and "tid" is fixed at "0".
                        intent.putExtra("wiki", modle);
                        intent.putExtra("aid", modle.getTid() + "");
                        intent.putExtra("title", modle.getTitle());
                        intent.putExtra("content", modle.getAbstracts());
                        intent.putExtra("tid", "0");
                        // The position and request code 1026 let MyCollection.onActivityResult
                        // remove this row if the detail screen reports it is no longer collected.
                        intent.putExtra("position", position);
                        ((Activity) inflater.getContext()).startActivityForResult(
                                intent, 1026);
                    }
                }
            });
            holder.back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is removed and the title count lowered before the server answers. A
                    // failed request only shows a toast, so the row stays gone until the next
                    // refresh.
                    listdata.remove(position);
                    ((MyCollection) abstractActivity).updateTitle();
                    notifyDataSetChanged();
                    ((SwipeListView) abstractActivity.getListView())
                            .closeOpenedItems();
                    service.execute(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, String> rqList = new HashMap<String, String>();
                            // The uncollect request sends from "2" and the item's tid. A status
                            // other than 1 shows the server's msg as a toast; parse or network
                            // errors are only printed.
                            rqList.put("from", "2");
                            rqList.put("id", modle.getTid() + "");
                            try {
                                JSONObject object = new JSONObject(
                                        MetaComperApplication.getApiRepository()
                                                .setInfo("uncollect", rqList)
                                                .getJson());
                                if (object.getInt("status") != 1) {
                                    ToastUtil.show(abstractActivity,
                                            object.getString("msg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });

        } else if (modle.getTarget() == 2) {
            // Target 2 collapses the swiped row before removing it, the reverse of target 1's
            // order, and un-favourites by pid rather than tid.
            holder.back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((SwipeListView) abstractActivity.getListView())
                            .closeOpenedItems();
                    listdata.remove(position);
                    ((MyCollection) abstractActivity).updateTitle();
                    notifyDataSetChanged();
                    service.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                MetaComperApplication.getApiCircles()
                                        .unFavPost(modle.getPid());
                            } catch (ClientProtocolException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            });
            // The post detail screen gets the post by tid as "postId" and the pid as "weiba_id".
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(modle.getIs_del()==1){
                        ToastUtil.show(inflater.getContext(), "该帖子已删除");
                    }else{
                        Intent intent = new Intent(inflater.getContext(),
                                TZDetailActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("postId", modle.getTid());
                        intent.putExtra("weiba_id", modle.getPid());
                        ((Activity) inflater.getContext()).startActivityForResult(
                                intent, 1026);
                    }
                }
            });
        } else if (modle.getTarget() == 3) {
            // Target 3 un-collects the hospital by its tid.
            holder.back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((SwipeListView) abstractActivity.getListView())
                            .closeOpenedItems();
                    listdata.remove(position);
                    ((MyCollection) abstractActivity).updateTitle();
                    notifyDataSetChanged();
                    service.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                MetaComperApplication.getApiHospital()
                                        .delCollectHospital(modle.getTid());
                            } catch (ClientProtocolException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            });
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(modle.getIs_del()==1){
                        ToastUtil.show(inflater.getContext(), "该医院已删除");
                    }else{
                        Intent intent = new Intent(inflater.getContext(),
                                HospitalDetaiActivity.class);
                        // The hospital detail screen gets the item's tid as "id", plus the same
                        // pid extra that post rows send.
                        intent.putExtra("position", position);
                        intent.putExtra("id", modle.getTid());
                        intent.putExtra("weiba_id", modle.getPid());
                        ((Activity) inflater.getContext()).startActivityForResult(
                                intent, 1026);
                    }
                }
            });

        }
        return convertView;
    }

    /**
     * All three loaders return null; MyCollection supplies rows through updateDatas and
     * addFooterDatas.
     */
    @Override
    public MetaAdapterObject initDatas() {
        return null;
    }

    @Override
    public MetaAdapterObject loadMoreDatas() {
        return null;
    }

    @Override
    public MetaAdapterObject refreshData() {
        return null;
    }

    /**
     * Caches the row's child views so recycled rows skip repeated findViewById lookups.
     */
    class MyViewHolder {
        TextView from;
        TextView time;
        TextView back;
        TextView title;
        TextView content;
        LinearLayout layout;
        RoundImageView header;
        GridView img_gv;
    }
}
