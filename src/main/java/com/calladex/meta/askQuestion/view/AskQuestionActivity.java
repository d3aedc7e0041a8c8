/*
 * Screen where the user writes a question. The user picks a department from Question/getTypeList,
 * can pick a doctor (DoctorListActivity, request 1014), writes a description, and can add pictures
 * held in the shared ImageItemData buffer. On commit, doAsk checks the input and collects picture
 * files, then requestAskQuestion posts to Question/ask. With pictures, the post runs on a
 * background thread that compresses them and reports back through Handler message 288. Without
 * pictures, it is a Volley form post. A reply with status 1 is parsed as a QuestionMessage,
 * announced on the chat socket, and the screen closes through finishAsk. The back arrow, back key
 * and success path all leave through finishAsk, which empties the picture buffer.
 */
package com.calladex.meta.askQuestion.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.engine.net.volley.RequestQueue;
import com.calladex.engine.net.volley.Response;
import com.calladex.engine.net.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.calladex.engine.net.volley.toolbox.NormalPostRequestArray;
import com.calladex.engine.net.volley.toolbox.Volley;
import com.calladex.meta.R;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.askQuestion.model.AskQuestionData;
import com.calladex.meta.askQuestion.model.DepartmentBean;
import com.calladex.meta.askQuestion.model.DoctorItemBean;
import com.calladex.meta.askQuestion.model.QuestionMessage;
import com.calladex.meta.background.chat.ChatSocketClient;
import com.calladex.meta.background.chat.ChatSocketManager;
import com.calladex.meta.background.net.FormFile;
import com.calladex.meta.background.net.FormPost;
import com.calladex.meta.baseclass.AppConfig;
import com.calladex.meta.baseclass.BaseFragmentActivity;
import com.calladex.meta.utils.Compress;
import com.calladex.meta.utils.ToastUtil;
import com.calladex.meta.view.pickdialog.PickDialog;
import com.calladex.meta.view.pickdialog.PickDialogListener;
import com.calladex.meta.view.selectPicture.adapter.GridSelectAdapter;
import com.calladex.meta.view.selectPicture.model.ImageItem;
import com.calladex.meta.view.selectPicture.model.ImageItemData;
import com.calladex.meta.view.selectPicture.view.AwardSelectPicActivityActivity;
import com.calladex.meta.view.selectPicture.view.GalleryActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AskQuestionActivity extends BaseFragmentActivity {
    private ImageView ivLeft;
    private TextView tvRight;

    private TextView tvType;
    private EditText etDetail;
    private PickDialog pickDialog;
    /**
     * Chosen department; null until a type is picked. doAsk and the doctor button both stop with a
     * toast while it is null.
     */
    private DepartmentBean departmentBean;
    private List<DepartmentBean> departmentBeans;
    private ProgressDialog dialog;
    private QuestionMessage questionMessage;
    private RequestQueue requestQueue;

    private GridView gridView;//图片
    private GridSelectAdapter adapter;
    private TextView tvGetDoctor;//指定医生
    /**
     * Optional doctor, sent as dUID. It is cleared whenever the department changes or the doctor
     * list returns without a choice.
     */
    private DoctorItemBean selectedDoctor;
    /**
     * Rebuilt on each commit from the buffered picture paths, then read by the upload thread in
     * requestAskQuestion.
     */
    private List<File> files;
    private ChatSocketClient mChatSocketClient;
    private View parentView;
    /**
     * Trimmed description set by doAsk and read by requestAskQuestion as the content param.
     */
    String detail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_question);
        // Views must be looked up before initListener attaches handlers to them.
        initView();
        initListener();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the picture picker or gallery refreshes the grid
        // from the buffer.
        initMyData();

    }

    public void initView(){
        ivLeft= (ImageView) findViewById(R.id.iv_left);
        tvRight= (TextView) findViewById(R.id.commit);
        tvType= (TextView) findViewById(R.id.et_question_type);
        etDetail= (EditText) findViewById(R.id.et_question_detail);
        tvGetDoctor= (TextView) findViewById(R.id.tv_get_doctor);
        gridView= (GridView) findViewById(R.id.selected_pics_gridview);
        parentView=findViewById(R.id.ll_layout);
    }
    public void initListener(){
        tvType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                requestGetDepartment();
            }
        });
        tvGetDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The doctor list needs a department id, so it cannot open until a type is chosen.
                if (departmentBean==null){
                    ToastUtil.showToast("请选择问题类型");
                }else {
                    Intent intent = new Intent(AskQuestionActivity.this, DoctorListActivity.class);

                    intent.putExtra("departmentId",departmentBean.getLid());
                    // The current choice, if any, is passed along under the same selected_doctor
                    // key that onActivityResult reads back.
                    if (selectedDoctor!=null){
                        intent.putExtra("selected_doctor",selectedDoctor);
                    }
                    // 1014 must match the case handled in onActivityResult.
                    startActivityForResult(intent,1014);//跳转时带着intent
                }
            }
        });
        //退出询问医生界面
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAsk();
            }
        });
        //向后台提交问题
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAsk();
            }
        });
        //选择图片或点击选择图片
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                //如果点击的是最后一个则打开图片选择页
                if (position == adapter.getCount() - 1&&adapter.getCount()<10&&!GridSelectAdapter.hasSelected9Pics) {
                    Intent intent = new Intent(AskQuestionActivity.this,
                            AwardSelectPicActivityActivity.class);
                    startActivity(intent);
                } else {

                    //跳转至图片浏览页,并传入此张图片在图片数据中的位置
                    Intent intent = new Intent(AskQuestionActivity.this,
                            GalleryActivity.class);
                    // The position is the tapped cell's index into the buffered picture list.
                    intent.putExtra("position", position);
                    Log.d("yzh", position + "被点击");
                    startActivity(intent);
                }
            }
        });
        //点击非输入区域，内部键盘消失
         parentView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Hides the soft keyboard when the user taps the surrounding layout.
                 InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                 imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
             }
         });
    }
    //点击提交时向后台发出数据
    protected void doAsk(){
        if (departmentBean==null){
            ToastUtil.showToast("请选择问题类型");
        }else {
            // Trimming means a description of only spaces counts as empty and is rejected.
            detail=etDetail.getText().toString().trim();
            if (detail.length()==0){
                ToastUtil.showToast("请填写病情详细说明");
            }else {
                // Picture paths are read from the shared buffer in order. imageList is sized to
                // that count, and its length drives the loop that turns each path into a File.
                ImageItemData imageItemData=new ImageItemData(this);
                List<ImageItem> list=imageItemData.getItems();
                files = new ArrayList<>();

                if (list!=null&&list.size()>0){
                   files.clear();
                    imageList=new FormFile[list.size()];
                    for (int i = 0; i <imageList.length ; i++) {
                        File file = new File(list.get(i).getPath());
                        files.add(file);
                    }


                }
                // Called with or without pictures; files is an empty list when nothing was picked.
                requestAskQuestion();
            }

        }

    }
    //获取到上个页面传回来的信息
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. Without the selected_doctor extra, the label and
        // selectedDoctor are reset.
        if (resultCode==RESULT_OK){
            switch (requestCode){
                case 1014:
                    if (data!=null&&data.hasExtra("selected_doctor")){
                        selectedDoctor= (DoctorItemBean) data.getSerializableExtra("selected_doctor");

                        tvGetDoctor.setText("是否指定医生        "+selectedDoctor.getRealname()+"("+selectedDoctor.getPosition_name()+")");
                    }else {
                        selectedDoctor=null;
                        tvGetDoctor.setText("是否指定医生");
                    }
                    break;
            }
        }
    }

    private void initMyData(){
        // The queue and dialog are created once, on the first resume, and reused afterwards.
        // Network calls from the click handlers depend on this having run.
        if(requestQueue==null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        if (dialog==null){
            dialog=new ProgressDialog(this);
        }
        List<ImageItem> list=getSelectedImage();
        if (adapter==null){
            adapter = new GridSelectAdapter(this);

        }else {
            // Later resumes hand the adapter the current buffer, so added or removed pictures show
            // up.
            adapter.setList(list);
        }
        gridView.setAdapter(adapter);

    }
    private List<ImageItem> getSelectedImage(){
        List<ImageItem> arrListBm=new ArrayList<>();
        ImageItemData imageItemData=new ImageItemData(this);
        arrListBm= imageItemData.getItems();
        return arrListBm;
    }
    FormFile[] imageList;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, the main
     * thread. So handleMessage can touch the dialog and finish the screen.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // 288 is the what value set by the upload thread in requestAskQuestion.
                case 288:
                    Gson gson=new Gson();
                    JSONObject jsonObject;
                    try {
                        String respond= (String) msg.obj;
                        jsonObject=new JSONObject(respond);
                        // Only status 1 goes on to the socket and closes the screen. Any other
                        // status, or any exception such as malformed JSON, only hides the dialog
                        // and leaves the form open.
                        if (jsonObject.getInt("status")==1){
                            questionMessage=gson.fromJson(respond.toString(),QuestionMessage.class);
                            seedAskQuestion(questionMessage);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.hide();
                    break;
            }
        }
    };
    private void requestAskQuestion(){

        // The dialog is shown before branching, and both branches hide it when a reply arrives.
        dialog.setMessage("请稍候...");
        dialog.show();
        final HashMap<String ,String> params=new HashMap<String ,String>();
        params.put("department",departmentBean.getLid());
        params.put("content",detail);
        if (selectedDoctor!=null){
            // Appending "" turns the doctor's uid into the string the params map needs.
            params.put("dUID",selectedDoctor.getUid()+"");
        }
        final String url = AppConfig.getHostUrl("Question", "ask");

            if (files!=null&&files.size()>0) {
                // FormPost.postMultilPic returns the reply directly, so the compression and upload
                // run on a new thread. The result goes back to the main thread through the
                // handler.
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        FormFile[] formFiles = new FormFile[files.size()];
                        for (int i = 0; i < files.size(); i++) {
                            File file = files.get(i);
                            // Each picture is compressed, then sent under the form field "pic"
                            // with a generic binary content type.
                            formFiles[i] = new FormFile(Compress.compressPic(file), file.getName(), "pic", "application/octet-stream");
                        }

                        String result = FormPost.postMultilPic(url, params, formFiles);
                        Message msg = handler.obtainMessage();
                        msg.what = 288;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                }).start();
            }else{
                NormalPostRequest normalPostRequest=new NormalPostRequest(url, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Gson gson=new Gson();
                        JSONObject jsonObject;
                        try {

                            // The reply is already a JSONObject. It is re-read from its string so
                            // the same status check and Gson parse as the multipart path apply.
                            jsonObject=new JSONObject(response.toString());
                            if (jsonObject.getInt("status")==1){
                                questionMessage=gson.fromJson(response.toString(),QuestionMessage.class);
                                seedAskQuestion(questionMessage);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.hide();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // This branch shows a network toast on failure. The multipart branch has
                        // no error callback, so there a failure shows up only as the dialog
                        // hiding.
                        dialog.hide();
                        ToastUtil.show(AskQuestionActivity.this,"请检查您的网络后，重试...");
                    }
                },params);
                requestQueue.add(normalPostRequest);
            }

    }

    private void requestGetDepartment(){
        Map<String ,String> params=new HashMap<String ,String>();
        String url = AppConfig.getHostUrl("Question", "getTypeList");
        // The type list is fetched again on every tap of the type label, with empty params.
        NormalPostRequestArray normalPostRequest=new NormalPostRequestArray(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson=new Gson();
                AskQuestionData askQuestionData=new AskQuestionData(AskQuestionActivity.this);
                Type type=new TypeToken<List<DepartmentBean>>(){}.getType();
                departmentBeans=gson.fromJson(response,type);

                // The dialog opens with the fresh list, and the list is also saved through
                // AskQuestionData. A failed request shows nothing.
                showTypeList(departmentBeans);
                askQuestionData.saveDepartmentBeans(departmentBeans);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        },params);
        requestQueue.add(normalPostRequest);

    }

    private void seedAskQuestion(QuestionMessage questionMessage) {
        if (questionMessage != null) {
            // The socket client is fetched from ChatSocketManager on each success rather than kept
            // between questions.
            mChatSocketClient = ChatSocketManager.getInstance().startSocketClient();
            Map<String, String> params = new HashMap<>();

            params.put("qid",questionMessage.getQid());
            params.put("from_uid", Token.getInstance().getUid());
            params.put("to_uid", questionMessage.getTo_uid());
            params.put("list_id",questionMessage.getList_id());
            try {
                JSONObject jsonObject = new JSONObject();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // org.json's put removes a key whose value is null, so a missing id (say
                    // to_uid with no doctor) is left out of the frame, not sent as null.
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
                mChatSocketClient.sendQuestionMes(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The screen closes only after the frame is handed to the socket. A null
            // questionMessage keeps the form open.
            finishAsk();
        }
    }
    private void finishAsk(){
        //	先清除已选图片，再结束
        ImageItemData imageItemData=new ImageItemData(this);
        // The buffer is shared across ImageItemData instances, as getSelectedImage shows. Without
        // clearing it, the next question would open with the previous pictures.
        imageItemData.cleanItemsBuffer();
        Log.d("metaData","清除数据");
        finish();
    }

    public void showTypeList(final List<DepartmentBean> departmentBeans) {

        // Only a list item tap acts; both buttons, the long tap and cancel do nothing.
        pickDialog = new PickDialog<DepartmentBean>(this, "请选择问题类型", new PickDialogListener() {
            @Override
            public void onRightBtnClick() {

            }

            @Override
            public void onListItemLongClick(int position, String data) {

            }

            @Override
            public void onLeftBtnClick() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onListItemClick(int position) {

                // Choosing a type resets the chosen doctor and its label, because doctors are
                // listed per department.
                departmentBean=departmentBeans.get(position);
                selectedDoctor=null;
                tvType.setText(departmentBean.getName());

                tvGetDoctor.setText("是否指定医生");
            }

        });
        pickDialog.show();
        pickDialog.initListViewData(departmentBeans, DepartmentBean.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // finishAsk runs first so the picture buffer is emptied. The key event is still
                // passed to the superclass afterwards.
                finishAsk();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog!=null){
            // dismiss releases the dialog's window with the activity. hide, used on replies
            // elsewhere in this class, keeps the window.
            dialog.dismiss();
        }
    }
}
