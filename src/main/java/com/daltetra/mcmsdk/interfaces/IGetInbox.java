package com.daltetra.mcmsdk.interfaces;

import com.daltetra.mcmsdk.datamodel.InboxNotificationMo2o;

import java.util.ArrayList;

/**
 * Receives the inbox notifications, chat excluded; null when the list could not be fetched.
 */
public interface IGetInbox {

    void getInboxNotifications(ArrayList<InboxNotificationMo2o> notifications);
}
