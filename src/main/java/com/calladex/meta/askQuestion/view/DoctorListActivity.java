/*
 * Shows one department's doctors in a pull-to-refresh list and returns the chosen doctor to the
 * caller. onCreate reads any preselected doctor and the department id from the intent, then
 * initData starts the first fetch through onRefresh. Each response replaces the list, rebuilds or
 * updates the adapter through setData, and saves the parsed result through AskQuestionData. Before
 * the list is replaced, the adapter's current row is carried over as selectedDoctor so the same
 * doctor stays selected. The right text view ends the screen with RESULT_OK, adding the selected
 * doctor only when there is one.
 */
package com.calladex.meta.askQuestion.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.engine.net.volley.RequestQueue;
import com.calladex.engine.net.volley.Response;
import com.calladex.engine.net.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.calladex.engine.net.volley.toolbox.Volley;
import com.calladex.meta.R;
import com.calladex.meta.askQuestion.adapter.DoctorListAdapter;
import com.calladex.meta.askQuestion.model.AskQuestionData;
import com.calladex.meta.askQuestion.model.DoctorItemBean;
import com.calladex.meta.askQuestion.model.DoctorListBean;
import com.calladex.meta.baseclass.AppConfig;
import com.calladex.meta.baseclass.BaseFragmentActivity;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 医生的列表
 */
public class DoctorListActivity extends BaseFragmentActivity implements SwipeRefreshLayout.OnRefreshListener {
	private ImageView ivLeft;
	private TextView tvRight;
	private ListView listView;
	private SwipeRefreshLayout swipeRefreshLayout;
	private DoctorListAdapter adapter;
	private RequestQueue requestQueue;
	private DoctorListBean doctorListBean;
	/**
	 * Rows of the latest response; null until the first response arrives, and its indexes match
	 * the adapter's positions.
	 */
	private List<DoctorItemBean> doctorItemBeans;
	/**
	 * Doctor to highlight: first taken from the intent, then overwritten from the adapter's
	 * selection on each response and on confirm.
	 */
	private DoctorItemBean selectedDoctor;
	private String departmentId;
	/**
	 * -1 means no row is selected, both in setData and in the confirm handler.
	 */
	private int selectedPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_list);
		
		initView();
		initSwipeRefreshLayout();
		initListener();
		initData();
		// On first create the request started in initData has not answered yet, so doctorItemBeans
		// is still null and this call does nothing; the response callback calls setData again.
		setData();
	}

	public void initView() {
		ivLeft = findViewById(R.id.img_back);
		tvRight=findViewById(R.id.tv_right);
		listView = findViewById(R.id.lv_doctors);
		swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
		Intent intent=getIntent();
		if(intent.hasExtra("selected_doctor"))
		{
			selectedDoctor=(DoctorItemBean) getIntent().getSerializableExtra("selected_doctor");
		}
		if(intent.hasExtra("departmentId"))
		{
			departmentId=intent.getStringExtra("departmentId");
		}
		
	}
	private void initSwipeRefreshLayout(){
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);
		
	}

	public void initListener() {
		ivLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DoctorListActivity.this.finish();

			}
		});
		tvRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				if(adapter!=null)
				{
					// The adapter's choice wins over the doctor from the intent, and -1 clears it,
					// so a passed-in doctor is not returned once the adapter reports no selection.
					selectedPosition=adapter.getSelectedPosition();
					if(selectedPosition!=-1)
					{
						selectedDoctor=doctorItemBeans.get(selectedPosition);
					}else if(selectedPosition==-1)
					{
						selectedDoctor=null;
					}
				}
			    // If no response has created the adapter yet, the doctor from the intent is
			    // returned unchanged.
			    if(selectedDoctor!=null)
			    {	
			    	intent.putExtra("selected_doctor", selectedDoctor);
			    }
				// RESULT_OK is sent even without the extra, so the caller must treat a missing
				// selected_doctor as "none chosen".
				DoctorListActivity.this.setResult(RESULT_OK, intent);
				DoctorListActivity.this.finish();
			}
		});
		
		
	}

	public void initData() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		// The first fetch starts here because onRefresh needs requestQueue to be non-null.
		onRefresh();
	}

	private void setData() {
		if(doctorItemBeans != null){
			selectedPosition=-1;
			if(selectedDoctor!=null)
			{
				// Find the selected doctor (passed in by the caller, or picked by the user before a
				// refresh), matching on uid, so that the adapter opens with that row already selected.
				for(int i=0;i<doctorItemBeans.size();i++)
				{
					DoctorItemBean bean=doctorItemBeans.get(i);
					if(bean.getUid()==selectedDoctor.getUid())
					{
						selectedPosition=i;
						break;
					}
				}
			}
			
			// The first load creates the adapter with the initial selection; later refreshes reuse
			// it, swapping in the new list and selection before notifying.
			if (adapter == null) {
				adapter = new DoctorListAdapter(this, doctorItemBeans,selectedPosition);
				listView.setAdapter(adapter);
			} else {
				adapter.setList(doctorItemBeans);
				adapter.setSelectedPosition(selectedPosition);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onRefresh() {
		swipeRefreshLayout.setRefreshing(true);
		
		String url = AppConfig.getHostUrl("Question", "getDoctorList");
		Map<String, String> map = new HashMap<String, String>();
		// departmentId stays null if the intent had no such extra; only page 1 is requested, so
		// each refresh replaces the whole list.
		map.put("department", departmentId);
		map.put("page", "1");
		Log.d("metaData", map.toString());
		Log.d("metaData", url);
		NormalPostRequest request = new NormalPostRequest(url, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Gson gson = new Gson();
				AskQuestionData askQuestionData=new AskQuestionData(DoctorListActivity.this);
				// Capture the current choice before doctorItemBeans is replaced: if row 2 is
				// selected, selectedDoctor becomes old item 2, and setData then finds that uid's
				// index in the new list.
				if(adapter!=null)
				{
					int p=adapter.getSelectedPosition();
					selectedDoctor=p!=-1?doctorItemBeans.get(p):null;
				}
				doctorListBean = gson.fromJson(response.toString(), DoctorListBean.class);
				doctorItemBeans = doctorListBean.getData();
				setData();
				askQuestionData.saveDoctorListBean(doctorListBean);
				swipeRefreshLayout.setRefreshing(false);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure the old list and selection stay; only the spinner stops.
				swipeRefreshLayout.setRefreshing(false);
				
			}
		}, map);
		requestQueue.add(request);
		
		
	}
	
	
}
