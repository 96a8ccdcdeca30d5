/*
 * Empty subclass that takes all of its behaviour from WXCallbackActivity.
 */
package com.wellebex.gxqrmyy.widget;

import com.umeng.socialize.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{

}
