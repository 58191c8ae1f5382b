/*
 * Reads its colours, sizes, max and style from XML attributes once, then redraws from progress
 * each time setProgress posts an invalidate. Everything is sized by the smaller side and anchored
 * at the top left, so a view that is not square leaves its extra space on the right or at the
 * bottom.
 */
package com.dormelin.ring.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dormelin.ring.R;

/**
 * A ring with a progress arc over it, clockwise from the top. style STROKE (0) draws the arc,
 * FILL (1) a filled sector. The percentage shows in the middle when textIsDisplayable.
 */
public class RoundProgressBar extends View {
	public static final int STROKE = 0;
	public static final int FILL = 1;

	/**
	 * One Paint serves every step of onDraw, so each step sets its own style, width and colour
	 * first.
	 */
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int roundColor, roundProgressColor, textColor, style;
	private float roundWidth, textSize;
	private boolean textIsDisplayable;
	private int max, progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		// The defaults 5 and 15 are used as raw pixels when the attribute is absent.
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, false);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centre = Math.min(getWidth(), getHeight()) / 2f;
		// Pulling in half the stroke keeps the ring inside the view: a 100 px view with roundWidth
		// 5 gives centre 50 and radius 47.5.
		float radius = centre - roundWidth / 2;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(centre, centre, radius, paint);

		// 100L keeps the multiply in long, so a large progress cannot overflow; progress 3 of max
		// 8 gives 37, truncated. A max of 0 shows 0.
		int percent = max > 0 ? (int) (100L * progress / max) : 0;
		// The text is drawn before the arc, and a FILL sector would paint over the middle, so text
		// appears only in STROKE.
		if (textIsDisplayable && style == STROKE) {
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			String text = percent + "%";
			// Adding half the text size to the baseline roughly centres the text vertically.
			canvas.drawText(text, centre - paint.measureText(text) / 2, centre + textSize / 2, paint);
		}

		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundProgressColor);
		oval.set(centre - radius, centre - radius, centre + radius, centre + radius);
		// For example, 25 of max 100 sweeps 90 degrees; the start angle -90 is the top of the
		// circle.
		float sweep = max > 0 ? 360f * progress / max : 0;
		if (style == FILL) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// useCenter true joins the arc to the centre, which makes a pie sector.
			canvas.drawArc(oval, -90, sweep, true, paint);
		} else {
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawArc(oval, -90, sweep, false, paint);
		}
	}

	/**
	 * Neither re-clamps progress nor invalidates, so a new max shows only at the next redraw.
	 */
	public synchronized void setMax(int max) {
		this.max = max;
	}

	/** Clamped to [0, max]; may be called from any thread. */
	public synchronized void setProgress(int progress) {
		// The clamp uses the current max, so set max before progress.
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}
}
