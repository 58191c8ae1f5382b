/*
 * Ties a clear button's visibility to an EditText's content by wrapping the caller's listener in a
 * TextWatcher that updates the button before it forwards each callback.
 */
package com.dormelin.ring.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Shows a clear button while an EditText holds text; a click on it empties the field.
 */
public class ClearButtonHelper {

	public interface TextChangeCallback {
		void afterTextChanged(Editable s);
	}

	/**
	 * Lets one object act as both the watcher and the callback; bind only calls its three
	 * TextWatcher methods.
	 */
	public interface TextChangeListener extends TextWatcher, TextChangeCallback {
	}

	public static void bind(final EditText edit, final View clearButton, final TextChangeListener listener) {
		// Set once here because afterTextChanged fires only on later edits, so prefilled text
		// would otherwise leave the button hidden.
		clearButton.setVisibility(edit.length() > 0 ? View.VISIBLE : View.GONE);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptying the field fires afterTextChanged, which then hides the button.
				edit.setText("");
			}
		});
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				listener.beforeTextChanged(s, start, count, after);
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				listener.onTextChanged(s, start, before, count);
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The button is updated before the caller's listener runs, and the listener is
				// called without a null check, so bind needs a non-null listener.
				clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
				listener.afterTextChanged(s);
			}
		});
	}
}
