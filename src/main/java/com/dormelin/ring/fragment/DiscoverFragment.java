/*
 * Hosts four pages in a ViewPager under a row of four tab labels, with a bar image beneath them
 * that slides to the selected tab. onCreateView finds the views first, then wires clicks, sizes
 * the bar, computes the tab offsets and builds the pager; each later step uses the views and
 * offsets from the earlier ones. Tab clicks and page swipes share currentTab. Each move starts a
 * 200 ms TranslateAnimation from currentTab's offset to the new tab's offset, recolours the labels
 * and records the new tab.
 */
package com.dormelin.ring.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dormelin.ring.R;
import com.dormelin.ring.adapter.HotFragmentPagerAdapter;
import com.dormelin.ring.base.BaseFragment;
import com.dormelin.ring.util.Logger;

import java.util.ArrayList;

import org.apache.http.Header;

public class DiscoverFragment extends BaseFragment implements View.OnClickListener {

	private Context mcontext;
	public ViewPager viewPager;
	private TextView tabOne, tabTwo, tabThree, tabFour;
	private ImageView indicator;
	private int tabWidth;
	/**
	 * Index 0 to 3 of the tab the bar was last moved to; it supplies the start offset of the next
	 * animation.
	 */
	private int currentTab;
	/**
	 * Pixel distance between neighbouring tabs.
	 */
	private int tabOffset;
	private int twoTabOffset;
	private int threeTabOffset;
	private ArrayList<Fragment> fragments;
	Fragment firstTabFragment;
	Fragment secondTabFragment;
	Fragment thirdTabFragment;
	Fragment fourthTabFragment;

	@Override
	protected int getPageType() {
		return 0;
	}

	@Override
	protected void onInitialize() {

	}

	// 初始化指示条
	private void initIndicator() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;

		// Each tab gets a quarter of the screen width; on a 1080 px screen tabWidth and tabOffset
		// are 270, twoTabOffset is 540 and threeTabOffset is 810.
		tabWidth = widthPixels / 4;
		// The bar is 5 px high and pinned to the bottom of its RelativeLayout parent.
		RelativeLayout.LayoutParams tParams = new RelativeLayout.LayoutParams(tabWidth, 5);
		tParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		Logger.e(indicator + "");
		indicator.setLayoutParams(tParams);

