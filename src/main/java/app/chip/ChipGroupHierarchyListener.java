/*
 * Keeps a chip group's bookkeeping in step with its children: a Chip added directly to chipGroup
 * gets an id if it has none, is registered by id in chipGroup.v, and gets an internal
 * checked-change listener, and removal undoes all three. Every add and remove event, including
 * those for other views, is then passed on to delegate if one is set.
 */
package app.chip;

import android.view.View;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.internal.k_2;

import java.util.HashMap;
import java.util.HashSet;

public final class ChipGroupHierarchyListener implements android.view.ViewGroup.OnHierarchyChangeListener
{
	public final ChipGroup chipGroup;
	public android.view.ViewGroup.OnHierarchyChangeListener delegate;

	public ChipGroupHierarchyListener( ChipGroup chipGroup )
	{
		this.chipGroup = chipGroup;
	}

	@Override
	public final void onChildViewAdded( View parent, View child )
	{
		if( parent == chipGroup && child instanceof Chip )
		{
			// Registration is keyed by view id, so a chip with no id is given a generated one
			// before it is stored.
			if( child.getId() == View.NO_ID )
				child.setId( View.generateViewId() );

			com.google.android.material.internal.b_2 chipGroupManager = chipGroup.v;

			Chip chip = ( Chip ) child;

			( ( HashMap ) chipGroupManager.c ).put( chip.getId(), chip );

			// A chip that is already checked when added is passed to chipGroupManager.a right
			// away, since no later checked change would report it.
			if( chip.isChecked() )
				chipGroupManager.a( chip );

			chip.setInternalOnCheckedChangeListener( new com.google.android.material.internal.a_2( 0, chipGroupManager ) );
		}

		if( delegate != null )
			delegate.onChildViewAdded( parent, child );
	}

	@Override
	public final void onChildViewRemoved( View parent, View child )
	{
		if( parent ==chipGroup && child instanceof Chip )
		{
			k_2 chip = ( Chip ) child;

			com.google.android.material.internal.b_2 chipGroupManager = chipGroup.v;

			// The listener is cleared before the chip is dropped from both the map c and the set
			// d, so the removed chip keeps no link back to the group.
			chip.setInternalOnCheckedChangeListener( null );

			( ( HashMap ) chipGroupManager.c ).remove( chip.getId() );

			( ( HashSet ) chipGroupManager.d ).remove( chip.getId() );
		}

		if( delegate != null )
			delegate.onChildViewRemoved( parent, child );
	}
}
