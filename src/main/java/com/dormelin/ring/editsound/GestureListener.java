package com.dormelin.ring.editsound;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Hands the waveform's touches to its listener: a touch down starts an interaction (onTouchStart with
 * the x position), moving drags it, a fling reports its x velocity through onFling.
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {
	private final AuditionWaveformView view;

	public GestureListener(AuditionWaveformView view) {
		this.view = view;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		view.listener.onTouchStart(e.getX());
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		view.listener.onTouchMove(e2.getX());
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		view.listener.onFling(velocityX);
		return true;
	}
}
