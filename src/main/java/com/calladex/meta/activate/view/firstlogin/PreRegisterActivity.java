/*
 * Offers three choices that each open a registration screen for one pregnancy stage, carrying
 * along the login context this screen received. initData copies the experience flag, the
 * other-login flag and the third-party credentials from the incoming intent, and putExtras writes
 * them onto each outgoing intent, where DuringPregnancy reads them back under the same keys. The
 * back icon is hidden for a user who is already logged in.
 */
package com.calladex.meta.activate.view.firstlogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.calladex.meta.R;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.baseclass.BaseFragmentActivity;

public class PreRegisterActivity extends BaseFragmentActivity {
	private ImageView ivBack, ivBefore, ivDuring, ivAfter;
    //从体验盒子的注册到这个界面的。
    private boolean isFromExperience=false;
    //从其他方式登陆的跳过来的
    private boolean isOtherLogin=false;
    private String type;
    private String type_uid;
    private String access_token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pre_register);
		initView();
		initData();
	}

	public void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBefore = (ImageView) findViewById(R.id.iv_before);
		ivDuring = (ImageView) findViewById(R.id.iv_during);
		ivAfter = (ImageView) findViewById(R.id.iv_after);
	}

	public void initData() {
        Intent intent=getIntent();
        // Keys are read only when present, so a launch without them keeps the defaults false and
        // null.
        if (intent.hasExtra("is_from_experience")){
            isFromExperience=intent.getBooleanExtra("is_from_experience",false);
        }
        if (intent.hasExtra("is_other_login")){
            isOtherLogin=intent.getBooleanExtra("is_other_login",false);
        }

        if (intent.hasExtra("type")){
            type=intent.getStringExtra("type");
        }
        if (intent.hasExtra("type_uid")){
            type_uid=intent.getStringExtra("type_uid");
        }
        if (intent.hasExtra("access_token")){
            access_token=intent.getStringExtra("access_token");
        }
		
        Token token=Token.getInstance();
        // Hiding the icon removes this exit for a logged-in user; its finish listener is still
        // attached below.
        if(token.isHasLogin()){
        	ivBack.setVisibility(View.GONE);
        }
        
        
		ivBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ivBefore.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PreRegisterActivity.this,
						BeforePregnancy.class);
				putExtras(intent);
				startActivity(intent);
			}
		});
		ivDuring.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PreRegisterActivity.this,
						DuringPregnancy.class);
				putExtras(intent);
				startActivity(intent);
			}
		});
		ivAfter.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PreRegisterActivity.this,
                        AfterPregnancy.class);
				putExtras(intent);
                startActivity(intent);
			}
		});

	}

    /**
     * Both flags are always written, but each string is added only when non-null, so the receiving
     * screen's hasExtra checks find the key absent rather than holding null.
     */
    private void putExtras(Intent intent) {
        intent.putExtra("is_from_experience", isFromExperience);
        intent.putExtra("is_other_login", isOtherLogin);
        if (type!=null){
            intent.putExtra("type",type);
        }
        if (type_uid!=null){
            intent.putExtra("type_uid",type_uid);
        }
        if (access_token!=null){
            intent.putExtra("access_token",access_token);
        }
    }
}
