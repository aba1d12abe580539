/*
 * Tests category export as WhatsApp sticker packs, from category detail through
 * ExportStickersDialog to the intent handed to WhatsApp. It also checks the split of a category
 * into packs of at most 30 stickers, and StickerContentProvider answering queries from
 * Stickers/contents.json. The flow test stops the stub server so sticker downloads fail, then
 * restarts it so a second try succeeds. The WhatsApp helper installs the app and answers as
 * WhatsApp would by querying the exported pack. Native graphics mode makes image decoding and
 * encoding real, which the 96x96 png icon check relies on.
 */
package com.callavo.fernandoalonso;

import static com.callavo.fernandoalonso.Screens.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.callavo.fernandoalonso.Core.InApp.PurchaseManager;
import com.callavo.fernandoalonso.Core.LocalStorage.LocalStorage;
import com.callavo.fernandoalonso.Entity.CategoryEntity;
import com.callavo.fernandoalonso.Entity.EmojiEntity;
import com.callavo.fernandoalonso.Entity.WhatsappStickerPack;
import com.callavo.fernandoalonso.Managers.DataManager;
import com.callavo.fernandoalonso.Modules.CategoryDetail.View.CategoryDetailActivity;
import com.callavo.fernandoalonso.Modules.Home.View.HomeActivity;
import com.callavo.fernandoalonso.Modules.WhatsappStickers.StickerContentProvider;
import com.callavo.fernandoalonso.Modules.WhatsappStickers.View.ExportStickersDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import whatsapp.WhatsApp;

