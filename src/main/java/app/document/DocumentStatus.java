/*
 * Maps numeric document status codes to constants and gives each constant a localized label.
 */
package app.document;

import android.content.Context;

import com.jaltetec.didgah.edms.R;

public enum DocumentStatus
{
	OFFICIAL(1),
	PRODUCTION(2),
	STAGNANT_ARCHIVE(5),
	CANDIDATE_EXPIRATION(6),
	EXPIRED(7);

	private final int mValue;

	DocumentStatus( int value )
	{
		mValue = value;
	}

	public static DocumentStatus getStatus( int value )
	{
		for( DocumentStatus documentStatus : values() )
			if( documentStatus.mValue == value )
				return documentStatus;

		// Codes with no constant, such as 3 or 4, yield null, so callers must handle a null
		// status.
		return null;
	}

	public String toString( Context context )
	{
		if( context == null )
			return null;

		// The label is picked by ordinal, not by code, so the string array must follow declaration
		// order: EXPIRED is index 4 though its code is 7.
		return context.getResources().getStringArray( R.array.document_detail_status_values )[ ordinal() ];
	}
}
