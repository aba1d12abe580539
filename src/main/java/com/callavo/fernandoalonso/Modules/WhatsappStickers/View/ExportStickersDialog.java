/*
 * Shows the exportable WhatsApp sticker packs passed in the launching intent as a vertical list,
 * and exports the one the user taps. A tap first checks that WhatsApp is installed and whether the
 * full version is bought. It then shows a blocking progress alert, disables the screen and asks
 * ExportStickersPresenter to download the pack. The presenter calls back didReceiveStickerPack or
 * didFailStickerPack, and both remove the alert and re-enable the screen. On success the pack is
 * recorded in Stickers/contents.json, the content provider's pack list is reloaded and the pack is
 * offered to WhatsApp.
 */
package com.callavo.fernandoalonso.Modules.WhatsappStickers.View;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.callavo.fernandoalonso.Common.Utils;
import com.callavo.fernandoalonso.Core.InApp.BuyFullVersionActivity;
import com.callavo.fernandoalonso.Core.InApp.PurchaseManager;
import com.callavo.fernandoalonso.Core.LocalStorage.LocalStorage;
import com.callavo.fernandoalonso.Entity.CategoryEntity;
import com.callavo.fernandoalonso.Entity.EmojiEntity;
import com.callavo.fernandoalonso.Entity.Sticker;
import com.callavo.fernandoalonso.Entity.StickerPack;
import com.callavo.fernandoalonso.Entity.WhatsappStickerPack;
import com.callavo.fernandoalonso.Modules.WhatsappStickers.Adapter.StickerMainAdapter;
import com.callavo.fernandoalonso.Modules.WhatsappStickers.AddStickerPackActivity;
import com.callavo.fernandoalonso.Modules.WhatsappStickers.Presenter.ExportStickersPresenter;
import com.callavo.fernandoalonso.Modules.WhatsappStickers.StickerContentProvider;
import com.callavo.fernandoalonso.MyApplication;
import com.callavo.fernandoalonso.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExportStickersDialog extends AddStickerPackActivity {

    RelativeLayout rl_parent;
    RecyclerView rv_categories;
    Button closeButton;

    /**
     * Holds only the progress alert from showAlert, which the presenter callbacks dismiss; the
     * other alerts in this class are local variables that shadow it.
     */
    AlertDialog alert;

    ArrayList<WhatsappStickerPack> whatsappStickerPacks;
    StickerMainAdapter adapter;

    ExportStickersPresenter presenter;

    public static final String EXTRA_STICKER_PACK_ID = "sticker_pack_id";
    public static final String EXTRA_STICKER_PACK_AUTHORITY = "sticker_pack_authority";
    public static final String EXTRA_STICKER_PACK_NAME = "sticker_pack_name";
    /**
     * Intent key for the ArrayList of WhatsappStickerPack parcelables read in onCreate.
     */
    public static final String EXTRA_WHATSAPP_STICKER_PACK = "whatsapp_sticker_pack";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_stickers);

        // Read before initViews because the adapter is built around this list; exportStickers
        // indexes the same list by click position.
        whatsappStickerPacks = getIntent().getParcelableArrayListExtra(EXTRA_WHATSAPP_STICKER_PACK);

        initViews();

        addEvents();


        // Bound to this activity so its callbacks can reach didReceiveStickerPack and
        // didFailStickerPack.
        presenter = new ExportStickersPresenter();
        presenter.initialize(this);
    }

    private void initViews() {
        Typeface ICON_FONT = Typeface.createFromAsset(getAssets(), MyApplication.ICON_FONT_NAME);

        rl_parent = (RelativeLayout) findViewById(R.id.rl_parent);

        rv_categories = (RecyclerView) findViewById(R.id.rv_stickerCategories);

        closeButton = (Button) findViewById(R.id.closeActivityButton);
        closeButton.setTypeface(ICON_FONT);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_categories.setLayoutManager(layoutManager);

        adapter = new StickerMainAdapter(this, whatsappStickerPacks);
        rv_categories.setAdapter(adapter);
    }

    private void addEvents() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // WhatsApp must be installed before anything else; without the full version the user is
        // offered the purchase screen, but choosing no still exports the tapped pack.
        StickerMainAdapter.OnItemClickListener onItemClickListener = (view, position) -> {
            if (!Utils.isPackageExisted(getPackageManager(), CONSUMER_WHATSAPP_PACKAGE_NAME)) {
                showWhatsappNotInstalledAlert();
            } else {
                if (!PurchaseManager.shared.isFullVersionPurchased())
                    showBuyFullVersionAlert(position);
                else
                    exportStickers(position);
            }
        };
        adapter.setOnItemClickListener(onItemClickListener);
    }


    private void showWhatsappNotInstalledAlert() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setCancelable(false);
        alertBuilder.setTitle(getString(R.string.whatsapp_not_installed));
        alertBuilder.setPositiveButton(getString(R.string.export_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = alertBuilder.create();
        alert.show();
    }


    /**
     * The progress alert and the disabled views stay until didReceiveStickerPack or
     * didFailStickerPack runs.
     */
    private void exportStickers(int position) {
        showAlert();
        Utils.enableViews(rl_parent, false);

        // The pack is set before the request because requestDownloadPack builds the interactor
        // from whichever pack the presenter holds at that moment.
        presenter.setStickerPack(whatsappStickerPacks.get(position));
        presenter.requestDownloadPack();
    }


    private void showBuyFullVersionAlert(int position) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setCancelable(false);
        alertBuilder.setTitle(getString(R.string.export_all_stickers_msg));
        alertBuilder.setMessage(getString(R.string.export_all_stickers));
        alertBuilder.setPositiveButton(getString(R.string.export_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the purchase screen only; this path does not export the pack.
                        Intent intent = new Intent(ExportStickersDialog.this, BuyFullVersionActivity.class);
                        startActivity(intent);
                    }
                });
        alertBuilder.setNegativeButton(getString(R.string.export_no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        exportStickers(position);
                    }
                });

        AlertDialog alert = alertBuilder.create();
        alert.show();
    }


    private void showAlert() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        // Not cancelable, so only didReceiveStickerPack or didFailStickerPack closes it.
        alertBuilder.setCancelable(false);
        alertBuilder.setTitle(getString(R.string.downloading_pack));
        alertBuilder.setMessage(getString(R.string.downloading));

        alert = alertBuilder.create();
        alert.show();
    }


    /**
     * Builds packs locally from a category's emojis instead of downloading them. It fills a list
     * of up to 30 converted stickers and writes a numbered pack to contents.json whenever another
     * qualifying emoji arrives while the list is full. It then writes the rest as a pack named
     * after the category and offers that pack to WhatsApp if it holds 3 to 30 stickers.
     */
    private void generateStickerPack(CategoryEntity category) {
        List<Sticker> stickerList = new ArrayList<>();

        String stickerPackTray = "";
        int packNumber = 1;
        StickerPack stickerPack;

        for (EmojiEntity emoji : category.getEmojis()) {
            try {
                String png = Uri.parse(emoji.getImageURL()).getLastPathSegment();

                // An emoji qualifies when its category is bought or the emoji itself is free, and
                // it is neither a .gif file nor hidden.
                if ((PurchaseManager.shared.isCategoryPurchased(category) || emoji.isCurrentlyFree()) && !png.endsWith(".gif") && !emoji.isHidden()) {
                    // The first qualifying emoji supplies the tray image name, and its tray icon
                    // is made once here.
                    if (stickerPackTray.equals("")) {
                        stickerPackTray = Uri.parse(emoji.getImageURL()).getLastPathSegment();
                        resizeTrayIcon(emoji);
                    }

                    if (stickerList.size() < 30) {
                        // For example smile.png becomes smile.webp; only the file name, not the
                        // full path, is stored in the Sticker.
                        String webp = png.replace(".png", ".webp");
                        File tempFile = convertToWebp(LocalStorage.shared.loadBitmapWithSize(new String[]{"Content", "v" + category.getImageVersion()}, png, 512), webp);

                        String imageURL = Uri.parse(tempFile.getAbsolutePath()).getLastPathSegment();
                        Sticker sticker = new Sticker(imageURL, null);

                        stickerList.add(sticker);
                    } else {
                        // The first overflow pack is numbered 2, since packNumber starts at 1 and
                        // is incremented before use; its name is the category name followed by
                        // that number.
                        packNumber++;
                        stickerPack = new StickerPack(String.valueOf(packNumber), category.getName() + " " + packNumber, "Sample Publisher", stickerPackTray, "", "http://www.publisher.example", "http://www.publisher.example/proteccion-de-datos", "http://www.publisher.example/aviso-legal");
                        stickerPack.setStickers(stickerList);
                        addToJSON(stickerPack);

                        stickerList.clear();
                    }
                }
            } catch (Exception e) {
                Log.e("", "");
            }

        }

        try {
            stickerPack = new StickerPack(category.getId(), category.getName(), "Sample Publisher", stickerPackTray, "", "http://www.publisher.example", "http://www.publisher.example/proteccion-de-datos", "http://www.publisher.example/aviso-legal");
            stickerPack.setStickers(stickerList);

            addToJSON(stickerPack);

            StickerContentProvider.reloadStickerPackList();

            Log.e("", "");
        } catch (Exception e) {
            Log.e("", "");
        }

        // For example, a category with only 2 qualifying emojis is still written to contents.json
        // but is not sent to WhatsApp.
        if (stickerList.size() >= 3 && stickerList.size() <= 30) {
            addStickerPackToWhatsApp(category.getId(), category.getName());
        }
    }

    /**
     * Scales the bitmap to 512x512 without filtering, encodes it as WebP at quality 100, saves it
     * under Content/Stickers with the given name and returns that saved file as LocalStorage loads
     * it back; any failure reaches the caller.
     */
    private File convertToWebp(Bitmap bmp, String fileName) throws Exception {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        Bitmap bmpResized = Bitmap.createScaledBitmap(bmp, 512, 512, false);

        bmpResized.compress(Bitmap.CompressFormat.WEBP, 100, stream);

        LocalStorage.shared.save(new String[]{"Content", "Stickers"}, fileName, stream.toByteArray());

        return LocalStorage.shared.loadFile(new String[]{"Content", "Stickers"}, fileName);
    }

    /**
     * Writes a 96x96 PNG tray icon to Content/Stickers under the emoji's file name, loading the
     * source bitmap at size 100 from the versioned content folder; an existing file is left as it
     * is, and any exception is ignored, leaving no icon.
     */
    private void resizeTrayIcon(EmojiEntity emoji) {
        String imageFile;
        File file;
        try {
            imageFile = Uri.parse(emoji.getImageURL()).getLastPathSegment();
            file = new File(LocalStorage.shared.getPath(new String[]{"Content", "Stickers"}, imageFile));

            if (!file.exists()) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();

                Bitmap bmpResized = Bitmap.createScaledBitmap(LocalStorage.shared.loadBitmapWithSize(new String[]{"Content", "v" + emoji.getImageVersion()}, imageFile, 100), 96, 96, false);
                bmpResized.compress(Bitmap.CompressFormat.PNG, 100, stream);

                LocalStorage.shared.save(new String[]{"Content", "Stickers"}, imageFile, stream.toByteArray());
            }

        } catch (Exception e) {

        }
    }

    /**
     * Appends the pack's JSON to the sticker_packs array of Stickers/contents.json; a missing
     * sticker_packs key makes getJSONArray throw, and the exception reaches the caller.
     */
    private void addToJSON(StickerPack stickerPack) throws Exception {
        String[] route = new String[]{"Stickers"};
        String jsonName = "contents.json";

        JSONObject jsonObject = LocalStorage.shared.loadJSON(route, jsonName);
        JSONArray jsonArray = jsonObject.getJSONArray("sticker_packs");

        // Skip packs whose name is already listed
        for (int i = 0; i < jsonArray.length(); i++) {
            // Names are compared exactly, so a later pack with the same name is dropped without
            // notice and the first entry stays unchanged.
            if (jsonArray.getJSONObject(i).has("name") && jsonArray.getJSONObject(i).getString("name").equals(stickerPack.name))
                return;
        }

        jsonArray.put(stickerPack.toJSON());
        jsonObject.put("sticker_packs", jsonArray);

        LocalStorage.shared.save(route, jsonName, jsonObject);
    }



    /**
     * The pack could not be downloaded: the progress alert goes and the screen works again.
     */
    public void didFailStickerPack() {
        alert.dismiss();
        Utils.enableViews(rl_parent, true);
    }

    /**
     * Dismisses the alert and re-enables the screen first, so both recover even if writing the
     * JSON fails; any later exception is swallowed, and the pack is then not offered to WhatsApp.
     */
    public void didReceiveStickerPack(StickerPack stickerPack) {
        try {
            alert.dismiss();
            Utils.enableViews(rl_parent, true);
            addToJSON(stickerPack);

            // Runs between the JSON write and the WhatsApp request, the same order
            // generateStickerPack uses.
            StickerContentProvider.reloadStickerPackList();

            addStickerPackToWhatsApp(stickerPack.identifier, stickerPack.name);
        } catch (Exception e) {

        }
    }

}
