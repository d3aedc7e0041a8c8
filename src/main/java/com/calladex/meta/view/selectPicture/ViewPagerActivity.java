/*
 * Shows the photos passed in the launching intent as swipeable, zoomable pages, starting at a
 * given index. onCreate reads the index and list, attaches a SamplePagerAdapter that loads each
 * page through ComperBitmapUtils, and keeps a "current / total" label in step with the selected
 * page. A shared loading overlay is shown whenever a page is created and hidden when a load
 * reports back. A second path loads a drawable on a worker thread and hands the view to
 * ResultHandler on the main thread in a Message.
 */
package com.calladex.meta.view.selectPicture;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.metamodel.Photo;
import com.calladex.meta.utils.AsyncImageLoader;
import com.calladex.meta.view.HackyViewPager;
import com.calladex.comperlibrary.ComperBitmapUtils;
import com.calladex.comperlibrary.bitmap.BitmapDisplayConfig;
import com.calladex.comperlibrary.bitmap.BitmapLoadCallBack;
import com.calladex.comperlibrary.bitmap.BitmapLoadFrom;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

import uk.co.senab.photoview.PhotoView;

public class ViewPagerActivity extends MetaAbstractActivity {
	private ViewPager mViewPager;
	private ResultHandler resultHandler;
	private ComperBitmapUtils btmUtil;
	private int index;
	private List<Photo> photolist;
	private LinearLayout lyLoading;
	private TextView tvIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		tvIndex = (TextView) findViewById(R.id.tv_image_index);
		// Without an index extra, index keeps its default of 0, so the first page is shown.
		if (getIntent().hasExtra("index")) {
			index = getIntent().getIntExtra("index", -1);
		}
		if (getIntent().hasExtra("photolist")) {
			photolist = getIntent().getParcelableArrayListExtra("photolist");
		}
		resultHandler = new ResultHandler();
		lyLoading = (LinearLayout) findViewById(R.id.ly_loading);
		btmUtil = new ComperBitmapUtils(getApplicationContext());
		lyLoading.setVisibility(View.VISIBLE);
		mViewPager.setAdapter(new SamplePagerAdapter());
		// This runs after setAdapter because the pager can only move to a page once it knows the
		// page count.
		mViewPager.setCurrentItem(index);
		// A single photo needs no position label, so the label is hidden; otherwise the zero-based
		// index is shown one-based, e.g. index 2 of 5 photos reads "3 / 5".
		if (photolist.size() == 1) {
			tvIndex.setVisibility(View.GONE);
		} else {
			tvIndex.setText(index + 1 + " / " + photolist.size());
		}

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				// Uses the same one-based form as onCreate, so swipes keep the label consistent.
				tvIndex.setText(page + 1 + " / " + photolist.size());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		System.err.println("index" + index);
	}

	@Override
	public void onPause() {
		super.onPause();
		System.gc();
	}

	/**
	 * Created in onCreate, so its messages are handled on the main thread, where views may be
	 * changed. msg.obj must be the PhotoView whose tag holds the loaded Drawable; a null tag
	 * counts as a failed load and shows the error toast, and the overlay is hidden for any
	 * message.
	 */
	@SuppressLint("HandlerLeak")
	private class ResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			lyLoading.setVisibility(View.GONE);
			PhotoView photoView = (PhotoView) msg.obj;
			if (msg.what == 1) {
				if (photoView.getTag() == null) {
					Toast.makeText(ViewPagerActivity.this, R.string.wc_itme_img_error, Toast.LENGTH_LONG).show();
				} else {
					photoView.setImageDrawable((Drawable) photoView.getTag());
				}
			}
		}
	}

	/**
	 * Runs the blocking URL load off the main thread, stores its result in the view's tag, then
	 * sends the view with what = 1 so ResultHandler applies it on the main thread.
	 */
	private void getDrawable(final String url, final PhotoView photoView) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = resultHandler.obtainMessage();
				System.err.println("url  " + url);
				photoView.setTag(AsyncImageLoader.loadImageFromUrl(url));
				msg.obj = photoView;
				msg.what = 1;
				msg.sendToTarget();
			}
		});
		thread.start();
	}

	/**
	 * Each page is a new PhotoView that also serves as the page key, which is why isViewFromObject
	 * compares by identity and destroyItem removes the object itself.
	 */
	class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photolist.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			final PhotoView photoView = new PhotoView(container.getContext());
			lyLoading.setVisibility(View.VISIBLE);
			// Both callbacks hide the shared overlay; a completed load with a null bitmap is
			// treated as a failure and shows the same error toast.
			btmUtil.display(photoView, photolist.get(position).getUrl(), new BitmapLoadCallBack<View>() {
				@Override
				public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
						BitmapLoadFrom from) {
					lyLoading.setVisibility(View.GONE);
					if(bitmap == null){
						Toast.makeText(ViewPagerActivity.this, R.string.wc_itme_img_error, Toast.LENGTH_LONG).show();
					}else{
						photoView.setImageBitmap(bitmap);
					}
					
				}

				@Override
				public void onLoadFailed(View container, String uri, Drawable drawable) {
					lyLoading.setVisibility(View.GONE);
					Toast.makeText(ViewPagerActivity.this, R.string.wc_itme_img_error, Toast.LENGTH_LONG).show();
				}
			});
			container.addView(photoView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			photoView.setId(position);
			return photoView;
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

	/**
	 * Renders a drawable into a new bitmap of its intrinsic size: a drawable that is not opaque
	 * gets ARGB_8888 to keep alpha, while an opaque one gets the smaller RGB_565. The bounds are
	 * set to the full size first, so the drawable fills the bitmap regardless of the bounds it had
	 * before.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_view_pager;
	}
	

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData(Bundle savedInstanceState) {
	}

	@Override
	public MetaObject refresh() {
		return null;
	}

	@Override
	public MetaObject loadData() {
		return null;
	}

	@Override
	public MetaObject initData() throws ClientProtocolException, JSONException, IOException, Exception {
		return null;
	}
}
