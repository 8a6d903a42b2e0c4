/*
 * Reads lookup data from the pedia DAO session held by the StoreApplication singleton: a
 * category's attributes, all regions, and a category's types, each ordered by Porder. Every call
 * is a stateless static query. Attributes are gathered from the category's AttributeCategory join
 * rows and sorted in memory, while regions and types are ordered by the database.
 */
package com.beltevik.trekright.helpers.lookup;

import com.beltevik.trekright.StoreApplication;
import com.beltevik.trekright.models.pedia.Attribute;
import com.beltevik.trekright.models.pedia.AttributeCategory;
import com.beltevik.trekright.models.pedia.Category;
import com.beltevik.trekright.models.pedia.Region;
import com.beltevik.trekright.models.pedia.RegionDao;
import com.beltevik.trekright.models.pedia.Type;
import com.beltevik.trekright.models.pedia.TypeDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AttributeRegionTypeHelper {
    /**
     * Returns an empty list when CategoryHelper finds no category for the id; sorting an empty
     * list does nothing.
     */
    public static List<Attribute> getAttributesForCategory(long categoryId) {
        Category category = CategoryHelper.getCategory(categoryId);
        List<Attribute> attributes = new ArrayList<>();
        if (category != null) {
            for (AttributeCategory attributeCategory : category.getAttributes()) {
                attributes.add(attributeCategory.getAttribute());
            }
        }
        // Orders by ascending Porder with compareTo called directly on it, so every attribute must
        // carry a non-null Porder.
        Collections.sort(attributes, new Comparator() {
            @Override
            public int compare(Object lValue, Object rValue) {
                Attribute att = (Attribute) lValue;
                Attribute otherAtt = (Attribute) rValue;
                return att.getPorder().compareTo(otherAtt.getPorder());
            }
        } );
        return attributes;
    }

    public static List<Region> getRegions() {
        return StoreApplication.getInstance().getPediaDaoSession().getRegionDao().queryBuilder().orderAsc(RegionDao.Properties.Porder).list();
    }

    public static List<Type> getTypesForCategory(long categoryId) {
        return StoreApplication.getInstance().getPediaDaoSession().getTypeDao().queryBuilder().where(TypeDao.Properties.CategoryId.eq(categoryId)).orderAsc(TypeDao.Properties.Porder).list();
    }
}
