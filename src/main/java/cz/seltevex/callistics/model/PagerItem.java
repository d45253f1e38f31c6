/*
 * Abstract base for a pager entry that carries a DataManager.Type, a title and a position. Title
 * and position are fixed at construction, while type stays open to change by subclasses.
 */
package cz.seltevex.callistics.model;

import cz.seltevex.callistics.datasource.DataManager;

public abstract class PagerItem {
    final protected CharSequence title;
    final protected int position;

    protected DataManager.Type type;

    public PagerItem(DataManager.Type type, CharSequence mTitle, int mPosition) {
        this.type = type;
        title = mTitle;
        position = mPosition;
    }

    public CharSequence getTitle() {
        return title;
    }

    public int getPosition() {
        return position;
    }

}
