/*
 * A bottom popup that shows itself from its constructor with a tip text and two buttons, dimming
 * the host window while it is open. The type argument picks the layout: 0 shows the tip, 1 uses a
 * layout without it, and 2 shows the tip plus an extra button. The shorter constructors default to
 * type 0 with preset labels. Button clicks call the OnPopupWindowClickListener and then dismiss;
 * the listener is read at click time, so it can be set after construction. The dismiss listener
 * restores full window opacity.
 */
package com.calladex.meta.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.background.interfaces.OnPopupWindowClickListener;

public class PopupWindowCommon extends PopupWindow{
	private Context context;
	TextView tv_tips;
	Button btnPerfect;
	private Button bt_first;
	private Button bt_second;
	public OnPopupWindowClickListener listner;
	private int type=1;
    public PopupWindowCommon(Context mContext,View parent,String tips) 
    {  
        this(mContext,parent,tips,"确定","再想想");
    } 
    public PopupWindowCommon(Context mContext,View parent,String tips,String bt1_str,String bt2_str) 
    {  
        this(mContext,parent,tips,bt1_str,bt2_str,0);
    } 
    /**
     * mContext must be an Activity, because its window is cast and dimmed. Every layout used must
     * contain item_popupwindows_Photo and item_popupwindows_cancel.
     */
    @SuppressWarnings("deprecation")
	public PopupWindowCommon(Context mContext,View parent,String tips,String bt1_str,String bt2_str,int type) 
    {  
        context = mContext;  
        View view=null;
        if(type==0){
            view = View.inflate(mContext, R.layout.pupupwindow_common, null);
        	 tv_tips=(TextView) view.findViewById(R.id.item_popupwindows_camera);
        	 tv_tips.setText(tips);
        }else if(type==1){
        	view = View.inflate(mContext, R.layout.pupupwindow_common2, null);
        }else if(type==2){
        	view = View.inflate(mContext, R.layout.pupupwindow_common, null);
        	 tv_tips=(TextView) view.findViewById(R.id.item_popupwindows_camera);
        	 tv_tips.setText(tips);
        	 btnPerfect= (Button) view.findViewById(R.id.btn_perfect);
        	 btnPerfect.setVisibility(View.VISIBLE);
        	 btnPerfect.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(listner!=null)
					listner.perfectButtonClick();
				}
			});
        }
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);  
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);  
        // 0x000000 has a zero alpha byte, so the background is fully transparent.
        ColorDrawable cd = new ColorDrawable(0x000000);  
        this.setBackgroundDrawable(cd);  
        this.setFocusable(true);  
        this.setOutsideTouchable(true);  
        this.setTouchable(true);  
        this.setContentView(view);  
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);  
        this.update();
        bt_first=(Button) view.findViewById(R.id.item_popupwindows_Photo);
        bt_second=(Button) view.findViewById(R.id.item_popupwindows_cancel);
        bt_first.setText(bt1_str);
        bt_second.setText(bt2_str);
        WindowManager.LayoutParams lp = ((Activity)mContext). getWindow().getAttributes();
        // Dims the whole activity window to 40% opacity. Only the dismiss listener restores it to
        // 1, so every way of dismissing, including an outside touch, undoes the dimming.
        lp.alpha = 0.4f;
        ((Activity)mContext).getWindow().setAttributes(lp);  
        bt_first.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(listner!=null)
					listner.firstButtonClick();
					// Runs whether or not a listener is set; only the listener call is guarded.
					PopupWindowCommon.this.dismiss();
			}
		});
        bt_second.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(listner!=null)
				listner.secondButtonClick();
				PopupWindowCommon.this.dismiss();
			}
		});
        setOnDismissListener(new OnDismissListener() {
            // 在dismiss中恢复透明度   
            public void onDismiss() {
                WindowManager.LayoutParams lp =  ((Activity)mContext).getWindow().getAttributes();
                lp.alpha = 1f;
                ((Activity)mContext).getWindow().setAttributes(lp);  
            }    
        });
    } 

	public void setOnPopupWindowClickListener(OnPopupWindowClickListener listner) {
		this.listner=listner;
	}
}