/** A category exported as WhatsApp sticker packs, the split at 30 and the provider. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerExportTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Uri provider = Uri.parse("content://" + StickerContentProvider.CONTENT_PROVIDER_AUTHORITY);

    @Test
    public void freeCategoryWithoutFullVersionIsAddedToWhatsApp() throws Exception {
        StubServer.start();
        // Android creates the app's providers when its process starts; Robolectric on first use.
        for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // The client is closed at once; only the provider's creation is needed.
            app.getContentResolver().acquireContentProviderClient(info.authority).close();
        }
        Robolectric.buildActivity(HomeActivity.class).setup();
        pumpUntil(() -> !DataManager.shared.getCategories().isEmpty());
        // Category position 0 is the first category, Racing.
        Intent open = new Intent(app, CategoryDetailActivity.class).putExtra(MyApplication.CURRENT_CATEGORY, 0);
        CategoryDetailActivity detail = Robolectric.buildActivity(CategoryDetailActivity.class, open).setup().get();
        // Waits until Racing's thumbnails are on disk under Content/v1, so the export list can
        // show them.
        pumpUntil(() -> new File(app.getFilesDir(), "Content/v1/racing_5.png").exists());

        detail.findViewById(R.id.btn_export_stickers).performClick();
        // The intent recorded by the export click is replayed into a real ExportStickersDialog.
        ExportStickersDialog dialog = Robolectric.buildActivity(ExportStickersDialog.class, Shadows.shadowOf(detail).getNextStartedActivity()).setup().get();
        // Row 0 of the export list is Racing's pack.
        View racing = ((RecyclerView) dialog.findViewById(R.id.rv_stickerCategories)).findViewHolderForAdapterPosition(0).itemView;
        racing.performClick();
        // Without WhatsApp installed, a tap only shows the not-installed alert. It is then
        // installed for the rest of the test.
        assertEquals(app.getString(R.string.whatsapp_not_installed), Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        WhatsApp.install(app);

        // With the sticker downloads failing, the progress alert goes and the list works again.
        StubServer.stop();
        racing.performClick();
        // The negative button of the export offer starts the export of the tapped pack.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the button's handler, which shows the downloading progress alert.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.downloading_pack), Shadows.shadowOf(progress).getTitle());
        // With downloads failing, the row becoming enabled again marks the end of the failed
        // export.
        pumpUntil(racing::isEnabled);
        assertTrue(racing.isEnabled());
        assertFalse(progress.isShowing());
        // Gives any remaining download work time to post its results and runs them before the
        // server comes back.
        Thread.sleep(300);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        StubServer.start();
        // The tray icon comes from the downloaded stickers, not from the thumbnails the list cached.
        for (File thumbnail : new File(app.getFilesDir(), "Content/v1").listFiles()) {
            // Each file must delete, so a leftover thumbnail cannot serve as the tray icon.
            assertTrue(thumbnail.delete());
        }

        racing.performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.export_all_stickers_msg), Shadows.shadowOf(offer).getTitle());
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        File contents = new File(app.getFilesDir(), "Stickers/contents.json");
        // Waits until contents.json is longer than the empty pack list, meaning a pack was
        // written.
        pumpUntil(() -> contents.length() > "{\"sticker_packs\":[]}".length());

        // The answer queries the provider as WhatsApp would. A null validationError means the pack
        // is accepted.
        WhatsApp.Pack pack = WhatsApp.answer(dialog);
        assertNull(pack.validationError);
        assertEquals("Racing", pack.metadata.get("sticker_pack_name"));
        // Racing's 5 stickers all went into one pack.
        assertEquals(5, pack.stickers.size());
        // The regex strips the trailing byte size, so only the icon's size and type are compared:
        // a 96x96 png.
        assertEquals("96x96 image/png", pack.files.get(pack.metadata.get("sticker_pack_icon")).toString().replaceAll(" \\d+B$", ""));
        String json = new String(Files.readAllBytes(contents.toPath()), "UTF-8");
        assertTrue(json, json.contains("\"name\":\"Racing\""));

        // Exported again from a new export screen: the images now come from disk.
        detail.findViewById(R.id.btn_export_stickers).performClick();
        ExportStickersDialog again = Robolectric.buildActivity(ExportStickersDialog.class, Shadows.shadowOf(detail).getNextStartedActivity()).setup().get();
        View racingAgain = ((RecyclerView) again.findViewById(R.id.rv_stickerCategories)).findViewHolderForAdapterPosition(0).itemView;
        racingAgain.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dialog's button answers through the main looper: the export starts and disables the list.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        pumpUntil(racingAgain::isEnabled);
        assertTrue(racingAgain.isEnabled());
        // The pack is handed over by startActivityForResult, with the enable action and the pack's
        // name.
        Intent handed = Shadows.shadowOf(again).getNextStartedActivityForResult().intent;
        assertEquals(WhatsApp.ENABLE_STICKER_PACK + " Racing", handed.getAction() + " " + handed.getStringExtra("sticker_pack_name"));

        // A row reused for Podium's pack of 2, which is not bound, no longer shows Racing.
        RecyclerView list = again.findViewById(R.id.rv_stickerCategories);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        ((RecyclerView.Adapter) list.getAdapter()).onBindViewHolder(row, 1);
        assertEquals(View.GONE, row.itemView.getVisibility());
    }

    @Test
    public void packsHoldAtMost30Stickers() {
        // PurchaseManager needs a created activity as its context before packs read purchase
        // state.
        PurchaseManager.initialize(Robolectric.buildActivity(Activity.class).create().get());
        ArrayList<EmojiEntity> emojis = new ArrayList<>();
        for (int i = 1; i <= 65; i++) {
            // 65 free, visible png emojis, named e1 to e65.
            emojis.add(new EmojiEntity("e" + i, "1", "https://content.example/images/e" + i + ".png", true, false));
        }
        // A gif, a hidden emoji and a paid one, none of which may enter a pack.
        emojis.add(new EmojiEntity("gif", "1", "https://content.example/images/g.gif", true, false));
        emojis.add(new EmojiEntity("hidden", "1", "https://content.example/images/h.png", true, true));
        emojis.add(new EmojiEntity("paid", "1", "https://content.example/images/p.png", false, false));

        // Arguments are id, name, image version, image URL, purchase id, emojis and the hidden
        // flag.
        List<WhatsappStickerPack> packs = new CategoryEntity("cars", "Cars", "1", "https://content.example/images/cars.png", "cars.pack", emojis, false).toWhatsappStickerPack();

        // 65 stickers split as 30 + 30 + 5 give 3 packs.
        assertEquals(3, packs.size());
        // Packs after the first take the name with a -2 or -3 suffix.
        assertEquals("Cars 30 Cars-2 30 Cars-3 5", packs.get(0).name + " " + packs.get(0).getStickers().size() + " " + packs.get(1).name + " "
                + packs.get(1).getStickers().size() + " " + packs.get(2).name + " " + packs.get(2).getStickers().size());
        // The second pack starts at e31, right after the first pack's 30.
        assertEquals("https://content.example/images/e31.png", packs.get(1).getStickers().get(0).imageFileName);
    }

    @Test
    public void providerAnswersFromContentsJson() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        // Right after the provider is created, contents.json reads as an empty pack list.
        resolver.acquireContentProviderClient(provider).close();
        assertEquals("{\"sticker_packs\":[]}", LocalStorage.shared.loadJSON(new String[]{"Stickers"}, "contents.json").toString());

        // The sticker image goes under Content/Stickers, while the pack list lives under Stickers.
        LocalStorage.shared.save(new String[]{"Content", "Stickers"}, "a.webp", new byte[]{1, 2, 3});
        LocalStorage.shared.save(new String[]{"Stickers"}, "contents.json", new JSONObject("{\"sticker_packs\":[{\"identifier\":\"7\",\"name\":\"Cars\","
                + "\"publisher\":\"P\",\"tray_image_file\":\"a.png\",\"stickers\":[{\"image_file\":\"a.webp\",\"emojis\":[\"☕\",\"🏁\"]}]}]}"));
        // The provider reads the list once, so it must reload to see the newly saved
        // contents.json.
        StickerContentProvider.reloadStickerPackList();

        try (Cursor all = resolver.query(Uri.withAppendedPath(provider, "metadata"), null, null, null, null)) {
            assertTrue(all.moveToFirst());
            // The pack JSON sets no image_data_version, yet the column reads 1.
            assertEquals("7 Cars P a.png 1", all.getString(all.getColumnIndexOrThrow("sticker_pack_identifier")) + " "
                    + all.getString(all.getColumnIndexOrThrow("sticker_pack_name")) + " " + all.getString(all.getColumnIndexOrThrow("sticker_pack_publisher"))
                    + " " + all.getString(all.getColumnIndexOrThrow("sticker_pack_icon")) + " " + all.getString(all.getColumnIndexOrThrow("image_data_version")));
        }
        // An unknown pack id gives an empty cursor, not an error.
        assertEquals(0, resolver.query(Uri.withAppendedPath(provider, "metadata/8"), null, null, null, null).getCount());
        try (Cursor stickers = resolver.query(Uri.withAppendedPath(provider, "stickers/7"), null, null, null, null)) {
            assertTrue(stickers.moveToFirst());
            // A sticker's emojis come back joined by commas.
            assertEquals("a.webp ☕,🏁", stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name")) + " "
                    + stickers.getString(stickers.getColumnIndexOrThrow("sticker_emoji")));
        }
        try (InputStream in = resolver.openAssetFileDescriptor(Uri.withAppendedPath(provider, "stickers_asset/7/a.webp"), "r").createInputStream()) {
            // The asset is served byte for byte: the 3 bytes saved above.
            assertEquals(3, in.readAllBytes().length);
        }
        // The type comes from the extension, so a.png answers image/png even though no such file
        // was saved.
        assertEquals("image/png", resolver.getType(Uri.withAppendedPath(provider, "stickers_asset/7/a.png")));
        // A missing sticker file makes the open fail with FileNotFoundException.
        assertThrows(FileNotFoundException.class,
                () -> resolver.openAssetFileDescriptor(Uri.withAppendedPath(provider, "stickers_asset/7/b.webp"), "r"));
    }
}
