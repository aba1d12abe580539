/*
 * Carries the category matched when an external invocation's string equals a category id;
 * ExternalInvocationManager creates it and stores it as its pending event for listeners to read.
 */
package com.callavo.fernandoalonso.Managers.ExternalInvocationManager;

import com.callavo.fernandoalonso.Entity.CategoryEntity;

/**
 * ExternalInvocationEvent implementation for finding a category
 * by id.
 */
public class ExternalInvocationEvent_Category implements ExternalInvocationEvent {
    CategoryEntity categoryEntity;

    public ExternalInvocationEvent_Category(CategoryEntity categoryEntity) {
        this.categoryEntity = categoryEntity;
    }

    //Getters
    public CategoryEntity getCategoryEntity() {
        return categoryEntity;
    }
}
