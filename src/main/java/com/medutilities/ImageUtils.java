package com.medutilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class ImageUtils
{
    /** The url each view waits for (main thread only). */
    private static final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

    /** Decodes a local image file; null when the path is null or the file does not decode. */
    public static Bitmap decodeBitmapFromImageFile(String filePath)
    {
        try
        {
            return filePath == null ? null : BitmapFactory.decodeFile(filePath);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /** A copy of src cropped to the largest centred circle; null for a null src. */
    public static Bitmap getCircledBitmap(Bitmap src)
    {
        if (src == null)
            return null;
        // d is the shorter side, so a 200x100 source gives a 100x100 result.
        int d = Math.min(src.getWidth(), src.getHeight());
        Bitmap out = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The circle is drawn first as the mask. SRC_IN then keeps source pixels only where the
        // circle is opaque.
        canvas.drawCircle(d / 2f, d / 2f, d / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The offsets centre src. For 200x100 the left offset is (100-200)/2 = -50, so 50 px are
        // cut from each side.
        canvas.drawBitmap(src, (d - src.getWidth()) / 2f, (d - src.getHeight()) / 2f, paint);
        return out;
    }

    /**
     * Downloads url on a worker thread and shows it in target on the main thread. A null or
     * failing url leaves the view as it is. style (5 for avatars, 0 for grid cells) picks no
     * different drawing here.
     */
    public static void loadImage(Context ctx, final String url, int style, final ImageView target)
    {
        if (url == null || url.length() == 0 || target == null)
            return;
        // Recorded before the thread starts, so a later call for the same view replaces the url
        // and the older download's post is ignored.
        pending.put(target, url);
        new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    InputStream in = new URL(url).openStream();
                    // decodeStream gives null for data it cannot decode, and then nothing is
                    // posted.
                    final Bitmap bm = BitmapFactory.decodeStream(in);
                    in.close();
                    if (bm != null)
                        new Handler(Looper.getMainLooper()).post(new Runnable()
                        {
                            public void run()
                            {
                                // A view reused for another url meanwhile keeps its new image.
                                if (url.equals(pending.get(target)))
                                    target.setImageBitmap(bm);
                            }
                        });
                }
                catch (Exception e)
                {
                }
            }
        }).start();
    }
}
