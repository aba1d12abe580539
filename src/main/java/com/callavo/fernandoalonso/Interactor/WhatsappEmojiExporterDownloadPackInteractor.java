/*
 * Downloads every sticker image of a pack through the shared image queue and re-encodes each
 * download as a 512x512 WebP under Content/Stickers. Once the number of successful downloads
 * equals the pack's sticker count, it builds a StickerPack whose tray icon is a 96x96 PNG and
 * reports it to the output. run starts all the downloads at once, and each completion callback
 * appends to generatedStickers and increments totalDownloaded. Sticker order in the result
 * therefore follows completion order, not the input order. The first download error reports an
 * error through the same output.
 */
package com.callavo.fernandoalonso.Interactor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.callavo.fernandoalonso.Common.CategoryImageRequest;
import com.callavo.fernandoalonso.Core.ImageQueue.ImageHandler;
import com.callavo.fernandoalonso.Core.ImageQueue.ImageQueue;
import com.callavo.fernandoalonso.Core.ImageQueue.ImageRequest;
import com.callavo.fernandoalonso.Core.KissRater.Interactor;
import com.callavo.fernandoalonso.Core.LocalStorage.LocalStorage;
import com.callavo.fernandoalonso.Entity.Sticker;
import com.callavo.fernandoalonso.Entity.StickerPack;
import com.callavo.fernandoalonso.Entity.WhatsappStickerPack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WhatsappEmojiExporterDownloadPackInteractor extends Interactor implements ImageHandler
{

	/////////////////////////////////////////////
	//region Callback
	public interface WhatsappEmojiExporterDownloadPackInteractorOutput
	{
		void WhatsappEmojiExporterDownloadPack_Success ( StickerPack stickerPack );

		void WhatsappEmojiExporterDownloadPack_Error ( String errrorMessage );
	}

	//endregion

	/////////////////////////////////////////////
	//region Variables
	Context context;
	/**
	 * The input pack. Its sticker count is the number of successful downloads that must arrive
	 * before the pack is built.
	 */
	WhatsappStickerPack whatsappStickerPack;
	StickerPack stickerPack;
	ImageRequest imageRequest;
	WhatsappEmojiExporterDownloadPackInteractorOutput interactorOutput;
	/**
	 * Filled by the download callbacks in completion order; its first entry supplies the tray
	 * icon.
	 */
	List<Sticker> generatedStickers = new ArrayList<> ();
	/**
	 * Counts successful downloads only; imageDownloadError leaves it unchanged, so an error keeps
	 * the count below the target.
	 */
	private int totalDownloaded = 0;
	//region Initialization

	public WhatsappEmojiExporterDownloadPackInteractor ( Context context, WhatsappStickerPack whatsappStickerPack, WhatsappEmojiExporterDownloadPackInteractorOutput interactorOutput )
	{
		super();
		this.context = context;
		this.interactorOutput = interactorOutput;
		this.whatsappStickerPack = whatsappStickerPack;
	}

	//endregion

	/////////////////////////////////////////////
	//region Functionality


	public void run ()
	{

		// The pack must be non-null and hold at least one sticker; otherwise nothing is requested
		// and the error callback fires at once.
		if ( whatsappStickerPack != null && whatsappStickerPack.getStickers ().size () > 0 )
		{
			List<Sticker> stickers = whatsappStickerPack.getStickers ();
			for ( Sticker sticker : stickers )
			{
				String fileName = Uri.parse (sticker.imageFileName).getLastPathSegment ();
				// The field is overwritten on each pass, so after the loop it refers only to the
				// last request.
				imageRequest = new CategoryImageRequest (sticker.imageFileName, new String[]{"Content", "Stickers"}, fileName, 600);
				// Passes this as the handler, so one of the callbacks below fires for each
				// sticker.
				ImageQueue.shared.performDownloadBitmap (context, imageRequest, this);
			}

		}
		else
		{
			error ("Empty or null stickerPack");
		}
	}

	/**
	 * Runs once, from the callback whose success brings totalDownloaded up to the pack's sticker
	 * count.
	 */
	private void generateStickerPack ()
	{

		// The first sticker in download completion order supplies the tray icon; without it the
		// pack is an error.
		if ( generatedStickers != null && resizeTrayIcon (generatedStickers.get (0)) )
		{
			// The pack names the 96x96 PNG that resizeTrayIcon saved, not the 512x512 sticker.
			String trayImageFile = generatedStickers.get (0).imageFileName.replace (".webp", ".png");
			// Copies the pack's identifier, name and web and email metadata, while the third
			// argument is a fixed string literal rather than a field of the input pack.
			stickerPack = new StickerPack (whatsappStickerPack.identifier, whatsappStickerPack.name, "Callavo", trayImageFile, whatsappStickerPack.publisherEmail, whatsappStickerPack.publisherWebsite, whatsappStickerPack.privacyPolicyWebsite, whatsappStickerPack.licenseAgreementWebsite);
			stickerPack.setStickers (generatedStickers);
			success (stickerPack);
		}
		else
		{
			error ("Error generating stickers");
		}

	}

	/**
	 * Turns the first sticker's name into a PNG name (e.g. "smile.webp" becomes "smile.png") and
	 * loads that file from Content/Stickers. It then overwrites the file with a 96x96 PNG and
	 * returns the result of save; any exception, such as a missing file or a null bitmap, yields
	 * false.
	 */
	private boolean resizeTrayIcon ( Sticker emoji )
	{
		try
		{
			String imageFileName = Uri.parse (emoji.imageFileName).getLastPathSegment ().replace (".webp", ".png");
			File imageFile = new File (LocalStorage.shared.getPath (new String[]{"Content", "Stickers"}, imageFileName));
			ByteArrayOutputStream stream = new ByteArrayOutputStream ();
			// Reads the sticker's download from Content/Stickers and scales it to 96x96. The PNG at
			// quality 100 is saved back under the same name.
			Bitmap bmpResized = Bitmap.createScaledBitmap (LocalStorage.shared.loadBitmapWithSize (new String[]{"Content", "Stickers"}, imageFileName, 100), 96, 96, false);
			bmpResized.compress (Bitmap.CompressFormat.PNG, 100, stream);
			return LocalStorage.shared.save (new String[]{"Content", "Stickers"}, imageFileName, stream.toByteArray ());
		}
		catch ( Exception ex )
		{
			return false;
		}
	}

	//endregion

	/////////////////////////////////////////////
	//region Callback Methods
	protected void success ( StickerPack stickerPack )
	{
		interactorOutput.WhatsappEmojiExporterDownloadPack_Success (stickerPack);
	}

	protected void error ( String errorType )
	{
		interactorOutput.WhatsappEmojiExporterDownloadPack_Error (errorType);
	}

	//endregion

	/////////////////////////////////////////////
	//region Image Handler

	@Override
	public void imageDrawableDownloadSuccess ( String imageId, Drawable image )
	{
		// Increments the counter before the file work; with a 3-sticker pack, the third success
		// triggers generateStickerPack.
		totalDownloaded++;
		Bitmap imageBitmap = ((BitmapDrawable) image).getBitmap ();
		// Swaps a ".png" ending for ".webp", e.g. "smile.png" becomes "smile.webp"; a name without
		// ".png" keeps its own extension.
		String fileName = Uri.parse (imageId).getLastPathSegment ().replace (".png", ".webp");
		ByteArrayOutputStream stream = new ByteArrayOutputStream ();
		// Scales to exactly 512x512 without filtering, so a non-square source is stretched.
		Bitmap realBitmap = Bitmap.createScaledBitmap (imageBitmap, 512, 512, false);
		// WebP at quality 90 on this path, while the Bitmap callback below uses 100.
		realBitmap.compress (Bitmap.CompressFormat.WEBP, 90, stream);
		// The boolean from save is ignored, so the sticker is added even if writing failed.
		LocalStorage.shared.save (new String[]{"Content", "Stickers"}, fileName, stream.toByteArray ());
		List<String> emojisList = new ArrayList<String> ();
		// Every sticker gets the same two emoji entries.
		emojisList.add ("☕");
		emojisList.add ("☕");
		Sticker sticker = new Sticker (fileName, emojisList);
		generatedStickers.add (sticker);
		// Exact equality means generation happens once, on the success that brings the count to
		// the pack size.
		if ( totalDownloaded == whatsappStickerPack.getStickers ().size () )
		{
			generateStickerPack ();
		}
	}

	@Override
	public void imageBitmapDownloadSuccess ( String imageId, Bitmap image )
	{
		// Same steps as the Drawable callback, but it receives the Bitmap directly.
		totalDownloaded++;
		String fileName = Uri.parse (imageId).getLastPathSegment ().replace (".png", ".webp");
		ByteArrayOutputStream stream = new ByteArrayOutputStream ();
		Bitmap realBitmap = Bitmap.createScaledBitmap (image, 512, 512, false);
		// Quality 100 here versus 90 in the Drawable path.
		realBitmap.compress (Bitmap.CompressFormat.WEBP, 100, stream);
		LocalStorage.shared.save (new String[]{"Content", "Stickers"}, fileName, stream.toByteArray ());
		List<String> emojisList = new ArrayList<String> ();
		emojisList.add ("☕");
		emojisList.add ("☕");
		Sticker sticker = new Sticker (fileName, emojisList);
		generatedStickers.add (sticker);
		if ( totalDownloaded == whatsappStickerPack.getStickers ().size () )
		{
			generateStickerPack ();
		}
	}

	/**
	 * Reports the failed image id and does not touch the counter or the sticker list.
	 */
	@Override
	public void imageDownloadError ( String imageId )
	{
		// The pack can no longer be completed.
		error ("Error downloading " + imageId);
	}

	//endregion
}
