package com.wellebex.medclientengine.handler;

import android.os.Handler;
import android.os.Looper;

import com.android.pc.ioc.internet.ResponseEntity;

import org.json.JSONObject;

/**
 * Receiver of one request's answer. The HTTP layer calls the subclass's method annotated
 * InjectHttpOk or InjectHttpErr; onsuccess/onfail are the hooks such methods may override.
 * Code that forwards an answer calls sendSuccessMessage/sendFailureMessage, which reach
 * onSuccess/onFailure(int, JSONObject) on the main thread.
 */
public class JsonResultHandler
{
    /**
     * Empty by default, so a subclass overrides only the hooks it needs.
     */
    protected void onsuccess(ResponseEntity entity)
    {
    }

    protected void onfail(ResponseEntity entity)
    {
    }

    protected void onSuccess(int statusCode, JSONObject json)
    {
    }

    protected void onFailure(int statusCode, JSONObject json)
    {
    }

    public void sendSuccessMessage(final int statusCode, final JSONObject json)
    {
        onMain(new Runnable()
        {
            public void run()
            {
                onSuccess(statusCode, json);
            }
        });
    }

    public void sendFailureMessage(final int statusCode, final JSONObject json)
    {
        onMain(new Runnable()
        {
            public void run()
            {
                onFailure(statusCode, json);
            }
        });
    }

    static void onMain(Runnable r)
    {
        // When the caller is already on the main thread the callback runs inline, before the send
        // returns. From any other thread it is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper())
            r.run();
        else
            new Handler(Looper.getMainLooper()).post(r);
    }
}
