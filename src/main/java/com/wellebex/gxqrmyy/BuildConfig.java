package com.wellebex.gxqrmyy;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
