/*
 * Runs animation start and end steps in one of two modes, fixed by the constructor. Mode 0 swaps
 * two views: when showing, first appears and second is hidden at start; when hiding, first is
 * hidden and second restored at end. Mode 1 records the running animator and animState on a
 * FloatingButtonController at start, clears both at end, and then calls the callback's listener if
 * a callback exists. The fields first and second hold different objects in each mode, as the casts
 * below require.
 */
package app.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.google.android.gms.internal.measurement.i4_2;

import animcallback.AnimationEndCallback;

import fabimpl.FloatingButtonController;

public final class ExpandableAnimatorListener extends AnimatorListenerAdapter
{
	public final int mode;
	public final Object first;
	public final Object second;
	public final boolean visible;

	public ExpandableAnimatorListener( boolean visible, View addFab, View viewToHideWhileAnimating )
	{
		this.mode = 0;

		this.visible = visible;

		this.first = addFab;

		this.second = viewToHideWhileAnimating;
	}

	public ExpandableAnimatorListener( FloatingButtonController floatingActionButton, boolean visible, AnimationEndCallback expandedComponent )
	{
		this.mode = 1;

		// In this mode the controller goes in second and the callback in first, the reverse of
		// what their types might suggest.
		this.second = floatingActionButton;

		this.visible = visible;

		this.first = expandedComponent;
	}

	@Override
	public final void onAnimationEnd( Animator animation )
	{
		switch( mode )
		{
			case 0:
				final View viewToHideWhileAnimating = ( View ) this.second;

				// Hiding acts only at the end, so both views stay on screen while the animation
				// runs.
				if( ! visible )
				{
					( ( View ) first ).setVisibility( View.INVISIBLE );

					// Alpha is reset to 1 because the showing path sets it to 0.
					viewToHideWhileAnimating.setAlpha( 1f );

					viewToHideWhileAnimating.setVisibility( View.VISIBLE );
				}
				break;

			case 1:
				( ( FloatingButtonController ) this.second ).animState = 0;

				( ( FloatingButtonController ) this.second ).currentAnimator = null;

				AnimationEndCallback expandedComponent = ( AnimationEndCallback ) this.first;

				// A null callback ends the work after the controller is reset.
				if( expandedComponent == null )
					break;

				( ( i4_2 ) expandedComponent.listener ).z();
				break;
		}
	}

	@Override
	public final void onAnimationStart( Animator animation )
	{
		switch( mode )
		{
			case 0:
				final View viewToHideWhileAnimating = ( View ) this.second;

				// Showing acts only at the start, before the first frame; the matching end branch
				// then does nothing.
				if( visible )
				{
					( ( View ) first ).setVisibility( View.VISIBLE );

					viewToHideWhileAnimating.setAlpha( 0f );

					viewToHideWhileAnimating.setVisibility( View.INVISIBLE );
				}
				break;

			case 1:
				( ( FloatingButtonController ) this.second ).view.a( 0, visible );

				( ( FloatingButtonController ) this.second ).animState = 2;

				( ( FloatingButtonController ) this.second ).currentAnimator = animation;
				break;
		}
	}
}
