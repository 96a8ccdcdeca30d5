package com.wellebex.medclientuikit.listener;

/**
 * Implemented by the registering context to receive ToolbarReceiver's message count.
 */
public interface IMessageListener
{
    /** jsonString holds the unread message "count". */
    void updateMessageInfo(String jsonString);
}
