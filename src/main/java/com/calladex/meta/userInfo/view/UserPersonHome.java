/*
 * Shows the signed-in user's profile and lets the user edit it. The UserInfo passed in the
 * launching intent fills the screen, and its stage flag decides which subclass it is cast to and
 * which date rows appear. Taps on name, age or height open an input dialog. Valid input is posted
 * through Volley to a Member endpoint, and a status of 1 starts a new user-info fetch; a
 * ModifyUserInfoEvent delivered to onEventMainThread replaces userInfo and redraws. Taps on the
 * avatar go through SelectImageListener, then come back to onActivityResult for cropping, EXIF
 * rotation and upload. Back navigation ends in restartHomeActivity.
 */
package com.calladex.meta.userInfo.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calladex.engine.net.volley.RequestQueue;
import com.calladex.engine.net.volley.Response;
import com.calladex.engine.net.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.calladex.engine.net.volley.toolbox.Volley;
import com.calladex.meta.R;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.baseclass.AppConfig;
import com.calladex.meta.baseclass.BaseFragmentActivity;
import com.calladex.meta.home.view.HomeActivity;
import com.calladex.meta.userInfo.model.AfterPregnancyUserInfoBean;
import com.calladex.meta.userInfo.model.BeforePregnancyUserInfoBean;
import com.calladex.meta.userInfo.model.ModifyUserInfoEvent;
import com.calladex.meta.userInfo.model.PregnancyUserInfoBean;
import com.calladex.meta.userInfo.model.RequestUserInfoBackground;
import com.calladex.meta.userInfo.model.UploadAvatarBackground;
import com.calladex.meta.userInfo.model.UserInfo;
import com.calladex.meta.utils.Compress;
import com.calladex.meta.utils.SelectImageListener;
import com.calladex.meta.utils.ToastUtil;
import com.calladex.meta.view.CircularImage;
import com.calladex.comperlibrary.ComperBitmapUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户信息修改界面
 */

public class UserPersonHome extends BaseFragmentActivity {

    /**
     * Bound in initView. mTime_title and mTime are shared by all stages, so the same row shows the
     * period date, the due date or the baby's birthday, depending on state_flag.
     */
    private TextView mtitle, mTime, mTime_title, mUser_cycle_days,
            mUser_name, mUser_age, mUser_height, user_stage_parent_name;
    private CircularImage user_face;
    /**
     * Copy of the stage flag taken in updataView; only "0", "2" and "3" have a branch there.
     */
    private String state_flag;

    private ComperBitmapUtils btmUtil;
    private TextView area;
    private ProgressDialog dialog;
    /**
     * Carries the chosen image's path and URI from one onActivityResult call to the next:
     * checkImage records the album path, and the ZOOM_IMAGE branch reads it back for rotation and
     * upload.
     */
    private SelectImageListener changeListener;

    /**
     * onActivityResult switches on these codes. Results from the camera and the album are sent to
     * cropping, and the ZOOM_IMAGE branch expects the cropped bitmap in the "data" extra.
     */
    public final int CAMERA_IMAGE = 1;// start camera requestCode
    public final int LOCAL_IMAGE = 2;// start phone album requestCode
    public final int ZOOM_IMAGE = 3;// start image zoom requestCode
    /**
     * Last bitmap from an album check or a crop; onDestroy recycles it.
     */
    Bitmap btp = null;

