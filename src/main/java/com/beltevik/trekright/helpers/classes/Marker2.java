/*
 * Empty interface with no methods; implementing it adds no behavior.
 */
package com.beltevik.trekright.helpers.classes;

public interface Marker2 {
}
