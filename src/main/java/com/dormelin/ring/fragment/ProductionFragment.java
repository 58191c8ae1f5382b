/*
 * Lists the user's saved works from the local database and binds NatureService so the list adapter
 * gets a player binder. Views, adapter and data are built in onResume rather than onCreateView, so
 * each return to the page makes a new adapter, binds the service again and reloads all works.
 * ProductionServiceConnection fills natureBinder, and onPause unbinds only once that binder has
 * arrived. The HTTP callbacks are empty, since no request is made here.
 */
package com.dormelin.ring.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dormelin.ring.R;
import com.dormelin.ring.adapter.WorkAdapter;
import com.dormelin.ring.base.BaseFragment;
import com.dormelin.ring.entity.Works;
import com.dormelin.ring.provider.DbOperate;
import com.dormelin.ring.service.NatureService;
import com.dormelin.ring.util.Logger;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.Header;

public class ProductionFragment extends BaseFragment {

	private View mView;
	private Context mcontext;

	NatureService.NatureBinder natureBinder;
	private ListView listView;
	public ProductionFragment() {
	}

	WorkAdapter adapter;
	private DbOperate dbOperate;

	/**
	 * Replaced on each loadWorks call.
	 */
	private ArrayList<Works> listworks = new ArrayList<Works>();
	private TextView emptyView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	private ServiceConnection connection = new ProductionServiceConnection(this);



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.production_fragment_layout, container,
				false);
		// Stored, though the rest of the class calls getActivity directly.
		mcontext = getActivity();
		return mView;
	}

	private void onPostInit() {

	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.e("onResume");
		MobclickAgent.onPageStart("Production"); // 统计页面
		// initViews must run before loadWorks, which uses the adapter and emptyView it creates.
		initViews();
		loadWorks();
		onPostInit();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Production");
		Logger.e("onPause");
		// natureBinder is never cleared here, so after the first connection every pause unbinds.
		if (natureBinder != null) {
			getActivity().unbindService(connection);
		}
	}

	@Override
	public void onStop() {
		Logger.e("onStop");
		super.onStop();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logger.e("onConfigurationChanged");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Logger.e("setUserVisibleHint");
		Logger.e("product_setUserVisibleHint");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.e("onDestroy");
	}

	private void bindNatureService() {
		Intent intent = new Intent(getActivity(), NatureService.class);
		getActivity().bindService( intent, connection, getActivity().BIND_AUTO_CREATE);
	}

	private void loadWorks() {
		// The empty view shows for a null or empty result.
		listworks = DbOperate.getInstance(getActivity()).queryAllWorks();
		if (listworks == null || listworks.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
		// Reverses the queried list in place, so the last row the query returns is shown first.
		Collections.reverse(listworks);
		adapter.setlist(listworks);
		adapter.notifyDataSetChanged();

	}

	private void initViews() {
		listView = (ListView) mView.findViewById(R.id.work_listview);

		// A new adapter is made on each call, which drops any binder the previous one held until
		// the service connects again.
		adapter = new WorkAdapter(getActivity());
		listView.setAdapter(adapter);

		emptyView = (TextView) mView.findViewById(R.id.no_data_view);

		bindNatureService();

	}

	@Override
	public void onSuccess(int statusCode, int requestCode, Header[] headers,
			String responseMsg) {
	}

	@Override
	public void onFailure(int statusCode, int requestCode, Header[] headers,
			String responseMsg) {
	}

	@Override
	protected int getPageType() {
		// Same page type as NewestFragment.
		return 0;
	}

	@Override
	protected void onInitialize() {
	}
}
