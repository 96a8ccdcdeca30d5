package com.wellebex.medclientuikit.listener;

/**
 * Implemented by the registering context to receive ToolbarReceiver's consultation count.
 */
public interface IConsultationListener
{
    /** jsonString holds the unread consultation "count". */
    void updateConsultationInfo(String jsonString);
}
