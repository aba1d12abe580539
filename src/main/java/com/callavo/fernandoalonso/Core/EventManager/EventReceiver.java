/*
 * Callback that EventManager invokes on the main thread for each subscribed event name.
 */
package com.callavo.fernandoalonso.Core.EventManager;

import android.support.annotation.Nullable;

public interface EventReceiver {

    void handleEvent(String eventName, @Nullable Object additionalData);

}
