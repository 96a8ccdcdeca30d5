/*
 * Runs the app's home screen: a banner pager that turns every few seconds with dot indicators, a
 * two-page module pager with its own dots, a left drawer menu, a profile header and a message
 * badge. onCreate settles the user type and posts an UPDATA message, so the banner links and the
 * startup upgrade check are fetched after creation returns. renderContentView builds the adapters
 * and indicator rows from the banner bitmaps stored on the device. onResume reloads sign-in state
 * and the unread count, registers the toolbar receiver, refreshes the profile and the badge, and
 * starts the banner timer; onPause unregisters the receiver and stops the timer. Each network call
 * goes through CloudUtils with a handler whose annotated success and error methods update views or
 * preferences, or open another screen.
 */
package com.wellebex.gxqrmyy.activity;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.ioc.view.listener.OnItemClick;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.FileUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.leftmenu.AboutActivity;
import com.wellebex.gxqrmyy.activity.leftmenu.FeedbackActivity;
import com.wellebex.gxqrmyy.activity.leftmenu.FriendsActivity;
import com.wellebex.gxqrmyy.activity.leftmenu.StatementActivity;
import com.wellebex.gxqrmyy.activity.selfpayold.SelfPaymentPaySuccessActivity;
import com.wellebex.gxqrmyy.activity.user.UserSigninActivity;
import com.wellebex.gxqrmyy.adapter.ImagePagerAdapter;
import com.wellebex.gxqrmyy.application.AppConfig;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.dialog.MakeCallDialog;
import com.wellebex.gxqrmyy.dialog.UpgradeDialog;
import com.wellebex.gxqrmyy.fragment.MainUIPageFragmentOne;
import com.wellebex.gxqrmyy.fragment.MainUIPageFragmentTwo;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.wellebex.gxqrmyy.manager.DBManager;
import com.wellebex.gxqrmyy.manager.UserManager;
import com.wellebex.gxqrmyy.util.BannerImageUtils;
import com.wellebex.gxqrmyy.util.UmengAnalyticsUtil;
import com.wellebex.gxqrmyy.util.XCloudUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.handler.TextResultHandler;
import com.wellebex.medclientengine.object.MediaArticleListData;
import com.wellebex.medclientuikit.listener.IMessageListener;
import com.wellebex.medclientuikit.receiver.ToolbarReceiver;
import com.wellebex.medclientuikit.utils.ToolUtils;
import com.medutilities.ImageUtils;
import com.medutilities.JsonUtils;
import com.medutilities.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Through IMessageListener, updateMessageInfo receives JSON text with a count for the badge;
 * through ViewSwitcher.ViewFactory, makeView supplies image views.
 */
