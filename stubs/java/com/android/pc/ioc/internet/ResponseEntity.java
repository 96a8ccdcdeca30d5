// Replaces the outside framework com.android.pc (no registry serves it), written from its callers:
// the answer handed to @InjectHttpOk/@InjectHttpErr methods.
package com.android.pc.ioc.internet;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseEntity {
	private final int status;
	private final String contentAsString;
	private final JSONObject content;
	private final JSONObject response;
	private final boolean successResult;
	private final String message;

	/** kind: null for an answer (2xx or 4xx with a JSON body), else the error kind of the Err response. */
	public ResponseEntity(int status, String body, JSONObject json, String kind) {
		this.status = status;
		this.contentAsString = body;
		this.content = json;
		String msg = json == null ? "" : json.optString("msg", "");
		successResult = kind == null && status < 300;
		if (kind == null) {
			response = json;
		} else {
			if (msg.length() == 0) {
				msg = "SESSION_TIME_OUT".equals(kind) ? "登录已过期，请重新登录" : "INTERNAL_SERVER_ERROR".equals(kind) ? "服务器错误" : "网络请求失败";
			}
			response = new JSONObject();
			try {
				response.put("kind", kind).put("msg", msg);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		message = msg;
	}

	public boolean isSuccessResult() {
		return successResult;
	}

	public JSONObject getResponse() {
		return response;
	}

	public JSONObject getContent() {
		return content;
	}

	public String getContentAsString() {
		return contentAsString;
	}

	public String getMessage() {
		return message;
	}

	public int getStatus() {
		return status;
	}

	@Override
	public String toString() {
		return "ResponseEntity[status=" + status + ", response=" + response + "]";
	}
}
