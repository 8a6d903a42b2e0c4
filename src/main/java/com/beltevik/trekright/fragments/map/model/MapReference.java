/*
 * Identifies a map target as either a reference item or a user note, by type and id. It resolves
 * that target to coordinates or a reference item by loading the record on each call. Two
 * references are equal when both type and id match, so they can serve as map or set keys.
 * writeToBundle stores the pair under fixed keys, writing id -1 with the reference-item type when
 * there is no reference.
 */
package com.beltevik.trekright.fragments.map.model;

import android.os.Bundle;

import org.osmdroid.util.GeoPoint;

import com.google.android.gms.maps.model.LatLng;
import com.beltevik.trekright.helpers.LongUtils;
import com.beltevik.trekright.helpers.lookup.NoteHelper;
import com.beltevik.trekright.helpers.lookup.ReferenceItemHelper;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.userdata.ItemNote;

public final class MapReference
{
	enum ReferenceType
	{
		REFERENCE_ITEM,
		ITEM_NOTE,
	}

	ReferenceType type;
	/**
	 * Boxed, but the constructors take a primitive long, so it is never null when built through
	 * them.
	 */
	Long refId;

	MapReference( ReferenceType mode, long itemId )
	{
		this.type = mode;
		this.refId = itemId;
	}

	public static MapReference forItemNote( long itemId )
	{
		return new MapReference( ReferenceType.ITEM_NOTE, itemId );
	}

	public static MapReference forReferenceItem( long itemId )
	{
		return new MapReference( ReferenceType.REFERENCE_ITEM, itemId );
	}

	public static void writeToBundle( Bundle bundle, MapReference ref )
	{
		if( ref != null ) {
			bundle.putLong( "MapReference.refId", ref.refId);
			bundle.putSerializable( "MapReference.type", ref.type);
		}
		else
		{
			// -1 marks that no reference is present. The type is still written, so the type key is
			// always in the bundle.
			bundle.putLong( "MapReference.refId", -1 );
			bundle.putSerializable( "MapReference.type", ReferenceType.REFERENCE_ITEM );
		}
	}

	/**
	 * Looks the record up on every call and returns null when it no longer exists. getLatLng does
	 * the same for the Google map type.
	 */
	public GeoPoint getPoint() {
		switch( type )
		{
			case REFERENCE_ITEM:
				ReferenceItem item = ReferenceItemHelper.loadItem( this.refId );
				if( item != null )
				{
					return new GeoPoint(item.getLatitude(), item.getLongitude() );
				}
				break;
			case ITEM_NOTE:
				ItemNote note = NoteHelper.loadNote( this.refId );
				if( note != null )
				{
					return new GeoPoint(note.getLatitude(), note.getLongitude() );
				}
				break;
		}
		return null;
	}

	public LatLng getLatLng() {
		switch( type )
		{
			case REFERENCE_ITEM:
				ReferenceItem item = ReferenceItemHelper.loadItem( this.refId );
				if( item != null )
				{
					return new LatLng(item.getLatitude(), item.getLongitude() );
				}
				break;
			case ITEM_NOTE:
				ItemNote note = NoteHelper.loadNote( this.refId );
				if( note != null )
				{
					return new LatLng(note.getLatitude(), note.getLongitude() );
				}
				break;
		}
		return null;
	}

	public Long getRefId() {
		return refId;
	}

	public ReferenceItem getReferenceItem()
	{
		switch( type )
		{
			case REFERENCE_ITEM:
				return ReferenceItemHelper.loadItem( this.refId );
			case ITEM_NOTE:
				// Notes do not resolve to a reference item, so this case returns null.
				break;
			default:
				break;
		}
		return null;
	}

	public boolean isItemNote()
	{
		return type == ReferenceType.ITEM_NOTE;
	}

	public boolean isReferenceItem()
	{
		return type == ReferenceType.REFERENCE_ITEM;
	}

	public boolean matchesItem(ReferenceItem item)
	{
		// A note never matches an item, even with the same id. item must not be null.
		if( type != ReferenceType.REFERENCE_ITEM ) return false;
		return LongUtils.areEqual( item.getId(), refId );
	}

	public boolean matchesNote(ItemNote note)
	{
		if( type != ReferenceType.ITEM_NOTE ) return false;
		return LongUtils.areEqual( note.getId(), refId );
	}

	/**
	 * Unlike equals, this requires ref to be non-null.
	 */
	public boolean matchesRef(MapReference ref)
	{
		if( type != ref.type ) return false;
		return LongUtils.areEqual( ref.refId, refId );
	}

	@Override
	public boolean equals( Object obj )
	{
		if( obj != null && obj instanceof MapReference )
		{
			MapReference ref = (MapReference) obj;
			if( type == ref.type && LongUtils.areEqual( ref.refId, refId ) )
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		int result = 17;
		// Mixes the type's ordinal and the id with the usual 31 multiplier, so equal references
		// give equal hashes, as equals requires.
		result = 31 * result + type.ordinal();
		result = 31 * result + refId.hashCode();
		return result;
	}
}
