package com.callavo.fernandoalonso;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.callavo.fernandoalonso.Managers.ConfigurationManager;
import com.callavo.fernandoalonso.Managers.DataManager;
import com.callavo.fernandoalonso.Modules.Home.View.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Test helper for the screens: starts the stub server and the home screen on the served content,
 * runs the main looper and reads the screens the app started.
 */
public final class Screens {

    /** Runs the main looper for n times 100 ms, giving the download threads time to answer. */
    static void pump(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    /** Runs the main looper until the condition holds, at most 200 times 100 ms. */
    public static void pumpUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            pump(1);
        }
    }

    /** Waits for the config refresh, which runs off the main thread. */
    static void awaitConfig() throws InterruptedException {
        for (int i = 0; i < 200 && ConfigurationManager.shared.fullVersionPurchaseId.isEmpty(); i++) {
            Thread.sleep(50);
        }
    }

    /** Waits for the served content, then starts HomeActivity (with a link, if any) past its splash. */
    static HomeActivity home(Intent intent) throws Exception {
        StubServer.start();
        // FileProvider keeps each authority's roots in a static cache, and every test has its own
        // files directory.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        pumpUntil(() -> !DataManager.shared.getCategories().isEmpty());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        pump(25);
        return home;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        pump(5);
        return activity;
    }

    /** The next started intent for that screen class name or action; the ones before it are dropped. */
    static Intent started(String screenOrAction) {
        Intent intent;
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (screenOrAction.equals(intent.getAction())
                    || intent.getComponent() != null && screenOrAction.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }
}
