/*
 * Main screen: a bottom radio group switches four tab fragments inside R.id.content and sets the
 * title for each tab. Fragments are created on first use and then kept, so each switch hides every
 * existing one and adds or shows the target in one transaction. On creation the first tab is shown
 * and the app's version code is posted to a version endpoint; onResponse parses the reply and
 * shows an update dialog, a no-update toast or a log line. The header icon toggles a settings
 * popup, and the back key opens an exit dialog; both hand this activity to separate listener
 * classes.
 */
package com.dormelin.ring.ui;

import com.dormelin.ring.util.Logger;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.dormelin.ring.R;
import com.dormelin.ring.base.BaseAsyncHttpActivity;
import com.dormelin.ring.common.RingApplication;
import com.dormelin.ring.common.UpdateInfo;
import com.dormelin.ring.fragment.DiscoverFragment;
import com.dormelin.ring.fragment.MainFragment;
import com.dormelin.ring.fragment.SpecialFragment;
import com.dormelin.ring.fragment.SuitFragment;
import com.dormelin.ring.http.HttpMethod;
import com.dormelin.ring.util.AppUtil;
import com.dormelin.ring.widget.CommonDialog;
import com.dormelin.ring.widget.ExitDialog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseAsyncHttpActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	
	public ImageView headerImage;
	// 设置下拉框
    PopupWindow settingPopup;
	
	private TextView titleView;
	// 设置
	public ImageView setting_id;
	// 底部导航
	private RadioGroup radioGroup;
	private RadioButton searchRadio;
	
	private FragmentManager fragmentManager;
	/**
	 * Each of these four stays null until switchTab first shows its tab, so any code touching them
	 * must null-check.
	 */
	private MainFragment mineFragment;
	private SpecialFragment albumFragment;
	private SuitFragment suitFragment;
	private DiscoverFragment discoverFragment;
	
	private static final int DEFAULT_TAB_INDEX = 1;
	public static boolean isRunning = false;
	
	private final int initialTab = 2;
	
	private long lastBackPressTime = 0;
	
	/**
	 * Read and cleared in onResponse: true turns a "no update" reply into a toast instead of only
	 * a log line.
	 */
	boolean manualUpdateCheck = false;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing lastStatus to "" means the pager jump runs once per match, not on every resume.
		if(RingApplication.lastStatus != null && RingApplication.lastStatus.equals(RingApplication.defaultStatus)) {
			RingApplication.lastStatus = "";
			// mineFragment exists only after tab 3 has been shown at least once, so before that
			// the jump is skipped.
			if (null != mineFragment && null != mineFragment.viewPager) {
				mineFragment.viewPager.setCurrentItem(1);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		
		initViews();
		// 初始化显示第一个页面
		switchTab(0);
		// 检测版本
		checkVersion();
	}
	
	/**
	 * 检测最新版本信息
	 * 
	 */
	public void checkVersion() {
		// Only element 1 of the returned array is sent, as versionCode; the reply arrives in
		// onResponse with request flag 2.
		String[] version = AppUtil.getVersionInfo();
		RequestParams params = new RequestParams();
		params.add("versionCode", version[1]);
		httpHelper.request(2, "https://service.tones.example/version", HttpMethod.POST,
				params);
	}
    
    /**
     * 初始化界面
     */
    private void initViews() {
        titleView = (TextView)findViewById(R.id.title_id);
        setting_id = (ImageView)findViewById(R.id.setting_id);
        setting_id.setOnClickListener(this);
        radioGroup = (RadioGroup)findViewById(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener(this);
        searchRadio = (RadioButton)findViewById(R.id.search_radio);
        fragmentManager = getSupportFragmentManager();
        // If checking this button fires onCheckedChanged, switchTab(0) already runs here, and the
        // later call in onCreate finds discoverFragment non-null, so it just hides and re-shows
        // it.
        searchRadio.setChecked(true);
        
        findViewById(R.id.search_btn).setOnClickListener(this);
    }
    
	// 选择分类
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps each radio id to a tab index for switchTab; any other id is ignored.
		switch (checkedId) {
		
		case R.id.search_radio:
			switchTab(0);
			break;
		case R.id.wellselection_radio:
			switchTab(1);
			break;
		case R.id.channal_radio:
			switchTab(2);
			break;
		case R.id.home_radio:
			switchTab(3);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 切换功能tab页
	 * 
	 * @param index tab页序号
	 */
    public void switchTab(int index) {
	    FragmentTransaction transaction = fragmentManager.beginTransaction();
	    // Hiding first keeps only one fragment visible; e.g. going from tab 0 to tab 3 for the
	    // first time hides discoverFragment and adds a new MainFragment.
	    hideAllFragments(transaction);
	    // An index outside 0 to 3 only hides everything and commits, leaving the title unchanged.
	    switch (index) {
	    case 0:
			if (null == discoverFragment) {
				discoverFragment = new DiscoverFragment();
				transaction.add(R.id.content, discoverFragment);
			} else {
				transaction.show(discoverFragment);
			}
			titleView.setText("发现");
			break;
	    case 1:
			if (null == suitFragment) {
				suitFragment = new SuitFragment();
				transaction.add(R.id.content, suitFragment);
			} else {
				transaction.show(suitFragment);
			}
			titleView.setText("套装");
			break;
		case 2:
			if (null == albumFragment) {
				albumFragment = new SpecialFragment();
				transaction.add(R.id.content, albumFragment);
			} else {
				transaction.show(albumFragment);
			}
		    titleView.setText("专辑");
			break;
		case 3:
			if (null == mineFragment) {
				mineFragment = new MainFragment();
				transaction.add(R.id.content, mineFragment);
			} else {
				transaction.show(mineFragment);
			}
			titleView.setText("我的");
			break;
		}
		// 提交事务
	    transaction.commit();
    }
  
    /** 隐藏所有Fragment  */
    private void hideAllFragments(FragmentTransaction transaction) {
	    if (null != mineFragment) {
	    	transaction.hide(mineFragment);
	    }
	    if (null != suitFragment) {
	    	transaction.hide(suitFragment);
	    }
	    if (null != albumFragment) {
	    	transaction.hide(albumFragment);
	    }
	    if (null != discoverFragment) {
	    	transaction.hide(discoverFragment);
	    }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       	// A new ExitDialog is built on every back press; the three listeners get this activity and
       	// the dialog. super is not called and false is returned for every key.
       	if(keyCode == KeyEvent.KEYCODE_BACK) {
			ExitDialog exitDlg = new ExitDialog(this,R.style.dialog);
			exitDlg.setTips(new MainExitRateListener(this, exitDlg), new MainExitQqListener(this, exitDlg), new MainExitKillListener(this, exitDlg));
			exitDlg.showDialog();		
		}
       return false;
    }

    @Override
    protected void onInitialize() {
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_id:
			// popwindow
			toggleSettingPopup();
			break;
		case R.id.search_btn:
			Intent intent = new Intent(this, SearchUI.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	// 更新提示
	@Override
	public void onResponse(int requestFlag, int statusCode, Header[] headers,
			String responseString) {
		// Only status 200 is handled; any other status does nothing here.
		switch (statusCode) {
		case 200: {
			String success = "";
			String toMarket = "";
			try {
				JSONObject jsonObject = new JSONObject(responseString);
				// optString yields "" for a missing key, so a reply without "success" is treated
				// as no update.
				success = jsonObject.optString("success");
				toMarket = jsonObject.optString("toMarket");
			} catch (JSONException e) {
				// A body that is not JSON is a failed check, not "no update".
				onError(requestFlag, statusCode, headers, responseString);
				return;
			}
			// success must read exactly "true"; the body is then parsed a second time by
			// parseUpdateInfo.
			if ("true".equals(success)) {
				UpdateInfo uInfo = parseUpdateInfo(responseString);
				showUpdateDialog(toMarket, uInfo);
			} else {
				
				if (manualUpdateCheck) {
					// Reset before the toast, so the next automatic check only logs.
					manualUpdateCheck = false;
					Toast.makeText(this, getResources().getString(R.string.no_update), Toast.LENGTH_LONG).show();
				} else {
					Logger.log(Logger.LogLevel.INFO, "不需要更新");
				}
			}
			break;
		}
		default:
		}
	}

	//解析返回的json字符串
	private UpdateInfo parseUpdateInfo(String responseStr){
		UpdateInfo uInfo = null;
		try {
			JSONObject json = new JSONObject(responseStr);		
			// If "data" is missing, data is null and the next line throws; the catch then returns
			// the fresh UpdateInfo with no fields set.
			JSONObject data = json.optJSONObject("data");
			uInfo = new UpdateInfo();
			
			uInfo.setPackageUrl(data.optString("packageUrl"));//url连接
			uInfo.setUpdateInfo(data.optString("updateInfo"));//更新信息
			uInfo.setVersionCode(data.optString("versionCode"));//版本号
			uInfo.setVersionName(data.optString("versionName"));//版本名称
			// versionCode is read twice, as text and as a number; optInt gives 0 when it is not
			// numeric.
			uInfo.setVersionCodeNum(data.optInt("versionCode"));//程序版本号
			uInfo.setForceUpdate(data.optInt("forceUpdate"));//强制更新
		} catch (Exception e) {
			e.printStackTrace();
		}
		// null only when the body itself fails to parse as JSON, which onResponse has already
		// ruled out before calling here.
		return uInfo;
		
	}	

	//显示更新对话框
	public void showUpdateDialog(String toMarket, final UpdateInfo uInfo) {
		// uInfo must be non-null here, since its update text is read straight away; toMarket goes
		// to the "update now" listener.
		CommonDialog updateDlg = new CommonDialog(this, 0);
		updateDlg.setTips("版本更新", uInfo.getUpdateInfo(), "立即更新",
				"稍后更新", 0, new MainMarketLinkListener(this, toMarket, updateDlg, uInfo), 
				new MainUpdateLaterListener(this, uInfo, updateDlg));
		updateDlg.showDialog();
	}

	@Override
	public void onError(int requestCode, int statusCode, Header[] headers, String responseString) {
		// A failed check only writes this log entry; the user sees nothing.
		Log.e("ss+", "errr++++++++++++++++++++++++++");
	}
	
	public static void doNothing() {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
	}

	public boolean openQqChat(){
		// Returns true only if startActivity did not throw, i.e. some app accepted the intent.
		boolean flag = false;
	    Intent intent = new Intent();
	    //此时请注意是data协议，而不是url协议
	    intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DYOUR_QQ_GROUP_KEY "));
	    try {    
	        startActivity(intent);    
	        flag = true;
	    } catch (Exception e) {   
	    	// Reached when no installed app handles this URI scheme.
	    	Toast.makeText(this, "未安装手Q或安装的版本不支持", Toast.LENGTH_LONG).show();    
	    }
		return flag;
	}
	
	// 跳转到市场
	public void openMarket() {
		try {
			Uri uri = Uri.parse("market://details?id=com.dormelin.ring");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
			startActivity(intent);

			android.os.Process.killProcess(android.os.Process.myPid());
			finish();
		}catch (Exception e){
			Toast.makeText(this, "请先安装应用市场", Toast.LENGTH_LONG).show();
	    }
	}
	
	private TextView zanText, feedbackText, updateText;
	
	// 切换设置
    private void toggleSettingPopup(){
        // A popup that is null or hidden is rebuilt from a freshly inflated layout each time; one
        // that is showing is dismissed.
        if (null == settingPopup || !settingPopup.isShowing()) {
        	final View v = LayoutInflater.from(this).inflate(R.layout.setting_layout, null);
            zanText = (TextView)v.findViewById(R.id.setting_zan);
            feedbackText = (TextView)v.findViewById(R.id.setting_feedback);
            updateText = (TextView)v.findViewById(R.id.setting_update);
            
            // Width is half the screen width held by RingApplication, e.g. 1080 px gives 540 px;
            // height wraps the content.
            settingPopup = new PopupWindow(v, RingApplication.getInstance().screenWidth/2, ViewGroup.LayoutParams.WRAP_CONTENT);
            settingPopup.setAnimationStyle(R.style.PopupWindowAnimation); 
        	settingPopup.setOutsideTouchable(true);
        	settingPopup.setFocusable(true);
     		
        	// Setting a background together with outside-touchable lets a touch outside the popup
        	// dismiss it.
        	settingPopup.setBackgroundDrawable(this.getResources().getDrawable(R.color.base_top_bg_color));
        	
        	// Anchored directly under the view with id title, with no offset.
        	settingPopup.showAsDropDown(findViewById(R.id.title), 0, 0);
        	
        	// 点赞
        	zanText.setOnClickListener(new MainSettingRateListener(this));
        	// 我要反馈
        	feedbackText.setOnClickListener(new MainSettingFeedbackListener(this));
        	// 软件更新
        	updateText.setOnClickListener(new MainSettingUpdateListener(this));
        }else{
        	settingPopup.dismiss();
        }
    }
}
