/*
 * Feeds a horizontal pager with one card per emoji, padded with a hidden empty item at each end so
 * the emoji at list index i sits at adapter position i+1. Binding a real position makes the holder
 * build an image request and hand it to the shared image queue, with the holder itself as the
 * callback. A result is applied only while its id matches the request the holder still holds, and
 * recycling clears that request along with the images. GIF files are decoded from the downloaded
 * file; other images use the drawable the queue passes back.
 */
package com.callavo.fernandoalonso.Modules.EmojiDetail.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.callavo.fernandoalonso.Common.CategoryImageRequest;
import com.callavo.fernandoalonso.Common.Utils;
import com.callavo.fernandoalonso.Core.ImageQueue.ImageHandler;
import com.callavo.fernandoalonso.Core.ImageQueue.ImageQueue;
import com.callavo.fernandoalonso.Core.ImageQueue.ImageRequest;
import com.callavo.fernandoalonso.Entity.EmojiEntity;
import com.callavo.fernandoalonso.Managers.ConfigurationManager;
import com.callavo.fernandoalonso.Modules.EmojiDetail.Presenter.EmojiDetailPresenter;
import com.callavo.fernandoalonso.R;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifOptions;

public class EmojiPagerAdapter extends RecyclerView.Adapter<EmojiPagerAdapter.ViewHolder> {

    ArrayList<EmojiEntity> emojis = new ArrayList<>();
    /**
     * Padded list that drives binding and the item count; it holds the same entity objects as the
     * presenter's list, plus the two placeholders.
     */
    ArrayList<EmojiEntity> finalEmojis = new ArrayList<>();
    private final Context context;
    OnItemClickListener itemClickListener;

    public EmojiPagerAdapter(Context context, EmojiDetailPresenter presenter){
        this.context = context;
        // Shallow copy of the presenter's list taken at construction, so later changes to the
        // presenter's list do not reach it.
        this.emojis = (ArrayList<EmojiEntity>) presenter.getEmojis().clone();
        this.finalEmojis.addAll(presenter.getEmojis());

        // Empty placeholder items at both ends
        finalEmojis.add(0,new EmojiEntity("", "", "", true, false));
        // With 3 emojis, finalEmojis has 5 entries: the placeholders at positions 0 and 4, and the
        // emojis at positions 1 to 3.
        finalEmojis.add(new EmojiEntity("", "", "", true, false));
    }

    @Override
    public EmojiPagerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_sticker_pager_cv_test, parent, false);
        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The two end placeholders are only collapsed, never rendered, so no download is started
        // for their empty URLs.
        if(position != 0 && position != finalEmojis.size()-1) {

            holder.itemView.setVisibility(View.VISIBLE);
            EmojiEntity item = finalEmojis.get(position);
            holder.render(item, position);
        } else {
            holder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return finalEmojis == null ? 0 : finalEmojis.size();
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        //Gif management
        holder.gifImageView.setImageDrawable(null);

        //Image Management
        holder.bg_image.setImageDrawable(null);
        holder.progressBar.setVisibility(View.VISIBLE);
        // Dropping the request makes any download that finishes after recycling fail the id check
        // in imageDrawableDownloadSuccess, so a stale image never lands on a reused card.
        holder.imageRequest = null;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ImageHandler {
        CoordinatorLayout cl;
        CardView cv;
        ImageView bg_image;
        ProgressBar progressBar;
        ImageRequest imageRequest;
        GifImageView gifImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.cl = (CoordinatorLayout) itemView.findViewById(R.id.cl);
            this.cv = (CardView) itemView.findViewById(R.id.card_view);
            this.bg_image = (ImageView) itemView.findViewById(R.id.background_image_cv);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.pb_cv);
            this.gifImageView = (GifImageView) itemView.findViewById(R.id.gif_image_view);
            itemView.setOnClickListener(this);

        }

        public void render(EmojiEntity item, int position){


            Uri path = Uri.parse(item.getImageURL());
            String name = path.getLastPathSegment();
            // The cache folders are "Content" and "v" plus the image version, and the file name is
            // the URL's last path segment; the activity rebuilds the same folders and name to find
            // the file it shares.
            imageRequest = new CategoryImageRequest(item.getImageURL(),new String[]{"Content","v"+item.getImageVersion()}, name, ConfigurationManager.bmpSizeEmojiDetail);
            ImageQueue.shared.performDownloadDrawable(context, imageRequest, this);
        }


        @Override
        public void onClick(View view) {
            if ( itemClickListener != null) {
                // The reported position is the padded adapter position, one more than the emoji's
                // index in the presenter list.
                itemClickListener.onItemClick(itemView, getAdapterPosition());
            }
        }

        @Override
        public void imageBitmapDownloadSuccess(String imageId, Bitmap image) {


        }

        @Override
        public void imageDrawableDownloadSuccess(String imageId, Drawable image) {
            // The id is compared with the request this holder still holds, because a recycled or
            // rebound holder may receive results for an earlier request.
            if (imageRequest != null && imageRequest.getUUID().equals(imageId)) {
                if (Utils.isTablet(context)) {
                    // On tablets the card is fixed at 400 pixels wide before the image is shown.
                    cv.getLayoutParams().width = 400;
                }

                // For GIFs the drawable passed in is not used; the file on disk is decoded so it
                // can animate, and even if decoding throws, the GIF view is still shown and the
                // progress bar hidden.
                if (imageRequest.getFileName().endsWith(".gif")) {
                    try {
                        GifOptions options = new GifOptions();
                        options.setInIsOpaque(true);
                        GifDrawable gifDrawable = new GifDrawable(imageRequest.getFile());
                        gifImageView.setImageDrawable(gifDrawable);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    bg_image.setVisibility(View.INVISIBLE);

                    gifImageView.setVisibility(View.VISIBLE);

                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    bg_image.setImageDrawable(image);
                    bg_image.setVisibility(View.VISIBLE);
                    gifImageView.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                }
                // Clearing the request makes any repeat callback for the same id do nothing.
                imageRequest = null;
            }
        }

        @Override
        public void imageDownloadError(String imageId) {
            // Failures are only logged; the progress bar stays visible and the card stays empty.
            Log.e(EmojiPagerAdapter.this.getClass().getCanonicalName(), "Error downloading: "+ imageId);
        }
    }

    /**
     * Interface to listen clicks of each ViewHolder
     */
    public interface OnItemClickListener {
        void onItemClick(View view , int position);
    }

}
