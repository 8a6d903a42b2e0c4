/*
 * Reads and creates user types through the user-data DAO: loading all of them, finding the first
 * with a given name, or inserting a new one with a name and image.
 */
package com.beltevik.trekright.helpers.lookup;

import com.beltevik.trekright.StoreApplication;
import com.beltevik.trekright.models.userdata.UserType;
import com.beltevik.trekright.models.userdata.UserTypeDao;

import java.util.List;

public class UserTypeHelper {

    private static UserTypeDao getUserTypeDao() {
        return StoreApplication.getInstance().getUserDataDaoSession().getUserTypeDao();
    }


    public static List<UserType> loadAllUserTypes()
    {
        return UserTypeHelper.getUserTypeDao().loadAll();
    }

    /**
     * Returns null when no name matches. limit(1) without ordering takes whichever matching row
     * comes first when names repeat.
     */
    public static UserType findUserTypeByName(String name) {
        UserType userType = null;
        List<UserType> userTypes = UserTypeHelper.getUserTypeDao().queryBuilder().where(UserTypeDao.Properties.Name.eq(name)).limit(1).list();
        if (userTypes.size() > 0) {
            userType = userTypes.get(0);
        }
        return userType;
    }

    public static UserType createUserType(String name, String image) {
        UserType userType =  new UserType();
        userType.setName(name);
        userType.setImage(image);

        // insert, unlike insertOrReplace, always writes a new row, and greenDAO sets the new key
        // on the returned object.
        UserTypeHelper.getUserTypeDao().insert(userType);
        return userType;
    }
}
