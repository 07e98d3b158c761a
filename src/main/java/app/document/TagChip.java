/*
 * A single-select chip token for tags, compared and hashed by id alone.
 */
package app.document;

import android.text.TextUtils;

import com.jaltetec.didgah.chipsview.ChipType;
import com.jaltetec.didgah.chipsview.Token;

import util.Exchangeable;

public final class TagChip extends Token implements Exchangeable
{
	public String id;
	public String title;

	@Override
	public final ChipType getType()
	{
		// SINGLE is returned for every tag chip.
		return ChipType.SINGLE;
	}

	@Override
	public final String getTitle()
	{
		return title;
	}

	/**
	 * Exchanging a chip yields only its id.
	 */
	@Override
	public final Object exchange( Object[] extra )
	{
		return id;
	}

	/**
	 * Chips are equal when their ids match and titles are ignored. Two null ids count as equal.
	 */
	@Override
	public final boolean equals( Object o )
	{
		return o instanceof TagChip && TextUtils.equals( this.id, ( ( TagChip ) o ).id );
	}

	@Override
	public final int hashCode()
	{
		// A null id hashes to 0, which keeps equal chips, including two with null ids, at the same
		// hash.
		return this.id == null ? 0 : this.id.hashCode();
	}
}
