/*
 * Wraps a ClassBuffer of ImageItem, built from this context with a size argument of 1000, as the
 * shared store of selected pictures. Each call opens a fresh buffer, so every read returns what
 * the last save wrote. saveItems replaces the whole stored set, and cleanItemsBuffer empties it.
 */
package com.calladex.meta.view.selectPicture.model;

import android.content.Context;

import com.calladex.engine.dataSave.ClassBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * 传递数据的类
 *
 */
public class ImageItemData {
    /**
     * Overwritten by each getItems call, so it holds only the last list read and is not a working
     * copy kept in sync with the store.
     */
    private List<ImageItem> items = new ArrayList<ImageItem>();
    private Context context;

    public ImageItemData(Context context) {
        this.context = context;
    }

    /**
     * item的集合
     *
     * @return
     */

    public List<ImageItem> getItems() {

        ClassBuffer<ImageItem> buffer = new ClassBuffer<ImageItem>(context, 1000);
        items = buffer.getAllBuffer();
        return items;
    }


    /**
     * 把item集合存入缓存
     *
     * @param items
     */
    public void saveItems(List<ImageItem> items) {

        ClassBuffer<ImageItem> buffer = new ClassBuffer<ImageItem>(context, 1000);
        // Clearing first makes the stored set exactly the given list in its order; an empty list
        // leaves the store empty.
        buffer.clearAllBuffer();
        for (ImageItem Item : items) {
            buffer.putRequest(Item);
        }
    }


    /**
     * 删除缓存中item
     */
    public void cleanItemsBuffer() {
        ClassBuffer<ImageItem> buffer = new ClassBuffer<ImageItem>(context, 1000);
        buffer.clearAllBuffer();
    }
}
