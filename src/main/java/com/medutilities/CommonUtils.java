package com.medutilities;

import android.graphics.PointF;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class CommonUtils
{
    /** true for null or "". */
    public static boolean isEmptyString(String s)
    {
        return s == null || s.length() == 0;
    }

    /** Ray casting: true when p lies inside the closed polygon. */
    public static boolean isPointInPolygon(PointF p, List<PointF> polygon)
    {
        boolean in = false;
        // j trails i and starts at the last vertex, so the edge from the last point back to the
        // first closes the polygon. An empty list gives false.
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++)
        {
            PointF a = polygon.get(i), b = polygon.get(j);
            // The straddle test means b.y differs from a.y before the division. Square
            // (0,0),(2,0),(2,2),(0,2) with p (1,1): only the x=2 edge lies right of p, giving one
            // flip, so p is inside.
            if ((a.y > p.y) != (b.y > p.y) && p.x < (b.x - a.x) * (p.y - a.y) / (b.y - a.y) + a.x)
                in = !in;
        }
        return in;
    }

    /** Reads the whole stream as UTF-8 text and closes it; null on a read error. */
    public static String getStringFromStream(InputStream in)
    {
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, which stops the loop.
            for (int n; (n = in.read(buf)) > 0;)
                out.write(buf, 0, n);
            in.close();
            return out.toString("UTF-8");
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
