/*
 * Builds one emoji page for the keyboard pager and handles taps on its emojis. The constructor
 * stores the shared EmojisAdapter and registers a click listener on it. getView then places that
 * adapter in a vertical grid, or returns a message text when the adapter has no items. A tap looks
 * up the emoji in the adapter's data source and loads its image file from local storage. It then
 * puts a content URI for the file on the clipboard and asks the keyboard service to commit the
 * file, typed as GIF or PNG from its name.
 */
package com.callavo.fernandoalonso.Keyboard.View;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callavo.fernandoalonso.Common.UI.Emojis.EmojisAdapter;
import com.callavo.fernandoalonso.Core.LocalStorage.LocalStorage;
import com.callavo.fernandoalonso.Entity.EmojiEntity;
import com.callavo.fernandoalonso.Keyboard.SoftKeyboard;
import com.callavo.fernandoalonso.R;

import java.io.File;

public class KeyboardSinglePageView {

    private GridLayoutManager mLayoutManager;
    private EmojisAdapter adapter;

    ClipboardManager clipboardManager;
    SoftKeyboard keyboardService;
    /**
     * Compared against "recents" and "favorites" to pick the empty-page message; any other title
     * leaves the text unset.
     */
    String title = "";

    public KeyboardSinglePageView(Context context, String title, SoftKeyboard keyboardService, EmojisAdapter adapter) {

        this.context = context;
        this.title = title;
        this.adapter = adapter;
        this.keyboardService = keyboardService;
        // adapter must already be assigned, because the listener is registered on it here; the
        // listener reads context and clipboardManager only later, when a tap happens.
        setOnClickListener();

        this.clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public View getView(int numColumn) {
        RecyclerView emojiRv = new RecyclerView(context);
        // numColumn sets how many emojis fit in each row, for example 4 when KeyboardPagerAdapter
        // builds the page.
        mLayoutManager = new GridLayoutManager(context, numColumn);
        mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        emojiRv.setLayoutManager(mLayoutManager);

        emojiRv.setAdapter(adapter);

        View view;

        // The item count is checked once, while the view is built. An empty list yields a centred
        // white text in place of the grid, and the returned view keeps that choice.
        if (emojiRv.getAdapter().getItemCount() == 0) {

            TextView emptyTextView = new TextView(context);
            view = emptyTextView;

            if (title.equals("recents"))
                emptyTextView.setText(context.getString(R.string.a_rec_empty));

            if (title.equals("favorites"))
                emptyTextView.setText(context.getString(R.string.a_fav_empty));

            emptyTextView.setTextSize(22);
            emptyTextView.setTextColor(ContextCompat.getColor(context, R.color.white));
            emptyTextView.setGravity(Gravity.CENTER);
            emptyTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        } else {
            view = emojiRv;
        }

        return view;
    }

    /**
     * Set first in the constructor; getView and the click listener both use it.
     */
    private Context context;

    private void setOnClickListener() {
        EmojisAdapter.OnItemClickListener onItemClickListener = new EmojisAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // position indexes the data source's current list, so it has to match what the
                // adapter is displaying.
                EmojiEntity emoji = adapter.getDataSource().getEmojis().get(position);

                // The file name is the last path segment of the image URL, so a URL ending in
                // /a.gif gives a.gif.
                String name = Uri.parse(emoji.getImageURL()).getLastPathSegment();
                File file = null;

                try {
                    // Files are stored under Content/v plus the image version, so each version has
                    // its own folder; the name taken from the URL picks the file.
                    file = LocalStorage.shared.loadFile(new String[]{"Content", "v" + emoji.getImageVersion()}, name);
                    // The authority is the package name followed by .fileprovider, which has to
                    // match a FileProvider declared for the app.
                    final Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                    ClipData clip = ClipData.newUri(context.getContentResolver(), "emoji", contentUri);
                    clipboardManager.setPrimaryClip(clip);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The MIME type is chosen from the file name: a.gif gives GIF and any other name
                // gives PNG.
                keyboardService.doCommitContent("", isGif(name) ? SoftKeyboard.MIME_TYPE_GIF : SoftKeyboard.MIME_TYPE_PNG, file);
            }
        };

        adapter.setOnItemClickListener(onItemClickListener);
    }

    private boolean isGif(String name) {
        // The suffix test is case-sensitive, so a name ending in .GIF is typed as PNG.
        return name.endsWith(".gif");
    }
}
