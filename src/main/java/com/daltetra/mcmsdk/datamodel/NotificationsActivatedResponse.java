package com.daltetra.mcmsdk.datamodel;

/**
 * Server reply telling whether notifications are enabled for the device.
 */
public class NotificationsActivatedResponse extends Mo2oResponse {

    private NotificationsActivated response;

    public NotificationsActivated getResponse() {
        return response;
    }

    public static class NotificationsActivated {

        private boolean active;

        public boolean isActive() {
            return active;
        }
    }
}
