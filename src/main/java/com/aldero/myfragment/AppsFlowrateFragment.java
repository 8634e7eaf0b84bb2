/*
 * Shows per-app monthly traffic that is loaded off the main thread. onCreate stores the
 * application context and builds a static AppsHandler. onCreateView attaches a FirewallAdapter in
 * mode 0 and starts an AppsLoadTask, which fills apps and flowList and then calls sendMessage. The
 * handler then merges both lists into items for the adapter, or shows the empty view. onDestroy
 * drops the held references, including the static handler.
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
import com.aldero.traffic.AppTrafficCollector;

import java.util.ArrayList;

public class AppsFlowrateFragment extends Fragment {
	
	@SuppressWarnings("unused")
	private final String TAG = "FlowrateChartFragment";
	
	Context context = null;
	
	private View rootView = null;
	
	private ListView listView = null;
	
	LinearLayout loadingView = null;
	
	TextView emptyView = null;
	
	FirewallAdapter adapter = null;
	
	ArrayList items = null;
	
	/**
	 * This list and flowList are replaced by AppsLoadTask's background query and read later by
	 * AppsHandler; the empty lists made in onCreateView stand only until then.
	 */
	ArrayList apps = null;
	
	ArrayList flowList = null;
	
	private AppTrafficCollector dataManager = null;
	
	AppsLoadTask loadTask = null;
	
	private final int maxCount = 1;
	
	int appCount = 0;
	
	int flowCount = 0;
	
	@SuppressWarnings("unused")
	private static Message message = null;
	
	/**
	 * Static so the static sendMessage can reach the handler of the fragment that last ran
	 * onCreate; it is null after onDestroy.
	 */
	private static AppsHandler handler = null;
	
	public static AppsFlowrateFragment newInstance(){
		AppsFlowrateFragment fragment = new AppsFlowrateFragment();
		return fragment;
	}
	
	/**
	 * Posts an empty message to the current handler; with no handler the code is dropped without
	 * error.
	 */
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
		handler = new AppsHandler(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.apps_flowrate_layout,
				container, false);
		loadingView = (LinearLayout) rootView.findViewById(R.id.loadingView);
		listView = (ListView) rootView.findViewById(R.id.listView);
		emptyView = (TextView) rootView.findViewById(R.id.emptyView);
		
		dataManager = new AppTrafficCollector(context);
		
		if(items == null){
			items = new ArrayList();
		}
		
		apps = new ArrayList();
		
		flowList = new ArrayList();
		
		// The adapter gets the same handler and mode 0, where the firewall list passes 1.
		adapter = new FirewallAdapter(getActivity(), handler,0);
		listView.setAdapter(adapter);
		items.clear();
		loadTask = new AppsLoadTask(this);
		// On API level 11 and above the task runs on the shared executor; older releases fall back
		// to execute.
		if (Build.VERSION.SDK_INT > 10) {
			loadTask.executeOnExecutor(ExecutorHolder.getExecutor(), new Void[]{null});
		}else {
			loadTask.execute(new Void[0]);
		}
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (items != null) {
			items.clear();
			items = null;
		}
		
		if (adapter != null) {
			adapter = null;
		}
		
		if (dataManager != null) {
			dataManager = null;
		}
		
		if (handler != null) {
			handler = null;
		}
		
		if (message != null) {
			message = null;
		}
		
		if (rootView != null) {
			rootView = null;
		}
		
		if (listView != null) {
			listView = null;
		}
		
		if (context != null) {
			context = null;
		}
		System.gc();
	}

}
