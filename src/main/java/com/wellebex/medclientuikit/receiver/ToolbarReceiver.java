package com.wellebex.medclientuikit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellebex.medclientuikit.listener.IConsultationListener;
import com.wellebex.medclientuikit.listener.IMessageListener;

/**
 * Hands the toolbar counts broadcast with getAction(context) to the registering context: the
 * extra "message" (a {"count":n} JSON string) to an IMessageListener, the extra "consultation"
 * to an IConsultationListener.
 */
public class ToolbarReceiver extends BroadcastReceiver
{
    public static String getAction(Context context)
    {
        // Prefixed with the package name, so each app using this library has its own action.
        return context.getPackageName() + ".action.TOOLBAR";
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String message = intent.getStringExtra("message");
        String consultation = intent.getStringExtra("consultation");
        // Both extras may come in one broadcast. Each goes only to a context that implements its
        // listener; otherwise it is dropped.
        if (message != null && context instanceof IMessageListener)
            ((IMessageListener) context).updateMessageInfo(message);
        if (consultation != null && context instanceof IConsultationListener)
            ((IConsultationListener) context).updateConsultationInfo(consultation);
    }
}
