/*
 * Three static helpers that act on one ImageView. Each start replaces whatever animation the view
 * had, and clearAnimation removes either kind.
 */
package com.cn.telrevio.tyfh.friendcircle;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Turns the refresh circle of the friend circle's header: clockwise with the pull, round and
 * round while loading, and still again.
 */
public class CircleAnimation {

	/** Turns the circle from one angle to the next and leaves it there. */
	public static void startCWAnimation(ImageView view, int fromDegrees, int toDegrees) {
		// The pivot is the view's centre; for example, 0 to 90 turns the circle a quarter turn in
		// 100 ms.
		RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(100);
		// Without fillAfter, the view would jump back to no rotation when the 100 ms run out.
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}

	/** Spins the circle until stopRotateAnmiation. */
	public static void startRotateAnimation(ImageView view) {
		RotateAnimation animation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(800);
		animation.setRepeatCount(Animation.INFINITE);
		// A linear interpolator keeps the speed even, so there is no slow-down at the seam between
		// repeats.
		animation.setInterpolator(new LinearInterpolator());
		view.startAnimation(animation);
	}

	public static void stopRotateAnmiation(ImageView view) {
		view.clearAnimation();
	}
}
