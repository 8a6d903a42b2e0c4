/*
 * Adds nothing to RouteFilterAdapter and only passes the context to its constructor.
 */
package com.beltevik.trekright.UseCases.Routes;

import android.content.Context;

import com.beltevik.trekright.adapters.RouteFilterAdapter;

public class RouteListLoader extends RouteFilterAdapter {

    public RouteListLoader(Context context) {
        super(context);
    }
}
