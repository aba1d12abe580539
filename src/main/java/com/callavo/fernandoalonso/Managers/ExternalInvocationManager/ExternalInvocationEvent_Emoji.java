/*
 * Carries the category and emoji matched when an external invocation has the form category
 * id/emoji id; ExternalInvocationManager builds it only after both lookups succeed, so neither
 * field is null when built there.
 */
package com.callavo.fernandoalonso.Managers.ExternalInvocationManager;

import com.callavo.fernandoalonso.Entity.CategoryEntity;
import com.callavo.fernandoalonso.Entity.EmojiEntity;

/**
 * ExternalInvocationEvent implementation for finding an emoji
 * by category id + emoji id
 */
public class ExternalInvocationEvent_Emoji implements ExternalInvocationEvent {
    CategoryEntity category;
    EmojiEntity emoji;

    public ExternalInvocationEvent_Emoji(CategoryEntity category, EmojiEntity emoji) {
        this.category = category;
        this.emoji = emoji;
    }

    //Getters
    public CategoryEntity getCategory() {
        return category;
    }

    public EmojiEntity getEmoji() {
        return emoji;
    }
}
