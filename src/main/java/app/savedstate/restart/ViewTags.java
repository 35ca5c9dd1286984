package app.savedstate.restart;

import android.view.View;

import nullsafety.NullChecks;

/**
 * Stores the owner as a tag on a view.
 */
public abstract class ViewTags {
    /**
     * Replaces any owner already tagged on this view; passing null clears the tag.
     */
    public static final void setOwner(View view, SavedStateOwner owner) {
            NullChecks.checkParameterNotNull(view, "<this>");
            view.setTag(ViewTagIds.viewTagId, owner);
    }
}
