/*
 * Keeps a table from event names to weakly held receivers, and delivers each posted event to every
 * receiver that is still alive, on the main thread. initialize() must run before shared is used.
 * subscribeTo appends one WeakReference per call, so a receiver subscribed twice to the same name
 * gets the event twice until it is removed twice. post walks the list for the name, queues one
 * SendEventRunnable per live receiver on the main looper, and prunes entries whose receivers have
 * been garbage-collected.
 */
package com.callavo.fernandoalonso.Core.EventManager;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;

public class EventManager {

    /**
     * Null until initialize() is called.
     */
    public static EventManager shared;
    /**
     * Weak references mean a subscription does not keep its receiver alive; collected ones are
     * removed lazily by post.
     */
    Hashtable<String, ArrayList<WeakReference<EventReceiver>>> eventTable = new Hashtable<String, ArrayList<WeakReference<EventReceiver>>>();

    //------------------------------------------------------------------------------------------------------------------------

    public static void initialize(){

        shared = new EventManager();

    }

    EventManager(){

    }

    //------------------------------------------------------------------------------------------------------------------------

    public void subscribeTo(String eventName, EventReceiver subscriber){

        // The list for a name is created on its first subscription.
        ArrayList<WeakReference<EventReceiver>> alreadyPresentSubscriber = eventTable.get(eventName);

        if(alreadyPresentSubscriber == null){

            alreadyPresentSubscriber = new ArrayList<WeakReference<EventReceiver>>();

        }

        alreadyPresentSubscriber.add(new WeakReference(subscriber));
        // Storing again matters only for a new list; an existing one is already the mapped object.
        eventTable.put(eventName, alreadyPresentSubscriber);

    }

    /**
     * Removes just the first entry whose referent is this exact object (identity, not equals). An
     * unknown name or an absent subscriber leaves the table unchanged.
     */
    public void removeSubscriber(String eventName, EventReceiver subscriber){

        ArrayList<WeakReference<EventReceiver>> alreadyPresentSubscriber = eventTable.get(eventName);


        if(alreadyPresentSubscriber != null){

            for (int i = 0; i < alreadyPresentSubscriber.size(); i++) {

                // A collected entry yields null here, so passing a null subscriber removes the
                // first collected entry.
                if(alreadyPresentSubscriber.get(i).get() == subscriber) {

                    alreadyPresentSubscriber.remove(i);
                    return;

                }

            }

        }

        return;

    }

    //------------------------------------------------------------------------------------------------------------------------

    public void post(String eventName, Object additionalData){

        ArrayList<WeakReference<EventReceiver>> alreadyPresentSubscriber = eventTable.get(eventName);

        if(alreadyPresentSubscriber != null){

            for (int i = 0; i < alreadyPresentSubscriber.size(); i++) {

                EventReceiver receiver = alreadyPresentSubscriber.get(i).get();

                if(receiver != null) {

                    // Delivery is asynchronous: handleEvent runs on a later main-loop turn, even
                    // when post itself is called on the main thread.
                    Handler uiThreadHandler = new Handler(Looper.getMainLooper());
                    // Example: three entries with one collected queues two runnables and shrinks
                    // the list from 3 to 2.
                    uiThreadHandler.post(new SendEventRunnable(receiver, eventName, additionalData));

                } else {

                    // Drop collected receivers; step back so the shifted next entry is not skipped
                    alreadyPresentSubscriber.remove(i);
                    i--;

                }

            }

            eventTable.put(eventName, alreadyPresentSubscriber);

        }

    }

    //------------------------------------------------------------------------------------------------------------------------

}
