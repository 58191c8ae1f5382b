package com.dormelin.stub;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README), not a test: surefire's default includes skip this class. It runs the
 * app in Robolectric from its launcher activity with the stub server and the provider stand-ins,
 * lets the splash hand over, saves a PNG of the screen reached as target/screens/start.png and
 * prints the texts on screen (and those of a dialog open over it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		RingServer.start();
		StubProviders.register();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
				.asSubclass(Activity.class), launcher).setup().get();
		// Each activity the current one starts opens in turn, until one stays.
		for (Intent next; (next = nextStarted(activity)) != null;) {
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
		}
		// Let the server's answers arrive and the screen settle.
		long until = System.currentTimeMillis() + 3000;
		MainLoop.until("the screen to settle", () -> System.currentTimeMillis() > until);

		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/screens/start.png");
		png.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		StringBuilder texts = new StringBuilder(activity.getClass().getSimpleName() + " (" + png + "):\n");
		collect(decor, texts);
		for (Dialog dialog : (List<Dialog>) ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				texts.append("dialog ").append(dialog.getClass().getSimpleName()).append(":\n");
				collect(dialog.getWindow().getDecorView(), texts);
			}
		}
		System.out.print(texts);
	}

	/** The activity the given one started, after its delayed messages ran (the splash waits 1 s). */
	private static Intent nextStarted(Activity activity) {
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void collect(View view, StringBuilder texts) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
