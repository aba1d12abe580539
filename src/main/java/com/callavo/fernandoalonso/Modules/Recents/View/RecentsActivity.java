/*
 * Shows the recent emojis in a four-column grid, with the RecentsPresenter supplying both the list
 * and the adapter's data. When the list is empty, a message and an image replace the grid, both at
 * startup and after each refresh driven by the presenter. Tapping an emoji serializes every recent
 * emoji to JSON and opens the detail screen on the tapped one.
 */
package com.callavo.fernandoalonso.Modules.Recents.View;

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
import com.callavo.fernandoalonso.Managers.RecentsManager;
import com.callavo.fernandoalonso.Modules.EmojiDetail.View.EmojiDetailActivity;
import com.callavo.fernandoalonso.Modules.Home.View.HomeActivity;
import com.callavo.fernandoalonso.Modules.Recents.Presenter.RecentsPresenter;
import com.callavo.fernandoalonso.R;

import java.util.ArrayList;

import org.json.JSONException;

public class RecentsActivity extends BaseAdActivity {

    Typeface ICON_FONT;

    /**
     * Filled by initPresenter and read only for the first count; later reads go through
     * presenter.getEmojis().
     */
    ArrayList<EmojiEntity> emojis = new ArrayList<>();

    RecentsPresenter presenter;

    TextView emojisCount;
    TextView rec_title, rec_empty;
    Button closeActivityBtn;

    EmojisAdapter emojisAdapter;

    RecyclerView rvRecents;

    ImageView img_empty;
    LinearLayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recents);
        ICON_FONT = HomeActivity.ICON_FONT;

        // Must run before initViews, which reads emojis and hands the presenter to the adapter.
        initPresenter();
        initViews();
        addEvents();
    }

    private void initPresenter() {
        presenter = new RecentsPresenter();
        presenter.initialize(this);
        emojis = presenter.getRecentEmojis();
    }

    private void initViews() {
        closeActivityBtn = (Button) findViewById(R.id.closeActivityButton);
        closeActivityBtn.setTypeface(ICON_FONT);

        emojisCount = (TextView) findViewById(R.id.emojis_count_tv);
        emojisCount.setTypeface(HomeActivity.MAIN_FONT);
        // For example, five recents show "5 " followed by the emojis string.
        emojisCount.setText(String.valueOf(emojis.size())+" "+getString(R.string.emojis));

        rec_title = (TextView) findViewById(R.id.rec_title);
        rec_title.setTypeface(HomeActivity.MAIN_FONT);

        rec_empty = (TextView) findViewById(R.id.tv_empty);
        rec_empty.setTypeface(HomeActivity.MAIN_FONT);
        img_empty = (ImageView) findViewById(R.id.img_empty);
        // The presenter is the adapter's data source, so the grid shows whatever list getEmojis
        // currently returns.
        emojisAdapter = new EmojisAdapter(this, presenter);
        mLayoutManager = new GridLayoutManager(this,4);
        rvRecents = (RecyclerView) findViewById(R.id.rv_recents);
        rvRecents.setAdapter(emojisAdapter);
        rvRecents.setLayoutManager(mLayoutManager);

        // This call takes a fresh copy from the manager, and that copy becomes the list the
        // adapter reads.
        if (presenter.getRecentEmojis().size() == 0){
            rec_empty.setVisibility(View.VISIBLE);
            img_empty.setVisibility(View.VISIBLE);
            rvRecents.setVisibility(View.INVISIBLE);
        }else{
            rec_empty.setVisibility(View.INVISIBLE);
            img_empty.setVisibility(View.INVISIBLE);
            rvRecents.setVisibility(View.VISIBLE);
        }
    }
    private void addEvents(){
        closeActivityBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {finish();
            }
        });

        setOnItemClickListener();
    }

    private void setOnItemClickListener(){
        EmojisAdapter.OnItemClickListener onItemClickListener = new EmojisAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the presenter's list, the same list the adapter draws.
                loadEmojiDetail(presenter.getEmojis().get(position));
            }
        };
        emojisAdapter.setOnItemClickListener(onItemClickListener);
    }

    private void loadEmojiDetail(EmojiEntity emojiEntity) {
        EmojiEntity positionEmoji = null;
        ArrayList<String> passedEmojis =new ArrayList<String>();
        // Each emoji is serialized into the passed list; one that fails to serialize is logged and
        // left out.
        for (int i = 0; i < presenter.getEmojis().size(); i++)
        {
            // With duplicate ids, the last match is kept.
            if (presenter.getEmojis().get(i).getId().equals(emojiEntity.getId()))
                positionEmoji = presenter.getEmojis().get(i);

            try {passedEmojis.add(presenter.getEmojis().get(i).toJSON().toString());
            } catch (JSONException e1) { Log.e("Serialization","Emoji from json failed in " + getClass().getCanonicalName()); }
        }

        // If no id matched, positionEmoji stays null and indexOf returns -1 unless the list holds
        // a null.
        int correctedIndex  = presenter.getEmojis().indexOf(positionEmoji);
        Intent i = new Intent(RecentsActivity.this, EmojiDetailActivity.class);
        i.putExtra(EmojiDetailActivity.CURRENT_POSITION,correctedIndex);
        i.putExtra(EmojiDetailActivity.EMOJI_DATA,passedEmojis);
        startActivity(i);
    }

    /**
     * Called by the presenter after it takes a new copy; it repeats the count and empty-state
     * logic of initViews on that copy.
     */
    public void refreshData(){
        rvRecents.getAdapter().notifyDataSetChanged();
        emojisCount.setText(String.valueOf(presenter.getEmojis().size())+" "+getString(R.string.emojis));
        boolean empty = presenter.getEmojis().size() == 0;
        rec_empty.setVisibility(empty ? View.VISIBLE : View.INVISIBLE);
        img_empty.setVisibility(empty ? View.VISIBLE : View.INVISIBLE);
        rvRecents.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // The presenter stops listening with its screen.
        EventManager.shared.removeSubscriber(RecentsManager.DataRefresedEvent, presenter);
        super.onDestroy();
    }
}
