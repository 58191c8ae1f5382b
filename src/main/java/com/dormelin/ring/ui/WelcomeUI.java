/*
 * Splash screen that shows the welcome layout and sends message 4097 to its WelcomeHandler one
 * second after onCreate.
 */
package com.dormelin.ring.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.dormelin.ring.R;

public class WelcomeUI extends Activity {
	private Handler handler=new WelcomeHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		handler.sendEmptyMessageDelayed(4097, 1000);
	}
}
