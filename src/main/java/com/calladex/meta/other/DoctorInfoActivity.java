/*
 * Displays a doctor's profile, passed in the launching Intent as a serialized DoctorInfoBean under
 * "doctor". onCreate sets the layout, then initView finds the views, initData creates the round
 * image loader and reads the extras, and setData copies the bean's fields into the views. That
 * order matters because each step uses what the one before it set up: initData writes the title
 * view, and setData needs both the views and the loader.
 */
package com.calladex.meta.other;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calladex.engine.image.RecyclingImageView;
import com.calladex.engine.image.RoundImageLoader;
import com.calladex.meta.R;
import com.calladex.meta.askQuestion.model.DoctorInfoBean;
import com.calladex.meta.baseclass.BaseFragmentActivity;

/**
 * 医生详情页面
 */
public class DoctorInfoActivity extends BaseFragmentActivity {
    private TextView tvTitle;
    private int did;
    private RecyclingImageView ivHead;
    private TextView tvName;
    private TextView tvPosition;
    private TextView tvTime;
    private TextView tvHospital;
    private TextView tvDepartment;
    private TextView tvAera;
    private TextView tvWeixin;
    private TextView tvIntro;
    /**
     * Null when the Intent carries no "doctor" extra; setData then leaves every view as the layout
     * defines it.
     */
    private DoctorInfoBean doctor;
    private RoundImageLoader imageLoader;
    private TextView tvWeibo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_info);
        initView();
        initData();
        setData();
    }

    @Override public void onClick(View v) {
        // Only the back button is handled; it closes the page.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    public void initView() {
        tvTitle = (TextView) findViewById(R.id.title);
        ivHead = (RecyclingImageView) findViewById(R.id.iv_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPosition = (TextView) findViewById(R.id.tv_position);
        tvTime = (TextView) findViewById(R.id.time);
        tvHospital = (TextView) findViewById(R.id.tv_hospital);
        tvDepartment = (TextView) findViewById(R.id.tv_department);
        tvAera = (TextView) findViewById(R.id.tv_aera);
        tvWeixin = (TextView) findViewById(R.id.tv_weixin);
        tvWeibo = (TextView) findViewById(R.id.tv_weibo);
        tvIntro = (TextView) findViewById(R.id.tv_info);
    }

    private void initData() {
        // The loader is created only once, even if initData runs again.
        if (imageLoader == null) {
            imageLoader = new RoundImageLoader(this);
        }
        // Defaults to -1 when the Intent has no "did" extra.
        did = getIntent().getIntExtra("did", -1);
        doctor = (DoctorInfoBean) getIntent().getSerializableExtra("doctor");
        tvTitle.setText("医生资料");
    }

    public void setData() {
        if (doctor != null) {
            // Loads the large avatar into the round image view, passing default_user as the
            // fallback drawable.
            imageLoader.downLoad(doctor.getAvatar_big(), ivHead, R.drawable.default_user);
            tvName.setText(doctor.getRealname());
            tvPosition.setText(doctor.getPosition_name());
            tvHospital.setText(doctor.getHospital_name());
            tvDepartment.setText(doctor.getDepartment_name());
            tvAera.setText(doctor.getTerritory());
            tvWeixin.setText(doctor.getWeixin());
            tvWeibo.setText(doctor.getWeibo());
            tvIntro.setText(doctor.getIntro());
        }
    }
}
