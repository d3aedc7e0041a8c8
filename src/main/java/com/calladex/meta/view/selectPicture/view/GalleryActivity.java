/*
 * Full-screen pager preview with two modes, chosen by the "type" extra. In photo mode it shows one
 * page for the camera file at "path", and OK appends that file to the ImageItemData store as a
 * selected photo. Otherwise it builds one empty page per stored item and opens at the "position"
 * extra. Each page's image is loaded only when that page is selected, from a URL or a local path
 * depending on the item. Delete removes the current page and the stored item at the same index, so
 * the pages and the store must stay aligned by position.
 */
package com.calladex.meta.view.selectPicture.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.engine.image.ImageLoader;
import com.calladex.engine.image.RecyclingImageView;
import com.calladex.engine.image.SdcardImageLoader;
import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.view.selectPicture.adapter.MyPageAdapter;
import com.calladex.meta.view.selectPicture.model.ImageItem;
import com.calladex.meta.view.selectPicture.model.ImageItemData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * Pager preview of a taken photo or of the selected pictures.<br>
 */
public class GalleryActivity extends MetaAbstractActivity implements View.OnClickListener {
    /**
     * Set from the "type" extra; when the extra is absent it stays false, which selects the
     * all-pictures mode.
     */
    private boolean isPhoto;
    private String photoPath;

    private ImageView back;
    private Button delete, ok;
    private TextView number;
    private ViewPagerFixed pager;
    private MyPageAdapter adapter;

    /**
     * Starting page from the "position" extra, 0 when absent; also used for the first counter
     * text.
     */
    private int position;

    /**
     * One inflated page per pager slot; in all-pictures mode, page i pairs with stored item i.
     */
    private List<View> views = new ArrayList<View>();

    private ImageLoader imageLoader;
    SdcardImageLoader sdcardImageLoader;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both loaders are created before the views are filled, because initPhotoPreview uses
        // sdcardImageLoader right away.
        if (sdcardImageLoader == null)
            sdcardImageLoader = new SdcardImageLoader(this, this.getResources().getDisplayMetrics().widthPixels, this.getResources().getDisplayMetrics().heightPixels);
        if (imageLoader == null)
            imageLoader = new ImageLoader(this);

