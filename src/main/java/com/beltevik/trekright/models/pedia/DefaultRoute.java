/*
 * Entity for one row of DEFAULT_ROUTE holding nullable start and finish ids, with active-entity
 * delete, refresh and update that go through the DefaultRouteDao set by __setDaoSession when the
 * DAO loads or attaches it. The two sortedMasterRouteSection methods do not use those fields: they
 * read every DefaultRouteItem row from the application's pedia session ordered by porder,
 * optionally reverse that order, and resolve each section id to a ReferenceItem through
 * ReferenceItemHelper.
 */
package com.beltevik.trekright.models.pedia;

import android.content.Context;

import com.beltevik.trekright.StoreApplication;
import com.beltevik.trekright.helpers.lookup.ReferenceItemHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "DEFAULT_ROUTE".
 */
public class DefaultRoute {

    private Long id;
    private Long finishId;
    private Long startId;

    /**
     * Transient, so not serialized; it stays null until the DAO attaches the entity.
     */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DefaultRouteDao myDao;

    public DefaultRoute() {
    }

    public DefaultRoute(Long id) {
        this.id = id;
    }

    public DefaultRoute(Long id, Long finishId, Long startId) {
        this.id = id;
        this.finishId = finishId;
        this.startId = startId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity, after which delete, refresh and update throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getDefaultRouteDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getFinishId() {
        return finishId;
    }

    public void setFinishId(Long finishId) {
        this.finishId = finishId;
    }

    public Long getStartId() {
        return startId;
    }

    public void setStartId(Long startId) {
        this.startId = startId;
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // The check comes first so a detached entity fails with a DaoException naming the cause
        // rather than a NullPointerException on myDao.
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    public List<ReferenceItem> sortedMasterRouteSection(Context context,boolean reversed){
        // Uses the application's pedia session, not the one this entity was loaded with, so it
        // also works on a detached entity; the application context must be a StoreApplication or
        // the cast throws ClassCastException.
        DaoSession daoSession = ((StoreApplication) context.getApplicationContext()).getPediaDaoSession();

        // No filter is applied: every DefaultRouteItem row is read and sorted by porder ascending,
        // and each row's reverted flag is not consulted here.
        List<DefaultRouteItem> listSections = daoSession.getDefaultRouteItemDao().queryBuilder()
                .orderAsc(DefaultRouteItemDao.Properties.Porder)
                .list();
        if (reversed) {
            // Reversal happens after sorting, e.g. rows with porder 1, 2, 3 give sections in the
            // order 3, 2, 1.
            Collections.reverse(listSections);
        }

        List<ReferenceItem> rItemsSection = new ArrayList<>();
        for (DefaultRouteItem itemS : listSections){
            ReferenceItem rItem = ReferenceItemHelper.loadItem(itemS.getRouteSectionId());
            // Sections whose id resolves to no ReferenceItem are dropped, so the result can be
            // shorter than the number of route items and is empty when none resolve.
            if (rItem != null) {
                rItemsSection.add(rItem);
            }
        }

        return rItemsSection;
    }

    /**
     * Same loading and skipping as sortedMasterRouteSection, but returns a LinkedList.
     */
    public LinkedList<ReferenceItem> sortedMasterRouteSectionsList(Context context,boolean reversed) {
        DaoSession daoSession = ((StoreApplication) context.getApplicationContext()).getPediaDaoSession();

        List<DefaultRouteItem> listSections = daoSession.getDefaultRouteItemDao().queryBuilder()
                .orderAsc(DefaultRouteItemDao.Properties.Porder)
                .list();
        if (reversed) {
            Collections.reverse(listSections);
        }

        LinkedList<ReferenceItem> rItemsSection = new LinkedList<>();
        for (DefaultRouteItem itemS : listSections) {
            ReferenceItem rItem = ReferenceItemHelper.loadItem(itemS.getRouteSectionId());
            if (rItem != null) {
                rItemsSection.add(rItem);
            }
        }

        return rItemsSection;
    }

}