    private static final String TAG = "UserPersonHome";
    /**
     * Created lazily in initData; requestModify adds every profile update to it.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initView binds mtitle before initData sets its text, and initData
        // loads userInfo before updataView reads it.
        setContentView(R.layout.userpersonhome);
        initView();
        initData();
        updataView();
    }

    public void initView() {
        mtitle = (TextView) findViewById(R.id.title);// 标题

        mUser_name = (TextView) findViewById(R.id.user_name_text);
        mUser_age = (TextView) findViewById(R.id.user_age_text);
        mUser_height = (TextView) findViewById(R.id.user_height_text);

        user_face = (CircularImage) findViewById(R.id.user_face);// 图片
        area = (TextView) findViewById(R.id.user_area);

        mTime_title = (TextView) findViewById(R.id.user_times_title);
        mTime = (TextView) findViewById(R.id.user_times);
        mUser_cycle_days = (TextView) findViewById(R.id.user_cycle_day);
        user_stage_parent_name = (TextView) findViewById(R.id.user_now_stage);
    }

    public void initData() {
        // The null checks let initData run again without replacing an existing queue, dialog or
        // bitmap helper.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        if (dialog == null) {
            dialog = new ProgressDialog(this);
        }
        if (btmUtil == null) {
            btmUtil = new ComperBitmapUtils(this);
        }
        Intent intent = getIntent();
        // When the extra is absent the flag stays false, so leaving this screen relaunches
        // HomeActivity.
        if (intent.hasExtra("notRestartHomeAct"))
            this.notRestartHomeAct = intent.getBooleanExtra("notRestartHomeAct", false);
        mtitle.setText("个人资料");// 设置标题
        changeListener = new SelectImageListener(this);
        // This may be null when the extra is missing; updataView then leaves every view untouched.
        userInfo = (UserInfo) getIntent().getSerializableExtra("user_info");
    }

    public void updateFace() {
        // Item taps go to changeListener, which handles camera or album selection; the item labels
        // come from R.array.camera.
        new AlertDialog.Builder(this).setTitle("选择头像")
                .setItems(R.array.camera, changeListener).show();
    }

    public void updataView() {
        if (userInfo != null) {
            state_flag = userInfo.getStage_flag();
            user_stage_parent_name.setText(userInfo.getStage_detail_name());

            // Each branch casts userInfo to the bean class that matches the flag, so the runtime
            // class must agree with the flag or a ClassCastException is thrown. A flag with no
            // branch leaves the time row and the cycle row as they were.
            if ("0".equals(state_flag)) {
                mTime_title.setText(getResources().getString(R.string.The_menstrual_period_of_time));
                // A stored "0" means the date is unknown and is shown as the "not known" label
                // instead of the raw value.
                if ("0".equals(((BeforePregnancyUserInfoBean) userInfo).getUser_last_period())) {
                    mTime.setText("不清楚");
                } else {
                    mTime.setText(((BeforePregnancyUserInfoBean) userInfo).getUser_last_period());
                }

                if ("0".equals(((BeforePregnancyUserInfoBean) userInfo).getUser_period_cycle())) {
                    mUser_cycle_days.setText("不清楚");
                } else {
                    mUser_cycle_days.setText(((BeforePregnancyUserInfoBean) userInfo).getUser_period_cycle());
                }
                // The cycle-days row is made visible only for stage "0"; stages "2" and "3" hide
                // it.
                findViewById(R.id.user_cycle_days).setVisibility(View.VISIBLE);
            } else if ("2".equals(state_flag)) {
                mTime_title.setText("预产期");
                mTime.setText(((PregnancyUserInfoBean) userInfo).getUser_expected_date());
                findViewById(R.id.user_cycle_days).setVisibility(View.GONE);
            } else if ("3".equals(state_flag)) {
                mTime_title.setText("宝宝生日");
                mTime.setText(((AfterPregnancyUserInfoBean) userInfo).getUser_baby_birthday());
                findViewById(R.id.user_cycle_days).setVisibility(View.GONE);
            }

            area.setText(userInfo.getLocation());

            mUser_name.setText(userInfo.getUname());
            // parseInt throws on a null or non-numeric age. A value of 0 means not filled in, so
            // "0" shows the placeholder and "28" shows 28.
            if (Integer.parseInt(userInfo.getUser_age()) == 0) {
                mUser_age.setText("未填写");
            } else {
                mUser_age.setText(userInfo.getUser_age());
            }
            if (Integer.parseInt(userInfo.getUser_height()) == 0) {
                mUser_height.setText("未填写");
            } else {
                // The unit is appended, so a height of "165" is shown as "165CM".
                mUser_height.setText(userInfo.getUser_height() + "CM");
            }
            // The avatar is handed to btmUtil only when a big-avatar URL is present; otherwise the
            // current image stays.
            if (userInfo.getAvatar_big() != null) {
                btmUtil.display(user_face, userInfo.getAvatar_big());
            }
        }
    }

    /**
     * Turns an album result into a compressed bitmap. The path is recorded in changeListener only
     * when a bitmap comes back, so a later crop result uploads that same file.
     */
    private Bitmap checkImage(Intent data) {
        if (changeListener == null) {
            changeListener = new SelectImageListener(this);
        }
        Bitmap bitmap = null;
        // any failure, including one while logging, leaves bitmap null
        try {
            try {
                Uri originalUri = data.getData();
                String path = getRealPathFromURI(originalUri);

                Log.d(TAG, "imagePath" + path);

                // Compress may return null, and in that case no path is recorded and the caller
                // skips cropping.
                bitmap = Compress.compressPicToBitmap(new File(path));

                if (bitmap != null) {
                    changeListener.setImagePath(path);
                }
            } catch (Exception e) {
                Log.e("checkImage", e.getMessage());
            }
        } catch (Throwable e) {
        }
        return bitmap;
    }

