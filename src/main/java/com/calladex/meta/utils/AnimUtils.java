package com.calladex.meta.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Entry animations of the tab headers: the view is not measured yet when they are built, so the
 * distances come from the screen density, not from the view's size.
 */
public class AnimUtils {
	private static final long DURATION = 800;

	/**
	 * Slides the view down into place from 60dp above while it fades in.
	 */
	public static AnimatorSet getMoveAndAlphaAnim(View view) {
		float distance = 60 * view.getResources().getDisplayMetrics().density;
		ObjectAnimator move = ObjectAnimator.ofFloat(view, "translationY", -distance, 0f);
		ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(move, alpha);
		set.setDuration(DURATION);
		set.setInterpolator(new DecelerateInterpolator());
		return set;
	}

	/**
	 * Moves the view to the right into place, coming in from the left edge of the screen.
	 */
	public static Animator getMoveToRightAnim(View view) {
		float distance = view.getResources().getDisplayMetrics().widthPixels;
		ObjectAnimator move = ObjectAnimator.ofFloat(view, "translationX", -distance, 0f);
		move.setDuration(DURATION);
		move.setInterpolator(new DecelerateInterpolator());
		return move;
	}
}
