package com.daltetra.mcmsdk.interfaces;

/**
 * Result of a request to enable or disable notifications on the server.
 */
public interface INotificationsActivateAction {

    void onActivateNotificationAction(boolean activated);

    void onActivateNotificationActionError();
}
