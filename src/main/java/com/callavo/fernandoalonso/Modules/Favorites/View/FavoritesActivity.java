/*
 * Shows the user's favourite emojis in a four-column grid with a count label and an empty-state
 * message, and opens the detail screen for a tapped emoji. The presenter is built before the views
 * because the count label and the adapter read from it. Its refresh events come back through
 * refreshData. Tapping an item serializes the favourites list to JSON strings and passes it, with
 * the tapped index, to EmojiDetailActivity.
 */
package com.callavo.fernandoalonso.Modules.Favorites.View;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.callavo.fernandoalonso.BaseAdActivity;
import com.callavo.fernandoalonso.Common.UI.Emojis.EmojisAdapter;
import com.callavo.fernandoalonso.Core.EventManager.EventManager;
import com.callavo.fernandoalonso.Entity.EmojiEntity;
import com.callavo.fernandoalonso.Managers.FavoriteManager;
import com.callavo.fernandoalonso.Modules.EmojiDetail.View.EmojiDetailActivity;
import com.callavo.fernandoalonso.Modules.Favorites.Presenter.FavoritesPresenter;
import com.callavo.fernandoalonso.Modules.Home.View.HomeActivity;
import com.callavo.fernandoalonso.R;

import java.util.ArrayList;

import org.json.JSONException;

public class FavoritesActivity extends BaseAdActivity {


    FavoritesPresenter presenter;

    TextView emojisCount;

    /**
     * Holds the list returned when the presenter is first set up. Only the initial count label
     * reads it; the grid and refreshData read the presenter's own list.
     */
    ArrayList<EmojiEntity> emojis = new ArrayList<>();


    RecyclerView rvFavs;
    EmojisAdapter emojisAdapter;
    LinearLayoutManager mLayoutManager;


    Typeface ICON_FONT;
    Button closeActivityBtn;
    TextView fav_title;
    ImageView img_empty;

    TextView fav_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);
        ICON_FONT = HomeActivity.ICON_FONT;

        // Order matters: initViews reads the presenter's list and hands the presenter to the
        // adapter, and addEvents wires a listener onto the adapter that initViews creates.
        initPresenter();
        initViews();
        addEvents();

    }

    private void initPresenter(){
        presenter = new FavoritesPresenter();
        presenter.initialize(this);
        emojis = presenter.getFavoriteEmojis();

    }


    private void initViews(){

        closeActivityBtn = (Button)findViewById(R.id.closeActivityButton);
        closeActivityBtn.setTypeface(ICON_FONT);

        emojisCount = (TextView)findViewById(R.id.emojis_count_tv);
        // refreshData sets the count again when the favourites change.
        emojisCount.setText(String.valueOf(emojis.size()) + " " + getString(R.string.emojis));
        emojisCount.setTypeface(HomeActivity.MAIN_FONT);




        fav_title = (TextView)findViewById(R.id.fav_title);
        fav_title.setTypeface(HomeActivity.MAIN_FONT);

        fav_empty = (TextView)findViewById(R.id.tv_empty);
        fav_empty.setTypeface(HomeActivity.MAIN_FONT);

        img_empty = (ImageView)findViewById(R.id.img_empty);


        // The adapter takes the presenter as its data source, so it draws the presenter's current
        // list rather than the emojis field.
        emojisAdapter = new EmojisAdapter(this, presenter);
        // Four columns: eight favourites fill two rows.
        mLayoutManager = new GridLayoutManager(this, 4);

        rvFavs = (RecyclerView) findViewById(R.id.rv_favs);
        rvFavs.setAdapter(emojisAdapter);
        rvFavs.setLayoutManager(mLayoutManager);


        // Calls getFavoriteEmojis again, which re-clones the list inside the presenter. An empty
        // list shows the message and image and hides the grid; otherwise the reverse. INVISIBLE
        // keeps each view's layout space.
        if (presenter.getFavoriteEmojis().size() == 0){
            fav_empty.setVisibility(View.VISIBLE);
            img_empty.setVisibility(View.VISIBLE);
            rvFavs.setVisibility(View.INVISIBLE);

        } else{
            fav_empty.setVisibility(View.INVISIBLE);
            img_empty.setVisibility(View.INVISIBLE);
            rvFavs.setVisibility(View.VISIBLE);
        }

    }


    private void addEvents(){

        closeActivityBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setOnItemClickListener();
    }


    public void refreshData(){
        // Redraws the items, the count and the empty state.
        rvFavs.getAdapter().notifyDataSetChanged();
        emojisCount.setText(String.valueOf(presenter.getEmojis().size()) + " " + getString(R.string.emojis));
        boolean empty = presenter.getEmojis().size() == 0;
        fav_empty.setVisibility(empty ? View.VISIBLE : View.INVISIBLE);
        img_empty.setVisibility(empty ? View.VISIBLE : View.INVISIBLE);
        rvFavs.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // The presenter stops listening with its screen.
        EventManager.shared.removeSubscriber(FavoriteManager.DataRefresedEvent, presenter);
        super.onDestroy();
    }

    /**
     * Collects each favourite's JSON string and finds the tapped one by id, then passes the
     * strings and the tapped entry's index to the detail screen.
     */
    private void loadEmojiDetail(EmojiEntity emojiEntity){

        ArrayList<String> passedEmojis = new ArrayList<>();
        EmojiEntity positionEmoji = null;
        // Every entry is serialized, not just the tapped one. If several entries share an id, the
        // last match wins.
        for (int i = 0; i < presenter.getEmojis().size(); i ++){
            if (presenter.getEmojis().get(i).getId().equals(emojiEntity.getId())){
                positionEmoji = presenter.getEmojis().get(i);
            }
            try {
                passedEmojis.add(presenter.getEmojis().get(i).toJSON().toString());
            } catch (JSONException e) {
                // A failed serialization is only logged, and that emoji is left out of the passed
                // list.
                Log.e("Serialization", "Emoji from json failed in " + this.getClass().getCanonicalName());
            }
        }

        // With favourites A, B, C and B tapped, the index is 1. If no id matches, positionEmoji
        // stays null and indexOf returns -1 unless the list holds a null.
        int correctedIndex = presenter.getEmojis().indexOf(positionEmoji);

        Intent intent = new Intent(this, EmojiDetailActivity.class);
        intent.putExtra(EmojiDetailActivity.CURRENT_POSITION, correctedIndex);
        intent.putExtra(EmojiDetailActivity.EMOJI_DATA, passedEmojis);
        startActivity(intent);

    }



    private void setOnItemClickListener (){

        EmojisAdapter.OnItemClickListener onItemClickListener = new EmojisAdapter.OnItemClickListener(){

            @Override
            public void onItemClick(View view, int position) {

                // The position is looked up in the presenter's current list, the same list the
                // adapter draws from.
                loadEmojiDetail(presenter.getEmojis().get(position));

            }
        };
        emojisAdapter.setOnItemClickListener(onItemClickListener);

    }


}
