/*
 * Hosts a four-page ViewPager with a row of four tab labels and a sliding indicator bar beneath
 * them, plus a button that opens CreateRingUI. onCreateView finds the views, wires the tab clicks,
 * sizes the indicator to a quarter of the screen and then fills the pager. Tab clicks and page
 * swipes both move the indicator with a 200 ms translate animation and recolor the labels, green
 * for the selected tab and grey for the rest. currentIndex, shared by both paths, records which
 * tab the indicator sits under so each animation can start from there.
 */
package com.dormelin.ring.fragment;

import android.content.Context;
import android.content.Intent;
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
import com.dormelin.ring.ui.CreateRingUI;
import com.dormelin.ring.util.Logger;

import java.util.ArrayList;

import org.apache.http.Header;

public class MainFragment extends BaseFragment implements View.OnClickListener {
	private View mView;
	private Context mcontext;
	private ImageView indicator;
	private TextView tab1, tab2, tab3, tab4;
	public ViewPager viewPager;
	private ArrayList<Fragment> fragments;

	/**
	 * Index, 0 to 3, of the tab the indicator currently sits under; every animation starts from
	 * this tab's offset, so it must be updated whenever the indicator moves.
	 */
	private int currentIndex;

	private int tabWidth;
	/**
	 * Horizontal offsets of tabs 1 to 3 from tab 0. The indicator's layout position never changes;
	 * fill-after animations hold it at these offsets instead.
	 */
	private int tabOffset1;
	private int tabOffset2;
	private int tabOffset3;
	Animation slideAnimation = null;

	/**
	 * 初始化ViewPager组件 非懒加载
	 */
	public void initPager() {
		// Page order here must match the tab order, 0 to 3, that onClick and onPageSelected
		// assume.
		fragments = new ArrayList<Fragment>();
		CurrentRingtone ring_all = new CurrentRingtone();
		ProductionFragment production = new ProductionFragment();
		CollectsFragment collect = new CollectsFragment();
		LocalFragment localworks = new LocalFragment();
		fragments.add(ring_all);
		fragments.add(production);
		fragments.add(collect);
		fragments.add(localworks);
		// The pages belong to this fragment's child fragment manager, so they go with its view.
		viewPager.setAdapter(new HotFragmentPagerAdapter(getChildFragmentManager(), fragments));
		currentIndex = 0;
		// Page 0 is selected before the listener is attached, so this initial selection starts no
		// indicator animation.
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	/**
	 * 初始化指示器组件
	 */
	private void initIndicator() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;

		// Each of the four tabs gets an equal share of the width; on a 1080 px screen the bar is
		// 270 px wide and 5 px tall, and the offsets below come to 270, 540 and 810.
		tabWidth = screenWidth / 4;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tabWidth, 5);
		// Pinned to the bottom of the parent RelativeLayout at the left, under tab 0; only the
		// animations shift it sideways.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		Logger.e("" + indicator);
		indicator.setLayoutParams(params);

