/*
 * Checks small library rules under Robolectric. JsonUtils getters must answer missing keys, JSON
 * nulls and a null object with null, zero or the given default instead of throwing. keepDecimal
 * must pad and round half up. Both the static ToolUtils guard and a per-listener
 * OnClickEffectiveListener must drop a second tap inside 500 ms.
 */
package com.medutilities;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.View;

import com.wellebex.medclientuikit.listener.OnClickEffectiveListener;
import com.wellebex.medclientuikit.utils.ToolUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The library rules the jobs rest on: JsonUtils' answers, keepDecimal, the double-click guards. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest
{
    @Test
    public void jsonUtilsAnswersMissingKeysAndNullObjectsWithoutThrowing() throws Exception
    {
        JSONObject json = new JSONObject("{\"flag\":1,\"amount\":\"12.5\",\"obj\":{\"no\":\"A1\"},\"nil\":null}");
        assertNull(JsonUtils.getStr(json, "missing"));
        assertNull(JsonUtils.getStr(json, "nil"));
        assertNull(JsonUtils.getStr(null, "flag"));
        assertEquals("1", JsonUtils.getStr(json, "flag"));
        // A nested object comes back as its JSON text, which parses again.
        assertEquals("A1", new JSONObject(JsonUtils.getStr(json, "obj")).getString("no"));
        assertEquals(0, JsonUtils.getInt(json, "missing"));
        assertEquals(0, JsonUtils.getInt(null, "flag"));
        assertEquals(0L, JsonUtils.getLong(json, "missing"));
        assertEquals(0f, JsonUtils.getFloat(json, "missing"), 0f);
        assertEquals(12.5f, JsonUtils.getFloat(json, "amount"), 0f);
        assertNull(JsonUtils.getJson(json, "missing"));
        assertNull(JsonUtils.getJson(null, "obj"));
        // An object value asked for as an array gives null.
        assertNull(JsonUtils.getJsonArray(json, "obj"));
        assertFalse(JsonUtils.getBoolean(json, "missing"));
        assertTrue(JsonUtils.getBoolean(null, "missing", true));
        // A null value removes the key, and the same object is returned.
        assertSame(json, JsonUtils.put(json, "flag", null));
        assertFalse(json.has("flag"));
    }

    @Test
    public void keepDecimalGivesTwoDecimalsRoundedHalfUp()
    {
        assertEquals("12.50", ToolUtils.keepDecimal(12.5f, 2));
        assertEquals("8.00", ToolUtils.keepDecimal(8, 2));
        assertEquals("15.75", ToolUtils.keepDecimal(12.5f + 3.25f, 2));
        // The float goes through Float.toString first, so the decimal text 2.345 is what gets
        // rounded, giving 2.35.
        assertEquals("2.35", ToolUtils.keepDecimal(2.345f, 2));
    }

    @Test
    public void secondTapWithin500msIsAFastDoubleClick()
    {
        // Moves Robolectric's clock forward so the first call lands more than 500 ms after the
        // guard's last reference.
        SystemClock.sleep(1000);
        assertFalse(ToolUtils.isFastDoubleClick());
        assertTrue(ToolUtils.isFastDoubleClick());
        SystemClock.sleep(600);
        assertFalse(ToolUtils.isFastDoubleClick());

        final int[] clicks = { 0 };
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnClickListener(new OnClickEffectiveListener()
        {
            @Override
            public void onClickEffective(View v)
            {
                clicks[0]++;
            }
        });
        // Both clicks happen at the same clock time, so the listener's own guard passes only the
        // first one.
        view.performClick();
        view.performClick();
        assertEquals(1, clicks[0]);
        SystemClock.sleep(600);
        view.performClick();
        assertEquals(2, clicks[0]);
    }
}
