package com.aldero.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.aldero.concurrent.ExecutorHolder;
import com.aldero.traffic.FlowApi;

/**
 * 上报应用的安装、卸载、更新和启动(whatesss 1/0/2/3, whatapp 为列表类型)到服务器;
 * 带 type 的(积分游戏安装 111)同时领取积分
 */
public class ReportService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// A null intent stops this start id without reporting anything.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		final String goodsId = intent.getStringExtra("strGoodsID");
		final int state = intent.getIntExtra("whatesss", 0);
		final int appType = intent.getIntExtra("whatapp", 0);
		final int pointType = intent.getIntExtra("type", 0);
		// The network calls run on the shared executor, off the main thread. stopSelf(startId)
		// ends the service only when no later start has come in.
		ExecutorHolder.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				FlowApi.reportApp(goodsId, state, appType);
				// Points are claimed only when a type extra was given. Type 0 means none.
				if (pointType != 0) {
					FlowApi.reportPointChange(pointType, goodsId, null, null);
				}
				stopSelf(startId);
			}
		});
		return START_NOT_STICKY;
	}
}
