package com.daltetra.mcmsdk.interfaces;

/**
 * Result of asking the server whether notifications are enabled for this device.
 */
public interface INotificationsActived {

    void onNotificationsActived(boolean active);

    void onNotificationsActivedError();
}
