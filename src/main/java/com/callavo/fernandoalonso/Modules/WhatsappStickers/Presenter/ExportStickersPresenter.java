/*
 * Drives the export of one sticker pack for ExportStickersDialog. The dialog sets the pack and
 * then requests the download. That builds a WhatsappEmojiExporterDownloadPackInteractor for the
 * pack and hands it to the shared InteractorQueue. The interactor reports back through the success
 * or the error callback. Each callback clears the pending interactor and passes the result to the
 * dialog on its UI thread.
 */
package com.callavo.fernandoalonso.Modules.WhatsappStickers.Presenter;

import com.callavo.fernandoalonso.Core.KissRater.InteractorQueue;
import com.callavo.fernandoalonso.Core.Presenter;
import com.callavo.fernandoalonso.Entity.StickerPack;
import com.callavo.fernandoalonso.Entity.WhatsappStickerPack;
import com.callavo.fernandoalonso.Interactor.WhatsappEmojiExporterDownloadPackInteractor;
import com.callavo.fernandoalonso.Modules.WhatsappStickers.View.ExportStickersDialog;

public class ExportStickersPresenter extends Presenter<ExportStickersDialog> implements WhatsappEmojiExporterDownloadPackInteractor.WhatsappEmojiExporterDownloadPackInteractorOutput {

    /**
     * Non-null only while a download is pending; both callbacks reset it so that the next request
     * can start.
     */
    private WhatsappEmojiExporterDownloadPackInteractor whatsappEmojiExporterDownloadPackInteractor;

    private WhatsappStickerPack whatsappStickerPack;

    public ExportStickersPresenter() {
        super();
    }

    @Override
    public void initialize(ExportStickersDialog View) {
        super.initialize(View);
    }


    public void setStickerPack(WhatsappStickerPack whatsappStickerPack) {
        this.whatsappStickerPack = whatsappStickerPack;
    }


    public void requestDownloadPack() {
        // A request made while one is pending does nothing, even if setStickerPack chose another
        // pack in between, because the running interactor keeps the pack it was built with.
        if (whatsappEmojiExporterDownloadPackInteractor == null) {
            whatsappEmojiExporterDownloadPackInteractor = new WhatsappEmojiExporterDownloadPackInteractor(getView(), whatsappStickerPack, this);
            InteractorQueue.shared.perform(whatsappEmojiExporterDownloadPackInteractor);
        }
    }


    @Override
    public void WhatsappEmojiExporterDownloadPack_Success(StickerPack stickerPack) {
        whatsappEmojiExporterDownloadPackInteractor = null;
        // Images already on disk answer on the interactor's thread; the view is updated on the
        // main thread.
        getView().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getView().didReceiveStickerPack(stickerPack);
            }
        });
    }

    @Override
    public void WhatsappEmojiExporterDownloadPack_Error(String error) {
        // Cleared before notifying the view, so a retry from the failure state can start a fresh
        // interactor.
        whatsappEmojiExporterDownloadPackInteractor = null;
        getView().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getView().didFailStickerPack();
            }
        });
    }
}
