package com.dormelin.ring.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the level of the sound being recorded: one vertical line per recent buffer, the newest on
 * the right, drawn around a base line. ClsOscilloscope feeds it from its recording thread.
 */
public class MusicEnergy extends View {
	private final float[] levels = new float[64];
	private int count;
	private int baseLine;
	private Paint paint = new Paint();

	public MusicEnergy(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** level is 0..1 of full scale. */
	public synchronized void addLevel(float level, int baseLine, Paint paint) {
		System.arraycopy(levels, 1, levels, 0, levels.length - 1);
		levels[levels.length - 1] = level;
		count = Math.min(count + 1, levels.length);
		this.baseLine = baseLine;
		this.paint = paint;
		postInvalidate();
	}

	/** Clears the levels shown. */
	public synchronized void onClose() {
		count = 0;
		postInvalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The base line was taken before the view was laid out when it is 0.
		int base = baseLine > 0 ? baseLine : getHeight() / 2;
		float step = getWidth() / (float) levels.length;
		for (int i = levels.length - count; i < levels.length; i++) {
			float x = (i + 0.5f) * step;
			float h = levels[i] * base;
			canvas.drawLine(x, base - h, x, base + h + 1, paint);
		}
	}
}
