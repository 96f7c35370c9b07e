package com.calberia.huangshan.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 版本更新服务：UpdateEditionActivity只停止它，没有地方启动它（版本检查在MainActivity中）
 */
public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
