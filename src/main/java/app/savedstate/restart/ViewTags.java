package app.savedstate.restart;

import android.view.View;

import androidx.savedstate.SavedStateRegistryOwner;

import kotlin.jvm.internal.Intrinsics;

/**
 * Stores the owner as a tag on a view.
 */
public abstract class ViewTags {
    /**
     * Replaces any owner already tagged on this view; passing null clears the tag.
     */
    public static final void setOwner(View view, SavedStateRegistryOwner owner) {
            Intrinsics.checkNotNullParameter(view, "<this>");
            view.setTag(ViewTagIds.viewTagId, owner);
    }
}
