package com.beltevik.trekright.helpers;

import androidx.annotation.NonNull;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Работает с запросами GreenDao где нужен список IN(...).
 * Разбивает большую выборку на части. На каждую часть создается условие.
 */
public final class SqlInBatches {

    /** Вовращает список условий */
    public static List<WhereCondition> buildInConditions(Property property, Collection<Long> values){
        // Above 900 values, splits into slices of 800. For example, 2000 values give [0,800),
        // [800,1600) and [1600,2000), so three conditions.
        final int count = values.size();
        if(count == 0) return Collections.emptyList();

        final ArrayList<WhereCondition> conditions = new ArrayList();

        if(count > 900) {
            List<Long> ints = new ArrayList<>(values);

            // Starting at -800 makes the first slice begin at 0. last is clamped to count, so the
            // final slice is shorter and the loop ends there.
            int position = -800;
            int last = 0;
            do {
                position += 800;
                last += 800;
                if(count <= last) last = count;
                conditions.add(property.in(ints.subList(position, last)));
            } while (last != count);
            return conditions;
        }
        return Collections.singletonList(property.in(values));
    }

    /** Записываем условия в QueryBuilder */
    public static void applyWhereIn(QueryBuilder<?> queryBuilder, Property property, Collection<Long> values){
        // Above 200 values, uses slices of 200, e.g. 450 values give [0,200), [200,400) and
        // [400,450). With 201 to 400 values there are exactly two slices, passed to whereOr. With more,
        // the first two lead the call to whereOr and the rest follow as an array. Up to 200, one
        // condition covers the whole collection.
        final int count = values.size();
        if(count == 0) return;

        final ArrayList<WhereCondition> where = new ArrayList();

        if(count > 200) {
            List<Long> ints = new ArrayList<>(values);

            int position = -200;
            int last = 0;
            do {
                position += 200;
                last += 200;
                if(count <= last) last = count;
                where.add(property.in(ints.subList(position, last)));
            } while (last != count);
            if(where.size() > 2){
                WhereCondition cond = where.get(0);
                where.remove(0);
                WhereCondition cond2 = where.get(0);
                where.remove(0);
                queryBuilder.whereOr(cond, cond2, (WhereCondition[])where.toArray(new WhereCondition[where.size()]));
            }
            else queryBuilder.whereOr(where.get(0), where.get(1));
        } else {
            queryBuilder.where(property.in(values));
        }
    }

    public static void applyWhereInWithCondition(@NonNull QueryBuilder<?> queryBuilder,
                                                 @NonNull Property property,
                                                 @NonNull Collection<Long> values,
                                                 @NonNull WhereCondition condition) {
        // Above 900 values, uses slices of 800. The first slice and the extra condition lead the
        // call to whereOr, and the remaining slices follow, e.g. 1000 values give slices of 800 and 200.
        final int count = values.size();
        if (count == 0) {
            return;
        }

        final ArrayList<WhereCondition> where = new ArrayList();

        if (count > 900) {
            List<Long> ints = new ArrayList<>(values);

            int position = -800;
            int last = 0;
            do {
                position += 800;
                last += 800;
                if (count <= last) last = count;
                where.add(property.in(ints.subList(position, last)));
            } while (last != count);
            if (where.size() > 1) {
                WhereCondition cond = where.get(0);
                where.remove(0);
                queryBuilder.whereOr(cond, condition, (WhereCondition[]) where.toArray(new WhereCondition[where.size()]));
            } else {
                queryBuilder.whereOr(where.get(0), condition);
            }
        } else {
            queryBuilder.whereOr(property.in(values), condition);
        }
    }
}
