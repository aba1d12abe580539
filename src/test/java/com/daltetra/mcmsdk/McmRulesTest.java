/*
 * Checks under Robolectric three rules the MCM code relies on: version strings compared part by
 * part as numbers, environments looked up by name, and how composeMobileMetricsData builds a
 * metrics snapshot from the lifecycle status, a start date, stored preferences and a page. The
 * last test reuses the Tracker singleton's lifecycle controller and the "mo2o_config" preferences
 * across its calls, so the order of its steps matters.
 */
package com.daltetra.mcmsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.daltetra.mcmsdk.controllers.ApplicationLifecycleController;
import com.daltetra.mcmsdk.controllers.ApplicationLifecycleController.Status;
import com.daltetra.mcmsdk.controllers.Tracker;
import com.daltetra.mcmsdk.datamodel.MobileMetricsData;
import com.daltetra.mcmsdk.datamodel.Page;
import com.daltetra.mcmsdk.utils.CompareVersions;
import com.daltetra.mcmsdk.utils.EnvironmentEnum;
import com.daltetra.mcmsdk.utils.NetworkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/** The rules the MCM jobs rest on: version comparison, environments and the metrics snapshot. */
@RunWith(RobolectricTestRunner.class)
public class McmRulesTest {

    @Test
    public void compareVersionsIsTrueOnlyWhenTheFirstIsNewer() {
        assertTrue(CompareVersions.str1BiggerStr2("1.1", "1.0"));
        assertFalse(CompareVersions.str1BiggerStr2("1.0", "1.1"));
        assertFalse(CompareVersions.str1BiggerStr2("1.0", "1.0"));
        // As text, "10" would sort before "9". As numbers, 10 > 9, so "1.10" is newer.
        assertTrue("parts compare as numbers", CompareVersions.str1BiggerStr2("1.10", "1.9"));
        // "1.2" gets a third part of 0, so it equals "1.2.0" and is not older.
        assertFalse("missing parts count as 0", CompareVersions.str1BiggerStr2("1.2.0", "1.2"));
        assertTrue(CompareVersions.str1BiggerStr2("1.2.1", "1.2"));
        // With the letters and hyphen dropped, "v2.0-beta" reads as 2.0, which is above 1.9.
        assertTrue("other characters are dropped", CompareVersions.str1BiggerStr2("v2.0-beta", "1.9"));
    }

    @Test
    public void environmentIsMatchedByNameIgnoringCase() {
        assertEquals(EnvironmentEnum.PRE, EnvironmentEnum.isEnvironmentEnabled("pre"));
        assertEquals(EnvironmentEnum.DEV, EnvironmentEnum.isEnvironmentEnabled("DEV"));
        // An unknown name and a null name both give null rather than throwing.
        assertNull(EnvironmentEnum.isEnvironmentEnabled("staging"));
        assertNull(EnvironmentEnum.isEnvironmentEnabled(null));
        assertEquals("pro", EnvironmentEnum.PRO.toString());
    }

    @Test
    public void composeMobileMetricsDataRules() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("mo2o_config", Context.MODE_PRIVATE);
        ApplicationLifecycleController lifecycle = Tracker.getInstance(app).getmApplicationLifecycle();

        lifecycle.setmApplicationStatus(Status.start);
        // The start date is 90.5 s ago, so running seconds is 90 and the fraction is cut off. No
        // referrer is stored yet, so that field prints as empty.
        MobileMetricsData first = NetworkUtils.composeMobileMetricsData(app, prefs, new Date(System.currentTimeMillis() - 90_500), null);
        assertEquals("start 1 90 ", first.getStatus() + " " + first.getIsFirstRun() + " " + first.getRunningSecs() + " " + first.getInstallReferrer());
        // The first call has already run, so this one reports 0 for first run. A null start date
        // gives 0 seconds.
        MobileMetricsData second = NetworkUtils.composeMobileMetricsData(app, prefs, null, null);
        assertEquals("start 0 0", second.getStatus() + " " + second.getIsFirstRun() + " " + second.getRunningSecs());

        lifecycle.setmApplicationStatus(Status.custom);
        // Under Status.custom, the status field holds the event name instead of "custom".
        lifecycle.setmCustomEventName("Share");
        // commit writes at once, so the next call reads the referrer.
        prefs.edit().putString("install_referrer", "utm_source=mail").commit();
        Page page = new Page();
        MobileMetricsData custom = NetworkUtils.composeMobileMetricsData(app, prefs, null, page);
        assertEquals("Share utm_source=mail", custom.getStatus() + " " + custom.getInstallReferrer());
        // The page object itself is passed through as the JSON, not a copy.
        assertSame(page, custom.getJson());
        // With an empty event name, the status falls back to "custom".
        lifecycle.setmCustomEventName("");
        assertEquals("custom", NetworkUtils.composeMobileMetricsData(app, prefs, null, null).getStatus());
    }
}
