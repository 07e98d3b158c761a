/*
 * Pairs each kind of downloaded file with the integer code sent as FileType in download logs.
 */
package app.document;

public enum FileType
{
	ATTACHMENT( 0 ),
	FILE( 1 );

	private final int mValue;

	FileType( int value )
	{
		mValue = value;
	}

	public int getValue()
	{
		return mValue;
	}
}
