/*
 * Binds the home screen's categories to cards showing a name, an emoji count and a background
 * image fetched through ImageQueue. Each holder builds a fresh image request whenever it is bound
 * and keeps it. A download callback applies only when its id matches that current request. The
 * card is then resized from the image's aspect ratio, with the name placed over its lower third.
 * Clicks go to the single listener set on the adapter, along with the holder's adapter position.
 */
package com.callavo.fernandoalonso.Modules.Home.Adapter;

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
import com.callavo.fernandoalonso.MyApplication;
import com.callavo.fernandoalonso.R;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.ViewHolder>{



    /**
     * Null until setOnItemClickListener is called; clicks are ignored until then.
     */
    OnItemClickListener itemClickListener;
    private final Context context;
    /**
     * The sole data source: the item count and every bound item are read from its category list on
     * each call.
     */
    private HomePresenter presenter;


    public CategoriesAdapter(Context context, HomePresenter presenter) {
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public CategoriesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_categories_cv, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;

    }


    public class ViewHolder extends  RecyclerView.ViewHolder implements View.OnClickListener, ImageHandler{

        CardView cv;
        ImageView bg_image;
        TextView categoryName;
        TextView emojisCount;
        ProgressBar progressBar;
        /**
         * Replaced on every render; its UUID is compared in the download callback.
         */
        ImageRequest imageRequest;

        /**
         * Height divided by width of the last accepted image.
         */
        float aspectRatio;


        public ViewHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.card_view);

            bg_image = (ImageView) itemView.findViewById(R.id.background_image_cv);

            categoryName = (TextView) itemView.findViewById(R.id.categoryName);
            emojisCount = (TextView)itemView.findViewById(R.id.emojisCount);
            categoryName.setTypeface(HomeActivity.MAIN_FONT);
            emojisCount.setTypeface(HomeActivity.MAIN_FONT);

            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_cv);

            itemView.setOnClickListener(this);
        }

        public void render(CategoryEntity item, int position) {
            categoryName.setText(item.getName());

            // The file name is the URL's last path segment: for a URL ending in /cats/animals.png
            // it is animals.png.
            String fileName = Uri.parse(item.getImageURL()).getLastPathSegment();

            // Reads the category at position again through the presenter; onBindViewHolder passes
            // that same entry as item.
            emojisCount.setText(String.valueOf(presenter.getCategories().get(position).getEmojis().size()) + " " + "emojis");

            // The String array carries "Content" and "v" plus the image version, for example "v3"
            // for version 3.
            imageRequest = new CategoryImageRequest(item.getImageURL(), new String[]{"Content", "v"+item.getImageVersion()}, fileName, ConfigurationManager.bmpSizeHomeCat);

            // A rebound holder shows no earlier category's image while this one loads.
            bg_image.setImageDrawable(null);
            progressBar.setVisibility(View.VISIBLE);
            // The holder is its own handler, so results come back through the ImageHandler methods
            // below.
            ImageQueue.shared.performDownloadDrawable(context, imageRequest, this);
        }

        @Override
        public void onClick(View view) {
            if( itemClickListener != null ){
                // getAdapterPosition gives the position at click time, which can differ from the
                // position used at bind.
                itemClickListener.onItemClick(itemView, getAdapterPosition());
            }
        }

        @Override
        public void imageDrawableDownloadSuccess(String imageId, Drawable image) {

            // Ignore results for requests that no longer belong to this holder
            if (imageRequest != null && imageRequest.getUUID().equals(imageId)){

                // A 400x300 image (width x height) gives 300/400 = 0.75.
                aspectRatio = (float) image.getIntrinsicHeight() / (float) image.getIntrinsicWidth();

                // Phones size cards to half the screen width and tablets to a third. With a 1080
                // px screen and a ratio of 0.75, a phone card is 540 wide and 405 tall.
                if (!Utils.isTablet(context)) {

                    bg_image.getLayoutParams().width = MyApplication.SCREEN_WIDTH_PX / 2;
                    bg_image.getLayoutParams().height = (int) (bg_image.getLayoutParams().width * aspectRatio);
                } else {
                    bg_image.getLayoutParams().width = MyApplication.SCREEN_WIDTH_PX / 3;
                    bg_image.getLayoutParams().height = (int) (bg_image.getLayoutParams().width * aspectRatio);
                }

                RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The top margin is the height minus a third of it, using integer division: 405 -
                // 135 = 270. This puts the name in the bottom third of the image.
                llp.setMargins(0, bg_image.getLayoutParams().height - bg_image.getLayoutParams().height/3, 0, 0);

                categoryName.setLayoutParams(llp);
                categoryName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

                bg_image.setImageDrawable(image);
                progressBar.setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public void imageDownloadError(String imageId) {
            // Only logs, so the progress bar stays visible and the image stays empty.
            Log.e(CategoriesAdapter.this.getClass().getCanonicalName(),"Error downloading: " + imageId);
        }

        @Override
        public void imageBitmapDownloadSuccess(String imageId, Bitmap image) {

        }
    }


    @Override
    public void onBindViewHolder(CategoriesAdapter.ViewHolder holder, int position) {
        CategoryEntity item = presenter.getCategories().get(position);

        holder.render(item, position);
    }

    @Override
    public int getItemCount() {
        // A null category list counts as zero items, so onBindViewHolder is not called for it.
        return presenter.getCategories() == null ? 0 :presenter.getCategories().size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

    }


    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);

    }

}