		tabOffset1 = (int) (screenWidth / 4.0);
		tabOffset2 = tabOffset1 * 2;
		tabOffset3 = tabOffset1 * 3;
	}

	/**
	 * Keeps the indicator and label colors in step when the page changes by swiping or by
	 * setCurrentItem.
	 */
	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Animates only from a neighbouring page: each case checks currentIndex against the
			// pages on either side and slides from that page's offset to the target's. If
			// currentIndex already equals the target, as after a tab click, nothing animates;
			// cases 1 to 3 still reset the label colors, while case 0 recolors only when it
			// animates.
			switch (arg0) {
			case 0:
				if (currentIndex == 1) {
					// Start and end X values are absolute offsets from tab 0, so sliding back from
					// page 1 runs from tabOffset1 to 0.
					slideAnimation = new TranslateAnimation(tabOffset1, 0, 0, 0);
					tab1.setTextColor(getActivity().getResources().getColor(
							R.color.green));
					tab2.setTextColor(getActivity().getResources().getColor(
							R.color.grey));
					tab3.setTextColor(getActivity().getResources().getColor(
							R.color.grey));
					tab4.setTextColor(getActivity().getResources().getColor(
							R.color.grey));
					currentIndex = arg0;

					// Fill-after keeps the indicator at the end position once the 200 ms animation
					// finishes; without it the bar would snap back to tab 0.
					slideAnimation.setFillAfter(true);
					slideAnimation.setDuration(200);
					indicator.startAnimation(slideAnimation);
				}
				break;
			case 1:
				if (currentIndex == 0) {
					slideAnimation = new TranslateAnimation(0, tabOffset1, 0, 0);
					currentIndex = arg0;

					slideAnimation.setFillAfter(true);
					slideAnimation.setDuration(200);
					indicator.startAnimation(slideAnimation);
				}
				// Checked after the first branch, but that branch sets currentIndex to 1, so at
				// most one of the two animations runs.
				if (currentIndex == 2) {
					slideAnimation = new TranslateAnimation(tabOffset2,
							tabOffset1, 0, 0);
					currentIndex = arg0;

					slideAnimation.setFillAfter(true);
					slideAnimation.setDuration(200);
					indicator.startAnimation(slideAnimation);
				}
				tab1.setTextColor(getActivity().getResources().getColor(
						R.color.grey));
				tab2.setTextColor(getActivity().getResources().getColor(
						R.color.green));
				tab3.setTextColor(getActivity().getResources().getColor(
						R.color.grey));
				tab4.setTextColor(getActivity().getResources().getColor(
						R.color.grey));

				break;
			case 2:
				if (currentIndex == 1) {
					slideAnimation = new TranslateAnimation(tabOffset1,
							tabOffset2, 0, 0);
					currentIndex = arg0;

					slideAnimation.setFillAfter(true);
					slideAnimation.setDuration(200);
					indicator.startAnimation(slideAnimation);
				}
				if (currentIndex == 3) {
					slideAnimation = new TranslateAnimation(tabOffset3,
							tabOffset2, 0, 0);
					currentIndex = arg0;

					slideAnimation.setFillAfter(true);
					slideAnimation.setDuration(200);
					indicator.startAnimation(slideAnimation);
				}
				tab1.setTextColor(getActivity().getResources().getColor(
						R.color.grey));
				tab2.setTextColor(getActivity().getResources().getColor(
						R.color.grey));
				tab3.setTextColor(getActivity().getResources().getColor(
						R.color.green));
				tab4.setTextColor(getActivity().getResources().getColor(
						R.color.grey));
				break;
			case 3:
				if (currentIndex == 2) {
					slideAnimation = new TranslateAnimation(tabOffset2,
							tabOffset3, 0, 0);
					tab4.setTextColor(getActivity().getResources().getColor(
							R.color.green));
					currentIndex = arg0;

					slideAnimation.setFillAfter(true);
					slideAnimation.setDuration(200);
					indicator.startAnimation(slideAnimation);
				}
				tab1.setTextColor(getActivity().getResources().getColor(
						R.color.grey));
				tab2.setTextColor(getActivity().getResources().getColor(
						R.color.grey));
				tab3.setTextColor(getActivity().getResources().getColor(
						R.color.grey));
				tab4.setTextColor(getActivity().getResources().getColor(
						R.color.green));
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onSuccess(int requestId, int statusCode, Header[] headers,
			String response) {
	}

	@Override
	public void onFailure(int requestId, int statusCode, Header[] headers,
			String response) {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater
				.inflate(R.layout.mainfragment_layout, container, false);
		this.mcontext = getActivity();
		// initViews must run first because every later step uses the views it looks up.
		initViews();
		loadData();
		bindTabListeners();
		initIndicator();
		initPager();
		return mView;
	}

	@Override
	protected int getPageType() {
		return 0;
	}

	@Override
	protected void onInitialize() {

	}

	private void bindTabListeners() {
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);
		tab4.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports this page to Umeng analytics under this name; onPause ends the same page name,
		// so the two strings must match.
		MobclickAgent.onPageStart("Minefragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Minefragment");
	}

	private void loadData() {

	}

	private void initViews() {
		viewPager = (ViewPager) mView.findViewById(R.id.viewpager);
		indicator = (ImageView) mView.findViewById(R.id.indecator);
		tab1 = (TextView) mView.findViewById(R.id.tab1_id);
		tab2 = (TextView) mView.findViewById(R.id.tab2_id);
		tab3 = (TextView) mView.findViewById(R.id.tab3_id);
		tab4 = (TextView) mView.findViewById(R.id.tab4_id);
		// The create-ringtone button shares this click handler with the tabs.
		mView.findViewById(R.id.edit_ring_btn).setOnClickListener(this);
	}

	/**
	 * Unlike a swipe, a click can jump any distance, so each tab case handles all four starting
	 * indices, including a zero-length slide when the tab is already selected. For example,
	 * clicking tab 4 from tab 1 slides the bar from 0 to tabOffset3.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.tab1_id:
			if (currentIndex == 1) {
				slideAnimation = new TranslateAnimation(tabOffset1, 0, 0, 0);
			} else if (currentIndex == 2) {
				slideAnimation = new TranslateAnimation(tabOffset2, 0, 0, 0);
			} else if (currentIndex == 3) {
				slideAnimation = new TranslateAnimation(tabOffset3, 0, 0, 0);
			} else if (currentIndex == 0) {
				slideAnimation = new TranslateAnimation(0, 0, 0, 0);
			}

			tab1.setTextColor(getActivity().getResources().getColor(
					R.color.green));
			tab2.setTextColor(getActivity().getResources().getColor(
					R.color.grey));
			tab3.setTextColor(getActivity().getResources().getColor(
					R.color.grey));
			tab4.setTextColor(getActivity().getResources().getColor(
					R.color.grey));

			// currentIndex is set before setCurrentItem, so the onPageSelected call that follows
			// sees the target already reached and does not start a second animation.
			currentIndex = 0;
			slideAnimation.setFillAfter(true);
			slideAnimation.setDuration(200);
			indicator.startAnimation(slideAnimation);
			viewPager.setCurrentItem(0);
			break;

		case R.id.tab2_id:
			if (currentIndex == 0) {
				slideAnimation = new TranslateAnimation(0, tabOffset1, 0, 0);
			} else if (currentIndex == 2) {
				slideAnimation = new TranslateAnimation(tabOffset2, tabOffset1,
						0, 0);
			} else if (currentIndex == 3) {
				slideAnimation = new TranslateAnimation(tabOffset3, tabOffset1,
						0, 0);
			} else if (currentIndex == 1) {
				slideAnimation = new TranslateAnimation(tabOffset1, tabOffset1,
						0, 0);
			}

			currentIndex = 1;
			slideAnimation.setFillAfter(true);
			slideAnimation.setDuration(200);
			indicator.startAnimation(slideAnimation);

			tab1.setTextColor(getActivity().getResources().getColor(
					R.color.grey));
			tab2.setTextColor(getActivity().getResources().getColor(
					R.color.green));
			tab3.setTextColor(getActivity().getResources().getColor(
					R.color.grey));
			tab4.setTextColor(getActivity().getResources().getColor(
					R.color.grey));
			viewPager.setCurrentItem(1);
			break;

		case R.id.tab3_id:
			if (currentIndex == 0) {
				slideAnimation = new TranslateAnimation(0, tabOffset2, 0, 0);
			} else if (currentIndex == 1) {
				slideAnimation = new TranslateAnimation(tabOffset1, tabOffset2,
						0, 0);
			} else if (currentIndex == 3) {
				slideAnimation = new TranslateAnimation(tabOffset3, tabOffset2,
						0, 0);
			} else if (currentIndex == 2) {
				slideAnimation = new TranslateAnimation(tabOffset2, tabOffset2,
						0, 0);
			}

			currentIndex = 2;
			slideAnimation.setFillAfter(true);
			slideAnimation.setDuration(200);
			indicator.startAnimation(slideAnimation);
			tab1.setTextColor(getActivity().getResources().getColor(
					R.color.grey));
			tab2.setTextColor(getActivity().getResources().getColor(
					R.color.grey));
			tab3.setTextColor(getActivity().getResources().getColor(
					R.color.green));
			tab4.setTextColor(getActivity().getResources().getColor(
					R.color.grey));
			viewPager.setCurrentItem(2);
			break;
		case R.id.tab4_id:
			if (currentIndex == 2) {
				slideAnimation = new TranslateAnimation(tabOffset2, tabOffset3,
						0, 0);
			} else if (currentIndex == 0) {
				slideAnimation = new TranslateAnimation(0, tabOffset3, 0, 0);
			} else if (currentIndex == 1) {
				slideAnimation = new TranslateAnimation(tabOffset1, tabOffset3,
						0, 0);
			} else if (currentIndex == 3) {
				slideAnimation = new TranslateAnimation(tabOffset3, tabOffset3,
						0, 0);
			}
			tab4.setTextColor(getActivity().getResources().getColor(
					R.color.green));
			currentIndex = 3;
			slideAnimation.setFillAfter(true);
			slideAnimation.setDuration(200);
			indicator.startAnimation(slideAnimation);
			tab1.setTextColor(getActivity().getResources().getColor(
					R.color.grey));
			tab2.setTextColor(getActivity().getResources().getColor(
					R.color.grey));
			tab3.setTextColor(getActivity().getResources().getColor(
					R.color.grey));
			tab4.setTextColor(getActivity().getResources().getColor(
					R.color.green));
			viewPager.setCurrentItem(3);
			break;
		case R.id.edit_ring_btn:
			// Opens CreateRingUI as a new activity on top of the current one.
			startActivity(new Intent(getActivity(), CreateRingUI.class));
			break;
		}
	}
}
