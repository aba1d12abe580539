package com.callavo.fernandoalonso.Common.UI.Emojis;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.callavo.fernandoalonso.Common.CategoryImageRequest;
import com.callavo.fernandoalonso.Core.ImageQueue.ImageHandler;
import com.callavo.fernandoalonso.Core.ImageQueue.ImageQueue;
import com.callavo.fernandoalonso.Core.ImageQueue.ImageRequest;
import com.callavo.fernandoalonso.Core.InApp.PurchaseManager;
import com.callavo.fernandoalonso.Entity.EmojiEntity;
import com.callavo.fernandoalonso.Managers.ConfigurationManager;
import com.callavo.fernandoalonso.R;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Grid of emoji cards. Each holder starts its own download and ignores results that belong to a
 * request it no longer holds.
 */
public class EmojisAdapter extends RecyclerView.Adapter<EmojisAdapter.ViewHolder> {
    /*
List Stickers
 */

    private final Context context; //App Context

    private EmojisAdapterDataSource dataSource; //Datasource that provides the list of emojis and the current category

    /*
    A way to refer to a custom method that allows me to click an item
     */
    OnItemClickListener itemClickListener;

    /*
    Constructor needs context and the data source we're going to use to fill the RecyclerView
     */
    public EmojisAdapter(Context context, EmojisAdapterDataSource dataSource) {
        this.context = context;
        this.dataSource = dataSource;
    }

    public EmojisAdapterDataSource getDataSource() {
        return dataSource;
    }

