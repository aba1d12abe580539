package com.daltetra.mcmsdk.interfaces;

import com.daltetra.mcmsdk.datamodel.MCMNotification;

/**
 * Implemented by an activity that wants to know when a notification is presented to it.
 */
public interface INotificationPresented {

    void onNotificationPresented(MCMNotification notification);
}
