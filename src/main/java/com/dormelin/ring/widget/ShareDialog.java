package com.dormelin.ring.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dormelin.ring.R;
import com.dormelin.ring.util.ApiUrls;

/**
 * Share targets for a ring. The social SDK behind the four targets is not part of the app: each
 * target hands the ring's title and share link to the platform with ACTION_SEND.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
	private String title, ringId;

	public ShareDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.share_dialog);
		findViewById(R.id.share_weixin).setOnClickListener(this);
		findViewById(R.id.share_pengyouquan).setOnClickListener(this);
		findViewById(R.id.share_qq).setOnClickListener(this);
		findViewById(R.id.share_kongjian).setOnClickListener(this);
	}

	/** url is the ring's audio file; the shared link is the ring's share page. */
	public void showDialog(String title, String ringId, String url) {
		this.title = title;
		this.ringId = ringId;
		show();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, title + " " + ApiUrls.SHARE_URL + ringId);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
		dismiss();
	}
}
