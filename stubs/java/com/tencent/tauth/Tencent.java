// Sign-in stand-in for the Tencent (QQ) SDK's Tencent: no QQ sign-in here, so nothing is waiting for a result.
package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;

public class Tencent {
	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** Returns whether the result was a QQ sign-in's: never, here. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
