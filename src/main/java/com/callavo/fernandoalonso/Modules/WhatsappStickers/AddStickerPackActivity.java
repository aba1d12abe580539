package com.callavo.fernandoalonso.Modules.WhatsappStickers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

/**
 * Base activity that hands a pack served by StickerContentProvider to WhatsApp through its public
 * ENABLE_STICKER_PACK intent.
 */
public abstract class AddStickerPackActivity extends AppCompatActivity {
    public static final String CONSUMER_WHATSAPP_PACKAGE_NAME = "com.whatsapp";

    private static final int ADD_PACK = 200;

    /**
     * WhatsApp then asks the provider for the pack with this identifier and shows its own
     * confirmation. Without an app handling the intent only a log line is written.
     */
    protected void addStickerPackToWhatsApp(String identifier, String stickerPackName) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", identifier);
        intent.putExtra("sticker_pack_authority", StickerContentProvider.CONTENT_PROVIDER_AUTHORITY);
        intent.putExtra("sticker_pack_name", stickerPackName);
        try {
            startActivityForResult(intent, ADD_PACK);
        } catch (ActivityNotFoundException e) {
            Log.e("AddStickerPackActivity", "WhatsApp can not add sticker packs", e);
        }
    }
}
