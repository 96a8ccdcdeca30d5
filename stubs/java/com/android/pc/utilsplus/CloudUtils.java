// Replaces the outside framework com.android.pc (no registry serves it), written from its callers:
// HTTP requests through loopj's AsyncHttpClient, answered on the main thread to the handler's
// @InjectHttpOk / @InjectHttpErr method. The boolean shows a
// wait dialog while the request runs. One cookie store (per application) serves every request.
package com.android.pc.utilsplus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

public class CloudUtils {
	private static AsyncHttpClient client;
	private static CookieStore cookieStore;
	private static Context clientApp;

	private static synchronized AsyncHttpClient client(Context context) {
		Context app = context.getApplicationContext();
		if (client == null || clientApp != app) {
			client = new AsyncHttpClient();
			client.setMaxRetriesAndTimeout(0, 15000);
			cookieStore = new PersistentCookieStore(app);
			client.setCookieStore(cookieStore);
			clientApp = app;
		}
		return client;
	}

	/** The cookies of the app's session (for WebViews). */
	public static CookieStore getCookieStore(Context context) {
		client(context);
		return cookieStore;
	}

	/** Base URL of a server, without a trailing slash. */
	public static String getServerHost(String ip, String port) {
		return "http://" + ip + ":" + port;
	}

	public static void sendGetRequest(String url, boolean progress, Context context, Object handler) {
		client(context).get(context, url, answer(context, progress, handler));
	}

	/** GET with params in the query string. */
	public static void sendGetRequest(String url, JSONObject params, boolean progress, Context context, Object handler) {
		client(context).get(context, url, toParams(params), answer(context, progress, handler));
	}

	public static void sendPostRequest(String url, boolean progress, Context context, Object handler) {
		client(context).post(context, url, null, answer(context, progress, handler));
	}

	public static void sendPostRequest(String url, JSONObject body, Context context, Object handler) {
		sendPostRequest(url, body, false, context, handler);
	}

	/** POST with a JSON body. */
	public static void sendPostRequest(String url, JSONObject body, boolean progress, Context context, Object handler) {
		StringEntity entity = new StringEntity(String.valueOf(body), "UTF-8");
		client(context).post(context, url, entity, "application/json; charset=UTF-8", answer(context, progress, handler));
	}

	/** POST as a form. */
	public static void sendPostRequest(String url, RequestParams params, InternetConfig config, boolean progress, Context context, Object handler) {
		client(context).post(context, url, params, answer(context, progress, handler));
	}

	public static void sendDeleteRequest(String url, boolean progress, Context context, Object handler) {
		client(context).delete(context, url, answer(context, progress, handler));
	}

	/** A POST with a JSON body when config's request_type is 1, else a GET with params. */
	public static void sendRequest(String url, JSONObject params, InternetConfig config, boolean progress, Context context, Object handler) {
		if (config != null && config.getRequest_type() == 1) {
			sendPostRequest(url, params, progress, context, handler);
		} else {
			sendGetRequest(url, params, progress, context, handler);
		}
	}

	/** A raw GET answered to a loopj handler (in the same session). */
	public static void ajaxGetRequest(Context context, String url, BinaryHttpResponseHandler handler) {
		client(context).get(context, url, handler);
	}

	private static RequestParams toParams(JSONObject json) {
		RequestParams params = new RequestParams();
		if (json != null) {
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				params.put(key, String.valueOf(json.opt(key)));
			}
		}
		return params;
	}

	private static AsyncHttpResponseHandler answer(Context context, boolean progress, final Object handler) {
		final ProgressDialog dialog = progress && context instanceof Activity && !((Activity) context).isFinishing()
				? ProgressDialog.show(context, null, "请稍候...") : null;
		return new AsyncHttpResponseHandler(Looper.getMainLooper()) {
			@Override
			public void onSuccess(int status, Header[] headers, byte[] body) {
				done(status, body);
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
				done(status, body);
			}

			private void done(int status, byte[] body) {
				if (dialog != null && dialog.isShowing()) {
					try {
						dialog.dismiss();
					} catch (IllegalArgumentException e) {
						// its window has gone with the activity
					}
				}
				String text = body == null ? null : new String(body, StandardCharsets.UTF_8);
				JSONObject json = null;
				try {
					json = text == null ? null : new JSONObject(text);
				} catch (Exception e) {
					// not JSON: a request error
				}
				String kind = status == 401 ? "SESSION_TIME_OUT" : status >= 500 ? "INTERNAL_SERVER_ERROR"
						: json == null || status < 200 || status >= 300 && status < 400 ? "REQUEST_ERROR" : null;
				dispatch(handler, kind == null ? InjectHttpOk.class : InjectHttpErr.class, new ResponseEntity(status, text, json, kind));
			}
		};
	}

	/** Calls handler's method annotated with type that takes a ResponseEntity, if it has one. */
	private static void dispatch(Object handler, Class<? extends java.lang.annotation.Annotation> type, ResponseEntity entity) {
		if (handler == null) return;
		for (Class<?> c = handler.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				Class<?>[] params = m.getParameterTypes();
				if (m.isAnnotationPresent(type) && params.length == 1 && params[0] == ResponseEntity.class) {
					try {
						m.setAccessible(true);
						m.invoke(handler, entity);
					} catch (InvocationTargetException e) {
						Throwable t = e.getCause();
						if (t instanceof RuntimeException) throw (RuntimeException) t;
						if (t instanceof Error) throw (Error) t;
						throw new RuntimeException(t);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
					return;
				}
			}
		}
	}
}
