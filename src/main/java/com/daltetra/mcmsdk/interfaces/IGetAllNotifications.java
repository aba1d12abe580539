package com.daltetra.mcmsdk.interfaces;

import com.daltetra.mcmsdk.datamodel.InboxNotificationMo2o;

import java.util.ArrayList;

/**
 * Receives every notification, chat included; null when the list could not be fetched.
 */
public interface IGetAllNotifications {

    void getAllNotifications(ArrayList<InboxNotificationMo2o> notifications);
}
