package com.beltevik.trekright.helpers;

import androidx.annotation.NonNull;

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
    public static List<org.greenrobot.greendao.j.k> buildInConditions(org.greenrobot.greendao.f property, Collection<Long> values){
        // Above 900 values, splits into slices of 800. For example, 2000 values give [0,800),
        // [800,1600) and [1600,2000), so three conditions.
        final int count = values.size();
        if(count == 0) return Collections.emptyList();

        final ArrayList<org.greenrobot.greendao.j.k> conditions = new ArrayList();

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
                conditions.add(property.d(ints.subList(position, last)));
            } while (last != count);
            return conditions;
        }
        return Collections.emptyList();
    }

    /** Записываем условия в QueryBuilder */
    public static void applyWhereIn(org.greenrobot.greendao.j.i queryBuilder, org.greenrobot.greendao.f property, Collection<Long> values){
        // Above 200 values, uses slices of 200, e.g. 450 values give [0,200), [200,400) and
        // [400,450). With 201 to 400 values there are exactly two slices, passed to u. With more,
        // the first two lead the call to o and the rest follow as an array. Up to 200, one
        // condition covers the whole collection.
        final int count = values.size();
        if(count == 0) return;

        final ArrayList<org.greenrobot.greendao.j.k> where = new ArrayList();

        if(count > 200) {
            List<Long> ints = new ArrayList<>(values);

            int position = -200;
            int last = 0;
            do {
                position += 200;
                last += 200;
                if(count <= last) last = count;
                where.add(property.d(ints.subList(position, last)));
            } while (last != count);
            if(where.size() > 2){
                org.greenrobot.greendao.j.k cond = where.get(0);
                where.remove(0);
                org.greenrobot.greendao.j.k cond2 = where.get(0);
                where.remove(0);
                queryBuilder.o(cond, cond2, (org.greenrobot.greendao.j.k[])where.toArray(new org.greenrobot.greendao.j.k[where.size()]));
            }
            else queryBuilder.u(where.get(0), where.get(1));
        } else {
            queryBuilder.t(property.d(values));
        }
    }

    public static void applyWhereInWithCondition(@NonNull org.greenrobot.greendao.j.i queryBuilder,
                                                 @NonNull org.greenrobot.greendao.f property,
                                                 @NonNull Collection<Long> values,
                                                 @NonNull org.greenrobot.greendao.j.k condition) {
        // Above 900 values, uses slices of 800. The first slice and the extra condition lead the
        // call to o, and the remaining slices follow, e.g. 1000 values give slices of 800 and 200.
        final int count = values.size();
        if (count == 0) {
            return;
        }

        final ArrayList<org.greenrobot.greendao.j.k> where = new ArrayList();

        if (count > 900) {
            List<Long> ints = new ArrayList<>(values);

            int position = -800;
            int last = 0;
            do {
                position += 800;
                last += 800;
                if (count <= last) last = count;
                where.add(property.d(ints.subList(position, last)));
            } while (last != count);
            if (where.size() > 1) {
                org.greenrobot.greendao.j.k cond = where.get(0);
                where.remove(0);
                queryBuilder.o(cond, condition, (org.greenrobot.greendao.j.k[]) where.toArray(new org.greenrobot.greendao.j.k[where.size()]));
            } else {
                queryBuilder.u(where.get(0), condition);
            }
        } else {
            queryBuilder.u(property.d(values), condition);
        }
    }
}
