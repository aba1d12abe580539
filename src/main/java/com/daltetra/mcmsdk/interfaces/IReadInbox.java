package com.daltetra.mcmsdk.interfaces;

/**
 * Tells whether marking notifications as read succeeded.
 */
public interface IReadInbox {

    void readInboxNotification(boolean success);
}
