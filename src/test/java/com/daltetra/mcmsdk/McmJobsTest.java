/*
 * Runs the MCM SDK's Tracker inside the app against McmEndpoints, which records device
 * registrations, metrics and sent notifications. Before each test the Tracker singleton is cleared
 * by reflection and rebuilt, as in a new process, and the recorded server state is reset. Tests
 * then drive the app through activity lifecycle, marketing events, pushes and public Tracker
 * calls. waitFor runs the main looper until the recorded state matches. Apart from the start
 * metric, metrics wait for Constants.REQUEST_PERIOD, so tests advance the looper by that period
 * before expecting them. statuses and metric read the recorded metrics by their status field.
 */
package com.daltetra.mcmsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.callavo.fernandoalonso.MCM.NotificationActivity;
import com.callavo.fernandoalonso.Managers.MarketingEventManager;
import com.callavo.fernandoalonso.Modules.Home.View.HomeActivity;
import com.callavo.fernandoalonso.R;
import com.daltetra.mcmsdk.activities.WebActivity;
import com.daltetra.mcmsdk.controllers.Tracker;
import com.daltetra.mcmsdk.datamodel.ExceptionData;
import com.daltetra.mcmsdk.datamodel.InboxNotificationMo2o;
import com.daltetra.mcmsdk.datamodel.UserData;
import com.daltetra.mcmsdk.interfaces.INotificationsActivateAction;
import com.daltetra.mcmsdk.interfaces.INotificationsActived;
import com.daltetra.mcmsdk.services.MCMFirebaseInstanceIDService;
import com.daltetra.mcmsdk.services.MCMFirebaseMessagingService;
import com.daltetra.mcmsdk.utils.Constants;
import com.daltetra.mcmsdk.views.NotificationDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubserver.McmEndpoints;
import stubserver.StubServer;

/** The MCM SDK inside the app, against the stub MCM server. */
@RunWith(RobolectricTestRunner.class)
public class McmJobsTest {

    /**
     * Set as ANDROID_ID and expected back as the udid in metrics, in the device record and in the
     * exception XML.
     */
    private static final String UDID = "a1b2c3d4e5f60718";
    private final Application app = RuntimeEnvironment.getApplication();

    /** A device with an ANDROID_ID, and the SDK started afresh as in a new process. */
    @Before
    public void freshDevice() throws Exception {
        StubServer.start();
        // Stored before the Tracker is built, so the new instance reads this id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, UDID);
        Field instance = Tracker.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // Nulling the static instance makes getInstance build a fresh Tracker.
        instance.set(null, null);
        Tracker.getInstance(app);
        // Reset after the new Tracker exists, so each test starts from empty recorded state.
        McmEndpoints.reset();
    }

    @Test
    public void lifecycleAndEventsBecomeMetricsOnTheServer() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The start metric is sent as soon as home is set up.
        waitFor(() -> statuses().contains("start"));
        MarketingEventManager.shared.customAction("Share", "sent", "emoji", null, app);
        MarketingEventManager.shared.tappedAction(MarketingEventManager.key_CategoryShow, new JSONObject().put("id", "c1"), app);
        pump(10);
        // The custom and tap events are held: after a second of looper time, only start has
        // arrived.
        assertEquals(List.of("start"), statuses());

        // Advancing by the request period sends the held metrics. Start, pageview, Share and tap
        // make the 4 statuses awaited next.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constants.REQUEST_PERIOD));
        waitFor(() -> statuses().size() == 4);
        // Pausing and stopping home sends background; starting and resuming it sends foreground.
        home.pause().stop();
        waitFor(() -> statuses().contains("background"));
        home.start().resume();
        waitFor(() -> statuses().contains("foreground"));

