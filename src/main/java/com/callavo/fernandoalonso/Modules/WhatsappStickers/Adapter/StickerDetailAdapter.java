/*
 * RecyclerView adapter that shows the stickers of one pack as image cells, loading each image
 * through the shared ImageQueue. Each ViewHolder is its own ImageHandler: render starts a download
 * and the queue calls back into the holder, which puts the result in its ImageView. The holder
 * keeps its current request so that a late bitmap callback for an older request is ignored.
 */
package com.callavo.fernandoalonso.Modules.WhatsappStickers.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.callavo.fernandoalonso.Common.CategoryImageRequest;
import com.callavo.fernandoalonso.Core.ImageQueue.ImageHandler;
import com.callavo.fernandoalonso.Core.ImageQueue.ImageQueue;
import com.callavo.fernandoalonso.Core.ImageQueue.ImageRequest;
import com.callavo.fernandoalonso.Entity.Sticker;
import com.callavo.fernandoalonso.Managers.ConfigurationManager;
import com.callavo.fernandoalonso.R;

import java.util.List;

public class StickerDetailAdapter extends RecyclerView.Adapter<StickerDetailAdapter.ViewHolder> {
    Context context;
    /**
     * Stored as passed; count and binding read this list directly.
     */
    private List<Sticker> emojis;

    public StickerDetailAdapter(Context context, List<Sticker> emojis) {
        this.emojis = emojis;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_sticker, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.render(emojis.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A list of two or fewer stickers shows no cells at all: 2 stickers give 0 and 3 give 3.
        return emojis.size() > 2 ? emojis.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, ImageHandler {
        ImageView iv_sticker;
        ImageRequest imageRequest;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_sticker = itemView.findViewById(R.id.iv_sticker);
        }

        public void render(Sticker emoji, int position) {
            // The name is the last path segment of imageFileName, so a/b/x.png gives x.png; it
            // serves both as the GIF test and as the request's image name.
            String name = Uri.parse(emoji.imageFileName).getLastPathSegment();
            // GIF names start no download, so their cells get no image from this adapter.
            if (!name.endsWith(".gif")) {


                imageRequest = new CategoryImageRequest(emoji.imageFileName, new String[]{"Content", "v1"},
                        name, ConfigurationManager.bmpSizeCatDetail);
                // The holder is passed as handler, so its callbacks below receive the result, and
                // the field keeps the request so its UUID can be matched later.
                ImageQueue.shared.performDownloadDrawable(context, imageRequest, this);
            }
        }
        @Override
        public void onClick(View view) {

        }

        @Override
        public void imageDrawableDownloadSuccess(String imageId, Drawable image) {
            // Sets the drawable without the UUID check that the bitmap path uses.
            iv_sticker.setImageDrawable(image);
        }

        @Override
        public void imageDownloadError(String imageId) {

        }

        @Override
        public void imageBitmapDownloadSuccess(String imageId, Bitmap image) {
            // Only the current request's UUID is accepted, so a recycled holder does not show a
            // bitmap from a request it has replaced; clearing the field turns any later callback
            // with that id into a no-op.
            if (imageRequest != null && imageRequest.getUUID().equals(imageId)) {
                iv_sticker.setImageBitmap(image);
                imageRequest = null;
            }
        }
    }
}
