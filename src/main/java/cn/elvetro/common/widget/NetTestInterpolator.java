package cn.elvetro.common.widget;

import android.view.animation.Interpolator;

/**
 * Even speed, so the running icon turns steadily.
 */
final class NetTestInterpolator implements Interpolator {
	final ViewNetConnectTest view;

	NetTestInterpolator(ViewNetConnectTest view) {
		this.view = view;
	}

	@Override
	public final float getInterpolation(float input) {
		return input;
	}
}
