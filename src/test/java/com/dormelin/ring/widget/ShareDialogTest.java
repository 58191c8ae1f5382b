/*
 * Checks that the share button of a NewestAdapter row opens a ShareDialog whose share_weixin
 * target sends the ring as plain text and then closes the dialog. The row is built directly from a
 * one-ring list on a bare activity, so no server is involved.
 */
package com.dormelin.ring.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.dormelin.ring.R;
import com.dormelin.ring.adapter.NewestAdapter;
import com.dormelin.ring.entity.SingleZhuanjis;
import com.dormelin.ring.util.ApiUrls;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

	@Test
	public void weixinTargetOfARowSharesTheRingsLinkAndCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SingleZhuanjis ring = new SingleZhuanjis();
		ring.setZhuanji_Id("42");
		ring.setZhuanji_name("晨光");
		ring.setZhuanji_url("http://service.tones.example/ring/42.mp3");
		ArrayList<SingleZhuanjis> rings = new ArrayList<SingleZhuanjis>();
		rings.add(ring);
		NewestAdapter adapter = new NewestAdapter(activity, new Handler(Looper.getMainLooper()));
		adapter.setlist(rings);
		// A plain FrameLayout parent is enough for getView to build the row with its share button.
		View row = adapter.getView(0, null, new FrameLayout(activity));

		row.findViewById(R.id.share_id).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ShareDialog);
		dialog.findViewById(R.id.share_weixin).performClick();

		// The chosen target starts an ACTION_SEND intent from the activity, read back through its
		// shadow.
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("text/plain", sent.getType());
		String text = sent.getStringExtra(Intent.EXTRA_TEXT);
		// The text must name the ring and carry SHARE_URL followed by the ring's id, here
		// SHARE_URL + 42.
		assertTrue(text, text.contains("晨光") && text.contains(ApiUrls.SHARE_URL + "42"));
		assertFalse(dialog.isShowing());
	}
}
