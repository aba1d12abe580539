/*
 * Exposes the sticker packs listed in a JSON file in app storage as a read-only content provider.
 * query answers the metadata and stickers URIs with MatrixCursors built on the fly, and
 * openAssetFile opens single image files. The parsed packs live in a static list that
 * getStickerPackList fills on first use and reloadStickerPackList replaces as a whole. Every
 * handler finds its pack through findStickerPack on that shared list, so edits to the file stay
 * unseen until a reload. The static storage is set in onCreate; a reload before that fails inside
 * its try block and publishes an empty list.
 */
package com.callavo.fernandoalonso.Modules.WhatsappStickers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.callavo.fernandoalonso.Core.LocalStorage.LocalStorage;
import com.callavo.fernandoalonso.Entity.Sticker;
import com.callavo.fernandoalonso.Entity.StickerPack;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves the packs listed in Stickers/contents.json, and their files in Content/Stickers, to
 * WhatsApp under the URIs and column names of WhatsApp's sticker content provider contract.
 */
public class StickerContentProvider extends ContentProvider {

    /**
     * MATCHER and the getType MIME strings are built from this authority, so a URI under any other
     * authority matches nothing and is rejected.
     */
    public static final String CONTENT_PROVIDER_AUTHORITY = "com.callavo.fernandoalonso.stickercontentprovider";

    // Column names WhatsApp reads from the metadata and stickers cursors
    public static final String STICKER_PACK_IDENTIFIER_IN_QUERY = "sticker_pack_identifier";
    public static final String STICKER_PACK_NAME_IN_QUERY = "sticker_pack_name";
    public static final String STICKER_PACK_PUBLISHER_IN_QUERY = "sticker_pack_publisher";
    public static final String STICKER_PACK_ICON_IN_QUERY = "sticker_pack_icon";
    public static final String ANDROID_APP_DOWNLOAD_LINK_IN_QUERY = "android_play_store_link";
    public static final String IOS_APP_DOWNLOAD_LINK_IN_QUERY = "ios_app_download_link";
    public static final String PUBLISHER_EMAIL = "sticker_pack_publisher_email";
    public static final String PUBLISHER_WEBSITE = "sticker_pack_publisher_website";
    public static final String PRIVACY_POLICY_WEBSITE = "sticker_pack_privacy_policy_website";
    public static final String LICENSE_AGREEMENT_WEBSITE = "sticker_pack_license_agreement_website";
    public static final String IMAGE_DATA_VERSION = "image_data_version";
    public static final String AVOID_CACHE = "whatsapp_will_not_cache_stickers";
    public static final String ANIMATED_STICKER_PACK = "animated_sticker_pack";
    /**
     * Filled by getStickersForAStickerPack with one row per sticker; the emoji column holds the
     * emojis joined by commas.
     */
    public static final String STICKER_FILE_NAME_IN_QUERY = "sticker_file_name";
    public static final String STICKER_FILE_EMOJI_IN_QUERY = "sticker_emoji";

    private static final String METADATA = "metadata";
    /**
     * The codes only need to differ from each other and from UriMatcher.NO_MATCH (-1); query,
     * getType and openAssetFile switch on them.
     */
    private static final int METADATA_CODE = 1;
    private static final int METADATA_CODE_FOR_SINGLE_PACK = 2;
    private static final String STICKERS = "stickers";
    private static final int STICKERS_CODE = 3;
    private static final String STICKERS_ASSET = "stickers_asset";
    private static final int STICKERS_ASSET_CODE = 4;

