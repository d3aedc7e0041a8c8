package com.calladex.meta.view.pickdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.meta.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Dialog that lists choices under a title. Each row shows the item itself when it is a String,
 * otherwise its getName() (toString() when it has none). A tap on a row reports the position and
 * closes the dialog; the cancel text reports onLeftBtnClick, Back or a tap outside onCancel.
 */
public class PickDialog<T> extends Dialog {
	private PickDialogListener pickDialogListener;
	private TextView titleTextview;
	private ListView listView;
	private List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	public PickDialog(Context context, String title, PickDialogListener listener) {
		super(context);
		this.pickDialogListener = listener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pick_dialog);
		setCanceledOnTouchOutside(true);

		titleTextview = (TextView) findViewById(R.id.pick_dialog_title);
		titleTextview.setText(title);
		listView = (ListView) findViewById(R.id.pick_dialog_list);
		adapter = new ArrayAdapter<String>(context, R.layout.pick_dialog_item, names);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (pickDialogListener != null) {
					pickDialogListener.onListItemClick(position);
				}
				dismiss();
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (pickDialogListener != null) {
					pickDialogListener.onListItemLongClick(position, names.get(position));
				}
				return true;
			}
		});
		findViewById(R.id.pick_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pickDialogListener != null) {
					pickDialogListener.onLeftBtnClick();
				}
				dismiss();
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (pickDialogListener != null) {
					pickDialogListener.onCancel();
				}
			}
		});
	}

	@Override
	public void show() {
		super.show();
		int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85f);
		getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Fills the list. clazz is the items' class, used to find its getName().
	 */
	public void initListViewData(List<T> list, Class<T> clazz) {
		names.clear();
		if (list != null) {
			Method getName = null;
			if (clazz != null && clazz != String.class) {
				try {
					getName = clazz.getMethod("getName");
				} catch (NoSuchMethodException e) {
					getName = null;
				}
			}
			for (T item : list) {
				names.add(nameOf(item, getName));
			}
		}
		adapter.notifyDataSetChanged();
	}

	private String nameOf(T item, Method getName) {
		if (item == null) {
			return "";
		}
		if (item instanceof String) {
			return (String) item;
		}
		if (getName != null) {
			try {
				Object name = getName.invoke(item);
				return name == null ? "" : name.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return item.toString();
	}

}
