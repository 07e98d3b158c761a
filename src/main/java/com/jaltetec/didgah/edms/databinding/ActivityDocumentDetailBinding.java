/*
 * Inflates activity_document_detail and keeps its root, toolbar and fragment container as fields,
 * so an activity can show getRoot() and reach the views without further lookups.
 */
package com.jaltetec.didgah.edms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.jaltetec.didgah.edms.R;

/**
 * The views of activity_document_detail: the toolbar and the container of the detail fragment.
 */
public final class ActivityDocumentDetailBinding {

    public final LinearLayout rootView;
    public final Toolbar toolbar;
    public final FrameLayout activityDocumentDetailFragmentContainer;

    private ActivityDocumentDetailBinding(LinearLayout rootView, Toolbar toolbar, FrameLayout fragmentContainer) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.activityDocumentDetailFragmentContainer = fragmentContainer;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityDocumentDetailBinding inflate(LayoutInflater inflater) {
        // The layout is inflated without a parent, so the root gets layout params only when it is
        // attached, for example by setContentView.
        View root = inflater.inflate(R.layout.activity_document_detail, null, false);
        // The root must be a LinearLayout and the two ids must name a Toolbar and a FrameLayout,
        // or these casts throw ClassCastException.
        return new ActivityDocumentDetailBinding((LinearLayout) root,
                (Toolbar) root.findViewById(R.id.toolbar),
                (FrameLayout) root.findViewById(R.id.activity_document_detail__fragment_container));
    }
}
