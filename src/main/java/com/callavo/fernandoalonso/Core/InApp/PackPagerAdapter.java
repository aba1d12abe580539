/*
 * Supplies category cards to a RecyclerView from a copy of the presenter's category list, padded
 * with one blank entry at each end that is bound as a hidden item. Each visible card's view holder
 * sets the category name and asks the shared image queue to fetch the picture. The download
 * callback then applies the image, sizes the card and caption, and hides the spinner, but only
 * when the callback's id matches that holder's latest request. Taps are forwarded with the adapter
 * position to an optional listener set through setOnItemClickListener, so positions include the
 * leading blank entry.
 */
package com.callavo.fernandoalonso.Core.InApp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callavo.fernandoalonso.Common.CategoryImageRequest;
import com.callavo.fernandoalonso.Common.Utils;
import com.callavo.fernandoalonso.Core.ImageQueue.ImageHandler;
import com.callavo.fernandoalonso.Core.ImageQueue.ImageQueue;
import com.callavo.fernandoalonso.Core.ImageQueue.ImageRequest;
import com.callavo.fernandoalonso.Entity.CategoryEntity;
import com.callavo.fernandoalonso.Managers.ConfigurationManager;
import com.callavo.fernandoalonso.Modules.Home.Presenter.HomePresenter;
import com.callavo.fernandoalonso.Modules.Home.View.HomeActivity;
import com.callavo.fernandoalonso.R;

import java.util.ArrayList;

public class PackPagerAdapter extends RecyclerView.Adapter<PackPagerAdapter.ViewHolder> {
    private ArrayList<CategoryEntity> categories = new ArrayList<CategoryEntity>();
    private Context context;

    public PackPagerAdapter(Context context, HomePresenter homePresenter){
        this.context = context;

        // Cloning means the two padding entries added below go into this adapter's own list rather
        // than the presenter's; the CategoryEntity objects themselves are shared.
        categories = (ArrayList<CategoryEntity>) homePresenter.getCategories().clone();
        // Empty placeholder entries at both ends; they are bound as hidden items.
        if (categories.size() > 0) {
            // Padding is added only when there is at least one real category, so an empty source
            // gives zero items, while three real categories give five items with positions 0 and 4
            // hidden.
            categories.add(0, new CategoryEntity("", "", "", "", "", null, false));
            categories.add(new CategoryEntity("", "", "", "", "", null, false));
        }
    }



    @Override
    public PackPagerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.content_category_image_cv, parent, false);

        return new PackPagerAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PackPagerAdapter.ViewHolder holder, final int position) {
        // The first and last positions are the padding entries; with five items, positions 0 and 4
        // are set GONE and never rendered. The other branch resets VISIBLE because a holder hidden
        // at an end can be reused for a middle position.
        if (position == 0 || position == categories.size() -1){
            holder.itemView.setVisibility(View.GONE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
            CategoryEntity item = categories.get(position);
            holder.render(item, position);
        }

    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }


    /**
     * Inner (non-static) so it can read the adapter's context and itemClickListener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ImageHandler {
        ImageView bg_image;
        RelativeLayout cs;
        CardView cv;
        ProgressBar progressBar;
        TextView categoryName_tv;
        /**
         * The most recent request made by render; download callbacks compare against its UUID so
         * that a reused holder ignores an image for a category it no longer shows.
         */
        ImageRequest imageRequest;

        public ViewHolder(View itemView) {
            super(itemView);
            cs =  (RelativeLayout) itemView.findViewById(R.id.card_size);
            cv = (CardView) itemView.findViewById(R.id.card_view);
            bg_image = (ImageView) itemView.findViewById(R.id.background_image_cv);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_cv);
            categoryName_tv = (TextView) itemView.findViewById(R.id.categoryName_tv);
            categoryName_tv.setTypeface(HomeActivity.MAIN_FONT);
            itemView.setOnClickListener(this);
        }

        public void render(CategoryEntity item, final int position) {
            // The file name is the URL's last path segment, so ".../abc.png" gives "abc.png"; an
            // image version of 3 adds the path part "v3".
            String fileName = Uri.parse(item.getImageURL()).getLastPathSegment();
            categoryName_tv.setText(item.getName());
            imageRequest = new CategoryImageRequest(item.getImageURL(), new String[] {"Content", "v" + item.getImageVersion()}, fileName, ConfigurationManager.bmpSizePackDetail);


            // The holder itself is the handler, so results come back through
            // imageDrawableDownloadSuccess or imageDownloadError below.
            ImageQueue.shared.performDownloadDrawable(context, imageRequest, this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition counts the hidden leading entry, so the first real category
            // reports position 1.
            if (itemClickListener != null)
                itemClickListener.onItemClick(itemView, getAdapterPosition());
        }

        @Override
        public void imageDrawableDownloadSuccess(String imageId, Drawable image) {
            // A result whose id is not the current request's UUID is dropped, which keeps late
            // downloads from overwriting a recycled card.
            if (imageRequest != null && imageRequest.getUUID().equals(imageId)) {
                if (Utils.isTablet(context)) {
                    // On tablets the card is fixed at 400 by 400 in layout-param pixels, replacing
                    // whatever size the layout gave it.
                    cv.getLayoutParams().width = 400;
                    cv.getLayoutParams().height = 400;
                }

                if (Utils.isTablet(context)) {
                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The caption's top margin is two thirds of the image height on tablets and
                    // one half on phones; for a height of 300 that is 300 - 100 = 200 here and 300
                    // - 150 = 150 below.
                    llp.setMargins(0,bg_image.getLayoutParams().height - bg_image.getLayoutParams().height / 3,0,0);
                    categoryName_tv.setLayoutParams(llp);
                } else {
                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    llp.setMargins(0,bg_image.getLayoutParams().height - bg_image.getLayoutParams().height /2,0,0);
                    categoryName_tv.setLayoutParams(llp);
                }

                categoryName_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                bg_image.setImageDrawable(image);
                progressBar.setVisibility(View.INVISIBLE);
            }

        }

        /**
         * render asks for a drawable, so this holder acts on the drawable callback and ignores
         * bitmap results.
         */
        @Override
        public void imageBitmapDownloadSuccess(String imageId, Bitmap image) {

        }

        @Override
        public void imageDownloadError(String imageId) {
            // Only logs; the spinner stays visible and no image is set for this card.
            Log.e(PackPagerAdapter.this.getClass().getCanonicalName(), "Error downloading: " + imageId);
        }


    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * Optional; while it is null, onClick does nothing.
     */
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }
}
