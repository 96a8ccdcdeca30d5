// Replaces the outside framework com.android.pc (no registry serves it), written from its callers:
// request settings for CloudUtils.sendRequest; request_type 1 sends a POST, 0 (default) a GET.
package com.android.pc.ioc.internet;

public class InternetConfig {
	private int request_type;

	public int getRequest_type() {
		return request_type;
	}

	public void setRequest_type(int request_type) {
		this.request_type = request_type;
	}
}
