package com.aldero.flowhelper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.aldero.adapter.DownloadListAdapter;
import com.aldero.model.Picture;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;

/**
 * 推送的游戏图片页: shows the pushed game's picture; tapping it downloads the game, the close icon closes the page.
 */
public class PagePush extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_push);
		// A one-item list is built from the push extras so the download adapter can show and
		// download it.
		Picture picture = new Picture();
		picture.setPicUrl(getIntent().getStringExtra("push_game_pic_url"));
		picture.setDownLoadUrl(getIntent().getStringExtra("push_game_download_url"));
		LinkedList<Picture> pictures = new LinkedList<Picture>();
		pictures.add(picture);
		((ListView) findViewById(R.id.viewflow)).setAdapter(new DownloadListAdapter(this, pictures));
		// Only the close icon registers this listener, so every click closes the page.
		findViewById(R.id.page_push_iv_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
