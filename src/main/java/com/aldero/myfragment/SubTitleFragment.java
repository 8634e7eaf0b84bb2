/*
 * Hosts a game list for one activity id, phone number and province code. newInstance stores the
 * three values in the arguments, and onCreate reads them back and makes an empty list.
 * onCreateView inflates the layout and binds a new GameListController to it with those values.
 * onResume and onPause mark the page start and end for analytics under the name SubTitleFragment.
 */
package com.aldero.myfragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldero.R;
import com.aldero.gamelist.GameListController;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SubTitleFragment extends Fragment {
	
	private GameListController presenter = null;
	
	private View rootView = null;
	
	private String activityId = null;
	
	private String phoneNum = null;
	
	private int provinceCode = 11;
	
	private ArrayList list = null;
	
	public static SubTitleFragment newInstance(String activityId,String phoneNum,int provinceCode){
		SubTitleFragment fragment = new SubTitleFragment();
		Bundle args = new Bundle();
		args.putString("activityId", activityId);
		args.putString("phoneNum", phoneNum);
		// Stored under provinceWoCode, the key onCreate reads back; at that point the field
		// default of 11 is overwritten.
		args.putInt("provinceWoCode", provinceCode);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires creation through newInstance: without arguments the bundle here is null.
		Bundle bundle = getArguments();
		activityId = bundle.getString("activityId");
		phoneNum = bundle.getString("phoneNum");
		provinceCode = bundle.getInt("provinceWoCode");
		list = new ArrayList();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (presenter == null) {
			presenter = new GameListController();
		}
		rootView = inflater.inflate(R.layout.subtitle_fragment, container, false);
		// Each view build binds a fresh controller to the new root view, sharing the same list.
		presenter = new GameListController();
		presenter.bind(getActivity(),rootView, list, phoneNum, activityId, provinceCode);
		
		return rootView;
	}
	
	/*(non-Javadoc)
	 * @see android.support.v4.app.Fragment#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SubTitleFragment");
	}
	

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SubTitleFragment");
	}
	
}