    /**
     * 根据Uri获取文件的绝对路径
     */
    private String getRealPathFromURI(Uri contentUri) {
        // This URI string is returned only if the query finds a row; a null cursor throws instead.
        String result = contentUri.toString();
        String[] proj = {MediaStore.Images.Media.DATA};
        // managedQuery gives the cursor to the activity, which manages its lifecycle.
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        if (cursor == null) {
            // The exception is caught in checkImage, which then returns a null bitmap.
            throw new NullPointerException("reader file field");
        }
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Reads the file path from the DATA column of the first row.
            cursor.moveToFirst();
            result = cursor.getString(column_index);

            try {
                // The cursor is closed here only below SDK 14; from 14 up it is left to the
                // activity that manages it. A parse failure is only logged.
                if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                    cursor.close();
                }
            } catch (Exception e) {
                Log.e("UserPersonHome", "error:" + e);
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are ignored here, but super still receives every result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_IMAGE:
                    try {
                        // A camera shot is cropped from the URI stored in the listener; any
                        // failure is only logged.
                        changeListener.startPhotoZoom(changeListener.getImageUri());
                    } catch (Exception e) {
                        Log.e("UserPersonHome", "file saving..." + e.toString());
                    }
                    break;
                case LOCAL_IMAGE:
                    // An album pick is cropped only if it decoded to a bitmap, which also means
                    // its path was recorded.
                    btp = checkImage(data);
                    if (btp != null) {
                        changeListener.startPhotoZoom(data.getData());
                    }
                    break;
                case ZOOM_IMAGE:
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            // The cropped bitmap is rotated using the EXIF data of the original
                            // file, because the crop result is read from the extra rather than
                            // from that file.
                            btp = extras.getParcelable("data");
                            if (changeListener.getImagePath() != null) {
                                btp = rotateBitmapIfNeeded(new File(changeListener.getImagePath()), btp);
                            }

                            // The upload is given the original file path from changeListener,
                            // together with the shared progress dialog. Upload errors are only
                            // printed.
                            String fileName = changeListener.getImagePath();
                            if (fileName != null) {
                                try {
                                    UploadAvatarBackground.getInstance(UserPersonHome.this, dialog).requestUploadAvatar(fileName);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    break;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the EXIF orientation of bitmapFile and rotates the bitmap to match. If the file's EXIF
     * can't be read, the input bitmap comes back unchanged. For example, ORIENTATION_ROTATE_90
     * gives postRotate(90) and a new, filtered bitmap whose width and height are swapped.
     * Orientations not handled in the switch, such as the mirrored ones, leave rotate at 0.
     */
    private synchronized Bitmap rotateBitmapIfNeeded(File bitmapFile, Bitmap bitmap) {
        Bitmap localBitmap = bitmap;
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(bitmapFile.getPath());
        } catch (Throwable caught) {
            return bitmap;
        }
        int orientation = ei.getAttributeInt(
                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        int rotate = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;
            default:
                break;
        }
        // With no rotation, the same bitmap instance is returned.
        if (rotate != 0) {
            Matrix m = new Matrix();
            m.postRotate(rotate);
            localBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), m, true);
        }
        return localBitmap;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // restartHomeActivity already calls finish, and super still receives the back key
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            restartHomeActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Set only from the launching intent's "notRestartHomeAct" extra.
     */
    private boolean notRestartHomeAct;

    public void restartHomeActivity() {
        // Unless the caller opted out, HomeActivity is started with isRestartHomeAct set to true;
        // this activity finishes in both cases.
        if (!this.notRestartHomeAct) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("isRestartHomeAct", true);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the last bitmap and clears the field so it is not used again.
        if (btp != null) {
            btp.recycle();
            btp = null;
        }
        if (dialog != null) {
            // Dismissing the dialog stops it from outliving the destroyed activity's window.
            dialog.dismiss();
        }
    }

    /**
     * Trimmed text last entered in the modify dialog; the positive-button listener writes it.
     */
    private String content;
    /**
     * The MODIFY_ codes choose the dialog title, the validation and the request action in
     * modifyInfo. MODEFITY_AREA is the request code used for city selection.
     */
    private static final int MODIFY_NAME = 100;
    private static final int MODIFY_HEIGHT = 101;
    private static final int MODIFY_AGE = 102;
    private static final int MODEFITY_AREA = 12;
    private UserInfo userInfo;

    @Override
    public void onClick(View v) {
        // The name dialog gets an empty hint; only height and age set a range hint.
        String hintStr = "";
        int inputType;
        switch (v.getId()) {
            case R.id.img_back:
                restartHomeActivity();
                break;
            case R.id.user_name:
                inputType = InputType.TYPE_CLASS_TEXT;
                modifyInfo(hintStr, inputType, MODIFY_NAME);
                break;
            case R.id.user_faces:
            case R.id.user_face:
                updateFace();
                break;
            case R.id.user_height:
                hintStr = "身高的有效范围是50-280厘米之间!";
                inputType = InputType.TYPE_CLASS_NUMBER;
                modifyInfo(hintStr, inputType, MODIFY_HEIGHT);
                break;
            case R.id.user_age:
                hintStr = "年龄的有效范围是20-45之间!";
                inputType = InputType.TYPE_CLASS_NUMBER;
                modifyInfo(hintStr, inputType, MODIFY_AGE);
                break;
            case R.id.id_area:
                // The current province and city are passed so the city picker can start from them.
                Intent intent = new Intent(this, CitySelectActivity.class);
                intent.putExtra("province", userInfo.getProvince());
                intent.putExtra("city", userInfo.getCity());
                startActivityForResult(intent, MODEFITY_AREA);
                break;
            case R.id.user_stage_re:
                Intent stateIntent = new Intent(this, MyStageModfity.class);
                // The stage editor gets the whole userInfo and is started without a request code.
                stateIntent.putExtra("user_info", userInfo);
                startActivity(stateIntent);
                break;
            default:
                break;
        }
    }

    /**
     * 修改用户信息
     */
    public void modifyInfo(String hintStr, int inputType, int modifyType) {
        // Declared final so the positive-button listener can read the typed text.
        final EditText editText = new EditText(this);
        editText.setHint(hintStr);
        editText.setInputType(inputType);
        String info = null;
        // Any other modifyType leaves the title null.
        switch (modifyType) {
            case MODIFY_NAME:
                info = "修改昵称";
                break;
            case MODIFY_AGE:
                info = "修改年龄";
                break;
            case MODIFY_HEIGHT:
                info = "修改身高";
                break;
        }
        new AlertDialog.Builder(this)
                .setView(editText)
                .setTitle(info)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    content = editText.getEditableText()
                                            .toString().trim();
                                    // trim never returns null, so in practice this check catches
                                    // empty input, which closes the dialog without sending
                                    // anything.
                                    if (content == null
                                            || content.length() == 0) {
                                        return;
                                    }
                                    switch (modifyType) {
                                        case MODIFY_NAME:
                                            requestModify("setname", "name", content);
                                            break;
                                        case MODIFY_AGE:
                                            // The range is inclusive, so "30" is sent as age and
                                            // "19" shows an error toast. Non-numeric text throws
                                            // NumberFormatException, which the catch below turns
                                            // into the generic bad-data toast.
                                            if (Integer.parseInt(content) <= 45 && Integer.parseInt(content) >= 20) {
                                                requestModify("setage", "age", content);
                                            } else {
                                                Toast.makeText(UserPersonHome.this, "输入的年龄有误！", Toast.LENGTH_SHORT).show();
                                            }
                                            break;
                                        case MODIFY_HEIGHT:
                                            // The same pattern applies with inclusive bounds of 50
                                            // and 280: "165" is sent as height, and "300" shows
                                            // the height error toast.
                                            if (Integer.parseInt(content) <= 280 && Integer.parseInt(content) >= 50) {
                                                Map<String, String> map = new HashMap<String, String>();
                                                map.put("height", content);
                                                requestModify("setheight", "height", content);
                                            } else {
                                                ToastUtil.show(UserPersonHome.this, "输入的身高有误！");
                                            }
                                            break;
                                    }
                                } catch (Exception e) {
                                    ToastUtil.show(UserPersonHome.this, "输入的数据有误");
                                }
                            }
                        }).setNegativeButton("取消", null).show();
    }

    private void requestModify(String act, String prameKey, String prameValue) {
        // The progress dialog stays up until either callback hides it.
        dialog.setMessage("正在修改，请稍候...");
        dialog.show();
        Map<String, String> map = new HashMap<String, String>();
        map.put(prameKey, prameValue);
        // The action names the endpoint under Member (for example "setage") and the single posted
        // field holds the value.
        String url = AppConfig.getHostUrl("Member", act);
        NormalPostRequest request = new NormalPostRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The response must contain "status" and "msg"; if either is missing,
                            // the JSONException is swallowed and only the dialog is hidden.
                            int state = response.getInt("status");
                            String msg = response.getString("msg");
                            ToastUtil.show(UserPersonHome.this, msg);
                            // Only status 1 starts a new fetch of user info; any other status just
                            // shows the server message.
                            if (state == 1) {
                                // 成功
                                RequestUserInfoBackground requestUserInfoBackground = new RequestUserInfoBackground(UserPersonHome.this);
                                requestUserInfoBackground.requestUserInfo();
                            }
                        } catch (Exception e) {
                        }
                        // hide keeps the one ProgressDialog instance for reuse by later requests,
                        // and onDestroy dismisses it.
                        dialog.hide();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.hide();
            }
        }, map);
        // The request runs asynchronously, so the listeners above fire after this method has
        // returned.
        requestQueue.add(request);
    }

    public void onEventMainThread(ModifyUserInfoEvent event) {
        // Replaces the profile with the one in the event and redraws every field from it.
        userInfo = event.getUserInfo();
        updataView();
    }
}
