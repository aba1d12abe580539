/*
 * Supplies the cards of a category strip in a RecyclerView, one card per category name read
 * directly from the presenter's categories list, plus one trailing card with no category. Each
 * card's width is derived from the screen width, and clicks are forwarded with the holder's
 * adapter position to itemClickListener when one is set.
 */
package com.callavo.fernandoalonso.Modules.CategoryDetail.Adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callavo.fernandoalonso.Managers.ConfigurationManager;
import com.callavo.fernandoalonso.Modules.CategoryDetail.Presenter.CategoryDetailPresenter;
import com.callavo.fernandoalonso.Modules.Home.View.HomeActivity;
import com.callavo.fernandoalonso.MyApplication;
import com.callavo.fernandoalonso.R;

public class CategoryPagerAdapter extends RecyclerView.Adapter<CategoryPagerAdapter.ViewHolder> {

    public static int MARGIN_RIGHT = 100;

    //The activity presenter
    private CategoryDetailPresenter presenter;

    //OnItemClickLister
    public interface OnItemClickListener {
        void onItemClick (View view , int position);
    }

    OnItemClickListener itemClickListener;

    //Constructor
    public CategoryPagerAdapter(CategoryDetailPresenter presenter) {
        this.presenter = presenter;
    }

    // ON CREATE VIEW HOLDER

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_tab_cv, parent, false);
        // Each card is MARGIN_RIGHT pixels narrower than the screen, e.g. 1080 - 100 = 980 px.
        v.getLayoutParams().width = MyApplication.SCREEN_WIDTH_PX - MARGIN_RIGHT;
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // ON BIND VIEW HOLDER

    @Override
    public void onBindViewHolder(CategoryPagerAdapter.ViewHolder holder, int position) {
        // The last position, counted by getItemCount beyond the categories, has no category and is
        // not rendered.
        if (position == presenter.categories.size()) {
            return;
        } else {
            String item = presenter.categories.get(position).getName();
            holder.render(item, position);
        }
    }

    // GET ITEM COUNT

    @Override
    public int getItemCount() {
        // With five categories this returns six; a null list gives zero items.
        return presenter.categories == null ? 0 : presenter.categories.size() + 1;
    }

    // VIEW HOLDER

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        CardView cv;
        TextView title;


        public ViewHolder(View itemView) {
            super(itemView);
            cv = (CardView)itemView.findViewById(R.id.card_view);
            title = (TextView)itemView.findViewById(R.id.tab_title_cv);

            title.setTypeface(HomeActivity.MAIN_FONT);

            itemView.setOnClickListener(this);
        }

        public void render(String item, int position) {

            // Only the card at position 1 is dimmed, to ConfigurationManager's minAlphaCategoryTv.
            if (position == 1) {
                itemView.setAlpha(ConfigurationManager.shared.minAlphaCategoryTv);
            }

            title.setText(item);
        }

        @Override
        public void onClick(View v) {

            if (itemClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION while the holder is being
                // removed or before layout completes.
                itemClickListener.onItemClick(this.itemView, getAdapterPosition());
            }

        }

    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // Clears the title so a reused holder does not show an old name, which matters for the
        // trailing slot that onBindViewHolder never sets.
        holder.title.setText("");
    }
}
