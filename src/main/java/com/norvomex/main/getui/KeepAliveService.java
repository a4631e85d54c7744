/*
 * Passes each bind and start request to the GTServiceManager singleton. Binding returns no binder,
 * and START_NOT_STICKY keeps the system from restarting the service after it is killed.
 */
package com.norvomex.main.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.GTServiceManager;

public class KeepAliveService extends Service{


	@Override
	public IBinder onBind(Intent intent) {
		GTServiceManager.getInstance().onServiceCreate(KeepAliveService.this,intent);
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent,int i,int id){
		GTServiceManager.getInstance().onServiceCreate(KeepAliveService.this,intent);
		return START_NOT_STICKY;
	}

}
