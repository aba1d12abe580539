package com.daltetra.mcmsdk.datamodel;

import java.util.ArrayList;

/**
 * Server reply to a notifications request; data holds the notification entries.
 */
public class InboxNotificationsMo2o extends Mo2oResponse {

    private ArrayList<InboxNotificationMo2o> data;

    public ArrayList<InboxNotificationMo2o> getData() {
        return data;
    }
}
