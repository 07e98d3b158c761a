/*
 * A plain ViewHolder subclass that adds nothing, so lists can share one row holder type.
 */
package lists;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a CustomRecyclerView.
 */
public class RecyclerHolder extends RecyclerView.ViewHolder {

    public RecyclerHolder(View itemView) {
        super(itemView);
    }
}
