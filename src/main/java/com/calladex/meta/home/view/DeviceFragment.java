/*
 * Builds the device screen. It inflates the layout, wires the two device entries to open their own
 * activities, and plays an entrance animation on the top area and on both device icons. All three
 * animators run together in one AnimatorSet, which starts each time initView builds the view.
 */
package com.calladex.meta.home.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calladex.meta.R;
import com.calladex.meta.background.bluetooth.BoundMainActivity;
import com.calladex.meta.baseclass.BaseFragment;
import com.calladex.meta.healthData.view.MetaTaiXinTable;
import com.calladex.meta.utils.AnimUtils;

public class DeviceFragment extends BaseFragment {
	
	private View device_top;
	private View device_zy;
	private View device_tx;
	private LinearLayout content;
	private RelativeLayout top;
	private ImageView ivZyy;
	private ImageView ivTxy;
	private LinearLayout rlTop;
	
	@Override
	public View initView(LayoutInflater inflater) {
		// Inflating with a null parent means the root's XML layout attributes are not turned into
		// layout params here.
		View viewHome = inflater.inflate(R.layout.device_frag_item, null);
		device_top = viewHome.findViewById(R.id.device_top);
		device_zy = viewHome.findViewById(R.id.device_zy);
		device_tx = viewHome.findViewById(R.id.device_tx);
		content = (LinearLayout)viewHome.findViewById(R.id.device_bottom);
		
		// findViewById checks the view's own id first, so this returns device_top itself rather
		// than a child.
		top = (RelativeLayout)device_top.findViewById(R.id.device_top);
		
		ivZyy = (ImageView)device_zy.findViewById(R.id.iv_zyy);
		ivTxy = (ImageView)device_tx.findViewById(R.id.iv_txy);
		rlTop = (LinearLayout)device_top.findViewById(R.id.rl_top);
		device_zy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), BoundMainActivity.class));
			}
		});
		device_tx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), MetaTaiXinTable.class));
			}
		});
		
		// 将要进行动画处理的view传入即可
		Animator animTxy = AnimUtils.getMoveToRightAnim(ivTxy);
		Animator animZyy = AnimUtils.getMoveToRightAnim(ivZyy);
		Animator animTop = AnimUtils.getMoveAndAlphaAnim(rlTop);

		// play(...).with(...).with(...) starts all three animators at the same moment.
		AnimatorSet set = new AnimatorSet();
		// 创建组合动画
		set.play(animZyy).with(animTxy).with(animTop);
		// 开始
		set.start();
		
		return viewHome;
	}

}
