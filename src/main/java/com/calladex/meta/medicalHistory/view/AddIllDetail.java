/*
 * Form screen for adding or editing a checkup record: date, name, notes of up to 300 characters,
 * and pictures. initData picks the mode from the "modle" extra. If it is present, the screen
 * edits: addition becomes 1, the fields are filled in, and the record's image URLs are added to
 * the static Bimp.drr list. If it is absent, the screen adds, and "flag" chooses the section label
 * and is sent with the new record. Tapping the ok image runs updataImage, which checks the fields,
 * builds FormFile uploads from the picked images, copies the text and calls startLoadData.
 * loadData sends the add or update request, and getLoadData handles its result. The picked images
 * sit in ImageItemData's buffer, which is shared with the picker screens, and cleanPhoto clears it
 * when the screen is left with back or after saving.
 */
package com.calladex.meta.medicalHistory.view;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.background.multilpic.Bimp;
import com.calladex.meta.background.net.FormFile;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.metamodel.HospitalinspectionModle;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.metamodel.NetImageview;
import com.calladex.meta.utils.Compress;
import com.calladex.meta.utils.ProgressDialogUtils;
import com.calladex.meta.utils.ToastUtil;
import com.calladex.meta.view.selectPicture.adapter.GridSelectAdapter;
import com.calladex.meta.view.selectPicture.model.ImageItem;
import com.calladex.meta.view.selectPicture.model.ImageItemData;
import com.calladex.meta.view.selectPicture.view.AwardSelectPicActivityActivity;
import com.calladex.meta.view.selectPicture.view.GalleryActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class AddIllDetail extends MetaAbstractActivity {
	private TextView mtitle, title_name;
	private Calendar calendar = Calendar.getInstance();
	private GridView gridView;
	private ImageView view;
	private GridSelectAdapter adapter;
	private String mDate = null;
	private DatePickerDialog datePickerDialog;
	private HospitalinspectionModle modle;
	/**
	 * Stays 0 when there is no modle; a positive value locks the title field.
	 */
	private int tid = 0;
	private String flag;
	/**
	 * Copied from the inputs in updataImage just before the request, because loadData reads these
	 * fields rather than the views.
	 */
	private String mark, date, task;//检查内容，日期，检查名称
	/**
	 * Only assigned when at least one picture is picked, so it stays null if none were chosen.
	 */
	private FormFile[] filelist;//上传图片信息
	private String delImageId = "";
	private List<NetImageview> netImageList;
	private int addition = 0;//0表示添加，1表示修改
	private EditText meDay, me_title, me_content;
	private TextView surplus;//剩余字符
    /**
     * Created in updataImage and dismissed in getLoadData, which checks for null before
     * dismissing.
     */
    private ProgressDialog dialogUtils ;
	public static final String TAG = "AddIllDetail";
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void initView() {
		gridView = (GridView) findViewById(R.id.selected_pics_gridview);
		meDay = (EditText) findViewById(R.id.edaytimes);
		me_title = (EditText) findViewById(R.id.ed_title);
		mtitle = (TextView) findViewById(R.id.title);
		me_content = (EditText) findViewById(R.id.ed_content);
		title_name = (TextView) findViewById(R.id.check_name);
		surplus = (TextView) findViewById(R.id.surplus);
		view = (ImageView) findViewById(R.id.img_right);
		view.setVisibility(View.VISIBLE);
		view.setImageResource(R.drawable.ok);
	}

	@SuppressLint("NewApi") @Override
	public void initData(Bundle savedInstanceState) {
		flag = getIntent().getStringExtra("flag");
		modle = (HospitalinspectionModle) getIntent().getSerializableExtra(
		        "modle");
		// Only "0", "2" and "3" set a label; any other flag leaves the layout's default text.
		if ("0".equals(flag)) {
			title_name.setText("备孕");
		} else if ("2".equals(flag)) {
			title_name.setText("孕期");

		} else if ("3".equals(flag)) {
			title_name.setText("产后");

		}
		if (modle != null) {
			tid = modle.getTid();
			me_title.setText(modle.getTask());
		}
		// Records that already have a tid keep their name fixed; only the date, notes and pictures
		// can be edited.
		if (tid > 0) {
			me_title.setEnabled(false);
		}

		if (modle != null) {
			mtitle.setText("修改病历");
			addition = 1;
			meDay.setText(modle.getDate());
			me_content.setText(modle.getMark());
			if (modle.getImgs() != null) {
				netImageList = modle.getImgs();
				try {
					for (NetImageview netImageview : netImageList) {
						String urls = netImageview.getUrl();
						// Bimp.drr is static, so this check stops the same URLs from being added
						// again when the screen is opened again for the same record; Bimp.max is
						// raised with each addition and bounds the loop in updataImage.
						if (!Bimp.drr.contains(urls)) {
							Bimp.drr.add(netImageview.getUrl());
							Bimp.max = Bimp.max + 1;
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else {
			mtitle.setText("添加病历");
		}
		// 日期
		datePickerDialog = new DatePickerDialog(AddIllDetail.this,
		        new DatePickerDialog.OnDateSetListener() {
			        @Override
			        public void onDateSet(DatePicker view, int year,
			                int monthOfYear, int dayOfMonth) {
				        // monthOfYear counts from zero, so month 2 and day 5 become "03" and "05",
				        // giving year-03-05.
				        String month = monthOfYear + 1 + "";
				        String day = dayOfMonth + "";
				        int months = monthOfYear + 1;
				        if (months < 10) {
					        month = "0" + (monthOfYear + 1);
				        }
				        if (dayOfMonth < 10) {
					        day = "0" + dayOfMonth;
				        }
				        mDate = year + "-" + month + "-" + day;
				        meDay.setText(mDate);
			        }
		        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
		        calendar.get(Calendar.DAY_OF_MONTH));
		// 设置不能选择未来的日期月份
		Calendar nowTime = Calendar.getInstance();
		DatePicker dp = datePickerDialog.getDatePicker();
		// Limits the picker to today and earlier.
		dp.setMaxDate(nowTime.getTime().getTime());

		me_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			        int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			        int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				int num = 300;
				if (s != null) {

					// Truncating with setText fires this watcher again at exactly 300 characters,
					// which stops the repeat. The counter shows 300 minus the length, for example
					// 120 characters leaves 180. An empty field shows 300.
					if (s.length() > num) {
						me_content.setText(s.subSequence(0, 300));
						me_content.setError("长度大于" + num);
					}
					surplus.setText(""
					        + (num - me_content.getEditableText().length()));
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the grid shows pictures picked in the picker screens after
		// returning from them.
		initMyData();
	}

	protected void onRestart() {
		super.onRestart();
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_back:
				// Leaves without saving and drops the picked pictures.
				cleanPhoto();
				break;
			case R.id.edaytimes:
				if (datePickerDialog != null) {
					datePickerDialog.show();
				}
				break;
			case R.id.img_right:
				updataImage();
				break;
			default:
				break;
		}
	}
	
	public void updataImage(){
		// The date must not be empty and the title must not be blank; otherwise a toast is shown
		// and nothing is sent.
		if (meDay.getEditableText().toString().length() > 0) {
			if (me_title.getEditableText().toString().trim().length() > 0) {
				List<String> imageList = new ArrayList<String>();
                for (int i = 0; i < Bimp.max; i++) {
	                String url = Bimp.drr.get(i);
	                if (!url.startsWith("http:")) {
		                imageList.add(url);
	                }
                }

				ImageItemData data = new ImageItemData(AddIllDetail.this);
				List<ImageItem> list = data.getItems();
				if (list != null && list.size() > 0) {
					// One upload per buffered picture, each compressed by Compress.compressPic and
					// sent under the field name "pic" with its original file name.
					filelist = new FormFile[list.size()];
					for (int i = 0; i < list.size(); i++) {

						File filei = new File(list.get(i).getPath());
						filelist[i] = new FormFile(Compress.compressPic(filei),
						        filei.getName(), "pic",
						        "application/octet-stream");
					}
					Log.d(TAG, "filelist=" + filelist.length);
				}
				try {
					mark = me_content.getEditableText().toString();
					date = meDay.getEditableText().toString();
					task = me_title.getEditableText().toString();
					startLoadData();
                	dialogUtils = ProgressDialogUtils
						.getProgressDialog(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				ToastUtil.show(AddIllDetail.this, "检查名称");
			}
		} else {
			ToastUtil.show(AddIllDetail.this, "请填写日期");
		}
    }

	private void initMyData() {
		List<ImageItem> selected = getSelectedImage();

		if (adapter == null) {
			adapter = new GridSelectAdapter(AddIllDetail.this);
		}
		adapter.setList(selected);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
			        int position, long id) {
				// A tap on the last cell opens the picker when the count is at most 9 and the
				// nine-picture flag is not set; any other tap opens GalleryActivity at the tapped
				// position.
				if (position == adapter.getCount() - 1 && adapter.getCount() <= 9
				        && !GridSelectAdapter.hasSelected9Pics) {
					Intent intent = new Intent(AddIllDetail.this,
								AwardSelectPicActivityActivity.class);
					startActivity(intent);
				} else {

					Intent intent1 = new Intent(AddIllDetail.this,
								GalleryActivity.class);
					intent1.putExtra("position", position);
					Log.d("yzh", position + "被点击");
					startActivity(intent1);
				}

			}
		});
	}

	/**
	 * 得到选中的图片集合
	 */
	private List<ImageItem> getSelectedImage() {
		List<ImageItem> list = new ArrayList<ImageItem>();
		ImageItemData imageItemData = new ImageItemData(this);
		list = imageItemData.getItems();
		return list;
	}

	@Override
	public int getLayoutId() {
		return R.layout.addilldetail;
	}

	@Override
	public MetaObject refresh() {
		return null;
	}

	@Override
	public void getLoadData(MetaObject objectMeta) {
		super.getLoadData(objectMeta);
		Log.d(TAG, "objectMeta=" + objectMeta.getJson());
		if(dialogUtils!=null)
			dialogUtils.dismiss();
		// Reports success to the activity that started this screen, then clears the picture buffer
		// and finishes.
		setResult(RESULT_OK);
		cleanPhoto();
	}

	@Override
	public MetaObject loadData() throws ClientProtocolException,
			JSONException, IOException, Exception {
		// An existing record is updated through getSetfinished with its tid, its time_id as a
		// string, addition and delImageId; otherwise getAddfinished creates a new one tagged with
		// flag.
		if (modle != null) {
			return MetaComperApplication.getApiTimes().getSetfinished(
			        modle.getTid(), modle.getTime_id() + "",
			        mark, date, addition, delImageId,
			        task, filelist);
		} else {
			return MetaComperApplication.getApiTimes().getAddfinished(filelist,
			        mark, date, task, flag);
		}
	}

	@Override
	public MetaObject initData() throws ClientProtocolException,
			JSONException, IOException, Exception {
		return null;
	}

	private void cleanPhoto() {
		// Clearing the buffer before finishing stops these pictures from showing up in the next
		// form that opens.
		ImageItemData data = new ImageItemData(AddIllDetail.this);
		data.cleanItemsBuffer();
		finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key clears the pictures and finishes, and the event is still passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cleanPhoto();
		}
		return super.onKeyDown(keyCode, event);
	}

}
