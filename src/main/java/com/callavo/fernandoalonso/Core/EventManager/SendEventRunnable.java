/*
 * Carries one event delivery so EventManager.post can queue it on the main looper. It holds the
 * receiver strongly until it runs, then passes the stored name and data to handleEvent.
 */
package com.callavo.fernandoalonso.Core.EventManager;

public class SendEventRunnable implements Runnable {

    EventReceiver receiver;
    String eventName;
    Object additionalData;

    public SendEventRunnable(EventReceiver receiver, String eventName, Object additionalData) {
        this.receiver = receiver;
        this.eventName = eventName;
        this.additionalData = additionalData;
    }

    public void run() {

        this.receiver.handleEvent(eventName, additionalData);

    }

}
