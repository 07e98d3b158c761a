/*
 * Keeps a copy of a section header pinned over a RecyclerView by adding the header's item view to
 * the RecyclerView's parent layout. bindHeader is the entry point: from the first visible adapter
 * position and a map of positions to their views, it picks the owning header in headerPositions,
 * gets a view holder through the a0_2 cache, binds it with the adapter and installs its view as
 * headerView. updateHeaderTranslation then shifts the header back by how far the next entry in the
 * map intrudes into it, deferring to HeaderLayoutListener while the header is unmeasured.
 * currentPosition, currentViewHolder and headerNeedsRefresh carry state between calls.
 */
package app.stickyheader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.a0_2;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.p1_2;

import com.jaltetec.didgah.chipsview.ChipsAdapterObserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import ids.HeaderIds;

/**
 * Add sticky header to RecyclerView
 */
public final class StickyHeaderDecoration {
    public final RecyclerView recyclerView;

    /**
     * True when the RecyclerView has left, right or top padding; the header is then inset by that
     * padding and is not shown while its own item sits past the leading edge.
     */
    public final boolean hasRecyclerPadding;
    /**
     * Must be in ascending order, because findHeaderPosition stops at the first entry greater than
     * the requested position.
     */
    public ArrayList<Integer> headerPositions;
    /**
     * Compared only with RecyclerView.VERTICAL; any other value is handled as horizontal, using X
     * and width instead of Y and height.
     */
    public int orientation;
    public View headerView;
    /**
     * Holder whose item view is headerView; bindHeader compares it by identity to choose between
     * rebinding and reinstalling.
     */
    public p1_2 currentViewHolder;
    /**
     * Adapter position of the header now shown, or -1 when none is shown.
     */
    public int currentPosition = -1;
    /**
     * Header margin in pixels, derived once from headerMarginDp; -1 until then.
     */
    public float headerOffset = -1;
    /**
     * Makes bindHeader rebind even when the header position is unchanged; cleared after the same
     * holder is rebound.
     */
    public boolean headerNeedsRefresh;
    public int headerMarginDp = -1;
    /**
     * When false, the header stays INVISIBLE as bindHeader added it.
     */
    public boolean headerVisible = true;
    public boolean headerHidden;

    public StickyHeaderDecoration(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.hasRecyclerPadding = recyclerView.getPaddingLeft() > 0 || recyclerView.getPaddingRight() > 0 ||
                recyclerView.getPaddingTop() > 0;

        // Only an adapter already attached at construction gets this observer.
        if (this.recyclerView.getAdapter() != null)
            this.recyclerView.getAdapter().k(new ChipsAdapterObserver(2, this));
    }

