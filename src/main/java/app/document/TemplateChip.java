/*
 * Wraps a TemplateModel's id, title and guid as a single-type chip token that shows the title.
 * Equality and hashing use only the id, so two templates with the same id but different titles
 * count as the same chip.
 */
package app.document;

import android.text.TextUtils;

import com.jaltetec.didgah.chipsview.ChipType;
import com.jaltetec.didgah.chipsview.Token;
import com.jaltetec.didgah.edms.document.model.TemplateModel;

public final class TemplateChip extends Token
{
	public final String id;
	public final String title;
	public final String guid;

	public TemplateChip( TemplateModel templateModel )
	{
		this.id = templateModel.Id;
		this.title = templateModel.Title;
		this.guid = templateModel.Guid;
	}

	@Override
	public final ChipType getType()
	{
		return ChipType.SINGLE;
	}

	@Override
	public final String getTitle()
	{
		return title;
	}

	@Override
	public final boolean equals( Object o )
	{
		// TextUtils.equals treats two null ids as equal, and hashCode returns 0 for a null id, so
		// the two methods stay consistent.
		return o instanceof TemplateChip && TextUtils.equals( this.id, ( ( TemplateChip ) o ).id );
	}

	@Override
	public final int hashCode()
	{
		return this.id == null ? 0 : this.id.hashCode();
	}
}
