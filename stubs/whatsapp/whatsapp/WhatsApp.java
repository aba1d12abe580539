package whatsapp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for WhatsApp, written for this project: the package com.whatsapp, installed in
 * Robolectric's package manager by install(), whose activity answers
 * com.whatsapp.intent.action.ENABLE_STICKER_PACK. Like WhatsApp it reads the pack the intent names
 * (extras sticker_pack_id, sticker_pack_authority) through the sticker app's content provider:
 * content://authority/metadata/id, /stickers/id and /stickers_asset/id/file for the tray icon and
 * each sticker. It checks the pack against the limits WhatsApp publishes for sticker packs and
 * answers RESULT_OK, or RESULT_CANCELED with a "validation_error" extra. Every pack it read is
 * kept in packsRead.
 */
public class WhatsApp extends Activity {

    public static final String PACKAGE_NAME = "com.whatsapp";
    public static final String ENABLE_STICKER_PACK = "com.whatsapp.intent.action.ENABLE_STICKER_PACK";

    /** One file as read through the provider. */
    public static class Image {
        public int width, height, bytes;
        public String type;

        @Override
        public String toString() {
            return width + "x" + height + " " + type + " " + bytes + "B";
        }
    }

    /** A pack as read back through the provider. */
    public static class Pack {
        /** Column -> value of the metadata row. */
        public final Map<String, String> metadata = new LinkedHashMap<>();
        /** Sticker file name -> its emojis, in the provider's order. */
        public final Map<String, String> stickers = new LinkedHashMap<>();
        /** File name -> the tray icon and each sticker. */
        public final Map<String, Image> files = new LinkedHashMap<>();
        /** Null when WhatsApp would add the pack. */
        public String validationError;

        @Override
        public String toString() {
            return "metadata " + metadata + "\nstickers " + stickers + "\nfiles " + files + "\nvalidation_error " + validationError;
        }
    }

    public static final List<Pack> packsRead = new ArrayList<>();

    /** Installs com.whatsapp with this activity for the enable intent. */
    public static void install(Context context) throws Exception {
        ShadowPackageManager packageManager = Shadows.shadowOf(context.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE_NAME;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE_NAME;
        packageManager.installPackage(info);
        ComponentName component = new ComponentName(PACKAGE_NAME, WhatsApp.class.getName());
        packageManager.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(ENABLE_STICKER_PACK);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packageManager.addIntentFilterForActivity(component, filter);
    }

    /**
     * Does what Android does with the activities started for a result so far: resolves each
     * intent and opens the stand-in for the first one that reaches it, handing its answer back to
     * from. Returns the pack read, or null when nothing was started for the stand-in.
     */
    public static Pack answer(Activity from) {
        ShadowActivity.IntentForResult started;
        while ((started = Shadows.shadowOf(from).getNextStartedActivityForResult()) != null) {
            ResolveInfo resolved = from.getPackageManager().resolveActivity(started.intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolved != null && PACKAGE_NAME.equals(resolved.activityInfo.packageName)) {
                Intent intent = new Intent(started.intent).setComponent(new ComponentName(PACKAGE_NAME, resolved.activityInfo.name));
                WhatsApp whatsApp = Robolectric.buildActivity(WhatsApp.class, intent).setup().get();
                Shadows.shadowOf(from).receiveResult(started.intent, Shadows.shadowOf(whatsApp).getResultCode(), Shadows.shadowOf(whatsApp).getResultIntent());
                return packsRead.get(packsRead.size() - 1);
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Pack pack = new Pack();
        packsRead.add(pack);
        try {
            read(pack, getIntent().getStringExtra("sticker_pack_authority"), getIntent().getStringExtra("sticker_pack_id"));
            pack.validationError = validate(pack);
        } catch (Exception e) {
            pack.validationError = String.valueOf(e);
        }
        if (pack.validationError == null) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED, new Intent().putExtra("validation_error", pack.validationError));
        }
        finish();
    }

    private void read(Pack pack, String authority, String identifier) throws Exception {
        ContentResolver resolver = getContentResolver();
        Uri base = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority).build();
        try (Cursor cursor = resolver.query(base.buildUpon().appendPath("metadata").appendPath(identifier).build(), null, null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new IllegalStateException("no pack " + identifier + " at " + authority);
            }
            for (String column : cursor.getColumnNames()) {
                pack.metadata.put(column, cursor.getString(cursor.getColumnIndexOrThrow(column)));
            }
        }
        try (Cursor cursor = resolver.query(base.buildUpon().appendPath("stickers").appendPath(identifier).build(), null, null, null, null)) {
            while (cursor.moveToNext()) {
                pack.stickers.put(cursor.getString(cursor.getColumnIndexOrThrow("sticker_file_name")),
                        cursor.getString(cursor.getColumnIndexOrThrow("sticker_emoji")));
            }
        }
        List<String> fileNames = new ArrayList<>();
        fileNames.add(pack.metadata.get("sticker_pack_icon"));
        fileNames.addAll(pack.stickers.keySet());
        for (String fileName : fileNames) {
            Uri uri = base.buildUpon().appendPath("stickers_asset").appendPath(identifier).appendPath(fileName).build();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = resolver.openAssetFileDescriptor(uri, "r").createInputStream()) {
                in.transferTo(bytes);
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size(), bounds);
            Image image = new Image();
            image.width = bounds.outWidth;
            image.height = bounds.outHeight;
            image.type = bounds.outMimeType;
            image.bytes = bytes.size();
            pack.files.put(fileName, image);
        }
    }

    /** WhatsApp's published limits for a static pack; the first one broken, or null. */
    private static String validate(Pack pack) {
        Image tray = pack.files.get(pack.metadata.get("sticker_pack_icon"));
        if (tray.width < 24 || tray.width > 512 || tray.height < 24 || tray.height > 512 || tray.bytes > 50 * 1024) {
            return "tray icon must be 24 to 512 pixels a side and at most 50 KB";
        }
        if (pack.stickers.size() < 3 || pack.stickers.size() > 30) {
            return "a pack holds 3 to 30 stickers, this one " + pack.stickers.size();
        }
        for (Map.Entry<String, String> sticker : pack.stickers.entrySet()) {
            Image image = pack.files.get(sticker.getKey());
            if (!"image/webp".equals(image.type) || image.width != 512 || image.height != 512 || image.bytes > 100 * 1024) {
                return sticker.getKey() + ": a sticker must be a 512x512 WebP of at most 100 KB";
            }
            int emojis = sticker.getValue().isEmpty() ? 0 : sticker.getValue().split(",").length;
            if (emojis < 1 || emojis > 3) {
                return sticker.getKey() + ": a sticker has 1 to 3 emojis";
            }
        }
        return null;
    }
}
