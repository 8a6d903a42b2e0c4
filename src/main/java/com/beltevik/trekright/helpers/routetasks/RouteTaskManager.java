/*
 * Keeps at most one recache task and one resources task in static fields shared across the
 * process. Each start first cancels and forgets the previous task of the same kind, then executes
 * a new one. Cancelling passes true, which lets a running task's thread be interrupted.
 */
package com.beltevik.trekright.helpers.routetasks;

/**
 * Holds the running route tasks; starting a task cancels the previous one of the same kind.
 */
public class RouteTaskManager {

    private static RouteRecacheTask recacheTask;
    private static RouteResourcesTask resourcesTask;

    public static void cancelAll(){
        cancelResources();
        cancelRecache();
    }

    public static void cancelRecache()
    {
        if (recacheTask != null)
            recacheTask.cancel(true);
        // The reference is dropped even when cancel does nothing, so a finished task can call this
        // to clear itself.
        recacheTask = null;
    }

    public static void cancelResources()
    {
        if (resourcesTask != null)
            resourcesTask.cancel(true);
        resourcesTask = null;
    }

    public static void startRecache(Long routeId)
    {
        cancelRecache();
        recacheTask = new RouteRecacheTask();
        recacheTask.execute(routeId);
    }

    public static void startResources(boolean force)
    {
        cancelResources();
        resourcesTask = new RouteResourcesTask();
        resourcesTask.execute(force);
    }
}
