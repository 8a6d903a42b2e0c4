/*
 * Callback with no arguments, called when a reference changes.
 */
package com.beltevik.trekright.fragments.map.model;

public interface ReferenceChangeListener
{
	void onReferenceChanged();
}
