/*
 * Feeds a ViewPager one ImageView per banner. The page count follows drawables, while bitmaps,
 * which may be shorter or hold nulls, replaces the built-in image where it has one. Tapping a page
 * looks up that page's link in preferences by position and opens it in BannerActivity.
 */
package com.wellebex.gxqrmyy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.wellebex.gxqrmyy.activity.BannerActivity;
import com.wellebex.gxqrmyy.base.HsBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/** The home banners: page i shows bitmaps[i] if stored, else drawables[i]; a tap opens the banner's link (preferences "ggurl", "0" for none). */
public class ImagePagerAdapter extends PagerAdapter {
	private Bitmap[] bitmaps;
	private int[] drawables;
	private Context context;

	public ImagePagerAdapter(Bitmap[] bitmaps, int[] drawables, Context context) {
		this.bitmaps = bitmaps;
		this.drawables = drawables;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Only drawables sets the page count; bitmaps never adds pages.
		return drawables.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so identity is the whole test.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		// A bitmap is used only when it is in range and non-null. With 2 bitmaps and 4 drawables,
		// pages 2 and 3 show drawables.
		if (position < bitmaps.length && bitmaps[position] != null) {
			image.setImageBitmap(bitmaps[position]);
		} else {
			image.setImageResource(drawables[position]);
		}
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openLink(position);
			}
		});
		// The pager expects instantiateItem to add its view to the container; destroyItem removes
		// the same view.
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	private void openLink(int position) {
		// The key is per position, for example "ggurl2" for the third page. A missing key reads as
		// "0", the same as no link.
		String link = context.getSharedPreferences("ggurl", Context.MODE_PRIVATE).getString("ggurl" + position, "0");
		if ("0".equals(link)) {
			return;
		}
		String extra;
		try {
			// The link is passed wrapped as the JSON text {"link": ...} in a string extra also
			// named "link".
			extra = new JSONObject().put("link", link).toString();
		} catch (JSONException e) {
			return;
		}
		// An HsBaseActivity opens the screen with a title-bar style: title "详情" and a back button.
		// Any other context starts it with a plain Intent.
		if (context instanceof HsBaseActivity) {
			HsBaseActivity activity = (HsBaseActivity) context;
			HashMap<String, String> extras = new HashMap<String, String>();
			extras.put("link", extra);
			activity.openActivity(activity.makeStyle(BannerActivity.class, 0, "详情", "back", "返回", null, null), null, extras);
		} else {
			context.startActivity(new Intent(context, BannerActivity.class).putExtra("link", extra));
		}
	}
}