		// Equal to tabWidth for any non-negative width, since the cast truncates 1081 / 4.0 =
		// 270.25 to 270, just as integer division does.
		tabOffset = (int) (widthPixels / 4.0);
		twoTabOffset = tabOffset * 2;
		threeTabOffset = tabOffset * 3;
	}

	/**
	 * Pages are added in tab order, so a page index equals its tab index in both click and swipe
	 * handling.
	 */
	public void initPager() {
		fragments = new ArrayList<Fragment>();
		firstTabFragment = new HottestFragment();
		secondTabFragment = new NewestFragment();
		thirdTabFragment = new ShareFragment();
		fourthTabFragment = new ScreenFragment();
		fragments.add(firstTabFragment);
		fragments.add(secondTabFragment);
		fragments.add(thirdTabFragment);
		fragments.add(fourthTabFragment);

		// Pages are hosted through this fragment's child fragment manager, so they go with its view.
		HotFragmentPagerAdapter myPagerAdapter = new HotFragmentPagerAdapter(getChildFragmentManager(),
				fragments);

		viewPager.setAdapter(myPagerAdapter);
		// Starts on page 0 with currentTab matching it, because the bar's untranslated position is
		// under the first tab.
		currentTab = 0;
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new OnTabPageChangeListener());

	}

	public class OnTabPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int offsetPixel) {
		}

		/**
		 * Handles moves from a neighbouring tab, as a swipe makes. When a tab click has already
		 * set currentTab to this page before calling setCurrentItem, no branch matches, so the bar
		 * is not animated a second time and only the colours are set again.
		 */
		@Override
		public void onPageSelected(int position) {
			switch (position) {
				case 0:
					if (currentTab == 1) {// 如果是在第二页的话
						slideAnimation = new TranslateAnimation(tabOffset, 0, 0, 0);
						tabOne.setTextColor(getActivity().getResources().getColor(R.color.green));
						tabTwo.setTextColor(getActivity().getResources().getColor(R.color.grey));
						tabThree.setTextColor(getActivity().getResources().getColor(R.color.grey));
						tabFour.setTextColor(getActivity().getResources().getColor(R.color.grey));
						currentTab = position;
						slideAnimation.setFillAfter(true);
						slideAnimation.setDuration(200);
						indicator.startAnimation(slideAnimation);
					}
					break;
				case 1:
					// This branch sets currentTab to 1, so the next check cannot also fire in the
					// same call.
					if (currentTab == 0) {// 如果是在第一页的话
						slideAnimation = new TranslateAnimation(0, tabOffset, 0, 0);
						currentTab = position;
						slideAnimation.setFillAfter(true);
						slideAnimation.setDuration(200);
						indicator.startAnimation(slideAnimation);
					}
					if (currentTab == 2) {
						slideAnimation = new TranslateAnimation(twoTabOffset, tabOffset, 0, 0);
						currentTab = position;
						slideAnimation.setFillAfter(true);
						slideAnimation.setDuration(200);
						indicator.startAnimation(slideAnimation);
					}
					tabOne.setTextColor(getActivity().getResources().getColor(R.color.grey));
					tabTwo.setTextColor(getActivity().getResources().getColor(R.color.green));
					tabThree.setTextColor(getActivity().getResources().getColor(R.color.grey));
					tabFour.setTextColor(getActivity().getResources().getColor(R.color.grey));
					break;
				case 2:
					if (currentTab == 1) {
						slideAnimation = new TranslateAnimation(tabOffset, twoTabOffset, 0, 0);
						currentTab = position;
						slideAnimation.setFillAfter(true);
						slideAnimation.setDuration(200);
						indicator.startAnimation(slideAnimation);
					}
					if (currentTab == 3) {
						slideAnimation = new TranslateAnimation(threeTabOffset, twoTabOffset, 0, 0);
						currentTab = position;
						slideAnimation.setFillAfter(true);
						slideAnimation.setDuration(200);
						indicator.startAnimation(slideAnimation);
					}
					tabOne.setTextColor(getActivity().getResources().getColor(R.color.grey));
					tabTwo.setTextColor(getActivity().getResources().getColor(R.color.grey));
					tabThree.setTextColor(getActivity().getResources().getColor(R.color.green));
					tabFour.setTextColor(getActivity().getResources().getColor(R.color.grey));
					break;
				case 3:
					if (currentTab == 2) {
						slideAnimation = new TranslateAnimation(twoTabOffset, threeTabOffset, 0, 0);
						tabFour.setTextColor(getActivity().getResources().getColor(R.color.green));
						currentTab = position;
						slideAnimation.setFillAfter(true);
						slideAnimation.setDuration(200);
						indicator.startAnimation(slideAnimation);

					}
					tabOne.setTextColor(getActivity().getResources().getColor(R.color.grey));
					tabTwo.setTextColor(getActivity().getResources().getColor(R.color.grey));
					tabThree.setTextColor(getActivity().getResources().getColor(R.color.grey));
					tabFour.setTextColor(getActivity().getResources().getColor(R.color.green));
					break;
				default:
					break;
			}
		}
	}

	/**
	 * The animation last started on the bar. With fillAfter the bar stays drawn at its end offset,
	 * but its layout position is still under tab 0, which is why every animation names its start
	 * offset explicitly.
	 */
	Animation slideAnimation = null;

	@Override
	public void onClick(View v) {
		// A click animates from currentTab's offset straight to the clicked tab's offset, however
		// far apart they are; for example, going from the first tab to the fourth on a 1080 px
		// screen moves the bar from 0 to 810. Clicking the current tab builds a zero-length move
		// that keeps the bar in place.
		switch (v.getId()) {
			case R.id.tab1_id:
				if (currentTab == 1) {
					slideAnimation = new TranslateAnimation(tabOffset, 0, 0, 0);
				} else if (currentTab == 2) {
					slideAnimation = new TranslateAnimation(twoTabOffset, 0, 0, 0);
				} else if (currentTab == 3) {
					slideAnimation = new TranslateAnimation(threeTabOffset, 0, 0, 0);
				} else if (currentTab == 0) {
					slideAnimation = new TranslateAnimation(0, 0, 0, 0);
				}
				tabOne.setTextColor(getActivity().getResources().getColor(R.color.green));
				tabTwo.setTextColor(getActivity().getResources().getColor(R.color.grey));
				tabThree.setTextColor(getActivity().getResources().getColor(R.color.grey));
				tabFour.setTextColor(getActivity().getResources().getColor(R.color.grey));
				currentTab = 0;
				slideAnimation.setFillAfter(true);
				slideAnimation.setDuration(200);
				indicator.startAnimation(slideAnimation);
				// currentTab was updated above, so the onPageSelected call this triggers finds
				// nothing left to animate.
				viewPager.setCurrentItem(0);
				break;
			case R.id.tab2_id:
				if (currentTab == 0) {
					slideAnimation = new TranslateAnimation(0, tabOffset, 0, 0);
				} else if (currentTab == 2) {
					slideAnimation = new TranslateAnimation(twoTabOffset, tabOffset, 0, 0);
				} else if (currentTab == 3) {
					slideAnimation = new TranslateAnimation(threeTabOffset, tabOffset, 0, 0);
				} else if (currentTab == 1) {
					slideAnimation = new TranslateAnimation(tabOffset, tabOffset, 0, 0);
				}
				currentTab = 1;
				slideAnimation.setFillAfter(true);
				slideAnimation.setDuration(200);
				indicator.startAnimation(slideAnimation);
				tabOne.setTextColor(getActivity().getResources().getColor(R.color.grey));
				tabTwo.setTextColor(getActivity().getResources().getColor(R.color.green));
				tabThree.setTextColor(getActivity().getResources().getColor(R.color.grey));
				tabFour.setTextColor(getActivity().getResources().getColor(R.color.grey));
				viewPager.setCurrentItem(1);
				break;
			case R.id.tab3_id:
				if (currentTab == 0) {
					slideAnimation = new TranslateAnimation(0, twoTabOffset, 0, 0);
				} else if (currentTab == 1) {
					slideAnimation = new TranslateAnimation(tabOffset, twoTabOffset, 0, 0);
				} else if (currentTab == 3) {
					slideAnimation = new TranslateAnimation(threeTabOffset, twoTabOffset, 0, 0);
				} else if (currentTab == 2) {
					slideAnimation = new TranslateAnimation(twoTabOffset, twoTabOffset, 0, 0);
				}
				currentTab = 2;
				slideAnimation.setFillAfter(true);
				slideAnimation.setDuration(200);
				indicator.startAnimation(slideAnimation);
				tabOne.setTextColor(getActivity().getResources().getColor(R.color.grey));
				tabTwo.setTextColor(getActivity().getResources().getColor(R.color.grey));
				tabThree.setTextColor(getActivity().getResources().getColor(R.color.green));
				tabFour.setTextColor(getActivity().getResources().getColor(R.color.grey));
				viewPager.setCurrentItem(2);
				break;
			case R.id.tab4_id:
				if (currentTab == 2) {
					slideAnimation = new TranslateAnimation(twoTabOffset, threeTabOffset, 0, 0);
				} else if (currentTab == 0) {
					slideAnimation = new TranslateAnimation(0, threeTabOffset, 0, 0);
				} else if (currentTab == 1) {
					slideAnimation = new TranslateAnimation(tabOffset, threeTabOffset, 0, 0);
				} else if (currentTab == 3) {
					slideAnimation = new TranslateAnimation(threeTabOffset, threeTabOffset, 0, 0);
				}
				tabFour.setTextColor(getActivity().getResources().getColor(R.color.green));
				currentTab = 3;
				slideAnimation.setFillAfter(true);
				slideAnimation.setDuration(200);
				indicator.startAnimation(slideAnimation);

				tabOne.setTextColor(getActivity().getResources().getColor(R.color.grey));
				tabTwo.setTextColor(getActivity().getResources().getColor(R.color.grey));
				tabThree.setTextColor(getActivity().getResources().getColor(R.color.grey));
				tabFour.setTextColor(getActivity().getResources().getColor(R.color.green));
				viewPager.setCurrentItem(3);
				break;
		}
	}

	private View mView;

	@Override
	public void onSuccess(int statusCode, int responseCode, Header[] headers, String object) {
	}

	@Override
	public void onFailure(int statusCode, int responseCode, Header[] headers, String object) {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.discoverfragment_layout, container, false);
		mcontext = getActivity();
		// Must run first, because every later step uses the views it looks up.
		initViews();
		placeholder();
		bindTabClicks();
		// Runs before initPager, so the offsets exist before any page change can animate.
		initIndicator();
		initPager();
		return mView;
	}

	/**
	 * All four labels share this fragment's onClick, which tells them apart by view id.
	 */
	private void bindTabClicks() {
		tabOne.setOnClickListener(this);
		tabTwo.setOnClickListener(this);
		tabThree.setOnClickListener(this);
		tabFour.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Discoverfragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Discoverfragment");
	}

	private void placeholder() {

	}

	private void initViews() {
		viewPager = (ViewPager) mView.findViewById(R.id.viewpager_discover);
		indicator = (ImageView) mView.findViewById(R.id.indecator);
		tabOne = (TextView) mView.findViewById(R.id.tab1_id);
		tabTwo = (TextView) mView.findViewById(R.id.tab2_id);
		tabThree = (TextView) mView.findViewById(R.id.tab3_id);
		tabFour = (TextView) mView.findViewById(R.id.tab4_id);
	}
}
