/*
 * Outer RecyclerView adapter listing sticker packs, one row per pack with its name, an icon glyph
 * and a nested horizontal row of stickers. Binding hides packs with two or fewer stickers and
 * gives each remaining pack a fresh StickerDetailAdapter over its sticker list. Row taps go
 * through each holder to an optional listener set with setOnItemClickListener.
 */
package com.callavo.fernandoalonso.Modules.WhatsappStickers.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callavo.fernandoalonso.Entity.WhatsappStickerPack;
import com.callavo.fernandoalonso.MyApplication;
import com.callavo.fernandoalonso.R;

import java.util.ArrayList;

public class StickerMainAdapter extends RecyclerView.Adapter<StickerMainAdapter.ViewHolder> {
    Context context;
    /**
     * Stored as passed; rows are counted and bound from this list.
     */
    private ArrayList<WhatsappStickerPack> packs;
    /**
     * Null until setOnItemClickListener is called, and taps are dropped while it is null.
     */
    OnItemClickListener itemClickListener;

    public StickerMainAdapter(Context context, ArrayList<WhatsappStickerPack> packs) {
        this.packs = packs;
        this.context = context;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_whatsapp_category, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Packs with two or fewer stickers still count in getItemCount, but their rows are not
        // bound and are hidden, also in a reused holder that showed another pack.
        holder.itemView.setVisibility(packs.get(position).getStickers().size() > 2 ? View.VISIBLE : View.GONE);
        if (packs.get(position).getStickers().size() > 2) {
            holder.render(packs.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_category_name, tv_icon;
        RecyclerView rv_sticker_detail;
        /**
         * Loaded from assets for each holder as it is constructed, before the constructor body
         * runs, using the adapter's context.
         */
        Typeface ICON_FONT = Typeface.createFromAsset(context.getAssets(), MyApplication.ICON_FONT_NAME);
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_category_name = itemView.findViewById(R.id.tv_category_name);
            tv_icon = itemView.findViewById(R.id.tv_icon);

            rv_sticker_detail = itemView.findViewById(R.id.rv_sticker_detail);
            // The whole row is clickable and routes to onClick below.
            itemView.setOnClickListener(this);

        }

        public void render(WhatsappStickerPack pack, int position) {
            // Repeats the bind check, so calling render with a pack of two or fewer stickers
            // changes nothing in the row.
            if (pack.getStickers().size() > 2) {
                tv_category_name.setText(pack.name);
                // The letter K is drawn as a glyph of the icon font set on the next line.
                tv_icon.setText("K");
                tv_icon.setTypeface(ICON_FONT);
                // Scrolling is turned off through CustomLinearLayoutManager, so the inner list
                // does not scroll on its own inside the outer list.
                CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
                linearLayoutManager.setScrollEnabled(false);
                rv_sticker_detail.setLayoutManager(linearLayoutManager);
                // A new detail adapter is made on every bind; with more than two stickers its
                // count equals the pack size, so every sticker in the pack gets a cell.
                rv_sticker_detail.setAdapter(new StickerDetailAdapter(context, pack.getStickers()));
            }
        }

        @Override
        public void onClick(View view) {
            // A click during a layout change has no position (RecyclerView.NO_POSITION) and is
            // ignored.
            if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // Passes the row view and its current adapter position.
                itemClickListener.onItemClick(itemView, getAdapterPosition());
            }
        }
    }
}
