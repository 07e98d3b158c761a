/*
 * Builds a ListItemDocumentBinding for a document row by looking up the icon, number, path and
 * title views under the given root view. The lookups are nested so the first absent view stops the
 * chain. The resource name of that view goes into the NullPointerException that is thrown.
 */
package app.document.filter;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jaltetec.didgah.common.ui.ContentTextView;
import com.jaltetec.didgah.common.ui.LabelTextView;
import com.jaltetec.didgah.edms.R;

import databinding.ListItemDocumentBinding;

import lists.RecyclerHolder;

public final class DocumentViewHolder
        extends RecyclerHolder {
    public final ListItemDocumentBinding binding;

    public DocumentViewHolder(View rootView) {
        super(rootView);
        // id is updated before each lookup, so if a view is absent, id names that first absent
        // view.
        int id = R.id.list_item_document__image_view_icon;
        ImageView imageView = (ImageView) rootView.findViewById(R.id.list_item_document__image_view_icon);
        if (imageView != null) {
            id = R.id.list_item_document__text_view_document_number;
            LabelTextView labelTextView = (LabelTextView) rootView.findViewById(R.id.list_item_document__text_view_document_number);
            if (labelTextView != null) {
                id = R.id.list_item_document__text_view_document_path;
                LabelTextView locationView = (LabelTextView) rootView.findViewById(R.id.list_item_document__text_view_document_path);
                if (locationView != null) {
                    id = R.id.list_item_document__text_view_title;
                    ContentTextView contentTextView = (ContentTextView) rootView.findViewById(R.id.list_item_document__text_view_title);
                    if (contentTextView != null) {
                        // This cast requires the root view to be a ConstraintLayout; any other
                        // root type throws ClassCastException here.
                        ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
                        this.binding = new ListItemDocumentBinding(imageView, labelTextView, locationView, contentTextView);
                        // binding is assigned only on this path, and returning here skips the
                        // throw below.
                        return;
                    }
                }
            }
        }
        // getResourceName gives the full resource name of the id that failed, for example in the
        // form package:id/name.
        String missingId = "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id));
        throw new NullPointerException(missingId);
    }
}
