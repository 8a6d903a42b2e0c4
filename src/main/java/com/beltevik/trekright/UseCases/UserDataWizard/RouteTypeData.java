/*
 * Carries a route type as a name and image pair, read from or written to JSON, and during import
 * attaches the route to a matching user type or to a newly created one.
 */
package com.beltevik.trekright.UseCases.UserDataWizard;

import android.content.Context;

import com.beltevik.trekright.helpers.lookup.RouteManager;
import com.beltevik.trekright.helpers.lookup.UserTypeHelper;
import com.beltevik.trekright.models.userdata.Route;
import com.beltevik.trekright.models.userdata.UserType;

import org.json.JSONException;
import org.json.JSONObject;

public class RouteTypeData {

    public String name;
    public String image;

    /**
     * Returns null for a null object, which is how RouteData marks a route without a type; an
     * object that is present must hold both "name" and "image".
     */
    public static RouteTypeData parse(JSONObject json) throws JSONException {

        RouteTypeData obj = null;
        if(json != null)
            obj = new RouteTypeData(json);

        return obj;
    }

    private RouteTypeData(JSONObject json) throws JSONException {
        name = json.getString("name");
        image = json.getString("image");
    }

    public static JSONObject toJson(UserType type) throws JSONException {

        JSONObject json = new JSONObject();
        json.put("name", type.getName());
        json.put("image", type.getImage());

        return json;
    }

    public WizardState applyType(Context ctx, Route route, WizardState state) {

        // Types are matched by name only, and when none matches a new type is created from name
        // and image. The route is saved in both branches, and the state passes through unchanged.
        final UserType type = UserTypeHelper.findUserTypeByName(name);
        if(type != null) {
            route.setTypeId(type.getId());
            RouteManager.saveRoute(route);
        } else {
            final UserType newType = UserTypeHelper.createUserType(name, image);
            route.setTypeId(newType.getId());
            RouteManager.saveRoute(route);
        }

        return state;
    }
}
