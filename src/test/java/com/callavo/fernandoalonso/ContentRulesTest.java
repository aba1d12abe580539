/*
 * Tests the parsing and storage rules the app's content rests on, using JSON built from
 * single-quoted templates, which org.json accepts. BootDataEntity keeps only well-formed,
 * non-hidden categories, emojis and banners, and reads "video" as either an object or a string.
 * EmojiEntity orders by id, ConfigEntity survives a round trip through its own JSON, and
 * LocalStorage saves and loads JSON under folders of the app's files dir. The stub server is
 * started before the class because the application fetches content as soon as Robolectric creates
 * it.
 */
package com.callavo.fernandoalonso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.callavo.fernandoalonso.Core.LocalStorage.LocalStorage;
import com.callavo.fernandoalonso.Entity.BootDataEntity;
import com.callavo.fernandoalonso.Entity.ConfigEntity;
import com.callavo.fernandoalonso.Entity.EmojiEntity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/** The rules the content loading rests on: entity parsing, the config and LocalStorage's paths. */
@RunWith(RobolectricTestRunner.class)
public class ContentRulesTest {

    // MyApplication fetches the content when Robolectric creates it, before any test method.
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * The first %s fills the emoji's id and the second fills its hidden flag.
     */
    private static final String EMOJI = "{'id':'%s','imageVersion':'1','imageURL':'u','currentlyFree':true,'hidden':%s}";

    @Test
    public void hiddenAndMalformedEntriesAreSkipped() throws Exception {
        String category = "{'id':'%s','name':'%s','imageVersion':'1','imageURL':'u','purchaseIdAndroid':'','hidden':%s,'emojis':[%s]}";
        // Category "a" holds a visible emoji, a hidden emoji and one with only an id. Category "h"
        // is hidden and "broken" has only an id. The banner also lacks fields, so 0 banners and 1
        // category with 1 emoji survive.
        JSONObject json = new JSONObject("{'video':'v','banners':[{'id':'b'}],'categories':["
                + String.format(category, "a", "A", false, String.format(EMOJI, "e1", false) + "," + String.format(EMOJI, "e2", true) + ",{'id':'bad'}")
                + "," + String.format(category, "h", "H", true, "")
                + ",{'id':'broken'}]}");
        BootDataEntity boot = new BootDataEntity(json);
        assertEquals(0, boot.getBanners().size());
        assertEquals(1, boot.getCategories().size());
        assertEquals(1, boot.getCategories().get(0).getEmojis().size());
        assertEquals("e1", boot.getCategories().get(0).getEmojis().get(0).getId());
    }

    @Test
    public void videoIsAnObjectWithTwoUrlsOrOneString() throws Exception {
        // In object form, "android_app" and "android_keyboard" feed the app and keyboard video
        // URLs separately.
        BootDataEntity object = new BootDataEntity(new JSONObject(
                "{'video':{'android_app':'app','android_keyboard':'kb'},'banners':[],'categories':[]}"));
        assertEquals("app", object.getApp_videoURL());
        assertEquals("kb", object.getKeyboard_videoURL());
        // A plain string is used for both URLs.
        BootDataEntity string = new BootDataEntity(new JSONObject("{'video':'one','banners':[],'categories':[]}"));
        assertEquals("one", string.getApp_videoURL());
        assertEquals("one", string.getKeyboard_videoURL());

        // Data parsed twice from the same JSON is equal, whichever form "video" has.
        String same = "{'video':{'android_app':'app','android_keyboard':'kb'},'banners':[],'categories':[]}";
        // Equal data must give equal objects and equal hash codes.
        assertEquals(object, new BootDataEntity(new JSONObject(same)));
        assertEquals(object.hashCode(), new BootDataEntity(new JSONObject(same)).hashCode());
    }

    @Test
    public void emojisSortByTheirIds() throws Exception {
        List<EmojiEntity> emojis = new ArrayList<>();
        // The duplicate "a" checks that equal ids sort side by side and compare as 0.
        for (String id : new String[]{"c", "a", "b", "a"}) {
            emojis.add(new EmojiEntity(new JSONObject(String.format(EMOJI, id, false))));
        }
        Collections.sort(emojis);
        List<String> ids = new ArrayList<>();
        for (EmojiEntity emoji : emojis) ids.add(emoji.getId());
        assertEquals(Arrays.asList("a", "a", "b", "c"), ids);
        assertEquals(0, emojis.get(0).compareTo(emojis.get(1)));
    }

    @Test
    public void configRoundTripsThroughItsJson() throws Exception {
        // The three-argument entity is written with toJSON and read back with the JSON
        // constructor.
        ConfigEntity config = new ConfigEntity(new ConfigEntity("full", "noads", true).toJSON());
        assertEquals("full", config.getFullVersionPurchaseId());
        assertEquals("noads", config.getNoAdsPurchaseId());
        assertTrue(config.isAdsEnabled());
        // The String constructor reads the same "…Android" keys. adsEnabledAndroid false turns ads
        // off.
        assertFalse(new ConfigEntity("{'fullVersionPurchaseIdAndroid':'f','noAdsPurchaseIdAndroid':'n','adsEnabledAndroid':false}").isAdsEnabled());
    }

    @Test
    public void localStorageKeepsFilesUnderFoldersOfTheFilesDir() throws Exception {
        LocalStorage storage = new LocalStorage(RuntimeEnvironment.getApplication());
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // The path joins the files dir, each folder and the name with "/".
        assertEquals(files.getAbsolutePath() + "/Content/v3/a.png", storage.getPath(new String[]{"Content", "v3"}, "a.png"));
        assertTrue(storage.save(new String[]{"ContentCache"}, "c.json", new JSONObject("{'url':'https://x/y'}")));
        assertEquals("https://x/y", storage.loadJSON(new String[]{"ContentCache"}, "c.json").getString("url"));
        // Escapes are read back as written.
        String text = "say \"hi\"\nC:\\emojis";
        assertTrue(storage.save(new String[]{"ContentCache"}, "d.json", new JSONObject().put("text", text)));
        assertEquals(text, storage.loadJSON(new String[]{"ContentCache"}, "d.json").getString("text"));
    }
}
