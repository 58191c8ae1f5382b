/*
 * Shows the works saved in the local database, in reverse of the order that queryAllWorks returns
 * them, for the contact name, type and id from the fragment arguments. Each onResume rebuilds the
 * views and the adapter, binds NatureService and reloads the works. onPause ends the page tracking
 * and unbinds. WorksConnection gives the adapter the binder only once the service connects. The
 * HTTP callbacks from BaseFragment are empty because nothing is requested over the network.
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
import com.dormelin.ring.adapter.ChangeWorkAdapter;
import com.dormelin.ring.base.BaseFragment;
import com.dormelin.ring.entity.Works;
import com.dormelin.ring.provider.DbOperate;
import com.dormelin.ring.service.NatureService;
import com.dormelin.ring.util.Logger;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.Header;

public class WorksFragment extends BaseFragment {
	private ListView listView;
	private DbOperate dbOperate;
	ChangeWorkAdapter adapter;
	private ArrayList<Works> listworks = new ArrayList<Works>();
	private Context mcontext;
	private View mView;
	NatureService.NatureBinder natureBinder;
	private String contactname;
	private String targetId;
	private int type;
	private TextView noDataView;
	/**
	 * Created once per fragment, so the same instance is bound in onResume and unbound in onPause,
	 * as unbindService requires.
	 */
	private ServiceConnection serviceConnection = new WorksConnection(this);

	@Override
	public void onSuccess(int reqCode, int statusCode, Header[] headers, String response) {

	}

	@Override
	public void onFailure(int reqCode, int statusCode, Header[] headers, String response) {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 内容
		mView = inflater.inflate(R.layout.production_fragment_layout, container, false);
		mcontext = getActivity();
		return mView;
	}

	private void initListeners() {
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.e("onResume");
		MobclickAgent.onPageStart("Production");
		// initViews must come first, because it creates noDataView and the adapter that loadWorks
		// uses. Both are created again on every resume.
		initViews();
		loadWorks();
		initListeners();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Production");
		Logger.e("onPause");
		// onResume has bound the service, so this also unbinds a connection that was not reported
		// yet.
		getActivity().unbindService(serviceConnection);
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
	public void onDestroy() {
		super.onDestroy();
		Logger.e("onDestroy");
	}

	private void bindNatureService() {
		Intent intent = new Intent(getActivity(), NatureService.class);
		getActivity().bindService(intent, serviceConnection, getActivity().BIND_AUTO_CREATE);
	}

	private void loadWorks() {
		listworks = DbOperate.getInstance(getActivity()).queryAllWorks();
		Logger.e("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd:" + (listworks.size()));
		// An empty result shows the no-data view, but the list still goes to the adapter below, so
		// the rows are cleared too.
		if (null == listworks || listworks.size() == 0) { // 如果为空则显示无数据图片
			noDataView.setVisibility(View.VISIBLE);
		}
		else {
			noDataView.setVisibility(View.GONE);
		}
		// Reverses the list in place, so [a, b, c] becomes [c, b, a]. The visibility check above
		// only looks at the size, so running it first gives the same result.
		Collections.reverse(listworks);
		// The adapter gets the arguments along with the rows, so each row has the type, id and
		// contact name.
		adapter.setlist(listworks, type, targetId, contactname);
		adapter.notifyDataSetChanged();
	}

	private void initViews() {
		contactname = getArguments().getString("name");
		type = getArguments().getInt("type");
		targetId = getArguments().getString("id");
		listView = (ListView) mView.findViewById(R.id.work_listview);
		noDataView = (TextView) mView.findViewById(R.id.no_data_view);
		adapter = new ChangeWorkAdapter(getActivity());
		listView.setAdapter(adapter);
		// Binding happens on every resume. The binder reaches the adapter later, through
		// WorksConnection.
		bindNatureService();
	}

	@Override
	protected int getPageType() {
		return 0;
	}

	@Override
	protected void onInitialize() {

	}

}
