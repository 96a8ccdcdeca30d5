// Stand-in for Umeng social's UMSsoHandler: a platform's sign-in handler (no sign-in happens here).
package com.umeng.socialize.sso;

public abstract class UMSsoHandler {
}
