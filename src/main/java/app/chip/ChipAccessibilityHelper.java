/*
 * Exposes a chip to accessibility services as two virtual views: id 0 for the chip body and id 1
 * for the close icon, which exists only when chip.d() is true, chip.s reports closeIconVisible and
 * chip.v is set. Hit testing, node population, click actions and keyboard focus all branch on
 * these two ids. Clicks on id 0 go through the chip's own performClick, while id 1 calls chip.v
 * directly. Keyboard focus on id 1 is stored in chip.B, which then drives the close icon's
 * drawable state.
 */
package app.chip;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.SoundEffectConstants;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

import com.google.android.material.chip.Chip;

import java.util.ArrayList;

import accessibility.NodeAction;
import accessibility.NodeInfoWrapper;

import materialres.MaterialStrings;

import touchhelper.VirtualViewHelper;

public final class ChipAccessibilityHelper extends VirtualViewHelper
{
	public final Chip chip;

	public ChipAccessibilityHelper( Chip chip, Chip view )
	{
		super( view );
		this.chip = chip;
	}

	@Override
	public final int getVirtualViewAt( float x, float y )
	{
		// Returns 1 only when chip.d() is true and the point lies inside the area Chip.a gives for
		// this chip; every other point, including all points while chip.d() is false, maps to the
		// body, id 0.
		return (chip.d() && Chip.a( chip ).contains( x, y )) ? 1 : 0;
	}

	@Override
	public final void getVisibleVirtualViews( ArrayList virtualViewIds )
	{
		// The body is always listed, so the host always has at least one virtual view; id 1 is
		// added only under the same checks that gate its click handling.
		virtualViewIds.add( 0 );

		if( chip.d() && chip.s != null && chip.s.closeIconVisible && chip.v != null )
			virtualViewIds.add( 1 );
	}

	@Override
	public final boolean onPerformActionForVirtualView( int virtualViewId, int action, Bundle arguments )
	{
		boolean handled = false;

		// Only ACTION_CLICK is handled; any other action, or a click on an id other than 0 or 1,
		// returns false.
		if( action == AccessibilityNodeInfo.ACTION_CLICK )
			if( virtualViewId == 0 )
			{
				return chip.performClick();
			}
			else if( virtualViewId == 1 )
			{
				chip.playSoundEffect( SoundEffectConstants.CLICK );

				// The sound plays even when chip.v is null, but the action counts as handled only
				// when chip.v actually receives the click.
				if( chip.v != null )
				{
					chip.v.onClick( chip );
					handled = true;
				}

				// The clicked event for id 1 is sent only when chip.H is true, and is sent whether
				// or not chip.v was present.
				if( chip.H )
					chip.G.sendEventForVirtualView( 1, AccessibilityEvent.TYPE_VIEW_CLICKED );
			}

		return handled;
	}

	@Override
	public final void onPopulateNodeForHost( NodeInfoWrapper node )
	{
		node.info.setCheckable( chip.s != null && chip.s.checkable );
		node.info.setClickable( chip.isClickable() );

		node.setClassName( chip.getAccessibilityClassName() );
		node.setText( chip.getText() );
	}

	@Override
	public final void onPopulateNodeForVirtualView( int virtualViewId, NodeInfoWrapper node )
	{
		if( virtualViewId == 1 )
		{
			CharSequence contentDescription = chip.getCloseIconContentDescription();

			if( contentDescription != null )
				node.setContentDescription( contentDescription );
			else
			{
				CharSequence chipText = chip.getText();

				// Without a close icon description, one is formatted from a string resource with
				// the chip text as its single argument; an empty or null text becomes "", and
				// trim() removes the spaces that an empty argument can leave at the ends.
				int descriptionRes = MaterialStrings.mtrl_chip_close_icon_content_description;
				Object[] formatArgs = new Object[ 1 ];
				formatArgs[ 0 ] = TextUtils.isEmpty( chipText ) ? "" : chipText;
				String contentDesc = chip.getContext().getString( descriptionRes, formatArgs ).trim();

				node.setContentDescription( contentDesc );
			}

			node.setBoundsInParent( Chip.b( chip ) );

			node.addAction( NodeAction.CLICK );

			node.info.setEnabled( chip.isEnabled() );
			node.setClassName( Button.class.getName() );
		}

		else
		{
			// Any id other than 1 gets an empty description and the fixed bounds Chip.M.
			node.setContentDescription( "" );

			node.setBoundsInParent( Chip.M );
		}
	}

	@Override
	public final void onVirtualViewKeyboardFocusChanged( int virtualViewId, boolean hasFocus )
	{
		// Only focus changes on id 1 update chip.B, but the close icon state below is recomputed
		// for every id from whatever chip.B currently holds.
		if( virtualViewId == 1 )
			chip.B = hasFocus;

		// Focus is shown as pressed plus enabled, and its loss as
		// ChipContentDrawable.DEFAULT_STATE; the chip redraws only when setCloseIconState reports
		// that the state changed.
		if( chip.s.closeIcon != null && chip.s.setCloseIconState( chip.B ? new int[]{
				android.R.attr.state_pressed,
				android.R.attr.state_enabled
		} : ChipContentDrawable.DEFAULT_STATE ) )
			chip.refreshDrawableState();
	}
}
