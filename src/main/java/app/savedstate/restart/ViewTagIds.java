package app.savedstate.restart;

/**
 * Internal viewTag ids for this library.
 */
public abstract class ViewTagIds {
    /**
     * Key passed to View.setTag; the platform accepts only resource ids as tag keys.
     */
    public static final int viewTagId = R.id.view_tag_restarter;
}
