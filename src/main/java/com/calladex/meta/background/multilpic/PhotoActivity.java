package com.calladex.meta.background.multilpic;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.BaseFragmentActivity;
import com.calladex.meta.metamodel.HospitalinspectionModle;
import com.calladex.meta.metamodel.NetImageview;
import com.calladex.meta.view.MetaImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over the pictures of a check-up record, passed whole as the "imgs" extra (a
 * HospitalinspectionModle), with an "n / total" counter. Tapping a picture closes the screen.
 */
public class PhotoActivity extends BaseFragmentActivity {
	private ViewPager viewPager;
	private TextView tvIndex;
	private List<NetImageview> imgs = new ArrayList<NetImageview>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		initView();
		initData();
	}

	public void initView() {
		viewPager = (ViewPager) findViewById(R.id.vp_photo);
		tvIndex = (TextView) findViewById(R.id.tv_photo_index);
	}

	public void initData() {
		HospitalinspectionModle modle = (HospitalinspectionModle) getIntent()
				.getSerializableExtra("imgs");
		if (modle != null && modle.getImgs() != null) {
			imgs = modle.getImgs();
		}
		// Nothing to show: the screen closes at once.
		if (imgs.size() == 0) {
			finish();
			return;
		}
		viewPager.setAdapter(new PhotoPagerAdapter());
		showIndex(0);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
	}

	/**
	 * 1-based, so page 0 of 3 shows "1 / 3"; hidden for a single picture.
	 */
	private void showIndex(int position) {
		if (imgs.size() == 1) {
			tvIndex.setVisibility(View.GONE);
		} else {
			tvIndex.setText((position + 1) + " / " + imgs.size());
		}
	}

	/**
	 * One MetaImageView per picture, built when the pager asks for it.
	 */
	private class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgs.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			MetaImageView imageView = new MetaImageView(container.getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setImageUri(imgs.get(position).getUrl());
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
