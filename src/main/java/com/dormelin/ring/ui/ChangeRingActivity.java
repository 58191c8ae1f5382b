/*
 * Shows a ringtone-setting screen with four tabs over a ViewPager of four fragments, each given
 * the "type", "id" and "name" extras the activity was started with. onCreate first finds the views
 * and reads the extras, then sets the title, hooks the tab clicks, sizes the underline indicator
 * and builds the pager; later steps read fields filled by earlier ones. Tab clicks and page swipes
 * share currentTab and indicatorAnimation. Both slide the indicator from the offset of the current
 * tab to the offset of the target tab and turn the selected label green and the rest grey.
 */
package com.dormelin.ring.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dormelin.ring.R;
import com.dormelin.ring.adapter.HotFragmentPagerAdapter;
import com.dormelin.ring.base.BaseActivity;
import com.dormelin.ring.fragment.ChangeLocalFragment;
import com.dormelin.ring.fragment.CollectFragment;
import com.dormelin.ring.fragment.TuijianFragment;
import com.dormelin.ring.fragment.WorksFragment;
import com.dormelin.ring.util.Logger;

import java.util.ArrayList;

/**
 * 铃声设置页
 */

public class ChangeRingActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Page index here matches the tab index 0 to 3 that currentTab and the onClick cases use.
	 */
	private ViewPager pager;
	private ArrayList<Fragment> fragments;

	// tab 宽度
	private int indicatorWidth;
	// 滚动条偏移量
	private int tabOffset1, tabOffset2, tabOffset3;

	// 当前高亮选项卡位置
	private int currentTab;

	private TextView titleText;
	private ImageView indicator;
	private TextView firstTab, secondTab, thirdTab, fourthTab;
	/**
	 * Set to this activity in onCreate and used only to reach the resources for the tab colours.
	 */
	private Context mcontext;

	/**
	 * Picks the title in updateTitle and is forwarded to every fragment under the key "type".
	 */
	private int type;
	private ImageView backButton;

	/**
	 * Read from the "id" and "name" extras and only passed on to the fragments; a missing key
	 * leaves them null.
	 */
	private String contactId, contactname;

	private View mView;

	/**
	 * Every fragment gets the same Bundle object, so all four see one type, contact id and name.
	 */
	public void setupViewPager() {

		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putString("id", contactId);
		bundle.putString("name", contactname);

		// 底部滑动部分相关
		fragments = new ArrayList<Fragment>();
		Fragment tuijian = new TuijianFragment();
		tuijian.setArguments(bundle);
		Fragment works = new WorksFragment();
		works.setArguments(bundle);
		Fragment collect = new CollectFragment();
		collect.setArguments(bundle);

		Fragment myring = new ChangeLocalFragment();
		myring.setArguments(bundle);

		// The order of these adds fixes the page indices 0 to 3, which must stay in step with the
		// tab cases in onClick and onPageSelected.
		fragments.add(tuijian);
		fragments.add(works);
		fragments.add(collect);
		fragments.add(myring);

		pager.setAdapter(new HotFragmentPagerAdapter(
				getSupportFragmentManager(), fragments));

		// 设置当前 卡片
		pager.setCurrentItem(0);
		// The listener is attached after setCurrentItem(0), so that first selection does not reach
		// onPageSelected.
		pager.setOnPageChangeListener(new TabPageChangeListener());
	}

	public void back() {
		finish();
	}

	// 计算下标宽度
	private void setupIndicator() {
		// With a 1080 px wide screen, indicatorWidth is 270 and the offsets are 270, 540 and 810.
		// Each offset is the x distance from tab 0 to that tab.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		indicatorWidth = screenWidth / 4;

		// The bar is a quarter of the screen wide and 5 px tall. It sits at the bottom and starts
		// under tab 0, so every animation below is measured from x = 0.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				indicatorWidth, 5);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		Logger.e("" + indicator);

		indicator.setLayoutParams(lp);

		tabOffset1 = (int) (screenWidth / 4.0);// 设置滚动条偏移量
		tabOffset2 = tabOffset1 * 2;
		tabOffset3 = tabOffset1 * 3;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because findViewById searches it.
		setContentView(R.layout.changering_layout);

		mcontext = ChangeRingActivity.this;

		// initViews fills type and the view fields, so it has to run before updateTitle,
		// bindClickListeners, setupIndicator and setupViewPager.
		initViews();

		updateTitle();

		bindClickListeners();

		setupIndicator();

		setupViewPager();

	}

	// 选项卡点击事件
	private void bindClickListeners() {
		firstTab.setOnClickListener(this);
		secondTab.setOnClickListener(this);
		thirdTab.setOnClickListener(this);
		fourthTab.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// This page name is started here and ended in onPause with the same string, so the two
		// calls pair up.
		MobclickAgent.onPageStart("Minefragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Minefragment");
	}

	/**
	 * A type outside 1 to 4 matches no branch, and the title keeps whatever text the layout gave
	 * it.
	 */
	private void updateTitle() {

		if (type == 1) {
			titleText.setText("设置来电铃声");

		} else if (type == 3) {

			titleText.setText("设置闹铃");
		}

		else if (type == 2) {

			titleText.setText("设置短信音");
		}

		else if (type == 4) {

			titleText.setText("VIP联系人设置");
		}

	}

	private void initViews() {

		// The intent must carry extras, or getExtras() returns null and this line throws; a
		// missing "type" key reads as 0.
		type = getIntent().getExtras().getInt("type");// 1来电 2 短信 3闹铃 4 VIP联系人

		contactId = getIntent().getExtras().getString("id");// 联系人id
		contactname = getIntent().getExtras().getString("name");


		pager = (ViewPager) findViewById(R.id.viewpager);
		indicator = (ImageView) findViewById(R.id.indecator);
		titleText = (TextView) findViewById(R.id.title_id);

		firstTab = (TextView) findViewById(R.id.tab1_id);
		secondTab = (TextView) findViewById(R.id.tab2_id);
		thirdTab = (TextView) findViewById(R.id.tab3_id);
		fourthTab = (TextView) findViewById(R.id.tab4_id);

		backButton = (ImageView) findViewById(R.id.back_id);
		// The back button shares onClick with the tabs and is told apart by its view id.
		backButton.setOnClickListener(this);
	}

	@Override
	protected void initContent() {
	}

	/**
	 * Shared between onClick and TabPageChangeListener; it holds the last animation built and is
	 * null until one is made.
	 */
	Animation indicatorAnimation = null;

	@Override
	public void onClick(View v) {
		// Each tab case builds an x-only TranslateAnimation from the offset of currentTab to the
		// offset of the tapped tab. For example, from tab 1 to tab 3 it runs 270 to 810 on a 1080
		// px screen. setFillAfter(true) keeps the indicator at its end point after the 200 ms run.
		switch (v.getId()) {

		case R.id.back_id: // 返回

			finish();
			break;
		case R.id.tab1_id:
			if (currentTab == 1) {
				indicatorAnimation = new TranslateAnimation(tabOffset1, 0, 0, 0);
			} else if (currentTab == 2) {
				indicatorAnimation = new TranslateAnimation(tabOffset2, 0, 0, 0);
			} else if (currentTab == 3) {
				indicatorAnimation = new TranslateAnimation(tabOffset3, 0, 0, 0);
			}

			firstTab.setTextColor(mcontext.getResources().getColor(
					R.color.green));
			secondTab.setTextColor(mcontext.getResources()
					.getColor(R.color.grey));
			thirdTab.setTextColor(mcontext.getResources().getColor(R.color.grey));
			fourthTab.setTextColor(mcontext.getResources().getColor(
					R.color.grey));
			// currentTab is updated in each case, so the next tap or swipe starts from this tab's
			// offset.
			currentTab = 0;
			// 首次点击第一个选项卡时尚无动画
			if (indicatorAnimation != null) {
				indicatorAnimation.setFillAfter(true);
				indicatorAnimation.setDuration(200);

				indicator.startAnimation(indicatorAnimation);
			}
			pager.setCurrentItem(0);

			break;
		case R.id.tab2_id:
			if (currentTab == 0) {
				indicatorAnimation = new TranslateAnimation(0, tabOffset1, 0, 0);
			} else if (currentTab == 2) {
				indicatorAnimation = new TranslateAnimation(tabOffset2,
						tabOffset1, 0, 0);
			} else if (currentTab == 3) {
				indicatorAnimation = new TranslateAnimation(tabOffset3,
						tabOffset1, 0, 0);
			}
			currentTab = 1;
			indicatorAnimation.setFillAfter(true);
			indicatorAnimation.setDuration(200);

			indicator.startAnimation(indicatorAnimation);
			firstTab.setTextColor(mcontext.getResources()
					.getColor(R.color.grey));
			secondTab.setTextColor(mcontext.getResources().getColor(
					R.color.green));
			thirdTab.setTextColor(mcontext.getResources()
					.getColor(R.color.grey));
			fourthTab.setTextColor(mcontext.getResources()
					.getColor(R.color.grey));
			pager.setCurrentItem(1);
			break;

		case R.id.tab3_id:

			if (currentTab == 0) {
				indicatorAnimation = new TranslateAnimation(0, tabOffset2, 0, 0);
			} else if (currentTab == 1) {
				indicatorAnimation = new TranslateAnimation(tabOffset1,
						tabOffset2, 0, 0);
			} else if (currentTab == 3) {
				indicatorAnimation = new TranslateAnimation(tabOffset3,
						tabOffset2, 0, 0);
			}
			currentTab = 2;
			indicatorAnimation.setFillAfter(true);
			indicatorAnimation.setDuration(200);

			indicator.startAnimation(indicatorAnimation);
			firstTab.setTextColor(mcontext.getResources()
					.getColor(R.color.grey));
			secondTab.setTextColor(mcontext.getResources().getColor(
					R.color.grey));
			thirdTab.setTextColor(mcontext.getResources().getColor(
					R.color.green));
			fourthTab.setTextColor(mcontext.getResources()
					.getColor(R.color.grey));
			pager.setCurrentItem(2);
			break;
		case R.id.tab4_id:
			if (currentTab == 2) {
				indicatorAnimation = new TranslateAnimation(tabOffset2,
						tabOffset3, 0, 0);
			} else if (currentTab == 0) {
				indicatorAnimation = new TranslateAnimation(0, tabOffset3, 0, 0);
			} else if (currentTab == 1) {
				indicatorAnimation = new TranslateAnimation(tabOffset1,
						tabOffset3, 0, 0);
			}

			fourthTab.setTextColor(mcontext.getResources().getColor(
					R.color.green));
			currentTab = 3;
			indicatorAnimation.setFillAfter(true);
			indicatorAnimation.setDuration(200);

			indicator.startAnimation(indicatorAnimation);
			firstTab.setTextColor(mcontext.getResources()
					.getColor(R.color.grey));
			secondTab.setTextColor(mcontext.getResources()
					.getColor(R.color.grey));
			thirdTab.setTextColor(mcontext.getResources().getColor(R.color.grey));
			fourthTab.setTextColor(mcontext.getResources().getColor(
					R.color.green));
			pager.setCurrentItem(3);

			break;

		default:
			break;

		}

	}

	/**
	 * Keeps the indicator and label colours in step when the user swipes. Each case animates only
	 * from a neighbouring tab, since a swipe moves one page at a time. After a tab tap, onClick
	 * has already set currentTab to the new position, so these conditions fail and no second
	 * animation starts; only the colours are set again.
	 */
	public class TabPageChangeListener implements ViewPager.OnPageChangeListener {

		// 当当前页面被滑动时调用
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		// 只要到该页就调用 position：代表到达的页面
		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				if (currentTab == 1) {
					indicatorAnimation = new TranslateAnimation(tabOffset1, 0,
							0, 0);
					firstTab.setTextColor(mcontext.getResources().getColor(
							R.color.green));
					secondTab.setTextColor(mcontext.getResources().getColor(
							R.color.grey));
					thirdTab.setTextColor(mcontext.getResources().getColor(
							R.color.grey));
					fourthTab.setTextColor(mcontext.getResources().getColor(
							R.color.grey));
					currentTab = position;
					indicatorAnimation.setFillAfter(true);
					indicatorAnimation.setDuration(200);
					indicator.startAnimation(indicatorAnimation);
				}
				break;

			case 1:
				// The two checks run in sequence. The first sets currentTab to 1, so the second
				// can no longer match, and at most one animation starts.
				if (currentTab == 0) {
					indicatorAnimation = new TranslateAnimation(0, tabOffset1,
							0, 0);
					currentTab = position;
					indicatorAnimation.setFillAfter(true);
					indicatorAnimation.setDuration(200);
					indicator.startAnimation(indicatorAnimation);
				}
				if (currentTab == 2) {
					indicatorAnimation = new TranslateAnimation(tabOffset2,
							tabOffset1, 0, 0);
					currentTab = position;
					indicatorAnimation.setFillAfter(true);
					indicatorAnimation.setDuration(200);
					indicator.startAnimation(indicatorAnimation);
				}
				firstTab.setTextColor(mcontext.getResources().getColor(
						R.color.grey));
				secondTab.setTextColor(mcontext.getResources().getColor(
						R.color.green));
				thirdTab.setTextColor(mcontext.getResources().getColor(
						R.color.grey));
				fourthTab.setTextColor(mcontext.getResources().getColor(
						R.color.grey));
				break;
			case 2:
				if (currentTab == 1) {
					indicatorAnimation = new TranslateAnimation(tabOffset1,
							tabOffset2, 0, 0);
					currentTab = position;
					indicatorAnimation.setFillAfter(true);
					indicatorAnimation.setDuration(200);
					indicator.startAnimation(indicatorAnimation);
				}
				if (currentTab == 3) {
					indicatorAnimation = new TranslateAnimation(tabOffset3,
							tabOffset2, 0, 0);
					currentTab = position;
					indicatorAnimation.setFillAfter(true);
					indicatorAnimation.setDuration(200);
					indicator.startAnimation(indicatorAnimation);
				}
				firstTab.setTextColor(mcontext.getResources().getColor(
						R.color.grey));
				secondTab.setTextColor(mcontext.getResources().getColor(
						R.color.grey));
				thirdTab.setTextColor(mcontext.getResources().getColor(
						R.color.green));
				fourthTab.setTextColor(mcontext.getResources().getColor(
						R.color.grey));
				break;

			case 3:
				// Page 3 can only be reached by a swipe from page 2, so that is the only starting
				// tab this case animates from.
				if (currentTab == 2) {
					indicatorAnimation = new TranslateAnimation(tabOffset2,
							tabOffset3, 0, 0);
					fourthTab.setTextColor(mcontext.getResources().getColor(
							R.color.green));
					currentTab = position;
					indicatorAnimation.setFillAfter(true);
					indicatorAnimation.setDuration(200);

					indicator.startAnimation(indicatorAnimation);

				}
				firstTab.setTextColor(mcontext.getResources().getColor(
						R.color.grey));
				secondTab.setTextColor(mcontext.getResources().getColor(
						R.color.grey));
				thirdTab.setTextColor(mcontext.getResources().getColor(
						R.color.grey));
				fourthTab.setTextColor(mcontext.getResources().getColor(
						R.color.green));
				break;

			default:
				break;
			}

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}
}