    public void updateHeaderTranslation(LinkedHashMap<Integer, View> positions) {
        if (this.headerView != null) {
            if (this.headerView.getHeight() == 0) {
                // Wait for the header layout before measuring
                ViewTreeObserver vto = this.headerView.getViewTreeObserver();
                // The listener calls this method again with the same map once the header has been
                // laid out.
                vto.addOnGlobalLayoutListener(new HeaderLayoutListener(this, positions));
                return;
            }
            boolean neighborFound = false;
            float nextHeaderOffset;
            // Only the first entry whose key differs from currentPosition is examined, in the
            // map's insertion order; the loop breaks right after it.
            for (Map.Entry<Integer, View> entry : positions.entrySet()) {
                int key = entry.getKey();
                // Skipping the current header's own entry sets neighborFound, so if no other entry
                // follows, the translation resets to 0.
                if (key == this.currentPosition) {
                    neighborFound = true;
                    continue;
                }
                View view = entry.getValue();

                boolean isNeighborVisible;
                if (this.orientation == RecyclerView.VERTICAL)
                    isNeighborVisible = view.getY() < this.headerView.getHeight();
                else
                    isNeighborVisible = view.getX() < this.headerView.getWidth();
                if (isNeighborVisible) {
                    if (this.orientation == RecyclerView.VERTICAL) {
                        // Example: header height 100 and neighbor at y = 40 gives -(100 - 40) =
                        // -60, moving the header up 60 pixels so its bottom meets the neighbor's
                        // top.
                        nextHeaderOffset = -(this.headerView.getHeight() - view.getY());
                        this.headerView.setTranslationY(nextHeaderOffset);
                    } else {
                        nextHeaderOffset = -(this.headerView.getWidth() - view.getX());
                        this.headerView.setTranslationX(nextHeaderOffset);
                    }
                } else {
                    // -1 marks a neighbor that does not reach into the header.
                    nextHeaderOffset = -1;
                }

                // True only for a non-overlapping neighbor, which resets the translation to 0
                // below.
                neighborFound = nextHeaderOffset == -1;
                break;
            }

            if (neighborFound) {
                if (this.orientation == RecyclerView.VERTICAL)
                    this.headerView.setTranslationY(0);
                else
                    this.headerView.setTranslationX(0);
            }

            // Reached only once the header has a height, since the zero-height case returned
            // earlier.
            if (this.headerVisible)
                this.headerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves currentPosition unchanged; callers that need it cleared set it to -1 themselves.
     */
    public void removeHeader() {
        if (this.headerView != null) {
            this.getParentLayout().removeView(this.headerView);
            this.headerView = null;
            this.currentViewHolder = null;
        }
    }

    /**
     * Returns the last entry of headerPositions not greater than position, or -1 if there is none.
     */
    public int findHeaderPosition(int position, View neighbor) {
        boolean hasTopOverlap = false;
        if (neighbor != null)
            if (this.orientation == RecyclerView.VERTICAL)
                hasTopOverlap = neighbor.getY() > 0;
            else
                hasTopOverlap = neighbor.getX() > 0;

        // If position is itself a header whose view starts past the leading edge, the previous
        // header still owns the top; e.g. headers [0, 5, 9], position 5 at y = 12 gives 0, while
        // at y = 0 the loop below gives 5.
        if (hasTopOverlap) {
            int indexOf = this.headerPositions.indexOf(position);
            if (indexOf > 0)
                return this.headerPositions.get(indexOf - 1);
        }

        int headerPosition = -1;
        // Example: headers [0, 5, 9] and position 7 give 5; headers [2] and position 0 give -1.
        for (Integer header : this.headerPositions) {
            if (header > position)
                break;
            headerPosition = header;
        }

        return headerPosition;
    }

    /**
     * The header is added to and removed from this parent, so the RecyclerView must sit directly
     * inside a ViewGroup.
     */
    public ViewGroup getParentLayout() {
        return (ViewGroup) this.recyclerView.getParent();
    }

    /**
     * Recomputes the header for firstVisiblePosition, then installs, rebinds or removes
     * headerView, updates its translation and posts an item decoration invalidation.
     */
    public void bindHeader(int firstVisiblePosition, LinkedHashMap<Integer, View> positions, a0_2 headerCache) {
        View firstVisibleView = positions.get(firstVisiblePosition);
        int pos = findHeaderPosition(firstVisiblePosition, firstVisibleView);
        View headerNeighbor = positions.get(pos);
        // Header work runs only when the owning position changed or a refresh was requested;
        // otherwise only the padding check in the else branch runs.
        if ((pos != this.currentPosition || this.headerNeedsRefresh)) {
            if (pos == -1) {
                this.removeHeader();
                this.currentPosition = -1;
            } else {
                // With padding, a header whose own item is still past the leading edge is not
                // installed yet; returning here also skips the translation update and
                // invalidation.
                if (this.hasRecyclerPadding && headerNeighbor != null) {
                    if (this.orientation == RecyclerView.VERTICAL) {
                        if (headerNeighbor.getY() > 0) return;
                    } else {
                        if (headerNeighbor.getX() > 0) return;
                    }
                }

                // The holder in headerCache.c is recreated only when the adapter's d(pos) result
                // differs from the cached headerCache.a, so positions sharing that value reuse one
                // holder.
                RecyclerView parent = (RecyclerView) headerCache.b;
                if (parent.getAdapter() != null && headerCache.a != parent.getAdapter().d(pos)) {
                    headerCache.a = parent.getAdapter().d(pos);
                    headerCache.c = parent.getAdapter().a((ViewGroup) parent.getParent(), headerCache.a);
                }

                p1_2 newViewHolder = (p1_2) headerCache.c;
                // Same holder instance: the attached view is kept and only passed to the adapter
                // again with pos.
                if (this.currentViewHolder == newViewHolder) {
                    if (this.recyclerView.getAdapter() != null) {
                        this.recyclerView.getAdapter().h(this.currentViewHolder, pos);
                    }

                    this.headerNeedsRefresh = false;
                } else {
                    // A different holder replaces the old header view entirely.
                    this.removeHeader();

                    this.currentViewHolder = newViewHolder;

                    if (this.recyclerView.getAdapter() != null) {
                        this.recyclerView.getAdapter().h(this.currentViewHolder, pos);
                    }
                    this.headerView = this.currentViewHolder.a;

                    Context context = this.headerView.getContext();
                    // Converts dp to pixels once; e.g. 8 dp at density 2.0 gives 16 px, and later
                    // calls keep it because headerOffset is no longer -1.
                    if (this.headerMarginDp != -1 && this.headerOffset == -1)
                        this.headerOffset = this.headerMarginDp * context.getResources().getDisplayMetrics().density;
                    // Added invisible; updateHeaderTranslation shows it after it has been
                    // measured.
                    this.headerView.setVisibility(View.INVISIBLE);
                    this.headerView.setId(HeaderIds.header_view);

                    // Drops a leftover view carrying the header id from the parent before the new
                    // header is added.
                    if (this.getParentLayout().findViewById(HeaderIds.header_view) != null)
                        this.getParentLayout().removeView(this.getParentLayout().findViewById(HeaderIds.header_view));

                    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

                    params.topMargin = 0;

                    this.getParentLayout().addView(this.headerView, params);

                    // Insets the header by the padding across the scroll direction: left and right
                    // when vertical, top when horizontal.
                    if (this.hasRecyclerPadding) {
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) this.headerView.getLayoutParams();
                        lp.setMargins(
                                (this.orientation == RecyclerView.VERTICAL) ? this.recyclerView.getPaddingLeft() : 0,
                                (this.orientation == RecyclerView.VERTICAL) ? 0 : this.recyclerView.getPaddingTop(),
                                (this.orientation == RecyclerView.VERTICAL) ? this.recyclerView.getPaddingRight() : 0,
                                0);
                    }
                    this.headerHidden = false;
                }
                this.currentPosition = pos;
            }
        } else if (this.hasRecyclerPadding && headerNeighbor != null) {
            // For an unchanged header, it is dropped once its own item moves past the leading
            // edge, so the item itself shows instead.
            boolean hasTopOverlap;
            if (this.orientation == RecyclerView.VERTICAL)
                hasTopOverlap = headerNeighbor.getY() > 0;
            else
                hasTopOverlap = headerNeighbor.getX() > 0;
            if (hasTopOverlap) {
                this.removeHeader();
                this.currentPosition = -1;
            }
        }

        this.updateHeaderTranslation(positions);

        // Posted to run later on the view's thread, not inside this call.
        this.recyclerView.post(this.recyclerView::invalidateItemDecorations);
    }
}
