/*
 * Creates a JSON adapter for one family of types, chosen by kind: arrays, Date, Object,
 * java.sql.Date, Time, Timestamp and enums. Each case returns null when the token's type does not
 * belong to its family.
 */
package app.json;

import com.google.gson.reflect.TypeToken;

import jsonmapping.JsonConverter;
import jsonmapping.ValueAdapter;
import jsonmapping.ValueAdapterFactory;

import jsonreflect.TypeUtils;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

@SuppressWarnings( { "unchecked", "rawtypes" } )
public final class FlexibleTypeAdapterFactory implements ValueAdapterFactory
{
	public final int kind;

	public FlexibleTypeAdapterFactory( int kind )
	{
		this.kind = kind;
	}

	@Override
	public final ValueAdapter create( JsonConverter converter, TypeToken token )
	{
		switch( kind )
		{
			case 0:
			{
				ValueAdapter toReturn = null;
				Type type = token.b;
				// Both generic arrays such as T[] and plain array classes qualify.
				if( type instanceof GenericArrayType || type instanceof Class && ( ( Class<?> ) type ).isArray() )
				{
					// The component is one level down, so String[][] gives String[], whose adapter
					// comes from the converter.
					Type componentType = type instanceof GenericArrayType ? ( ( GenericArrayType ) type ).getGenericComponentType() : ( ( Class<?> ) type ).getComponentType();
					ValueAdapter componentTypeAdapter = converter.getAdapter( new TypeToken<>( componentType ) );
					// The raw component class is what allows Array.newInstance to allocate the
					// result when the component is generic.
					toReturn = new FlexibleTypeAdapter( converter, componentTypeAdapter, TypeUtils.getRawType( componentType ) );
				}
				return toReturn;
			}

			case 1:
				return token.a == Date.class ? new DateAdapter() : null;

			case 2:
				return token.a == Object.class ? new ObjectAdapter( converter ) : null;

			case 3:
				return token.a == java.sql.Date.class ? new SqlTemporalAdapter( 0 ) : null;

			case 4:
				return token.a == Time.class ? new SqlTemporalAdapter( 1 ) : null;

			case 5:
				// Timestamp reuses the converter's Date adapter wrapped in DateAdapter.
				return token.a == Timestamp.class ? new DateAdapter( converter.getAdapter( new TypeToken<>( Date.class ) ) ) : null;

			default:
			{
				Class rawType = token.a;
				// Non-enum types and Enum itself are rejected.
				if( !Enum.class.isAssignableFrom( rawType ) || rawType == Enum.class )
					return null;
				// An enum constant with its own body is an anonymous subclass whose isEnum() is
				// false, so the declaring enum is its superclass.
				if( !rawType.isEnum() )
					rawType = rawType.getSuperclass();
				return new FlexibleTypeAdapter( rawType );
			}
		}
	}
}
