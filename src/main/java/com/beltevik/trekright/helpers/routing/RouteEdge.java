/*
 * Directed edge between two node indexes, carrying a weight and the id of the section it stands
 * for.
 */
package com.beltevik.trekright.helpers.routing;

public final class RouteEdge {
    public Integer from;
    public Integer to;
    public Integer weight;
    public Long sectionId;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof RouteEdge) {
            RouteEdge other = (RouteEdge) obj;
            return this.from.equals(other.from) && this.to.equals(other.to) &&
                    this.sectionId.equals(other.sectionId);
        }
        return false;
    }
}
