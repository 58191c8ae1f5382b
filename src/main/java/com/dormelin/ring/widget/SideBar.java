/*
 * Splits its height into 27 equal letter bands and uses them both for drawing and for hit-testing,
 * so the bands drawn and the bands touched line up. setListView and setTextView are optional, and
 * whichever is not set is skipped.
 */
package com.dormelin.ring.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * A vertical letter index (# and A-Z). Touching a letter shows it in the text view and scrolls
 * the list to the first row of that section; the list's adapter is a SectionIndexer whose
 * sections are the letters' character codes.
 */
public class SideBar extends View {
	private static final char[] LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ListView list;
	private TextView dialogText;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListView(ListView list) {
		this.list = list;
	}

	public void setTextView(TextView dialogText) {
		this.dialogText = dialogText;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A 540 px tall bar touched at y 100 gives 100*27/540 = 5, which is E.
		int idx = (int) (event.getY() * LETTERS.length / getHeight());
		// Moves can go above or below the view and give out-of-range indices, so the index is
		// clamped to the first or last letter.
		idx = Math.max(0, Math.min(idx, LETTERS.length - 1));
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			if (dialogText != null) {
				dialogText.setVisibility(View.VISIBLE);
				dialogText.setText(String.valueOf(LETTERS[idx]));
			}
			if (list != null && list.getAdapter() instanceof SectionIndexer) {
				// The char is passed as its code, so A asks for section 65.
				int position = ((SectionIndexer) list.getAdapter()).getPositionForSection(LETTERS[idx]);
				// -1 means the letter has no rows, so the list stays where it is.
				if (position != -1) {
					list.setSelection(position);
				}
			}
		} else if (dialogText != null) {
			// Up, cancel and any other action hide the letter again.
			dialogText.setVisibility(View.INVISIBLE);
		}
		// Returning true keeps the move events of the same gesture coming to this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float height = (float) getHeight() / LETTERS.length;
		paint.setColor(Color.GRAY);
		// The text takes 80% of the band height or of the view width, whichever is smaller, so
		// letters fit both ways.
		paint.setTextSize(Math.min(height * 0.8f, getWidth() * 0.8f));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			// Each baseline sits 20% of a band above that band's bottom.
			canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f, height * (i + 1) - height * 0.2f, paint);
		}
	}
}
