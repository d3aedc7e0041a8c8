/*
 * Shows the user's saved items in a RecyclerView, binding each MyCollectModle row by its target
 * value: 1, 2 and 3 each get their own tap and remove handlers, and 2 also changes the title
 * source and shows the avatar and image grid. setDatas replaces the rows and addDatas appends
 * them, and both redraw the whole list. A remove tap drops the row from mList at once, asks the
 * hosting MyCollection activity to update its title, redraws, and then sends the server request on
 * a shared thread pool. Detail screens are started for result with request code 1026 and the row
 * position as an extra.
 */
package com.calladex.meta.myMessage.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.metamodel.MyCollectModle;
import com.calladex.meta.myMessage.view.MyCollection;
import com.calladex.meta.utils.TimeHelper;
import com.calladex.meta.utils.ToastUtil;
import com.calladex.meta.view.RoundImageView;
import com.calladex.meta.wiki.view.WikiDetailActivity;
import com.calladex.meta.world.adapter.TzimageAdpter;
import com.calladex.meta.world.view.HospitalDetaiActivity;
import com.calladex.meta.world.view.TZDetailActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class CollectionRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

	/**
	 * Must be a MyCollection, because every remove handler casts it to call updateTitle. It is
	 * also used to start detail screens and to get the inflater for the image grid.
	 */
	private Activity mActivity;
	/**
	 * The adapter's own backing list. Every element must be a MyCollectModle, since
	 * onBindViewHolder casts it without a check.
	 */
	private List<MetaAdapterObject> mList = new ArrayList<MetaAdapterObject>();
	/**
	 * Three threads are shared by all rows of every adapter instance and run only the un-collect
	 * network calls, which keeps those calls off the UI thread.
	 */
	private static final ExecutorService SHARED_SERVICE = Executors.newFixedThreadPool(3);
	/**
	 * Always points at SHARED_SERVICE, so the work queued by every adapter instance shares the
	 * same three threads.
	 */
	private ExecutorService service;
	
	public CollectionRecyclerAdapter(Activity mActivity) {
		super();
		this.mActivity = mActivity;
		service = SHARED_SERVICE;
	}
	
	/**
	 * Clears first, so an empty list leaves no rows. The caller's list is copied element by
	 * element, so later changes to that list do not change the rows.
	 */
	public void setDatas(List<MetaAdapterObject> list){
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}
	
	/**
	 * Appends after the existing rows but still redraws every row rather than only the new range.
	 */
	public void addDatas(List<MetaAdapterObject> list){
		mList.addAll(list);
		notifyDataSetChanged();
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating with a null parent drops the root layout params from the XML. The next two
		// lines set full width and content height explicitly for that reason.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mycollection_item, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		return new CollectViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		((CollectViewHolder)holder).img_gv.setVisibility(View.GONE);
		// Reading this row's model again on every bind lets the closures below capture the model
		// and position of the row as it is now.
		final MyCollectModle modle = (MyCollectModle) mList.get(position);
		((CollectViewHolder)holder).content.setText(modle.getAbstracts());
		((CollectViewHolder)holder).from.setText(modle.getFrom());
		// mtime is parsed as a long. A non-numeric value throws, is swallowed here, and leaves the
		// time text empty.
		((CollectViewHolder)holder).time.setText("");
		try {
			if (modle.getMtime() != null) {
				((CollectViewHolder)holder).time.setText("收藏于" + TimeHelper.getStandardTimeWithYeay(Long.parseLong(modle.getMtime())));
			}
		} catch (Exception e) {
		}
		// A null or empty avatar clears the image a recycled row still shows.
		if(modle.getAvatar()!=null&&modle.getAvatar().length()>0){
			((CollectViewHolder)holder).header.setImageUri(modle.getAvatar());
		}else{
			((CollectViewHolder)holder).header.setImageDrawable(null);
		}
		// Target 2 rows show the user name and avatar as the title. Every other target shows the
		// item title and hides the avatar. The grid, hidden at the start of each bind, reappears
		// only for target 2 rows that have at least one image.
		if (modle.getTarget() == 2) {
			((CollectViewHolder)holder).title.setText(modle.getUname());
			((CollectViewHolder)holder).header.setVisibility(View.VISIBLE);
			
			if (modle.getImg()!=null && modle.getImg().size()>0) {
				((CollectViewHolder)holder).img_gv.setVisibility(View.VISIBLE);
				// A fresh grid adapter is made on each bind, so a recycled row never keeps another
				// row's images.
				TzimageAdpter adapter2 = new TzimageAdpter(
						mActivity.getLayoutInflater());
				adapter2.bindData(modle.getImg());
				((CollectViewHolder)holder).img_gv.setAdapter(adapter2);
			}
		} else {
			((CollectViewHolder)holder).title.setText(modle.getTitle());
			((CollectViewHolder)holder).header.setVisibility(View.GONE);
		}
		// Target 1 entries open a detail screen unless is_del is 1, in which case they only show a
		// toast.
		if (modle.getTarget() == 1) {
			((CollectViewHolder)holder).layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (modle.getIs_del()==1) {
						ToastUtil.show(mActivity,"该知识已删除");
					} else {
						Intent intent = new Intent(mActivity,
								WikiDetailActivity.class);
						intent.putExtra("wiki", modle);
						// The entry's tid is sent as the "aid" extra, while the "tid" extra is
						// always the fixed string "0".
						intent.putExtra("aid", modle.getTid() + "");
						intent.putExtra("title", modle.getTitle());
						intent.putExtra("tid", "0");
						intent.putExtra("content", modle.getAbstracts());
						intent.putExtra("position", position);
						mActivity.startActivityForResult(intent, 1026);
					}
				}
			});
			((CollectViewHolder)holder).back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The list is changed and redrawn before the request is sent, so the row
					// disappears even if the server call later fails.
					mList.remove(position);
					((MyCollection)mActivity).updateTitle();
					notifyDataSetChanged();
					service.execute(new Runnable() {
						
						@Override
						public void run() {
						     Map<String, String> rqList=new HashMap<String,String>();
							 // Target 1 entries are removed by posting "from"=2 and the entry's
							 // tid to the "uncollect" action. A status other than 1 shows the
							 // server's msg text. Parse failures and network failures are only
							 // printed.
							 rqList.put("from", "2");
							 rqList.put("id",modle.getTid()+"" );
							 JSONObject res;
							 try {
								res = new JSONObject(MetaComperApplication.getApiRepository().setInfo("uncollect", rqList).getJson());
								if (res.getInt("status")!=1) {
									ToastUtil.show(mActivity,res.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			});
		}else if(modle.getTarget()==2){
			((CollectViewHolder)holder).back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Target 2 rows are removed by passing the pid to unFavPost. The detail
					// screen, by contrast, gets tid as postId and pid as weiba_id.
					mList.remove(position);
					((MyCollection)mActivity).updateTitle();
					notifyDataSetChanged();
					service.execute(new Runnable() {
						@Override
						public void run() {
							try {
								MetaComperApplication.getApiCircles().unFavPost
								(modle.getPid());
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
			((CollectViewHolder)holder).layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(modle.getIs_del()==1){
						ToastUtil.show(mActivity,"该帖子已删除");
					}else{
						Intent intent = new Intent(mActivity,TZDetailActivity.class);
						intent.putExtra("position",position);
						intent.putExtra("postId",modle.getTid());
						intent.putExtra("weiba_id",modle.getPid());
						mActivity.startActivityForResult(intent,1026);
					}
				}
			});
		}else if (modle.getTarget()==3) {
			((CollectViewHolder)holder).back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mList.remove(position);
					((MyCollection)mActivity).updateTitle();
					// Target 3 rows use the hospital API: removal passes the tid, and any
					// exception is only printed.
					notifyDataSetChanged();
					
					service.execute(new Runnable() {
						@Override
						public void run() {
							try {
								MetaComperApplication.getApiHospital()
								.delCollectHospital
								(modle.getTid());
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
			((CollectViewHolder)holder).layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(modle.getIs_del()==1){
						// Unlike the other two branches, this toast is shown without passing the
						// activity.
						ToastUtil.showToast("该医院已删除");
					}else{
						Intent intent = new Intent(mActivity,HospitalDetaiActivity.class);
						intent.putExtra("position", position);
						intent.putExtra("id",modle.getTid());
						intent.putExtra("weiba_id", modle.getPid());
						mActivity.startActivityForResult(intent, 1026);
					}
				}
			});
		}
	}
	
	@Override
	public int getItemCount() {
		// The count comes straight from mList, so removals made in the click handlers change it at
		// once.
		return mList.size();
	}

	/**
	 * Looks up each row's child views once, when the row is created, so binding only sets their
	 * values.
	 */
	private class CollectViewHolder extends RecyclerView.ViewHolder {
		TextView title, back, content, from, time;
		LinearLayout layout;
		GridView img_gv;
		RoundImageView header;

		public CollectViewHolder(View itemView) {
			super(itemView);
			title = (TextView) itemView.findViewById(R.id.mycollections_title);
			back = ((TextView) itemView.findViewById(R.id.resetcollect));
			content = ((TextView) itemView
					.findViewById(R.id.mycollections_contents));
			from = (TextView) itemView.findViewById(R.id.mycollections_from);
			time = (TextView) itemView.findViewById(R.id.mycollections_times);
			layout = (LinearLayout) itemView.findViewById(R.id.mycollectbf);
			img_gv = (GridView) itemView.findViewById(R.id.img_griad);
			header= (RoundImageView) itemView.findViewById(R.id.mycollections_header);
		}
		
	}
}
