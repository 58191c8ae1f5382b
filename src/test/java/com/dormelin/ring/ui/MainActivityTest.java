/*
 * Checks the app's start-up with Robolectric, with RingServer started and StubProviders registered
 * before each test. The splash timer hands over to MainActivity, the bottom radio buttons switch
 * fragment and title, and the version check raises a CommonDialog. What that dialog's buttons do
 * depends on the response's toMarket and forceUpdate. Responses come either from the check run
 * during setup or from calling main.onResponse directly. Dialogs are found with shown, and the
 * Back key path ends in ExitDialog and a killed process, which ShadowProcess records.
 */
package com.dormelin.ring.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import com.dormelin.ring.R;
import com.dormelin.ring.fragment.DiscoverFragment;
import com.dormelin.ring.fragment.MainFragment;
import com.dormelin.ring.fragment.SpecialFragment;
import com.dormelin.ring.fragment.SuitFragment;
import com.dormelin.ring.widget.CommonDialog;
import com.dormelin.ring.widget.ExitDialog;
import com.dormelin.stub.MainLoop;
import com.dormelin.stub.RingServer;
import com.dormelin.stub.StubProviders;

/** The start: splash, main shell and its tabs, the version check and the Back key, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void startServer() throws IOException {
		RingServer.start();
		StubProviders.register();
	}

	private static <T extends Dialog> T shown(Class<T> type) {
		// getShownDialogs keeps dialogs that were since dismissed, so isShowing filters out closed
		// ones; the first live match wins, and null means none of that class is up.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (type.isInstance(dialog) && dialog.isShowing()) {
				return type.cast(dialog);
			}
		}
		return null;
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void splashHandsOverToMainActivityAfterOneSecond() {
		WelcomeUI welcome = Robolectric.buildActivity(WelcomeUI.class).setup().get();
		// After 900 ms of looper time nothing has started; the next 100 ms makes one second, when
		// the splash starts MainActivity and finishes.
		ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(welcome).getNextStartedActivity());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		// The splash's own intent is used to build the main screen, whose first tab title is 发现.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals("发现", ((TextView) main.findViewById(R.id.title_id)).getText().toString());
	}

	@Test
	public void bottomTabsShowTheirFragmentAndTitleAndSearchOpensSearchUI() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The three arrays are parallel: clicking radios[i] must show fragments[i] and set
		// titles[i].
		int[] radios = { R.id.wellselection_radio, R.id.channal_radio, R.id.home_radio, R.id.search_radio };
		Class<?>[] fragments = { SuitFragment.class, SpecialFragment.class, MainFragment.class, DiscoverFragment.class };
		String[] titles = { "套装", "专辑", "我的", "发现" };
		for (int i = 0; i < radios.length; i++) {
			main.findViewById(radios[i]).performClick();
			// Idling runs the fragment change queued by the click before visibility and title are
			// read.
			ShadowLooper.idleMainLooper();
			assertEquals(titles[i], ((TextView) main.findViewById(R.id.title_id)).getText().toString());
			// Among the four tab fragments that exist, only the one for the clicked radio may be
			// visible; fragments of any other class are skipped.
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				for (Class<?> tab : fragments) {
					if (tab.isInstance(f)) {
						assertEquals(tab == fragments[i], f.isVisible());
					}
				}
			}
		}
		main.findViewById(R.id.search_btn).performClick();
		assertEquals(SearchUI.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void startUpCheckOffersTheNewerCatalogVersion() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The check runs by itself during setup, and the wait ends once a CommonDialog is showing.
		MainLoop.until("the update dialog", () -> shown(CommonDialog.class) != null);
		CommonDialog update = shown(CommonDialog.class);
		assertEquals("版本更新", text(update, R.id.tv_title));
		assertEquals("新增铃声专辑，修复若干问题。", text(update, R.id.tv_tips));
		// toMarket "0": 立即更新 opens the package's address.
		update.findViewById(R.id.tv_confirm).performClick();
		// With toMarket "0", confirm starts ACTION_VIEW on the response's packageUrl and closes
		// the dialog.
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://service.tones.example/files/ring-1.1.apk", view.getDataString());
		assertFalse(update.isShowing());
	}

	@Test
	public void laterEndsTheAppOnlyWhenTheUpdateIsForcedAndTheStoreLinkIsTheAppsOwn() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainLoop.until("the update dialog", () -> shown(CommonDialog.class) != null);
		// The catalog's forceUpdate 0: 稍后更新 only closes the dialog.
		CommonDialog update = shown(CommonDialog.class);
		update.findViewById(R.id.tv_cancel).performClick();
		assertFalse(update.isShowing());
		assertFalse(main.isFinishing());

		// Same shape as the catalog response, but with forceUpdate 1 and toMarket "1".
		String forced = new JSONObject().put("success", "true").put("toMarket", "1").put("data", new JSONObject()
				.put("packageUrl", "http://service.tones.example/files/ring-1.1.apk").put("updateInfo", "必须更新")
				.put("versionCode", 2).put("versionName", "1.1").put("forceUpdate", 1)).toString();
		// onResponse is called directly with the arguments shown; each call raises the dialog
		// again, so the confirm and cancel paths are tried one after the other.
		main.onResponse(2, 200, null, forced);
		shown(CommonDialog.class).findViewById(R.id.tv_confirm).performClick();
		// With toMarket "1", confirm opens the store page for the app's own package instead of
		// packageUrl.
		assertEquals("market://details?id=com.dormelin.ring", shadowOf(main).getNextStartedActivity().getDataString());
		main.onResponse(2, 200, null, forced);
		shown(CommonDialog.class).findViewById(R.id.tv_cancel).performClick();
		// Cancel on a forced update finishes the activity and kills the app's own process.
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void manualCheckToastsNoUpdateWhenTheAppIsAsNewAsTheCatalog() {
		Context app = RuntimeEnvironment.getApplication();
		// The installed app has the catalog's versionCode (stubs/catalog.json).
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.setting_id).performClick();
		main.settingPopup.getContentView().findViewById(R.id.setting_update).performClick();
		// Tapping the update item closes the settings popup before the check answers.
		assertFalse(main.settingPopup.isShowing());
		MainLoop.until("the no-update toast", () -> ShadowToast.getLatestToast() != null);
		assertEquals(main.getString(R.string.no_update), ShadowToast.getTextOfLatestToast());
		// No CommonDialog is showing, so the start-up check raised none either.
		assertNull(shown(CommonDialog.class));
	}

	@Test
	public void backKeyOpensExitDialogWhoseThirdButtonEndsTheApp() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Only ACTION_DOWN is dispatched, and that alone opens the exit dialog without finishing.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ExitDialog exit = shown(ExitDialog.class);
		assertFalse(main.isFinishing());
		// The exit button closes the dialog, finishes the activity and kills the process.
		exit.findViewById(R.id.exit).performClick();
		assertFalse(exit.isShowing());
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
