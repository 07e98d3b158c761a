/*
 * Serializes JSON with one class that behaves in one of four ways, chosen by kind: arrays (0),
 * collections (1), values checked against a class (2), and enums by name (3). The fields
 * elementAdapter and elementType hold different objects in each kind, and read and write cast them
 * to match. For arrays and collections, elements are read through ElementAdapter's delegate and
 * written through ElementAdapter.write.
 */
package app.json;

import jsonannotations.SerializedName;

import jsonmapping.JsonConverter;
import jsonmapping.JsonFormatException;
import jsonmapping.ValueAdapter;

import jsonreflect.InstanceConstructor;

import jsonstream.JsonInput;
import jsonstream.JsonMalformedException;
import jsonstream.JsonOutput;
import jsonstream.JsonTokenKind;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings( { "unchecked", "rawtypes" } )
public final class FlexibleTypeAdapter extends ValueAdapter
{
	// Kind 0 of the factory produces array adapters of this class.
	public static final FlexibleTypeAdapterFactory FACTORY = new FlexibleTypeAdapterFactory( 0 );

	public final Object elementAdapter;
	public final Object elementType;

	public final int kind;

	// Collection kind: elementType holds the constructor that makes each new collection.
	public FlexibleTypeAdapter( JsonConverter converter, Type componentType, ValueAdapter componentTypeAdapter, InstanceConstructor constructor )
	{
		this.kind = 1;

		this.elementAdapter = new ElementAdapter( converter, componentTypeAdapter, componentType );

		this.elementType = constructor;
	}

	// Checked kind: elementAdapter holds the token whose adapter does the work, and elementType
	// holds the class that each read result must match.
	public FlexibleTypeAdapter( ProducerToken producerToken, Class type )
	{
		this.kind = 2;

		this.elementAdapter = producerToken;

		this.elementType = type;
	}

	// Array kind: elementType holds the raw component class used to allocate the result array.
	public FlexibleTypeAdapter( JsonConverter converter, ValueAdapter componentTypeAdapter, Class type )
	{
		this.kind = 0;

		this.elementAdapter = new ElementAdapter( converter, componentTypeAdapter, type );

		this.elementType = type;
	}

	// Enum kind: elementType maps JSON names to constants and elementAdapter maps constants back
	// to names. For example, a constant RED with SerializedName value "r" and alternate "red"
	// reads from "r" or "red" and writes "r", and its bare name RED is no longer a key. A later
	// constant using the same key replaces an earlier one.
	public FlexibleTypeAdapter( Class classOfT )
	{
		this.kind = 3;
		this.elementType = new HashMap<>();
		this.elementAdapter = new HashMap<>();

		try
		{
			for( Enum constant : ( Enum[] ) classOfT.getEnumConstants() )
			{
				String value = constant.name();
				Field field = classOfT.getField( value );
				SerializedName annotation = field.getAnnotation( SerializedName.class );
				if( annotation != null )
				{
					value = annotation.value();

					for( String alternate : annotation.alternate() )
						( ( Map ) this.elementType ).put( alternate, constant );
				}

				( ( Map ) this.elementType ).put( value, constant );
				( ( Map ) this.elementAdapter ).put( constant, value );
			}
		}
		catch( NoSuchFieldException e )
		{
			// getField fails only when a constant has no public field of its own name, which is
			// treated as impossible.
			throw new AssertionError( e );
		}
	}

	@Override
	public final Object read( JsonInput source ) throws MalformedURLException, UnknownHostException, JsonMalformedException
	{
		switch( kind )
		{
			case 0:
			{
				Object object = null;

				// A JSON null is consumed and yields a null array rather than an empty one.
				if( source.peek() == JsonTokenKind.NULL )
				{
					source.nextNull();
				}
				else
				{
					// Elements go into a list first because the count is known only after
					// endArray. They are then copied by reflection, so a primitive component works
					// too: [1,2,3] with an int component becomes an int[3].
					List list = new ArrayList<>();
					source.beginArray();
					while( source.hasNext() )
					{
						Object instance = ( ( ElementAdapter ) elementAdapter ).delegate.read( source );
						list.add( instance );
					}
					source.endArray();

					int size = list.size();
					object = Array.newInstance( ( Class<?> ) elementType, size );
					for( int i = 0; i < size; i++ )
						Array.set( object, i, list.get( i ) );
				}

				return object;
			}

			case 1:
			{
				Collection collection = null;
				if( source.peek() == JsonTokenKind.NULL )
				{
					source.nextNull();
				}
				else
				{
					collection = ( Collection ) ( ( InstanceConstructor ) elementType ).construct();
					source.beginArray();
					while( source.hasNext() )
						collection.add( ( ( ElementAdapter ) elementAdapter ).delegate.read( source ) );
					source.endArray();
				}
				return collection;
			}

			case 2:
			{
				Class type = ( Class ) elementType;
				Object object2 = ( ( ProducerToken ) elementAdapter ).adapter.read( source );
				// A null or a value of the expected class is returned as is; anything else throws
				// JsonFormatException naming both classes.
				if( object2 == null || type.isInstance( object2 ) )
					return object2;
				throw new JsonFormatException( "Expected a " + type.getName() + " but was " + object2.getClass().getName() );
			}

			default:
			{
				Enum constant = null;
				if( source.peek() == JsonTokenKind.NULL )
					source.nextNull();
				else
					constant = ( Enum ) ( ( Map ) elementType ).get( source.nextString() );
				return constant;
			}
		}
	}

	@Override
	public final void write( JsonOutput sink, Object value ) throws IOException
	{
		switch( kind )
		{
			case 0:
				if( value == null )
				{
					sink.nullValue();
				}
				else
				{
					sink.beginArray();
					for( int i = 0, length = Array.getLength( value ); i < length; i++ )
					{
						Object value2 = Array.get( value, i );
						( ( ElementAdapter ) elementAdapter ).write( sink, value2 );
					}
					sink.endArray();
				}
				break;

			case 1:
			{
				Collection collection = ( Collection ) value;
				if( collection == null )
				{
					sink.nullValue();
				}
				else
				{
					sink.beginArray();
					for( Object element : collection )
						( ( ElementAdapter ) elementAdapter ).write( sink, element );
					sink.endArray();
				}
				break;
			}

			case 2:
				( ( ProducerToken ) elementAdapter ).adapter.write( sink, value );
				break;

			default:
			{
				// Null values, and constants missing from the map, are both written as a null
				// value.
				String value3 = value == null ? null : ( String ) ( ( Map ) elementAdapter ).get( value );
				sink.value( value3 );
				break;
			}
		}
	}
}
