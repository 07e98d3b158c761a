package app.ddm.file;

import androidx.recyclerview.widget.LinearLayoutManager;

public final class AutoMeasureLayoutManager extends LinearLayoutManager {
    public final int kind;

    public AutoMeasureLayoutManager(int kind) {
        this.kind = kind;
    }

    /**
     * Returns true whatever kind holds, so kind never changes the result.
     */
    @Override
    public final boolean f() {
        switch (kind) {
            case 0:
                return true;
            default:
                return true;
        }
    }
}
