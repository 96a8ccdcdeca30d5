package com.wellebex.gxqrmyy.application;

import android.app.Application;

import com.baidu.mapapi.BMapManager;

/** The app's Application: fills the settings and holds the Baidu map manager. */
public class MedicalApplication extends Application {
	private static MedicalApplication instance;
	private BMapManager mBMapManager;

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until onCreate has run.
		instance = this;
		// The settings are filled here, before any screen of the process reads them.
		AppConfig.init(this);
		mBMapManager = new BMapManager(this);
	}

	public static MedicalApplication getInstance() {
		return instance;
	}

	public BMapManager getBaiduMapManager() {
		return mBMapManager;
	}
}
