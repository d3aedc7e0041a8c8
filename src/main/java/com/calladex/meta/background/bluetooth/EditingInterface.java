/*
 * Lets the user enter or edit one temperature record: its date and time, menstruation start or end
 * flags, and a comma-joined list of unusual factors. onCreate finds the views and reads an
 * optional "blutoothmodle" record from the intent. When that record is present, addListener
 * restores its values and locks each field missing from its edit_field list. The back button
 * checks tw and calls updatedateToWeb, which fills the request fields, inserts a local row and
 * starts either the update path or the add path. Both server replies show the returned "msg" and
 * close the screen.
 */
package com.calladex.meta.background.bluetooth;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.calladex.meta.R;
import com.calladex.meta.background.db.ComperProvider;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.metamodel.MetaObject;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class EditingInterface extends MetaAbstractActivity implements View.OnTouchListener
{
	protected static final String TAG = "Inputthetemperature";
	/**
	 * Set once at creation and only read after that. It supplies the default date and time and the
	 * pickers' starting values, so picking a date never changes it.
	 */
	private Calendar calendar = Calendar.getInstance();
	private DecimalFormat decimalFormat = new DecimalFormat("##.00");
	private EditText editText;
	private android.app.TimePickerDialog timePickerDialog;
	private DatePickerDialog datePickerDialog;
	private TextView days;
	private TextView times;
	private LinearLayout layout;

	private InputMethodManager manager;
	private CheckBox ystart, yend, fare, hejiu, yali, aoye, qita;
	/**
	 * stimes is a zero-padded "HH:mm"; sdays is year-month-day without padding, so month 3 and day
	 * 5 end in "-3-5". changTime joins the two with a space.
	 */
	private String stimes, sdays;
	private EditText text;
	private List<String> list;
	/**
	 * 1 when the matching box is checked and -1 otherwise; -1 keeps the flag out of MENSES or
	 * MENSES_END.
	 */
	private int isStart = -1, isEnd = -1;
	private Blutoothmodle blutoothmodle;
	private ContentResolver provider;
	/**
	 * Request fields filled by updatedateToWeb and read by refresh and loadData, so those calls
	 * depend on it running first. They start as null.
	 */
	private String TID, TIWEN, CRETIME, MENSES, MENSES_END, IS_MANUAL, UNUSUAL, BBT;

	@SuppressLint("SimpleDateFormat")
	public long changTime(String time) // 计算输入时间
	{
		Log.d(TAG, "c.getTimeInMillis()=" + time);
		Calendar c = Calendar.getInstance();
		try
		{
			// yyyy-MM-dd HH:mm代表时间的样式（注意字母大小写）
			c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time));
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		Log.d(TAG, "c.getTimeInMillis()=" + c.getTimeInMillis() / 1000);
		System.out.println("时间转化后的毫秒数为：" + c.getTimeInMillis() / 1000);
		return c.getTimeInMillis() / 1000;
	}

	public void updatedateToWeb()
	{
		Long times = 0L;
		Map<String, String> map = new HashMap<String, String>();
		StringBuffer buffer = new StringBuffer();
		// The free text goes first, then each ticked factor in the order it was ticked, so "cough"
		// with yl and fr ticked builds "cough,<yl>,<fr>,". The text is included whenever it is
		// non-empty, even if qita is unchecked and the box is hidden.
		if (text.getEditableText() != null && text.getEditableText().length() > 0)
		{
			buffer.append((text.getEditableText() + ","));
		}
		for (String dat : list)
		{
			buffer.append(dat + ",");
		}
		// Removes the trailing comma; an empty buffer stays "".
		if (buffer.length()>1)
		{
			buffer.delete(buffer.length()-1, buffer.length());
		}
		UNUSUAL = buffer.toString();
		// A record without a creation stamp uses BBT as "temperature-seconds", so 36.5 and
		// 1700000000 give "36.5-1700000000". A stamped record instead sends TIWEN and its original
		// CRETIME, and times stays 0.
		if (blutoothmodle == null || blutoothmodle.getCtime_stamp() == null)
		{
			times = changTime(sdays + " " + stimes);
			BBT = tw+"-"+times;
		}
		else
		{
			TIWEN = tw+"";
			CRETIME = blutoothmodle.getCtime_stamp();
		}
		// New entries default to 1; an edited record keeps its own is_manual value.
		int ismanul = 1;
		if (blutoothmodle != null)
		{
			ismanul = blutoothmodle.getIs_manual();
		}
		IS_MANUAL = ""+ismanul;
		// An unchecked box leaves MENSES or MENSES_END unchanged, which is null on the first save.
		if (isStart != -1)
		{
			MENSES = isStart+"";
		}
		if (isEnd != -1)
		{
			MENSES_END = isEnd+"";
		}
		// A row with the temperature, the seconds value (0 on the stamped-edit path) and the
		// manual flag is inserted through the content resolver before the server call starts.
		ContentValues values = new ContentValues();
		values.put("zyyname", "zyy");
		values.put("zyydate", tw);
		values.put("zyyday", times);
		values.put("zyytype", ismanul);
		provider.insert(ComperProvider.BLU_DATE_uri, values);
		Log.d(TAG, "MAP=" + map.toString());
		// Any passed-in record takes the update path with its tid, stamped or not; only a screen
		// opened without one adds a new record.
		if (blutoothmodle != null)
		{
			TID = blutoothmodle.getTid()+"";
			startRefresh();
		}
		else
		{
			startLoadData();
		}
	}

	/**
	 * Last temperature parsed from the input box. 0 means empty or not a number, and the back
	 * button treats that as nothing to save.
	 */
	private float tw = 0f;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		layout = (LinearLayout) findViewById(R.id.linecontent);
		days = (TextView) findViewById(R.id.days);
		times = (TextView) findViewById(R.id.times);
		editText = (EditText) findViewById(R.id.twj);
		ystart = (CheckBox) findViewById(R.id.start);
		yend = (CheckBox) findViewById(R.id.end);
		fare = (CheckBox) findViewById(R.id.fare);
		hejiu = (CheckBox) findViewById(R.id.hejiu);
		yali = (CheckBox) findViewById(R.id.yali);
		aoye = (CheckBox) findViewById(R.id.aoye);
		qita = (CheckBox) findViewById(R.id.qita);
		list = new ArrayList<String>();
		text = (EditText) findViewById(R.id.edothers);
		blutoothmodle = (Blutoothmodle) getIntent().getSerializableExtra("blutoothmodle");
		addListener();
		provider = getContentResolver();
		// Today's date with the month made 1-based and no zero padding. The time below is padded
		// to "HH:mm", so changTime can read both together.
		sdays = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);

		days.setText(sdays);
		String hour, mint;
		if (calendar.get(Calendar.HOUR_OF_DAY) < 10)
		{
			hour = "0" + calendar.get(Calendar.HOUR_OF_DAY);
		}
		else
		{
			hour = calendar.get(Calendar.HOUR_OF_DAY) + "";
		}
		if (calendar.get(Calendar.MINUTE) < 10)
		{
			mint = "0" + calendar.get(Calendar.MINUTE);
		}
		else
		{
			mint = calendar.get(Calendar.MINUTE) + "";
		}
		stimes = hour + ":" + mint;
		times.setText(stimes);
		layout.setOnTouchListener(this);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Shows the record's temperature and disables the box when "tiwen" is not in its
		// edit_field list.
		if (blutoothmodle != null)
		{
			editText.setText("" + blutoothmodle.getTiwen());
			if (!blutoothmodle.getEdit_field().contains("tiwen"))
			{
				editText.setEnabled(false);
			}
		}
		// The stored stamp is in seconds, hence the *1000. Only the views are updated here, so
		// sdays and stimes keep today's values.
		if (blutoothmodle != null && blutoothmodle.getCtime_stamp() != null && blutoothmodle.getCtime_stamp().length() > 0)
		{
			Log.d(TAG, "blutoothmodle == " + blutoothmodle.toString());
			Date date = new Date(Long.parseLong(blutoothmodle.getCtime_stamp()) * 1000);
			SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String[] daytimes = sim.format(date).split(" ");
			times.setText(daytimes[1]);
			days.setText(daytimes[0]);
		}
	}

	public void addListener()
	{
		// Start and end exclude each other. Checking one unchecks the other, whose listener then
		// resets its flag to -1. A checked box sends 1.
		ystart.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					yend.setChecked(!isChecked);
					isStart = 1;
				}
				else
				{
					isStart = -1;
				}
			}
		});
		yend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					ystart.setChecked(!isChecked);
					isEnd = 1;
				}
				else
				{
					isEnd = -1;
				}
			}
		});
		// Each factor box adds or removes its label in list; the contains checks keep a single
		// copy of each label.
		fare.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked && !list.contains(fr))
				{
					list.add(fr);
				}
				else if (!isChecked && list.contains(fr))
				{
					list.remove(fr);
				}
			}
		});
		hejiu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked && !list.contains(hj))
				{
					list.add(hj);
				}
				else if (!isChecked && list.contains(hj))
				{
					list.remove(hj);
				}
			}
		});
		yali.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked && !list.contains(yl))
				{
					list.add(yl);
				}
				else if (!isChecked && list.contains(yl))
				{
					list.remove(yl);
				}
			}
		});
		aoye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked && !list.contains(ay))
				{
					list.add(ay);
				}
				else if (!isChecked && list.contains(ay))
				{
					list.remove(ay);
				}
			}
		});
		// qita only shows or hides the free-text box; the text stays in it while hidden.
		qita.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					text.setVisibility(View.VISIBLE);
					text.setFocusable(true);
				}
				else
				{
					text.setVisibility(View.GONE);
				}
			}
		});
		/**
		 * 时间选择对话框监听
		 */
		timePickerDialog = new android.app.TimePickerDialog(this, new android.app.TimePickerDialog.OnTimeSetListener()
		{
			// Rebuilds stimes in the same padded form as onCreate, so 7 and 5 give "07:05".
			public void onTimeSet(TimePicker view, int hourOfDay, int minute)
			{
				String hour, mint;
				if (hourOfDay < 10)
				{
					hour = "0" + hourOfDay;
				}
				else
				{
					hour = hourOfDay + "";
				}
				if (minute < 10)
				{
					mint = "0" + minute;
				}
				else
				{
					mint = minute + "";
				}
				stimes = hour + ":" + mint;
				times.setText(stimes);
			}
		}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
		/**
		 * 日期选择对话框监听
		 */
		datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
		{
			// monthOfYear is 0-based, hence the +1; the result matches the unpadded form of sdays.
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
			{
				sdays = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
				days.setText(sdays);
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		editText.addTextChangedListener(new TextWatcher()
		{

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			// Keeps tw in step with the box: empty or unparsable text gives 0. Above 42 only a
			// warning toast is shown; the value is kept and then refused by the back button's
			// range check.
			public void afterTextChanged(Editable s)
			{
				if (s != null && s.length() > 0)
				{
					try
					{
						tw = Float.parseFloat(s.toString());
					}
					catch (NumberFormatException e)
					{
						tw = 0f;
					}
					if (tw > 42.0f)
					{
						Toast.makeText(getApplicationContext(), "体温过高", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					tw = 0f;
				}
			}
		});
		// This restore must run after the listeners above are attached, so that setChecked also
		// fills list, isStart, isEnd and qita's text visibility.
		if (blutoothmodle != null && blutoothmodle.getMenses()==1)
		{
			ystart.setChecked(true);
		}
		if (blutoothmodle != null && blutoothmodle.getMenses_end()==1)
		{
			yend.setChecked(true);
		}
		// contains matches substrings of the stored string, while the split below compares whole
		// tokens. Each token that is not one of the four factor labels ticks qita and is copied to
		// text, so with two such tokens only the last remains.
		if (blutoothmodle != null && blutoothmodle.getUnusual() != null && blutoothmodle.getUnusual().length() > 0)
		{
			if (blutoothmodle.getUnusual().contains(yl))
			{
				yali.setChecked(true);
			}
			if (blutoothmodle.getUnusual().contains(fr))
			{
				fare.setChecked(true);
			}
			if (blutoothmodle.getUnusual().contains(hj))
			{
				hejiu.setChecked(true);
			}
			if (blutoothmodle.getUnusual().contains(ay))
			{
				aoye.setChecked(true);
			}
			String[] list = blutoothmodle.getUnusual().split(",");
			for (String d : list)
			{
				if (!d.equals(hj) && !d.equals(yl) && !d.equals(fr) && !d.equals(ay))
				{
					qita.setChecked(true);
					text.setText(d);
				}
			}
		}
		// setClickable(false) blocks taps but still shows the restored checked state.
		if (blutoothmodle != null)
		{
			if (!blutoothmodle.getEdit_field().contains("menses"))
			{
				ystart.setClickable(false);
			}
			if (!blutoothmodle.getEdit_field().contains("menses_end"))
			{
				yend.setClickable(false);
			}
			if (!blutoothmodle.getEdit_field().contains("unusual"))
			{
				qita.setClickable(false);
				yali.setClickable(false);
				fare.setClickable(false);
				hejiu.setClickable(false);
				aoye.setClickable(false);
			}
		}
	}

	@Override
	public void initView()
	{
		
	}

	@Override
	public void initData(Bundle savedInstanceState)
	{
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.img_back:
			// 0 closes the screen without saving. Otherwise only 35 to 42 inclusive is accepted:
			// 34.9 is refused with a toast, while 42.0 saves.
			if (tw == 0f)
			{
				finish();
			}
			else if (!(tw <= 42.0f && tw >= 35.0f))
			{
				Toast.makeText(getApplicationContext(), "温度不在正常范围，正常范围是35-42度之间", Toast.LENGTH_SHORT).show();
			}
			else
			{
				updatedateToWeb();
			}
			break;
		case R.id.days:
			// The date and time pickers open only for new entries or for records whose edit_field
			// contains "ctime".
			if (blutoothmodle == null || blutoothmodle.getEdit_field().contains("ctime"))
			{
				datePickerDialog.show();
			}
			break;
		case R.id.times:
			if (blutoothmodle == null || blutoothmodle.getEdit_field().contains("ctime"))
			{
				timePickerDialog.show();
			}
			break;
		default:
			break;
		}
	}

	/*
	 * 在这个方法中点击空白区域自动隐藏键盘
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Hides the soft keyboard on the first touch of the blank layout, then returns the
		// activity's own onTouchEvent result for the event.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
			{
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						/**
						 * 点击空白处隐藏键盘
						 */
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public int getLayoutId()
	{
		
		return R.layout.inputthetemperature;
	}

	@Override
	public MetaObject initData() throws ClientProtocolException, JSONException, IOException, Exception
	{
		
		return null;
	}

	@Override
	public void onRefresh()
	{
		
		
	}

	@Override
	public MetaObject refresh() throws ClientProtocolException, JSONException, IOException, Exception
	{
		
		MetaComperApplication application = (MetaComperApplication) getApplication();
		// The update call combines the fields set in updatedateToWeb with the record's action and
		// tid, so blutoothmodle must be non-null here.
		return MetaComperApplication.getApiTemperature().updateDate(blutoothmodle.getAction(), blutoothmodle.getTid()+"", IS_MANUAL, UNUSUAL, TIWEN, CRETIME, MENSES, MENSES_END);
	}

	@Override
	public void getRefresh(MetaObject metaobject)
	{
		
		super.getRefresh(metaobject);
		try
		{
			// A reply that is not JSON or lacks "msg" is only printed, and the screen stays open.
			JSONObject jsonObj_data = new JSONObject(metaobject.getJson());
			Toast.makeText(getApplicationContext(), jsonObj_data.getString("msg"), Toast.LENGTH_SHORT).show();
			finish();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadMore()
	{
		
		
	}

	@Override
	public MetaObject loadData() throws ClientProtocolException, JSONException, IOException, Exception
	{
		
		MetaComperApplication application = (MetaComperApplication) getApplication();
		// Adds a new reading, with BBT carrying the temperature and time in place of TIWEN and
		// CRETIME.
		return MetaComperApplication.getApiTemperature().addDates(IS_MANUAL, UNUSUAL, BBT, MENSES, MENSES_END);
	}

	@Override
	public void getLoadData(MetaObject metaobject)
	{
		
		super.getLoadData(metaobject);
		try
		{
			JSONObject jsonObj_data = new JSONObject(metaobject.getJson());
			Toast.makeText(getApplicationContext(), jsonObj_data.getString("msg"), Toast.LENGTH_SHORT).show();
			finish();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Factor labels written into UNUSUAL and matched against a stored record's unusual string.
	 */
	private String yl = "压力", hj = "喝酒", ay = "熬夜", fr = "发热", qt = "其他";

}
