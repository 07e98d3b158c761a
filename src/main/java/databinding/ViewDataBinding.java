/*
 * Gives bindings a depth-first search that fills an array of slots from tags and ids, plus a dirty
 * check around rebinding. A subclass calls mapBindings once on its inflated root, keeps the slots
 * as fields, and implements hasPendingBindings and executeBindings. Here, executePendingBindings
 * is the only caller of executeBindings.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * The plainest base of a generated layout binding (the data-binding runtime is not in the build).
 * root is the layout's root. A binding finds its views once (mapBindings), and rebinds right away
 * whenever a variable changes (executePendingBindings runs executeBindings while
 * hasPendingBindings tells that something is dirty).
 */
public abstract class ViewDataBinding {

    public static final String BINDING_TAG_PREFIX = "binding_";
    public static final String LAYOUT_TAG_PREFIX = "layout/";

    public final View root;

    public ViewDataBinding(View root) {
        this.root = root;
    }

    /**
     * Collects the layout's views into numbered slots: a view tagged "binding_N" (or the root,
     * tagged "layout/name_N") goes to slot N, a view whose id is in viewsWithIds to the mapped slot.
     */
    public static Object[] mapBindings(View root, int slotCount, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[slotCount];
        mapBindings(root, bindings, viewsWithIds);
        return bindings;
    }

    public static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds) {
        // A tag decides before an id: a view with a binding_ or layout/ tag is never looked up in
        // viewsWithIds.
        Object tag = view.getTag();
        int slot = -1;
        if (tag instanceof String && ((String) tag).startsWith(BINDING_TAG_PREFIX)) {
            // Example: the tag binding_3 gives slot 3, and a suffix that is not a number throws
            // NumberFormatException.
            slot = Integer.parseInt(((String) tag).substring(BINDING_TAG_PREFIX.length()));
        } else if (tag instanceof String && ((String) tag).startsWith(LAYOUT_TAG_PREFIX)) {
            String text = (String) tag;
            // Only the digits after the last underscore count: layout/list_item_0 gives slot 0.
            slot = Integer.parseInt(text.substring(text.lastIndexOf('_') + 1));
        } else if (view.getId() != View.NO_ID && viewsWithIds != null) {
            slot = viewsWithIds.get(view.getId(), -1);
        }
        // Slots outside the array are ignored, and the first view found for a slot keeps it, so a
        // parent wins over a child with the same slot.
        if (slot >= 0 && slot < bindings.length && bindings[slot] == null) {
            bindings[slot] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) {
                mapBindings(group.getChildAt(index), bindings, viewsWithIds);
            }
        }
    }

    /** Ties the root view to this binding. */
    public final void setRootTag(View root) {
        // The root's tag is replaced by the binding, so a later mapBindings from this root no
        // longer sees its layout/ tag.
        root.setTag(this);
    }

    /** Rebinds now when any variable is dirty. */
    public final void executePendingBindings() {
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    /** Tells observers that the variables changed; nothing observes a plain binding. */
    public void notifyChange() {
    }

    /** True while a variable changed since the last rebind. */
    public abstract boolean hasPendingBindings();

    /** Writes the dirty variables into the views. */
    public abstract void executeBindings();
}
