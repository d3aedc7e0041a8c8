/*
 * Shows the stored selection of pictures in a grid and routes taps. The last cell opens the
 * picture picker, and any other cell opens GalleryActivity at that index. The grid is refilled
 * from ImageItemData on every onResume, so changes saved by the picker or the gallery appear when
 * the user comes back. The layout is set directly with setContentView, and the
 * MetaAbstractActivity hooks are left as empty stubs. storeImgToRomByStream separately writes a
 * byte array into the app's files directory.
 */
package com.calladex.meta.view.selectPicture.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.view.selectPicture.adapter.GridSelectAdapter;
import com.calladex.meta.view.selectPicture.model.ImageItem;
import com.calladex.meta.view.selectPicture.model.ImageItemData;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class DynamicMakeCoin extends MetaAbstractActivity implements View.OnClickListener {

    private TextView back, send, edit;
    private GridView gridView;
    private GridSelectAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.make_coin);
        initMyView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means returning from the picker or the gallery
        // reloads the store.
        initMyData();
    }

    private void initMyView() {
        gridView = (GridView) findViewById(R.id.selected_pics_gridview);
        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);

        send = (TextView) findViewById(R.id.send);
        send.setOnClickListener(this);

        edit = (TextView) findViewById(R.id.edit_content);

    }

    private void initMyData() {
        List<ImageItem> selectedImages = getSelectedImage();

        // The adapter is kept across resumes; only its list is swapped for the freshly read one.
        if (adapter == null) {
            adapter = new GridSelectAdapter(this);
        }
        adapter.setList(selectedImages);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long id) {
                // The last cell opens the picker only while the adapter reports at most 9 cells
                // and hasSelected9Pics is false; otherwise it is previewed like any other cell.
                // The position is passed on as an index into the stored items, and GalleryActivity
                // reads the store back by that same index.
                if (position == adapter.getCount() - 1 && adapter.getCount() <= 9 && !adapter.hasSelected9Pics) {
                    startActivity(new Intent(DynamicMakeCoin.this, AwardSelectPicActivityActivity.class));
                } else {
                    Intent intent = new Intent(DynamicMakeCoin.this, GalleryActivity.class);
                    intent.putExtra("position", position);
                    Log.d("dev", position + "被点击");
                    startActivity(intent);
                }
            }
        });

    }

    private List<ImageItem> getSelectedImage() {

        List<ImageItem> selectedImageItems = new ArrayList<ImageItem>();
        ImageItemData imageItemData = new ImageItemData(this);
        return imageItemData.getItems();
    }

    /**
     * 根据byte数组，生成文件
     */
    public String storeImgToRomByStream(byte[] buf, String picName, Context context) {
        // Creates the files directory and the target file if they are absent, then copies buf into
        // the file 1024 bytes at a time and returns the file's path. An existing file of that name
        // is written over from the start. An IOException, or a NullPointerException such as from a
        // null buf or context, is logged and the method returns an empty string.
        InputStream inS;
        File file;
        OutputStream os;
        try {
            inS = new ByteArrayInputStream(buf);
            File storePath = context.getFilesDir();
            if (!storePath.exists()) {
                storePath.mkdirs();
            }
            file = new File(storePath.getAbsoluteFile() + "/" + picName);
            if (!file.exists()) {
                file.createNewFile();
            }
            os = new FileOutputStream(file);
            byte data[] = new byte[1024];
            int length;
            while ((length = inS.read(data, 0, data.length)) != -1) {
                os.write(data, 0, length);
            }
            os.flush();
            os.close();
            inS.close();
            return file.getPath();
        } catch (MalformedURLException e) {
            Log.d("ImageUtil", "下载图片的url出现问题！", e);
        } catch (IOException e) {
            Log.d("ImageUtil", "图片的数据流出现问题！", e);
        } catch (NullPointerException e) {
            Log.d("ImageUtil", "空指针异常！", e);
        }
        return "";
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public int getLayoutId() {
        // The layout comes from setContentView in onCreate, not from this value.
        return 0;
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