    /*
    When LayoutManager needs a new ViewHolder, calls onCreateViewHolder
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflamos la view del content_sticker_cv.xml que creamos dentro de viewHolder
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_sticker_cv, parent, false);
        //La pasamos al constructor ViewHolder
        return new ViewHolder(v);
    }

    /*
    onBindViewHolder is called by the RecyclerView to display the data at a certain position, rendering
    the ViewHolder with the data at the specified position
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //Get just 1 element of the array depending position
        EmojiEntity item = dataSource.getEmojis().get(position);
        //Call render to configure the ViewHolder
        holder.render(item, position);
    }

    /*
    Returns the number of existing items in the array
     */
    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the adapter can be attached before the emojis are
        // loaded; onBindViewHolder is then never called.
        return (dataSource.getEmojis() == null)?0:dataSource.getEmojis().size();
    }

    /*
    Custom props: itemClickListener
    The ViewHolder click event calls onItemClick declared in interface
    with the clicked item view and the position of the element clicked at the array
     */
    public void setOnItemClickListener(final OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Holders are reused for other positions. Clearing imageRequest makes a download still running
     * for the old item fail the UUID check, so it cannot draw into the reused card.
     */
    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        holder.layer_image.setImageDrawable(null);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.imageRequest = null;
    }

    /*
    Represents and holds a RecyclerView item
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ImageHandler {

        ImageView bg_image; //ImageView to set the image to the Sticker
        CardView cv; //Card view that represents the Sticker box
        ProgressBar progressBar;
        ImageView layer_image;
        ImageRequest imageRequest;
        GifImageView gifImageView;

        /*
        Constructor gets de parent's view
        Inherits from RecyclerView.ViewHolder
        Gets a reference for the child views
        Adds a click event to the element and references it to the superclass
         */
        public ViewHolder(View itemView) {
            super(itemView);
            //Referencia al CardView
            cv = (CardView)itemView.findViewById(R.id.card_view);
            //Referencia a la ImageView para poner la srcsticker
            bg_image = (ImageView)itemView.findViewById(R.id.background_image_cv);
            //Referencia al ProgressBar
            progressBar = (ProgressBar)itemView.findViewById(R.id.pb_cv);
            //Referencia a la white layer
            layer_image = (ImageView)itemView.findViewById(R.id.whiteLayer);
            //Referencia a gifImageView
            gifImageView = (GifImageView)itemView.findViewById(R.id.gif_image_view);



            //Sets click event for each view
            itemView.setOnClickListener(this);
        }

        /*
        Method to configure the ViewHolder depending data at specified position
         */
        public void render(EmojiEntity item, int position) {

            //Configuracion de imagen con URL
            String name = Uri.parse(item.getImageURL()).getLastPathSegment();
            // The image version becomes a path part, e.g. version 3 gives {"Content", "v3"}. The
            // name is the last URL segment, and it later decides the GIF branch.
            imageRequest = new CategoryImageRequest(item.getImageURL(), new String[] {"Content", "v" + item.getImageVersion()}, name, ConfigurationManager.bmpSizeCatDetail);


            // A rebound card shows no earlier emoji while this one loads.
            bg_image.setImageDrawable(null);
            gifImageView.setImageDrawable(null);
            progressBar.setVisibility(View.VISIBLE);

            // imageRequest has to be assigned before this call, because the success callback
            // compares against its UUID.
            ImageQueue.shared.performDownloadDrawable(context, imageRequest, this);

            //Capa blanca semitransparente para emojis de categorias no compradas que no son gratis
            if(dataSource.getCurrentCategory() != null) {
                // The white layer is shown only when a category is set, it is not purchased, and
                // the emoji is not currently free. Every other branch clears it, because a reused
                // holder may still show it.
                if(!PurchaseManager.shared.isCategoryPurchased(dataSource.getCurrentCategory()) && !item.isCurrentlyFree()){
                    layer_image.setImageResource(R.color.semitransparente_white);
                }else{
                    layer_image.setImageDrawable(null);
                }
            } else {
                layer_image.setImageDrawable(null);
            }

        }

        // Handles the item click events
        @Override
        public void onClick(View v) {

            if (itemClickListener != null) {
                // getAdapterPosition() can be RecyclerView.NO_POSITION (-1) while an item is being
                // removed, and it is passed on unchanged.
                itemClickListener.onItemClick(itemView, getAdapterPosition());
            }
        }

        @Override
        public void imageBitmapDownloadSuccess(String uuid, Bitmap image) {

        }

        /**
         * Results for any other UUID are dropped. They come from requests this holder started
         * before it was rebound or recycled.
         */
        @Override
        public void imageDrawableDownloadSuccess(String uuid, Drawable image) {
            /*
            Compare incoming uuid with this object's uuid
             */
            if(imageRequest == null || !imageRequest.getUUID().equals(uuid)) {
                //UUID does not match, return
                return;
            } else {

                //draw gif if file name ends with .gif
                ((BitmapDrawable)image).getBitmap();
                // For names ending in ".gif" the downloaded file is decoded again as a GifDrawable
                // so it animates. The drawable passed in is not shown.
                final String fileName = imageRequest.getFileName();
                boolean isGif = fileName.endsWith(".gif");
                if(isGif){
                    try {
                        GifDrawable gifDrawable = new GifDrawable(imageRequest.getFile());
                        gifImageView.setImageDrawable(gifDrawable);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An undecodable GIF shows the still image instead of a blank card.
                        bg_image.setImageDrawable(image);
                        bg_image.setVisibility(View.VISIBLE);
                        gifImageView.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                        return;
                    }
                    // After a success exactly one of bg_image and gifImageView is visible, so a
                    // reused card never shows both.
                    bg_image.setVisibility(View.INVISIBLE);
                    gifImageView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                }else{
                    bg_image.setImageDrawable(image);
                    bg_image.setVisibility(View.VISIBLE);
                    gifImageView.setVisibility(View.INVISIBLE);
                }
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void imageDownloadError(String uuid) {
            // Errors are only logged; the progress bar stays visible on that card.
            Log.e(EmojisAdapter.this.getClass().getCanonicalName(), "Error downloading: " + uuid);
        }

    }

    /*
    Interface onItemClick(imitar clic)
     */
    public interface OnItemClickListener {
        /**
         * position comes from getAdapterPosition() and can be -1.
         */
        public void onItemClick(View view, int position);
    }
}
