/*
 * A navigation rail item that supplies rail-specific layout and icon-margin resources to the
 * Material base class, and enforces a minimum height when the parent leaves height unbounded.
 */
package app.ui.animation;

import android.content.Context;
import android.view.View;

import com.google.android.material.navigation.NavigationBarItemView;

import com.google.android.material.R;

public final class NavigationRailItemView extends NavigationBarItemView {

    public NavigationRailItemView(final Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutResId() {
        return R.layout.mtrl_navigation_rail_item;
    }

    @Override
    public int getItemDefaultMarginResId() {
        return R.dimen.mtrl_navigation_rail_icon_margin;
    }

    @Override
    public void onMeasure(
        final int widthMeasureSpec,
        final int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // With an UNSPECIFIED height, the measured height is raised to at least the spec size:
        // measured 48 with a spec of 56 gives 56. The width and its state flags are kept.
        if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
            final int specSize = View.MeasureSpec.getSize(heightMeasureSpec);
            final int measuredHeight = Math.max(getMeasuredHeight(), specSize);
            setMeasuredDimension(getMeasuredWidthAndState(), measuredHeight);
        }
    }
}