    /**
     * Path parts handed to LocalStorage: the pack list file sits under this folder.
     */
    private static final String[] CONTENTS_FOLDER = new String[]{"Stickers"};
    private static final String CONTENTS_FILE = "contents.json";
    /**
     * Image names from the JSON resolve under this folder whatever their pack, so two packs
     * listing the same name share one file.
     */
    private static final String[] FILES_FOLDER = new String[]{"Content", "Stickers"};

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // content://<authority>/metadata, /metadata/<id>, /stickers/<id>, /stickers_asset/<id>/<file>
        MATCHER.addURI(CONTENT_PROVIDER_AUTHORITY, METADATA, METADATA_CODE);
        // "*" matches exactly one segment, so metadata/<id>/more matches no pattern and is
        // rejected.
        MATCHER.addURI(CONTENT_PROVIDER_AUTHORITY, METADATA + "/*", METADATA_CODE_FOR_SINGLE_PACK);
        MATCHER.addURI(CONTENT_PROVIDER_AUTHORITY, STICKERS + "/*", STICKERS_CODE);
        // For example, stickers_asset/pack1/01.webp gives code 4 and the path segments
        // stickers_asset, pack1 and 01.webp, which openAssetFile reads by index.
        MATCHER.addURI(CONTENT_PROVIDER_AUTHORITY, STICKERS_ASSET + "/*/*", STICKERS_ASSET_CODE);
    }

    /**
     * Own storage instead of LocalStorage.shared, because providers are created before the
     * Application's onCreate.
     */
    private static LocalStorage storage;
    /**
     * Null until the first getStickerPackList or reload. It is replaced with a new list, never
     * changed in place, so a caller still looping over the old list keeps a consistent snapshot.
     */
    private static List<StickerPack> stickerPackList;

    @Override
    public boolean onCreate() {
        // getContext is available once the provider is attached, which is before onCreate runs.
        storage = new LocalStorage(getContext());
        // ExportStickersDialog.addToJSON only appends to an existing "sticker_packs" array, so
        // the first run writes an empty one.
        if (!new File(storage.getPath(CONTENTS_FOLDER, CONTENTS_FILE)).exists()) {
            try {
                // If saving fails, no file exists; the next reload then catches the load error and
                // publishes an empty list.
                storage.save(CONTENTS_FOLDER, CONTENTS_FILE, new JSONObject().put("sticker_packs", new JSONArray()));
            } catch (Exception e) {
                Log.e("StickerContentProvider", "contents.json not created", e);
            }
        }
        // Returns true even when the file could not be written, so the provider still starts and
        // serves an empty list.
        return true;
    }

    /**
     * Reads contents.json again. Call after it changes so WhatsApp sees the new packs. A file that
     * fails to load leaves the list empty.
     */
    public static synchronized void reloadStickerPackList() {
        // Packs are collected in a local list and assigned only at the end. If an entry fails to
        // parse, the loop stops, and the packs parsed before it are still published.
        List<StickerPack> packs = new ArrayList<>();
        try {
            // A file with no "sticker_packs" array throws JSONException here and ends with an
            // empty list.
            JSONArray jsonArray = storage.loadJSON(CONTENTS_FOLDER, CONTENTS_FILE).getJSONArray("sticker_packs");
            for (int i = 0; i < jsonArray.length(); i++) {
                packs.add(new StickerPack(jsonArray.getJSONObject(i)));
            }
        } catch (Exception e) {
            Log.e("StickerContentProvider", "contents.json could not be read", e);
        }
        stickerPackList = packs;
    }

    private static synchronized List<StickerPack> getStickerPackList() {
        // The first query loads the file lazily; after that only reloadStickerPackList reads it
        // again.
        if (stickerPackList == null) {
            reloadStickerPackList();
        }
        return stickerPackList;
    }

    /**
     * First pack with that identifier, or null.
     */
    private static StickerPack findStickerPack(String identifier) {
        for (StickerPack stickerPack : getStickerPackList()) {
            // When two packs share an identifier, only the first is ever served.
            if (stickerPack.identifier.equals(identifier)) {
                return stickerPack;
            }
        }
        return null;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // projection, selection, selectionArgs and sortOrder are ignored: every cursor has its
        // fixed columns and the list's order. Asset URIs fall to the default case and are rejected
        // here, because they are served by openAssetFile.
        switch (MATCHER.match(uri)) {
            case METADATA_CODE:
                return getPackInfo(getStickerPackList());
            case METADATA_CODE_FOR_SINGLE_PACK:
                StickerPack stickerPack = findStickerPack(uri.getLastPathSegment());
                // An unknown identifier gives an empty cursor, not an exception.
                return getPackInfo(stickerPack == null ? Collections.<StickerPack>emptyList() : Collections.singletonList(stickerPack));
            case STICKERS_CODE:
                // An unknown identifier reaches getStickersForAStickerPack as null and gives an
                // empty cursor.
                return getStickersForAStickerPack(findStickerPack(uri.getLastPathSegment()));
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    private Cursor getPackInfo(List<StickerPack> stickerPacks) {
        // The row arrays below must keep this column order and count; MatrixCursor.addRow throws
        // IllegalArgumentException when a row's length differs from the column count.
        MatrixCursor cursor = new MatrixCursor(new String[]{
                STICKER_PACK_IDENTIFIER_IN_QUERY,
                STICKER_PACK_NAME_IN_QUERY,
                STICKER_PACK_PUBLISHER_IN_QUERY,
                STICKER_PACK_ICON_IN_QUERY,
                ANDROID_APP_DOWNLOAD_LINK_IN_QUERY,
                IOS_APP_DOWNLOAD_LINK_IN_QUERY,
                PUBLISHER_EMAIL,
                PUBLISHER_WEBSITE,
                PRIVACY_POLICY_WEBSITE,
                LICENSE_AGREEMENT_WEBSITE,
                IMAGE_DATA_VERSION,
                AVOID_CACHE,
                ANIMATED_STICKER_PACK
        });
        // The tray file name sent here is also accepted by isFileOfPack, so WhatsApp can fetch it
        // through openAssetFile.
        for (StickerPack stickerPack : stickerPacks) {
            // Store links are not kept in contents.json, so they are sent empty. Packs are static
            // and may be cached by WhatsApp.
            cursor.addRow(new Object[]{
                    stickerPack.identifier,
                    stickerPack.name,
                    stickerPack.publisher,
                    stickerPack.trayImageFile,
                    "",
                    "",
                    stickerPack.publisherEmail,
                    stickerPack.publisherWebsite,
                    stickerPack.privacyPolicyWebsite,
                    stickerPack.licenseAgreementWebsite,
                    "1",
                    0,
                    0
            });
        }
        return cursor;
    }

    /**
     * One row per sticker with its file name and its emojis joined by commas; empty for an unknown
     * pack.
     */
    private Cursor getStickersForAStickerPack(StickerPack stickerPack) {
        MatrixCursor cursor = new MatrixCursor(new String[]{STICKER_FILE_NAME_IN_QUERY, STICKER_FILE_EMOJI_IN_QUERY});
        if (stickerPack != null) {
            for (Sticker sticker : stickerPack.getStickers()) {
                // An emoji list of two entries becomes "first,second"; an empty list also gives
                // "".
                cursor.addRow(new Object[]{sticker.imageFileName, sticker.emojis == null ? "" : TextUtils.join(",", sticker.emojis)});
            }
        }
        return cursor;
    }

    /**
     * Opens a sticker or tray file of a listed pack from Content/Stickers. Names that the pack
     * does not list are refused, so no other file can be read through this URI.
     */
    @Override
    public AssetFileDescriptor openAssetFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        // Metadata and stickers URIs are refused with IllegalArgumentException, not
        // FileNotFoundException.
        if (MATCHER.match(uri) != STICKERS_ASSET_CODE) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Segment 0 is always stickers_asset once the match passed, so 1 is the pack id and 2 the
        // file name.
        List<String> segments = uri.getPathSegments();
        StickerPack stickerPack = findStickerPack(segments.get(1));
        String fileName = segments.get(2);
        // Matching is exact string equality against the pack's entries, so a name differing in
        // case or path is refused.
        if (stickerPack == null || !isFileOfPack(stickerPack, fileName)) {
            throw new FileNotFoundException("No file " + fileName + " in pack " + segments.get(1));
        }
        // Resolved under the shared files folder, not under a folder per pack.
        File file = new File(storage.getPath(FILES_FOLDER, fileName));
        // The requested mode is ignored and the file is always opened read-only. Offset 0 with
        // UNKNOWN_LENGTH covers the whole file. A listed but absent file makes open throw
        // FileNotFoundException.
        return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    private boolean isFileOfPack(StickerPack stickerPack, String fileName) {
        // The tray image is accepted even when no sticker entry lists it.
        if (fileName.equals(stickerPack.trayImageFile)) {
            return true;
        }
        for (Sticker sticker : stickerPack.getStickers()) {
            if (fileName.equals(sticker.imageFileName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        switch (MATCHER.match(uri)) {
            case METADATA_CODE:
                // The pack list is a "dir" type, while one pack's metadata is an "item" type of
                // the same name.
                return "vnd.android.cursor.dir/vnd." + CONTENT_PROVIDER_AUTHORITY + "." + METADATA;
            case METADATA_CODE_FOR_SINGLE_PACK:
                return "vnd.android.cursor.item/vnd." + CONTENT_PROVIDER_AUTHORITY + "." + METADATA;
            case STICKERS_CODE:
                return "vnd.android.cursor.dir/vnd." + CONTENT_PROVIDER_AUTHORITY + "." + STICKERS;
            case STICKERS_ASSET_CODE:
                // The check is case-sensitive and treats every other name as webp, so "a.PNG" is
                // typed image/webp.
                return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "image/webp";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    // WhatsApp only reads; the packs are changed through contents.json.

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
