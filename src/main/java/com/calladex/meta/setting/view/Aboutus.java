package com.calladex.meta.setting.view;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.BaseFragmentActivity;

/**
 * About screen: the app's name and installed version, with the back arrow of the title bar.
 */
public class Aboutus extends BaseFragmentActivity {
	private TextView mtitle;
	private TextView tvName;
	private TextView tvVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		initView();
		initData();
	}

	public void initView() {
		mtitle = (TextView) findViewById(R.id.title);
		tvName = (TextView) findViewById(R.id.tv_about_name);
		tvVersion = (TextView) findViewById(R.id.tv_about_version);
		findViewById(R.id.img_back).setOnClickListener(this);
	}

	public void initData() {
		mtitle.setText(R.string.about_title);
		tvName.setText(R.string.app_name);
		tvVersion.setText(getString(R.string.about_version, getVersionName()));
	}

	/**
	 * The versionName of the manifest, e.g. "1.0.2", followed by the version code.
	 */
	private String getVersionName() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			return info.versionName + " (" + info.versionCode + ")";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
