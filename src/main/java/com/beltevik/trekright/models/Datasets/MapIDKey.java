/*
 * Wraps one "key" string from JSON. Equality and hash code both use only that string, so two
 * instances with the same key count as equal.
 */
package com.beltevik.trekright.models.Datasets;

import com.google.gson.annotations.SerializedName;

class MapIDKey {

	@SerializedName("key") private String key = "";

	@Override
	public boolean equals(Object o){
		if(o instanceof MapIDKey){
			MapIDKey compare = (MapIDKey)o;
			return key.equals(compare.key);
		}
		else
			return false;
	}


	public String getKey() {
		return key;
	}

	@Override
	public int hashCode(){
		return key.hashCode();
	}
}
