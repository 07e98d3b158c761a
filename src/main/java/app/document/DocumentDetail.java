/*
 * Extends a DocumentItem built from a DocumentModel with detail fields such as template, producer,
 * attachments, tags, files, status and dates; the constructor only passes the model up, so every
 * field here stays null, 0 or false until other code sets it.
 */
package app.document;

import com.jaltetec.didgah.edms.document.model.DocumentModel;

import java.util.ArrayList;

import app.document.filter.DocumentItem;

public final class DocumentDetail extends DocumentItem
{
	public TemplateChip template;
	public String layoutGuid;
	public String primaryKey;
	public ProducerItem producer;
	public ArrayList attachments;
	public ArrayList tags;
	public ArrayList files;
	public DocumentStatus status;
	public long eraseDate;
	public long expireDate;
	public boolean hasLayout;
	public ArrayList beneficiaries;

	public DocumentDetail( DocumentModel documentModel )
	{
		super( documentModel );
	}
}
