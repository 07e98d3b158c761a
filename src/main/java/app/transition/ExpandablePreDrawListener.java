/*
 * Runs once before the next draw: it unregisters itself, and if behavior.o equals targetHeight it
 * calls behavior.w with the target, the view, the target's C.a and false.
 */
package app.transition;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.transformation.ExpandableBehavior;

import expandable.ExpandableTarget;

@SuppressWarnings( "rawtypes" )
public final class ExpandablePreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
	public final ExpandableBehavior behavior;
	public final View view;
	public final int targetHeight;
	public final ExpandableTarget target;

	public ExpandablePreDrawListener( ExpandableBehavior behavior, View view, int targetHeight, ExpandableTarget target )
	{
		this.behavior = behavior;

		this.view = view;

		this.targetHeight = targetHeight;

		this.target = target;
	}

	@Override
	@SuppressWarnings( "unchecked" )
	public final boolean onPreDraw()
	{
		// Removing itself first means this runs at most once, even if the call below changes
		// layout.
		view.getViewTreeObserver().removeOnPreDrawListener( this );

		if( behavior.o == targetHeight )
			behavior.w( ( View ) target, view, ( ( FloatingActionButton ) target ).C.a, false );

		// Returning false cancels the current drawing pass.
		return false;
	}
}
