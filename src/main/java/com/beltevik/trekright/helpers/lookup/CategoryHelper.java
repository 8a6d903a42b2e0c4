/*
 * Reads Category rows from the pedia database session held by StoreApplication, through greenDAO.
 * The filtered queries count a category as visible when Hidden is null or false and sort by Porder
 * ascending. All queries obtain their DAO from getCategoryDao.
 */
package com.beltevik.trekright.helpers.lookup;

import com.beltevik.trekright.StoreApplication;
import com.beltevik.trekright.models.pedia.Category;
import com.beltevik.trekright.models.pedia.CategoryDao;
import com.beltevik.trekright.models.pedia.DaoSession;
import com.beltevik.trekright.models.pedia.Meta;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * helper object to get 'Category' objects by searching the Pedia datatbase
 */
public class CategoryHelper {

    /**
     * Get visible categories
     *
     * @return a list of visible categories
     */
    public static List<Category> getVisibleCategories() {
        CategoryDao dao = getCategoryDao();
        return dao.queryBuilder().whereOr(
                CategoryDao.Properties.Hidden.isNull(), CategoryDao.Properties.Hidden.eq(false)
        ).orderAsc(CategoryDao.Properties.Porder).list();
    }

    /**
     * Get visible categories filtered by type whose order is above the dashboard minimum
     *
     * @return a list of ordered categories
     */
    public static List<Category> getOrderedCategories() {
        // Porder must be strictly greater than this value, so 3 keeps only categories from Porder
        // 4 upwards; rows of Type 2 are left out.
        Integer orderMin = Meta.data().paramByName("Dashboard_Category_Order_GreaterThan", -1);

        CategoryDao dao = getCategoryDao();
        QueryBuilder<Category> queryBuilder = dao.queryBuilder();
        return queryBuilder.where(CategoryDao.Properties.Type.notEq(2),
                queryBuilder.or(CategoryDao.Properties.Hidden.isNull(), CategoryDao.Properties.Hidden.eq(false)),
                CategoryDao.Properties.Porder.gt(orderMin)

        ).orderAsc(CategoryDao.Properties.Porder).list();
    }

    /**
     * Includes hidden categories, in no set order.
     */
    public static List<Category> getAllCategories() {
        CategoryDao categoryDao = getCategoryDao();
        return categoryDao.loadAll();
    }

    @SuppressWarnings("unused")
    public static Category getFirstCategory() {
        CategoryDao dao = getCategoryDao();
        // limit(1) fetches at most one row; when no category is visible the list is empty and
        // get(0) throws IndexOutOfBoundsException.
        return dao.queryBuilder().whereOr(
                CategoryDao.Properties.Hidden.isNull(), CategoryDao.Properties.Hidden.eq(false)
        ).orderAsc(CategoryDao.Properties.Porder).limit(1).list().get(0);
    }

    /**
     * Returns null when the application instance or its pedia session is missing; the public
     * methods here call straight on the result.
     */
    private static CategoryDao getCategoryDao() {
        StoreApplication app = StoreApplication.getInstance();
        if (app == null) return null;
        com.beltevik.trekright.models.pedia.DaoSession session = app.getPediaDaoSession();
        if (session == null) return null;
        return session.getCategoryDao();
    }

    public static Category getCategory(long catId) {
        CategoryDao dao = getCategoryDao();
        // load looks the row up by primary key and returns null when no row has that id.
        return dao.load(catId);
    }
}