@InjectLayer(value = R.layout.activity_mui, parent = R.id.layout_main)
public class MainActivity extends HsBaseActivity implements IMessageListener,
		ViewSwitcher.ViewFactory {
	private static final String LOG_TAG = MainActivity.class.getSimpleName();
	private ImageView[] mIndicatorImages;
	/**
	 * Four drawables whose count sets the number of banner dots and the point where the timer
	 * wraps back to the first page.
	 */
	private static int[] mBanners = { R.drawable.mui_banner,
			R.drawable.mui_banner1, R.drawable.mui_banner2,
			R.drawable.mui_banner3 };
	private ImageView[] mIndicatorModules;
	/**
	 * Unread push messages from DBManager, read in onResume; it adds to the badge only while the
	 * user is signed in.
	 */
	private int count;
	/**
	 * Shared by the timer runnable and bannerImageChangedListener, so a manual swipe moves the
	 * point the timer continues from.
	 */
	private int mCurrentPosition;
	private static final int UPDATA = 1;
	/**
	 * Delay in milliseconds between banner pages, used both for the first post and for each
	 * repost.
	 */
	private static int BANNER_TIME = 5000;
	private ImagePagerAdapter imagePagerAdapter;
	/**
	 * Set in onResume before checkDynamicUpdate, whose response unboxes it to decide whether count
	 * goes into the badge.
	 */
	private Boolean isSignin;
	/**
	 * Time of the last back press that showed the exit hint; 0 until the first press.
	 */
	private long mExitTime = 0;
	/**
	 * Replaced by the "items" array of each successful banner response.
	 */
	private JSONArray bannerItems = new JSONArray();
	private BannerImageUtils bannerImageUtils = new BannerImageUtils();
	/**
	 * getBannerLocal fills indices 0 to 3 before the array is handed to ImagePagerAdapter.
	 */
	private Bitmap[] bannerBitMap = new Bitmap[5];
	private String WEIXIN_APPID = "WEIXIN_APP_ID_PLACEHOLDER";
	/**
	 * Registered in onResume and unregistered in onPause; the two calls must stay paired, one for
	 * one.
	 */
	private ToolbarReceiver mReceiver = new ToolbarReceiver();
	/**
	 * Chosen in renderContentView; selectItem indexes it with the drawer position.
	 */
	private String[] mLeftdrawerItems;

	@InjectAll
	Views vs;

	/**
	 * A ViewPager that shows the banners despite its name; the timer and the page listener both
	 * move it.
	 */
	@InjectView
	ViewPager mui_banner_imageswitcher;

	private MyFragmentPagerAdapter mModulesPagerAdapter;

	@Override
	protected void clickRightButton(final View v) {
		super.clickRightButton(v);
		openActivity(makeStyle(SearchActivity_new.class, 36, "搜索",
				"back", "返回", null, null), null, null);
	}

	/**
	 * Forwards the tapped row position to selectItem, which maps it to a label in
	 * mLeftdrawerItems.
	 */
	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView parent, View view, int position,
				long id) {
			selectItem(position);
		}
	}

	class Views {
		public View mui_drawerlayout;

		@InjectBinder(listeners = OnItemClick.class, method = "item_click")
		public ListView mui_leftdrawer;
		public TextView mui_profile_text;
		public ImageView mui_profile_image;
		public View mui_banner_progress;
		public ViewPager mui_modules;
		public LinearLayout mui_banner_indicator;
		public LinearLayout mui_module_indicator;
		@InjectBinder(listeners = { OnClick.class }, method = "click")
		public View mui_profile;
		@InjectBinder(listeners = { OnClick.class }, method = "click")
		public View mui_messages;
		public View mui_msg_badge;
	}


	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// AppConfig is set up before anything reads settings, and the user type is fixed before
		// super.onCreate runs.
		AppConfig.init(this);
		int userType = UserManager.getUserType(this);
		// A stored type of 0 is taken as unset: it becomes 1 and is saved.
		if (userType == 0) {
			userType = 1;
			UserManager.setUserType(this, userType);
		}
		super.onCreate(savedInstanceState);
		setRightButton(null, "搜索");
		// Queues the UPDATA message rather than making the requests here, so they run on a later
		// turn of the main loop.
		Sign();
	}

	@Override
	public void renderContentView(final Bundle inst, final JSONObject json) {
		// If the parsed data carries a "state" value, the payment-success screen opens with that
		// data, and the home UI is still built below.
		final JSONObject data = CommonManager.parseToData(json);
		String state = JsonUtils.getStr(data, "state");
		if (state != null) {
			openActivity(makeStyle(SelfPaymentPaySuccessActivity.class,
					34, "自助缴费", "back", "返回", null, null),
					data.toString());
		}
		FileUtils.setRootFilePathWithOutMkdir(mThis);
		// Must run before the ImagePagerAdapter is created, since the adapter gets the
		// bannerBitMap array this call fills.
		getBannerLocal();
		addMask(new int[] { R.drawable.mask0, R.drawable.mask1 });
		// The debug item list is used when AppConfig.checkBrowser returns true for that package
		// name, and the normal list otherwise.
		if (AppConfig.checkBrowser(mThis, "com.wellebex.hundsundebug")) {
			mLeftdrawerItems = this.getResources().getStringArray(
					R.array.mui_leftdrawer_items_debug);
		} else {
			mLeftdrawerItems = this.getResources().getStringArray(
					R.array.mui_leftdrawer_items);
		}
		vs.mui_leftdrawer.setAdapter(new ArrayAdapter(this,
				R.layout.item_mui_leftdrawer, R.id.mui_leftdrawer_item_text,
				mLeftdrawerItems));

		vs.mui_leftdrawer.setOnItemClickListener(new DrawerItemClickListener());


		// The adapter receives both the downloaded bitmaps and the built-in drawables.
		imagePagerAdapter = new ImagePagerAdapter(bannerBitMap,
				mBanners, this);
		mui_banner_imageswitcher.setAdapter(imagePagerAdapter);
		mIndicatorImages = new ImageView[mBanners.length];
		// One dot per entry in mBanners, so four dots for the current array.
		for (int i = 0; i < mBanners.length; i++) {
			ImageView indicator = new ImageView(this);
			mIndicatorImages[i] = indicator;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			// Layout margins are in pixels: 3 px on each side of every dot.
			lp.rightMargin = 3;
			lp.leftMargin = 3;
			indicator.setBackgroundResource(R.drawable.page_indicator_unfocused);
			vs.mui_banner_indicator.addView(indicator, lp);
		}
		mCurrentPosition = 0;
		mui_banner_imageswitcher.setCurrentItem(mCurrentPosition);
		mui_banner_imageswitcher
				.setOnPageChangeListener(bannerImageChangedListener);
		// Replaces the unfocused background set in the loop, so that the first dot shows as
		// selected.
		setBannerIndicator(mCurrentPosition);

		mModulesPagerAdapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager());
		vs.mui_modules.setAdapter(mModulesPagerAdapter);
		vs.mui_modules.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(final int state) {

			}

			@Override
			public void onPageScrolled(final int position, final float positionOffset,
					final int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(final int position) {
				// Keeps the module dots in step with the page the user swiped to.
				setModulesIndicator(position);
				LogUtils.logInfo(LOG_TAG, "OnPageChangeListener::onPageSelected:"
						+ position);
			}
		});
		// Sized from getCount, so this array and the adapter's page count always agree.
		mIndicatorModules = new ImageView[mModulesPagerAdapter.getCount()];
		for (int i = 0; i < mIndicatorModules.length; i++) {
			ImageView indicator = new ImageView(this);
			mIndicatorModules[i] = indicator;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			lp.rightMargin = 3;
			lp.leftMargin = 3;
			indicator.setBackgroundResource(R.drawable.page_indicator_unfocused);
			vs.mui_module_indicator.addView(indicator, lp);
		}
		setModulesIndicator(0);
	}

	public void click(final View v) {
		// Taps on the profile or messages views are dropped while ToolUtils.isFastDoubleClick()
		// returns true.
		if (!ToolUtils.isFastDoubleClick()) {
			if (v == vs.mui_profile) {
				requestProfile();
			} else if (v == vs.mui_messages) {
				requestMessages();
			}
		}
	}

	@SuppressWarnings("rawtypes")
	public void itemClick(AdapterView<?> av, View v, int index, long id) {

	}

	@Override
	protected void onPause() {
		unregisterReceiver(mReceiver);
		// Stops the banner rotation while the screen is not visible; onResume posts it again.
		handler.removeCallbacks(runnable);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// isSignin and count are read before checkDynamicUpdate starts its request, because the
		// response uses both to set the badge.
		isSignin = UserManager.isSignin(this);
		count = DBManager.getInstance().getMsgPushNoReadCount(this);
		checkDynamicUpdate();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ToolbarReceiver.getAction(this));
		this.registerReceiver(mReceiver, intentFilter);
		updateProfile();
		// Paired with removeCallbacks in onPause, so each resume starts a single timer chain
		// rather than stacking one more.
		handler.postDelayed(runnable, BANNER_TIME);
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clears any timer post still queued so the runnable does not touch views after the
		// activity is destroyed.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	/**
	 * Created on the main thread with the no-argument constructor, so the banner runnable runs on
	 * the UI thread.
	 */
	Handler handler = new Handler();

	// Advances the banner pager periodically, wrapping back to the first image
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Reposting comes first, so the rotation keeps going even when a later step throws
				// and is caught.
				handler.postDelayed(this, BANNER_TIME);
				mCurrentPosition++;
				// With four banners the pages go 0, 1, 2, 3 and back to 0.
				if (mCurrentPosition > mBanners.length - 1)
					mCurrentPosition = 0;
				mui_banner_imageswitcher.setCurrentItem(mCurrentPosition);
				setBannerIndicator(mCurrentPosition);
			} catch (Exception e) {
				LogUtils.logError(LOG_TAG, "定时器出错");
				UmengAnalyticsUtil.reportError("定时器出错" + e);
			}
		}
	};
	ViewPager.OnPageChangeListener bannerImageChangedListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Records a manual swipe so the next timer tick moves on from the page now shown.
			mCurrentPosition = position;
			setBannerIndicator(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};


	/**
	 * Serves two fixed fragment pages to the module pager.
	 */
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		public MyFragmentPagerAdapter(final FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Adding a page means changing this count and adding a branch in getItem; the dot row
			// follows from this value.
			return 2;
		}

		@Override
		public Fragment getItem(final int position) {
			// Any position other than 0 or 1 returns null.
			Fragment fragment = null;
			LogUtils.logInfo(LOG_TAG, "MyFragmentPagerAdapter::getItem:" + position);
			if (position == 0) {
				fragment = new MainUIPageFragmentOne();
			} else if (position == 1) {
				fragment = new MainUIPageFragmentTwo();
			}
			return fragment;
		}
	}

	// Back must be pressed twice within two seconds to move the app to the background
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean handled = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// mExitTime starts at 0, so the first press always shows the hint; a second press 1500
			// ms later moves the task back, while one 2500 ms later shows the hint again and
			// resets the time.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				MessageUtils.showMessage(this, "再按一次返回桌面");
				mExitTime = System.currentTimeMillis();
			} else {
				moveTaskToBack(true);
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void clickLeftButton(final View v) {
		// Toggles the drawer: it closes if any part of it is visible and opens otherwise.
		if (((DrawerLayout) vs.mui_drawerlayout).isDrawerVisible(vs.mui_leftdrawer)) {
			((DrawerLayout) vs.mui_drawerlayout).closeDrawer(vs.mui_leftdrawer);
		} else {
			((DrawerLayout) vs.mui_drawerlayout).openDrawer(vs.mui_leftdrawer);
		}
	}

	/**
	 * Needs mIndicatorImages built in renderContentView; a pos outside the array leaves every dot
	 * dark.
	 */
	private void setBannerIndicator(final int pos) {
		for (int i = 0; i < mIndicatorImages.length; i++) {
			if (i == pos) {
				mIndicatorImages[i]
						.setBackgroundResource(R.drawable.ic_mui_indicator_light);
			} else {
				mIndicatorImages[i]
						.setBackgroundResource(R.drawable.ic_mui_indicator_dark);
			}
		}
	}

	public void getBannerLocal() {
		// Slots 0 to 3 are filled only where showBannerImages returns a bitmap, and any other slot
		// is left as it was.
		for (int i = 0; i < 4; i++) {
			Bitmap bannerBitmap = bannerImageUtils.showBannerImages(i);
			if (bannerBitmap != null) {
				bannerBitMap[i] = bannerBitmap;
				// UserManager numbers banners from 1, so slot i uses key i + 1; a stored newer URL
				// is saved with setBanner only when that slot's bitmap exists.
				String newUrl = UserManager.getNewBanner(mThis, i + 1);
				if (newUrl != null) {
					UserManager.setBanner(mThis, newUrl, i + 1);
				}
			}
		}
	}

	public void getBannerJson() {
		try {
			JSONObject param = new JSONObject();
			// Request code 3081 with empty parameters builds the banner list URL.
			String reqUrl = UrlConfig.getRequestUrl(mThis, 3081, param);
			CloudUtils.sendGetRequest(reqUrl, false, mThis,
					new JsonResultHandler() {
						@InjectHttpOk
						private void success(final ResponseEntity re) {
							if (re.isSuccessResult()) {
								JSONObject json = re.getResponse();
								// The new items go to bannerImageUtils, which keeps the banner
								// images; the bitmaps already shown are not reloaded here.
								bannerItems = JsonUtils.getJsonArray(json, "items");
								bannerImageUtils.setBannerImages(mThis,
										bannerItems);
								// Link of each banner by index, "0" when it has none; of the four
								// slots, those with no banner get "0" too
								JSONObject links = new JSONObject();
								for (int i = 0; i < Math.max(4, bannerItems.length()); i++) {
									JSONObject item = JsonUtils.getJson(bannerItems, i);
									String directUrl = JsonUtils.getStr(item, "link");
									if (directUrl != null) {
										try {
											links.put(i + "", directUrl);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else {
										try {
											links.put(i + "", "0");
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
								// Banner link targets are stored in the private "ggurl"
								// preferences as ggurl0 to ggurl3.
								SharedPreferences pref = getSharedPreferences(
										"ggurl", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = pref.edit();
								// All four puts sit in one try block; each of the four keys is in
								// links, so with two items ggurl2 and ggurl3 are written as "0".
								try {
									editor.putString("ggurl0",
											links.getString("0"));
									editor.putString("ggurl1",
											links.getString("1"));
									editor.putString("ggurl2",
											links.getString("2"));
									editor.putString("ggurl3",
											links.getString("3"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// commit writes the preferences synchronously, and its boolean
								// result is not checked.
								editor.commit();
							}
						}

						@InjectHttpErr
						private void fail(final ResponseEntity re) {
							Toast.makeText(MainActivity.this, "网络请求失败",
									Toast.LENGTH_LONG).show();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A signed-in user opens StartActivity on the "HMC_MY" fragment; anyone else gets the sign-in
	 * screen.
	 */
	private void requestProfile() {
		if (UserManager.isSignin(this)) {
			HashMap<String, String> intentExtrasMap = new HashMap<String, String>();
			intentExtrasMap.put("SelectFragment", "HMC_MY");
			openActivity(makeStyle(StartActivity.class, 0, "个人中心",
					"back", "返回", null, null), null, intentExtrasMap);
		} else {
			openActivity(makeStyle(UserSigninActivity.class, 1,
					"用户登录", "back", "返回", null, null), null);
		}
	}

	private void requestMessages() {

		openActivity(makeStyle(DynamicMessageActivity.class, 0,
				"动态消息", "back", "返回", null, null), null, null);
	}

	/**
	 * The selected module dot uses the dark drawable and the others the light one, the reverse of
	 * the banner dots.
	 */
	private void setModulesIndicator(final int pos) {
		for (int i = 0; i < mIndicatorModules.length; i++) {
			if (i == pos) {
				mIndicatorModules[i]
						.setBackgroundResource(R.drawable.ic_module_indicator_dark);
			} else {
				mIndicatorModules[i]
						.setBackgroundResource(R.drawable.ic_module_indicator_light);
			}
		}
	}

	@Override
	public View makeView() {

		ImageView imageView = new ImageView(this);
		imageView.setBackgroundColor(0xFFFFFFFF);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		return imageView;
	}

	/**
	 * Request code 3074 fetches the hospital news list; the first item is treated as the newest.
	 */
	private void checkDynamicUpdate() {
		try {
			JSONObject param = new JSONObject();
			String reqUrl = UrlConfig.getRequestUrl(mThis, 3074, param);
			CloudUtils.sendGetRequest(reqUrl, false, mThis,
					new JsonResultHandler() {
						@InjectHttpOk
						private void success(final ResponseEntity re) {
							if (re.isSuccessResult()) {
								JSONObject json = re.getResponse();
								List<MediaArticleListData> list = MediaArticleListData
										.parseMediaArticleListData(json);
								// An empty list leaves both the stored flag and the badge
								// unchanged.
								if (list.size() > 0) {
									MediaArticleListData newest = list
											.get(0);
									Date newDynamic = stringToDate(newest
											.getCreatedTime());
									// With no stored date, the newest item counts as new.
									if (AppConfig
											.getHospitalDynamicNewData(mThis) != null) {
										Date oldDynamic = stringToDate(AppConfig
												.getHospitalDynamicNewData(mThis));
										// The flag becomes 1 only if the newest date is strictly
										// later; an equal time gives 0.
										if (newDynamic.getTime() > oldDynamic.getTime()) {
											AppConfig.setHosDynamicIsNew(mThis, 1);
										} else {
											AppConfig.setHosDynamicIsNew(mThis, 0);
										}
									} else {
										AppConfig.setHosDynamicIsNew(mThis, 1);
									}
									// Signed in with 3 unread and a new item gives 3 + 1 = 4, so
									// the badge shows; signed out with no new item gives 0 + 0, so
									// it hides.
									updateMessageBadge((isSignin ? count : 0)
											+ AppConfig
													.getHosDynamicIsNew(mThis));
								}
							} else {
								// A non-success result shows the server's message text.
								MessageUtils.showMessage(mThis,
										re.getMessage());
							}
						}

						@InjectHttpErr
						private void fail(final ResponseEntity re) {
							MessageUtils
									.showMessage(mThis, getResources()
											.getString(R.string.request_fail));
						}
					});
		} catch (Exception e) {
			MessageUtils.showMessage(mThis, e.toString());
		}
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" text with a new formatter on each call, and returns null when
	 * parsing fails.
	 */
	private Date stringToDate(String dateString) {
		DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = fmt.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Items are matched by their exact label text, so changing a label in the string arrays needs
	 * the same change here; unmatched labels only close the drawer.
	 */
	private void selectItem(final int position) {
		if (!ToolUtils.isFastDoubleClick()) {
			String selectedItem = mLeftdrawerItems[position];
			((DrawerLayout) vs.mui_drawerlayout).closeDrawer(vs.mui_leftdrawer);
			if (selectedItem.equals("建议反馈")) {
				requestFeedback();
			} else if (selectedItem.equals("关于我们")) {
				requestAbout();

			} else if (selectedItem.equals("分享到")) {
				requestSharing();
			} else if (selectedItem.equals("免责声明")) {
				requestStatement();
			} else if (selectedItem.equals("软件升级")) {
				requestUpgrade(false);
			} else if (selectedItem.equals("设置")) {
				requestSettings();
			} else if (selectedItem.equals("设置服务器")) {
				requestHost();
			} else if (selectedItem.equals("热线电话")) {
				requesrphone();
			}
		}
	}

	/**
	 * Shows MakeCallDialog; nothing else happens here.
	 */
	private void requesrphone() {

		MakeCallDialog dialog = new MakeCallDialog(mThis);
		dialog.show();

	}

	private void requestHost() {
		openActivity(makeStyle(SetHostActivity.class, 0,
				"设置服务器", "back", "返回", null, null), null);
	}


	// When called at startup, stays silent unless the server offers a newer version
	private void requestUpgrade(final boolean OnCreate) {
		try {
			JSONObject submitParam = new JSONObject();

			submitParam.put("os", "Android");

			submitParam.put("curUpVersion", AppConfig.getUpgradeVersion(mThis));
			submitParam.put("hosId", AppConfig.getHospitalID(this));
			submitParam.put("versionType", "0");

			// The URL is built from request code 260 with empty parameters; submitParam is passed
			// to the request separately.
			String reqUrl = UrlConfig.getRequestUrl(mThis, 260, new JSONObject());
			CloudUtils.sendGetRequest(reqUrl, submitParam, false, mThis,
					new JsonResultHandler() {
						@InjectHttpOk
						private void success(final ResponseEntity re) {
							System.out.println(re);
							if (re.isSuccessResult()) {
								try {
									// At startup, a local version of 12 with a server curUpVersion
									// of 12 returns silently, while 13 goes on to the URL check.
									if (OnCreate == true) {
										int curAppVersion = AppConfig
												.getServerVeision(MainActivity.this);
										int serverVeision = JsonUtils.getInt(re.getContent(), "curUpVersion");
										if (serverVeision <= curAppVersion) {
											System.out.println("返回");
											return;
										}
									}
									String upgradeUrl = JsonUtils.getStr(re.getContent(), "url");
									// A non-empty "url" opens UpgradeDialog with the whole
									// response.
									if (upgradeUrl != null && upgradeUrl.length() > 0) {
										new UpgradeDialog(MainActivity.this, re.getResponse()).show();
									} else {
										// When opened from the menu, an empty url reports that the
										// client is already up to date; at startup nothing is
										// shown.
										if (!OnCreate)
											MessageUtils.showMessage(MainActivity.this, "在线升级", "客户端已经是最新版本！");
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								// A non-success result at startup is silent; from the menu it
								// shows the up-to-date message.
								if (!OnCreate) {
									MessageUtils.showMessage(MainActivity.this, "客户端已经是最新版本！");
								}
							}
						}

						@InjectHttpErr
						private void fail(final ResponseEntity re) {
							Toast.makeText(MainActivity.this, "网络请求失败", Toast.LENGTH_LONG).show();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Only the badge's visibility changes: any positive count shows it, and zero or a negative
	 * count hides it.
	 */
	private void updateMessageBadge(final int nMessageCnt) {
		if (nMessageCnt > 0) {
			vs.mui_msg_badge.setVisibility(View.VISIBLE);
		} else {
			vs.mui_msg_badge.setVisibility(View.GONE);
		}
	}

	@Override
	public void updateMessageInfo(final String jsonString) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
			if (jsonObject != null) {
				updateMessageBadge(JsonUtils.getInt(jsonObject, "count"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Signed in, the avatar and nickname requests run independently; signed out, both go back to
	 * the default image and text.
	 */
	private void updateProfile() {
		if (UserManager.isSignin(this)) {
			requestAvatar();
			requestNickName();
		} else {
			vs.mui_profile_image.setBackgroundResource(R.drawable.ic_mui_profile);
			vs.mui_profile_text.setText(R.string.mui_profile);
		}
	}

	/**
	 * The avatar is downloaded only when "result" is true and an "image" object with a "url" is
	 * present; otherwise the current image stays.
	 */
	private void requestAvatar() {
		try {
			String reqUrl = UrlConfig.getPatientImageUrl(this);
			CloudUtils.sendGetRequest(reqUrl, false, mThis,
					new JsonResultHandler() {
						@InjectHttpOk
						private void success(final ResponseEntity re) {
							System.out.println(re);
							if (re.isSuccessResult()) {
								if (re.getContent() != null) {
									// A missing "result" counts as false.
									boolean result = JsonUtils.getBoolean(re.getContent(), "result", false);
									if (result == true) {
										JSONObject jsonImage = JsonUtils.getJson(re.getContent(), "image");
										if (jsonImage != null) {
											String strUrl = JsonUtils.getStr(jsonImage, "url");
											if (strUrl != null) {
												downloadAvatar(strUrl);
											}
										}
									}
								}
							} else {
								Toast.makeText(MainActivity.this, re.getMessage(), Toast.LENGTH_LONG).show();
							}

						}

						@InjectHttpErr
						private void fail(final ResponseEntity re) {
							Toast.makeText(MainActivity.this, "网络请求失败", Toast.LENGTH_LONG).show();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The image is saved to a file by XCloudUtils, decoded from that path and set as the profile
	 * background.
	 */
	private void downloadAvatar(final String strUrl) {
		Log.i("test", strUrl);
		XCloudUtils.downloadImage(this, strUrl,
				new TextResultHandler() {

					@Override
					protected void onSuccess(final int statusCode, final String filePath) {
						Bitmap avatar = ImageUtils
								.decodeBitmapFromImageFile(filePath);
						if (avatar != null) {
							// Cropped to a circle before display; if decoding or cropping gives
							// null, the old image stays.
							Bitmap circleMap = ImageUtils
									.getCircledBitmap(avatar);
							if (circleMap != null) {
								BitmapDrawable drawable = new BitmapDrawable(
										circleMap);
								vs.mui_profile_image.setBackgroundDrawable(drawable);
							}
						}
					}

					@Override
					protected void onFailure(final int statusCode, final String text) {

					}
				});
	}

	/**
	 * Request code 516 returns the user's nickname; a missing value falls back to the default
	 * profile text.
	 */
	private void requestNickName() {
		try {
			Log.i("test", "MainAct.requestNickName()");
			String reqUrl = UrlConfig.getRequestUrl(mThis, 516, new JSONObject());
			CloudUtils.sendGetRequest(reqUrl, false, mThis,
					new JsonResultHandler() {
						@InjectHttpOk
						private void success(final ResponseEntity re) {
							System.out.println(re);
							if (re.isSuccessResult()) {
								String nickname = JsonUtils.getStr(re.getContent(), "nickname");
								if (nickname == null) {
									vs.mui_profile_text.setText(R.string.mui_profile);
								} else {
									vs.mui_profile_text.setText(nickname);
								}
							} else {
								Toast.makeText(MainActivity.this, re.getMessage(), Toast.LENGTH_LONG).show();
							}

						}

						@InjectHttpErr
						private void fail(final ResponseEntity re) {
							Toast.makeText(MainActivity.this, "网络请求失败", Toast.LENGTH_LONG).show();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void requestAbout() {
		openActivity(makeStyle(AboutActivity.class, getModuleType(), "关于我们", "back", "返回", null, null), null);
	}

	private void requestFeedback() {
		openActivity(makeStyle(FeedbackActivity.class, 1, "建议反馈", "back", "返回", null, null), null);
	}

	/**
	 * Opens the same StartActivity as requestProfile, but on the "HMC_MORE" fragment.
	 */
	private void requestSettings() {
		HashMap<String, String> intentExtrasMap = new HashMap<String, String>();
		intentExtrasMap.put("SelectFragment", "HMC_MORE");
		openActivity(makeStyle(StartActivity.class, 0, "设置", "back", "返回", null, null), null, intentExtrasMap);
	}

	/**
	 * When there is no user id, a single space is sent as usId so that the key is always present.
	 */
	private void requestSharing() {
		try {
			JSONObject params = new JSONObject();
			if (UserManager.getUserId(this) != null) {
				params.put("usId", UserManager.getUserId(this));
			} else {
				params.put("usId", " ");
			}
			params.put("hosId", AppConfig.getHospitalID(this));
			params.put("os", "Android");
			params.put("versionType", "0");

			String reqUrl = UrlConfig.getShareServerUrl(mThis);
			CloudUtils.sendGetRequest(reqUrl, params, true, mThis, new JsonResultHandler() {
				@InjectHttpOk
				private void success(final ResponseEntity re) {
					System.out.println(re);
					if (re.isSuccessResult()) {
						try {
							JSONObject data = re.getResponse();
							boolean bRet = JsonUtils.getBoolean(data, "result", false);
							if (bRet == true && data != null) {
								// appId is added to the server response before the whole object is
								// passed to FriendsActivity as a string.
								data.put("appId", WEIXIN_APPID);
								openActivity(makeStyle(FriendsActivity.class, 1, "分享到", "back", "返回", null, null), data.toString());
							} else {
								// A response whose "result" is false or missing shows the failure
								// message and opens nothing.
								MessageUtils.showMessage(MainActivity.this, "获取邀请二维码失败！");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						MessageUtils.showMessage(mThis, re.getMessage());
					}
				}

				@InjectHttpErr
				private void fail(final ResponseEntity re) {
					MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void requestStatement() {

		openActivity(makeStyle(StatementActivity.class, getModuleType(),
				"免责声明", "back", "返回", null, null), null);
	}

	/**
	 * Sign only queues UPDATA; mHandler does the work when the main loop reaches the message.
	 */
	private void Sign() {
		mHandler.sendEmptyMessage(UPDATA);
	}

	/**
	 * Bound to the main looper, since it is created during construction on the UI thread; UPDATA
	 * triggers the banner request and then the startup upgrade check.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case UPDATA:
				getBannerJson();
				requestUpgrade(true);
				break;
			default:
				break;
			}
		}
	};

}