        // On a freshly built Tracker, the start metric reports a first run.
        assertEquals("1", metric("start").get("isFirstRun").getAsString());
        assertEquals(UDID, metric("start").get("udid").getAsString());
        assertEquals(HomeActivity.class.getName(), metric("pageview").getAsJsonObject("json").get("pagename").getAsString());
        assertEquals("sent", metric("Share").getAsJsonObject("json").get("action").getAsString());
        JsonObject tap = metric("tap").getAsJsonObject("json");
        assertEquals("CategoryShow", tap.get("tapelement").getAsString());
        assertEquals("c1", tap.getAsJsonObject("additional").get("id").getAsString());
    }

    @Test
    public void newerAnnouncedVersionShowsTheAlert() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Waits until the version data arrives. The announced version equals the installed one, so
        // no dialog shows.
        waitFor(() -> Tracker.getInstance(app).getmApplication().getmAlertVersionData() != null);
        assertNull("the installed version announced: nothing shows", ShadowDialog.getLatestDialog());

        // 1.1 is newer than the installed 1.0 that the exception XML below reports.
        McmEndpoints.announce("callavo-demo", "1.1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("A new version of Callavo emojis is out.", Shadows.shadowOf(alert).getMessage().toString());
        assertEquals("Continuar", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The negative button, not the "Continuar" one, opens the store page and finishes home.
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent store = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.callavo.fernandoalonso", store.getDataString());
        assertTrue(home.isFinishing());
    }

    @Test
    public void pushBecomesNotificationThatOpensTheWebPageOrTheDialog() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        FirebaseInstanceId.getInstance().setToken("fcm-token-1");
        // The token set on FirebaseInstanceId is sent to the server when the refresh runs.
        Robolectric.setupService(MCMFirebaseInstanceIDService.class).onTokenRefresh();
        waitFor(() -> McmEndpoints.devices.containsKey(UDID));
        assertEquals("fcm-token-1", McmEndpoints.devices.get(UDID).get("token"));

        // A push with data.url yields a notification that opens WebActivity on that URL.
        Notification notification = deliver(McmEndpoints.send(UDID, "New pack out", Map.of("data.url", "https://content.example/news")));
        assertEquals("default_channel_id", notification.getChannelId());
        assertEquals("Callavo Emojis", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New pack out", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent opened = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), opened.getComponent().getClassName());
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, opened).setup().get();
        Intent web = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://content.example/news", web.getStringExtra(WebActivity.EXTRA_WEB));

        // A push without a URL opens a NotificationDialog showing the push text instead.
        notification = deliver(McmEndpoints.send(UDID, "Hello", Map.of()));
        Robolectric.buildActivity(NotificationActivity.class, Shadows.shadowOf(notification.contentIntent).getSavedIntent()).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NotificationDialog && dialog.isShowing());
        assertEquals("Hello", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());

        // HomeActivity's receiver turned each broadcast into a custom event.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constants.REQUEST_PERIOD));
        // Two pushes were delivered, so two Notification_received metrics are expected.
        waitFor(() -> statuses().stream().filter("Notification_received"::equals).count() == 2);
    }

    @Test
    public void publicCallsReachTheServerAndAnswerWithWhatItHolds() throws Exception {
        // The permission, an enabled GPS provider and a last known location let the device record
        // carry coordinates.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location madrid = new Location(LocationManager.GPS_PROVIDER);
        madrid.setLatitude(40.4168);
        madrid.setLongitude(-3.7038);
        Shadows.shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Shadows.shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, madrid);
        Tracker tracker = Tracker.getInstance(app);
        // Setting user data, the GA id and the user document leads to a device upload carrying all
        // three.
        tracker.setmUserData(new UserData(app, true));
        tracker.setGAUserId("ga-7");
        tracker.setUserDoc("12345678Z");
        waitFor(() -> McmEndpoints.devices.containsKey(UDID));
        Map<String, String> device = McmEndpoints.devices.get(UDID);
        assertEquals("ga-7 12345678Z 40.4168 -3.7038", device.get("userIdGA") + " " + device.get("userIdAES128")
                + " " + device.get("latitude") + " " + device.get("longitude"));

        McmEndpoints.send(UDID, "First", Map.of());
        McmEndpoints.send(UDID, "Chat", Map.of("type", "chat"));
        String third = McmEndpoints.send(UDID, "Third", Map.of()).get("data.n");
        AtomicReference<Object> answer = new AtomicReference<>();
        // Marks the third push as read; the callback answers true.
        tracker.readInboxNotification(answer::set, third);
        waitFor(() -> answer.get() != null);
        assertEquals(true, answer.get());
        tracker.getInboxNotifications(list -> answer.set(alerts(list)), 10);
        waitFor(() -> answer.get() instanceof List);
        // The inbox lists only First: Third was read, and Chat has type chat.
        assertEquals(List.of("First"), answer.get());
        tracker.getAllNotifications(list -> answer.set(alerts(list)), 10);
        // The full list holds all three, newest first.
        waitFor(() -> answer.get().equals(List.of("Third", "Chat", "First")));

        tracker.activateNotifications(new INotificationsActivateAction() {
            public void onActivateNotificationAction(boolean activated) { answer.set("activated " + activated); }
            public void onActivateNotificationActionError() { answer.set("error"); }
        }, true);
        // Activating and then asking both answer through callbacks on the main looper.
        waitFor(() -> "activated true".equals(answer.get()));
        tracker.isNotificationsActivated(new INotificationsActived() {
            public void onNotificationsActived(boolean active) { answer.set("active " + active); }
            public void onNotificationsActivedError() { answer.set("error"); }
        });
        waitFor(() -> "active true".equals(answer.get()));

        ExceptionData exception = new ExceptionData(app);
        exception.setmNameException("IllegalStateException");
        exception.setmMessage("no pack");
        String xml = exception.serializeExceptionToXML();
        // The XML carries the app id, its version 1.0, the package and the udid.
        assertTrue(xml, xml.contains("<app id=\"callavo-demo\" version=\"1.0\" package=\"com.callavo.fernandoalonso\" />"));
        assertTrue(xml, xml.contains("udid=\"" + UDID + "\"") && xml.contains("<message>no pack</message>"));
    }

    /** Delivers a data message through the FCM stand-in; returns the notification it posted. */
    private Notification deliver(Map<String, String> data) {
        // The service is set up and fed the message directly.
        Robolectric.setupService(MCMFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        pump(1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's id is the data.n number the server assigned to the push.
        return Shadows.shadowOf(manager).getNotification(Integer.parseInt(data.get("data.n")));
    }

    /**
     * Alert texts in the order the SDK returned them.
     */
    private static List<String> alerts(List<InboxNotificationMo2o> notifications) {
        List<String> alerts = new ArrayList<>();
        for (InboxNotificationMo2o notification : notifications) {
            alerts.add(notification.getAlert());
        }
        return alerts;
    }

    /**
     * Status of each recorded metric, in arrival order.
     */
    private static List<String> statuses() {
        List<String> statuses = new ArrayList<>();
        for (JsonObject metric : McmEndpoints.metrics) {
            statuses.add(metric.get("status").getAsString());
        }
        return statuses;
    }

    /**
     * The first metric with that status. If none has it, the AssertionError lists every status
     * seen.
     */
    private static JsonObject metric(String status) {
        for (JsonObject metric : McmEndpoints.metrics) {
            if (metric.get("status").getAsString().equals(status)) {
                return metric;
            }
        }
        throw new AssertionError("no " + status + " metric in " + statuses());
    }

    /** Runs the main looper (where the SDK's answers arrive) until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        // At most 200 rounds: about 20 s of looper time and 4 s of real sleep. The final assert
        // then fails if the condition still does not hold.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            pump(1);
        }
        assertTrue("timed out; metrics " + statuses(), condition.getAsBoolean());
    }

    /**
     * Each round advances the main looper by 100 ms and sleeps 20 ms so background threads can
     * post. An interrupt is rethrown unchecked, so callers need no throws clause.
     */
    private static void pump(int times) {
        for (int i = 0; i < times; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
