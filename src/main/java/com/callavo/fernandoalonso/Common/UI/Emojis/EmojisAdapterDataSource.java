/*
 * Supplies the emoji adapter with the emojis to show and their category; the adapter counts a null
 * list as empty.
 */
package com.callavo.fernandoalonso.Common.UI.Emojis;

import android.support.annotation.Nullable;

import com.callavo.fernandoalonso.Entity.CategoryEntity;
import com.callavo.fernandoalonso.Entity.EmojiEntity;

import java.util.ArrayList;

public interface EmojisAdapterDataSource {

    ArrayList<EmojiEntity> getEmojis();

    @Nullable
    CategoryEntity getCurrentCategory();

}
