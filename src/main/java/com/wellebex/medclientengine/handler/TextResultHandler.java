package com.wellebex.medclientengine.handler;

/**
 * Receiver of a download: onSuccess gets the local path of the saved file. Downloaders call
 * sendSuccessMessage/sendFailureMessage, which reach the callbacks on the main thread.
 */
public abstract class TextResultHandler
{
    /**
     * Both callbacks are abstract, so every receiver must handle success and failure alike.
     */
    protected abstract void onSuccess(int statusCode, String localPath);

    protected abstract void onFailure(int statusCode, String text);

    /**
     * Goes through JsonResultHandler.onMain. The rule is the same: inline on the main thread,
     * posted from any other.
     */
    public void sendSuccessMessage(final int statusCode, final String localPath)
    {
        JsonResultHandler.onMain(new Runnable()
        {
            public void run()
            {
                onSuccess(statusCode, localPath);
            }
        });
    }

    public void sendFailureMessage(final int statusCode, final String text)
    {
        JsonResultHandler.onMain(new Runnable()
        {
            public void run()
            {
                onFailure(statusCode, text);
            }
        });
    }
}
