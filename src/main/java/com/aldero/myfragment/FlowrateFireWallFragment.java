/*
 * Lists firewall rows gathered by FlowLoadTask. onCreateView wires a tap on the empty view to
 * loadData, builds a FireWallHandler and a FirewallAdapter in mode 1, and starts the first load.
 * loadData starts a task only when none is pending, and the task clears loadTask when it finishes.
 * Results reach the views through the static sendMessage and the handler.
 */
package com.aldero.myfragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldero.R;
import com.aldero.adapter.FirewallAdapter;
import com.aldero.concurrent.ExecutorHolder;

import java.util.ArrayList;

public class FlowrateFireWallFragment extends Fragment implements View.OnClickListener {
	
	@SuppressWarnings("unused")
	private final String TAG = "FlowrateChartFragment";
	
	private Context context = null;
	
	private View rootView = null;
	
	private ListView listView = null;
	
	LinearLayout loadingView = null;
	
	TextView emptyView = null;
	
	ArrayList items = null;
	
	FirewallAdapter adapter = null;
	
	FlowLoadTask loadTask = null;
	
	private final int maxCount = 1;
	
	@SuppressWarnings("unused")
	private static Message message = null;
	
	/**
	 * Static so the task's static sendMessage calls reach the handler bound to the latest view.
	 */
	private static FireWallHandler handler = null;
	
	private static FlowrateFireWallFragment instance = null;
	
	public FlowrateFireWallFragment() {
	}
	
	/**
	 * Returns one shared instance, made on the first call.
	 */
	public static FlowrateFireWallFragment getInstance(){
		if (instance == null) {
			instance = new FlowrateFireWallFragment();
		}
		return instance;
	}
	
	public static void sendMessage(int what){
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity().getApplicationContext();
		handler = new FireWallHandler(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.apps_flowrate_layout,
				container, false);
		
		loadingView = (LinearLayout) rootView.findViewById(R.id.loadingView);
		listView = (ListView) rootView.findViewById(R.id.listView);
		emptyView = (TextView) rootView.findViewById(R.id.emptyView);
		emptyView.setOnClickListener(this);
		// Replaces the handler from onCreate, so the adapter and sendMessage use one handler tied
		// to this view.
		handler = new FireWallHandler(this);
		items = new ArrayList();
		adapter = new FirewallAdapter(getActivity(), handler,1);
		listView.setAdapter(adapter);
		
		loadData();
		
		return rootView;
	}
	
	private void loadData(){
		// Ignores the call while a load is pending, so repeated taps start only one task.
		if (loadTask == null) {
			items.clear();
			loadTask = new FlowLoadTask(this);
			if (Build.VERSION.SDK_INT > 10) {
				loadTask.executeOnExecutor(ExecutorHolder.getExecutor(), new Void[]{null});
			}else {
				loadTask.execute(new Void[0]);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap on the empty view, shown when a load found nothing, retries the load.
		case R.id.emptyView:
			loadData();
			break;

		default:
			break;
		}
	}

}
