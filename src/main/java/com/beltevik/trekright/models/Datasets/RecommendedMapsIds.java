/*
 * Parses a JSON array of objects with a "key" field into a list and answers whether a given map id
 * is in it. Empty or malformed JSON leaves the list empty.
 */
package com.beltevik.trekright.models.Datasets;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class RecommendedMapsIds {
	
	List<MapIDKey> items = new ArrayList<>();

	public static RecommendedMapsIds load(String json){
		RecommendedMapsIds newInstance = new RecommendedMapsIds();
		try{
			if(json.length() == 0) 
				return newInstance;
			
			// Arrays.asList gives a fixed-size list backed by the parsed array.
			newInstance.items = Arrays.asList(new Gson().fromJson(json, MapIDKey[].class));
		}
		catch (JsonSyntaxException e){
			e.printStackTrace();
		}
		
		return newInstance;
	}

	boolean isRecommended(String ID){
		
		for (MapIDKey item : items) {
			// Scans linearly with an exact, case-sensitive comparison; compareTo returning 0 means
			// the strings are equal.
			if(item.getKey().compareTo(ID)==0)
				return true;
		}
		
		return false;
	}
}
