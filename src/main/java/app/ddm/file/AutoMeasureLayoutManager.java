/*
 * A LinearLayoutManager that reports auto-measure as enabled for every kind value, so a
 * RecyclerView using it can size itself to its content.
 */
package app.ddm.file;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public final class AutoMeasureLayoutManager extends LinearLayoutManager {
    public final int kind;

    public AutoMeasureLayoutManager(Context context, int kind) {
        super(context);
        this.kind = kind;
    }

    @Override
    public final boolean isAutoMeasureEnabled() {
        switch (kind) {
            case 0:
                return true;
            default:
                return true;
        }
    }
}
