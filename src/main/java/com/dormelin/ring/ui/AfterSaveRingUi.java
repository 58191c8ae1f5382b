/*
 * Screen shown after a created ringtone is saved. It reads the file name and path from the
 * launching intent and shows a success message with the name. Check returns to an existing
 * MainActivity with lastStatus set to "create". Setting opens a dialog whose items go to
 * ShareDialogItemListener with the saved path. Continue opens CreateRingUI, while back and update
 * just finish.
 */
package com.dormelin.ring.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dormelin.ring.R;
import com.dormelin.ring.adapter.ItemAdapter;
import com.dormelin.ring.base.BaseActivity;
import com.dormelin.ring.common.RingApplication;
import com.dormelin.ring.widget.CommonDialog;

public class AfterSaveRingUi extends BaseActivity implements View.OnClickListener{

	private TextView saveTipsView;
	/**
	 * Starts empty and is replaced by the intent extra, which is null when absent; it is handed to
	 * the dialog as is.
	 */
	private String filePath = "";
	@Override
	protected void initContent() {
		setContentView(R.layout.create_ring_after_save_layout);
		initViews();
		
	    String fileName = getIntent().getStringExtra("fileName");
		filePath = getIntent().getStringExtra("filePath");
	    // Without a usable name, the layout's own text stays.
	    if(null!=fileName && !fileName.equals("")){
	    	saveTipsView.setText("铃声 \""+fileName+" \"保存成功!");
	    }
	}

	private void initViews(){
		saveTipsView = (TextView) this.findViewById(R.id.save_tips_view);
		this.findViewById(R.id.check_layout).setOnClickListener(this);
		this.findViewById(R.id.update_layout).setOnClickListener(this);
		this.findViewById(R.id.setting_layout).setOnClickListener(this);
		this.findViewById(R.id.continue_layout).setOnClickListener(this);
		this.findViewById(R.id.back_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;

		switch (v.getId()) {
			// 返回
		case R.id.back_btn:
			AfterSaveRingUi.this.finish();
			break;
		case R.id.check_layout:
			intent = new Intent(AfterSaveRingUi.this, MainActivity.class);
			// Back to the MainActivity 我的 → 制作铃声 came from, whose onResume turns to 作品.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Set before starting so that MainActivity can read it when it resumes.
			RingApplication.lastStatus = "create";
			startActivity(intent);
			AfterSaveRingUi.this.finish();
			break;
		case R.id.update_layout:
			AfterSaveRingUi.this.finish();
			break;
		case R.id.setting_layout:
			showdialog(filePath);
			break;
		case R.id.continue_layout:
			intent = new Intent(AfterSaveRingUi.this, CreateRingUI.class);
			startActivity(intent);
			// Finishing means back from the new CreateRingUI skips this screen.
			AfterSaveRingUi.this.finish();
			break;
		default:
			break;
		}
	
	}

	private void showdialog(final String get) {
		CommonDialog dialog = new CommonDialog(AfterSaveRingUi.this, 1);
		ItemAdapter adapter = new ItemAdapter(AfterSaveRingUi.this, getResources()
				.getStringArray(R.array.ring_array));
		dialog.setAdapter("设为铃声", adapter,
				new ShareDialogItemListener(AfterSaveRingUi.this, get, dialog));
		dialog.show();
	}
}
