package com.callavo.fernandoalonso.Core;

/**
 * Base of every presenter: keeps the view it was bound to by initialize.
 */
public abstract class Presenter<V> {

    private V view;

    /**
     * Binds this Presenter to its View
     *
     * @param view View to bind this Presenter
     */
    public void initialize(V view) {
        this.view = view;
    }

    /**
     * Null until initialize has run.
     */
    public V getView() {
        return view;
    }
}
