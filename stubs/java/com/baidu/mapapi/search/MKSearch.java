// Stand-in for the Baidu Map SDK's MKSearch: POI-nearby and route searches answered here, without a network,
// from the small list of places below (around 22.8160 N, 108.3310 E, the server stand-in's hospital). Answers
// reach the listener on the main looper, as the SDK's do; a null result (error 100) means nothing was found.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Every search ignores its city arguments, which the SDK's searches use, and posts its answer only
 * when init has set a listener.
 */
public class MKSearch {
	private static final int NOT_FOUND = 100;
	// kind, name, address, latitude, longitude
	private static final String[][] PLACES = {
			{ "停车场", "医院地下停车场", "医院路1号地下一层", "22.8162", "108.3313" },
			{ "停车场", "民族大道公共停车场", "民族大道88号", "22.8180", "108.3347" },
			{ "酒店", "康复宾馆", "医院路12号", "22.8150", "108.3335" },
			{ "酒店", "城市便捷酒店", "桃源路35号", "22.8195", "108.3286" },
			{ "银行", "城市银行医院路支行", "医院路6号", "22.8168", "108.3295" },
			{ "银行", "农商银行民族大道分理处", "民族大道102号", "22.8133", "108.3357" },
			{ "加油站", "民族大道加油站", "民族大道150号", "22.8111", "108.3390" },
			{ "加油站", "桃源路加油站", "桃源路90号", "22.8252", "108.3225" } };

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	/**
	 * Ignores the policy and returns 0; in the SDK it chooses time-first, distance-first or
	 * fee-first driving routes.
	 */
	public int setDrivingPolicy(int policy) {
		return 0;
	}

	/** Places whose kind or name holds key, within radius metres of centre, nearest first. */
	public int poiSearchNearBy(String key, final GeoPoint centre, int radius) {
		final ArrayList<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
		for (int i = 0; i < PLACES.length; i++) {
			String[] p = PLACES[i];
			MKPoiInfo poi = new MKPoiInfo();
			poi.uid = "poi" + i;
			poi.name = p[1];
			poi.address = p[2];
			poi.pt = new GeoPoint((int) Math.round(Double.parseDouble(p[3]) * 1e6), (int) Math.round(Double.parseDouble(p[4]) * 1e6));
			if (key != null && (p[0].contains(key) || p[1].contains(key)) && DistanceUtil.getDistance(centre, poi.pt) <= radius)
				found.add(poi);
		}
		Collections.sort(found, new Comparator<MKPoiInfo>() {
			public int compare(MKPoiInfo x, MKPoiInfo y) {
				return Double.compare(DistanceUtil.getDistance(centre, x.pt), DistanceUtil.getDistance(centre, y.pt));
			}
		});
		post(new Runnable() {
			public void run() {
				listener.onGetPoiResult(found.isEmpty() ? null : new MKPoiResult(found), 0, found.isEmpty() ? NOT_FOUND : 0);
			}
		});
		return 0;
	}

	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKRoute r = route(start, end);
		post(new Runnable() {
			public void run() {
				listener.onGetDrivingRouteResult(r == null ? null : new MKDrivingRouteResult(new MKRoutePlan(r)), r == null ? NOT_FOUND : 0);
			}
		});
		return 0;
	}

	public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKRoute r = route(start, end);
		post(new Runnable() {
			public void run() {
				listener.onGetWalkingRouteResult(r == null ? null : new MKWalkingRouteResult(new MKRoutePlan(r)), r == null ? NOT_FOUND : 0);
			}
		});
		return 0;
	}

	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		final MKRoute r = route(start, end);
		post(new Runnable() {
			public void run() {
				listener.onGetTransitRouteResult(r == null ? null : new MKTransitRouteResult(new MKTransitRoutePlan(r)), r == null ? NOT_FOUND : 0);
			}
		});
		return 0;
	}

	private static MKRoute route(MKPlanNode start, MKPlanNode end) {
		return start == null || end == null || start.pt == null || end.pt == null ? null : new MKRoute(start.pt, end.pt);
	}

	private void post(Runnable r) {
		if (listener != null) handler.post(r);
	}
}
