/*
 * Picture picker built on SelectPicActivity, using the inherited title, save, selectGrid and
 * mCameraFile. setAdapter fills photoList from getListImageItem and puts a default item in front.
 * It then marks as selected every picture whose path is already in the ImageItemData store. On
 * Save, the selection on screen is merged into that store. A camera result under request code 257
 * is forwarded to GalleryActivity as a photo preview instead.
 */
package com.calladex.meta.view.selectPicture.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.calladex.meta.R;
import com.calladex.meta.view.selectPicture.adapter.SelectPicAdapter;
import com.calladex.meta.view.selectPicture.model.ImageItem;
import com.calladex.meta.view.selectPicture.model.ImageItemData;

import java.util.ArrayList;
import java.util.List;

public class AwardSelectPicActivityActivity extends SelectPicActivity {

    private SelectPicAdapter adapter;
    private boolean isPhoto;
    protected List<ImageItem> photoList = new ArrayList<ImageItem>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurTitle();
    }

    private void setCurTitle() {
        title.setText("相册");
        save.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setAdapter() {
        super.setAdapter();

        // The list and adapter are built once per activity instance; later calls only reattach the
        // existing adapter to the grid.
        if (adapter == null) {
            photoList = getListImageItem();
            if (photoList == null) {
                photoList = new ArrayList<ImageItem>();
            }
            // Index 0 holds a default ImageItem, so real pictures start at index 1 in photoList
            // and in the adapter.
            photoList.add(0, new ImageItem());

            // Stored paths are marked before the adapter is created, so pictures picked earlier
            // show as selected.
            if (isHasBuffer()) {
                ImageItemData data = new ImageItemData(this);
                List<ImageItem> items = data.getItems();
                setSelected(items);
            }
            adapter = new SelectPicAdapter(this, photoList);
        }
        selectGrid.setAdapter(adapter);
    }

    /**
     * Matches by path. For each stored item only the first photoList entry with an equal path is
     * marked, and nothing is ever unmarked here.
     */
    private void setSelected(List<ImageItem> items) {

        for (ImageItem item : items) {

            for (ImageItem imageItem : photoList) {

                if (item.getPath().equals(imageItem.getPath())) {
                    Log.d("selecte", item.getIsSelect() + "item");
                    imageItem.setIsSelect(true);
                    break;
                }
            }
        }
    }


    /**
     * 验证是否存在Buffer
     */
    private boolean isHasBuffer() {

        ImageItemData data = new ImageItemData(this);
        List<ImageItem> items = data.getItems();
        return items != null && items.size() > 0;
    }


    @Override
    protected void setClickEvent() {
        super.setClickEvent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // camera result
            case 257:
                // Acts only when the camera file exists. GalleryActivity gets type true and the
                // path, and this picker finishes, so closing the gallery returns to the screen
                // that opened the picker.
                if (mCameraFile != null && mCameraFile.exists()) {
                    Intent intent = new Intent(this, GalleryActivity.class);
                    String path = mCameraFile.getAbsolutePath();
                    isPhoto = true;
                    intent.putExtra("type", isPhoto);
                    intent.putExtra("path", path);
                    Log.d("path", path);
                    startActivity(intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                this.finish();
                break;
            // The merged selection is written to the store before finishing, and the grid screen
            // reloads the store on resume.
            case R.id.save:
                saveSelectedPics();
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Merges this screen's choices into the stored set. A stored path whose photoList entry is
     * unselected is removed, a selected entry not yet stored is appended, and stored items not in
     * photoList are kept. Example: store [A, B] with A unselected and C selected on screen gives
     * [B, C]. Without a store, the selected photoList entries are saved as they stand.
     */
    private void saveSelectedPics() {
        ImageItemData data = new ImageItemData(this);
        List<ImageItem> items = new ArrayList<ImageItem>();
        if (isHasBuffer()) {
            items = data.getItems();
            for (ImageItem imageItem : photoList) {
                boolean isHasThis = false;
                for (ImageItem imageItem1 : items) {
                    if (imageItem1.getPath().equals(imageItem.getPath()) && !imageItem.getIsSelect()) {
                        // The break right after the removal also ends the for-each over items
                        // before it advances on the changed list.
                        items.remove(imageItem1);
                        break;
                    }
                    if (imageItem.getIsSelect() && imageItem1.getPath().equals(imageItem.getPath())) {
                        isHasThis = true;
                        break;
                    }
                }
                if (!isHasThis && imageItem.getIsSelect()) {
                    items.add(imageItem);
                }
            }
        } else {
            for (ImageItem imageItem1 : photoList) {
                if (imageItem1.getIsSelect()) {
                    items.add(imageItem1);
                }
            }
        }
        data.saveItems(items);
    }
}