        // Order matters: the extras decide the mode, the views must exist before initMyData fills
        // them, and the pager needs its adapter before the listener and onResume use it.
        getExtra();
        initMyView();
        initMyData();
        setPagerListner();
    }

    private void getExtra() {
        Intent intent = getIntent();
        if (intent.hasExtra("type")) {
            isPhoto = intent.getBooleanExtra("type", false);
        }
        if (intent.hasExtra("path")) {
            photoPath = intent.getStringExtra("path");
        }
        if (intent.hasExtra("position")) {
            position = intent.getIntExtra("position", 0);
            Log.d("dev", position + "收到");
        }
    }

    private void initMyView() {

        pager = (ViewPagerFixed) findViewById(R.id.viewPager);

        ok = (Button) findViewById(R.id.button_ok);
        ok.setOnClickListener(this);

        delete = (Button) findViewById(R.id.but_delete);
        delete.setOnClickListener(this);

        number = (TextView) findViewById(R.id.number);

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
    }

    private void initMyData() {
        ImageItemData data = new ImageItemData(this);
        List<ImageItem> items = data.getItems();
        if (isPhoto) {
            initPhotoPreview();
        } else {
            initAllPicsView();
        }
        if (adapter == null) {
            adapter = new MyPageAdapter(views);
        }
        pager.setAdapter(adapter);
        // The counter shows position + 1 and the page count; position 0 with 3 pages passes "1"
        // and "3" to the pager_number format.
        String textStr = String.format(getString(R.string.pager_number), "" + (position + 1), "" + adapter.getCount());
        number.setText(textStr);
    }

    private void initPhotoPreview() {
        ok.setVisibility(View.VISIBLE);
        ok.setText("确定");
        delete.setVisibility(View.GONE);
        number.setVisibility(View.GONE);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.image_item, null);
        RecyclingImageView image = (RecyclingImageView) view.findViewById(R.id.image);
        // The photo page loads its image at once; all-pictures pages are filled later by
        // updateImage.
        sdcardImageLoader.downLoad(photoPath, image, R.drawable.kongbai);
        views.add(view);
    }

    private void initAllPicsView() {

        ok.setVisibility(View.GONE);
        delete.setVisibility(View.VISIBLE);

        number.setVisibility(View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        ImageItemData data = new ImageItemData(this);
        List<ImageItem> items = data.getItems();
        View view;
        // Pages are inflated empty, one for each stored item at this moment.
        for (int i = 0; i < items.size(); i++) {
            view = inflater.inflate(R.layout.image_item, null);
            views.add(view);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return. Photo mode has no stored index to jump to, so
        // it is skipped there.
        if (!isPhoto) {
            pager.setCurrentItem(position);
            updateImage(position);
        }
    }

    /**
     * Reads the store, appends a selected item with id -1 that is flagged as a photo, and writes
     * the whole list back, so the new photo lands last.
     */
    private void addPhoto(String path) {
        ImageItemData data = new ImageItemData(this);
        List<ImageItem> items = data.getItems();

        ImageItem item = new ImageItem();
        item.setId(-1);
        item.setIsSelect(true);
        item.setPath(path);
        item.setIsPhoto(true);
        items.add(item);
        data.saveItems(items);
    }

    private void setPagerListner() {
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                updateImage(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private void updateImage(int position) {
        String textStr = String.format(getString(R.string.pager_number), "" + (position + 1), "" + adapter.getCount());
        number.setText(textStr);
        // Reads the store on each call and indexes it by position, so the store's order must match
        // the pages. The item's net-image flag picks the URL loader or the local-path loader.
        RecyclingImageView imageView = (RecyclingImageView) views.get(position).findViewById(R.id.image);
        ImageItemData data = new ImageItemData(this);
        List<ImageItem> items = data.getItems();
        if (items.get(position).getIsNetImage()) {
            imageLoader.downLoad(items.get(position).getDownloadUrl(), imageView, R.drawable.kongbai);
        } else {
            sdcardImageLoader.downLoad(items.get(position).getPath(), imageView, R.drawable.kongbai);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.button_ok:
                if (photoPath != null) {
                    addPhoto(photoPath);
                }
                finish();
                break;

            case R.id.but_delete:
                deleteItem();
                break;
            default:
                break;
        }
    }

    /**
     * With one page left, the whole store is cleared and the screen closes. Otherwise the current
     * page and the stored item are removed at the same index, the shortened list is saved, and the
     * adapter is refreshed. If the removed page was the last one, the shown index steps back; for
     * example, deleting index 2 of 3 pages leaves 2 pages and shows index 1.
     */
    private void deleteItem() {
        ImageItemData data = new ImageItemData(this);
        List<ImageItem> items = data.getItems();
        int location = pager.getCurrentItem();
        if (views.size() == 1) {
            data.cleanItemsBuffer();
            finish();
        } else {
            views.remove(location);
            items.remove(location);
            data.saveItems(items);
            // The old page views are detached from the pager before the adapter gets the shortened
            // list.
            pager.removeAllViews();
            adapter.setListViews(views);
            adapter.notifyDataSetChanged();
            if (location >= adapter.getCount())
                location = adapter.getCount() - 1;
            updateImage(location);
        }
        // The counter uses the pager's own current item after the change rather than location.
        String textStr = String.format(getString(R.string.pager_number), "" + (pager.getCurrentItem() + 1), "" + adapter.getCount());
        number.setText(textStr);


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen without writing anything; only OK and Delete change the store.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.preview;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public MetaObject refresh() throws ClientProtocolException, JSONException, IOException, Exception {
        return null;
    }

    @Override
    public MetaObject initData() throws ClientProtocolException, JSONException, IOException, Exception {
        return null;
    }

    @Override
    public MetaObject loadData() throws ClientProtocolException, JSONException, IOException, Exception {
        return null;
    }
}
