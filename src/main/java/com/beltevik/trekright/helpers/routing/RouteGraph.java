/*
 * Builds an undirected graph from reference items, each a section between a start id and a finish
 * id, and serves it to a RouteFinder as its SectionProvider. Ids are mapped to list positions so
 * the finder works with small integer indexes. Each item becomes an edge in both directions,
 * weighted according to the chosen Preference. findRoutes turns the finder's index path back into
 * ids and looks the items up again to yield segments with distance and direction. The graph is
 * built once, in the constructor, from the items loaded at that time.
 */
package com.beltevik.trekright.helpers.routing;

import com.beltevik.trekright.helpers.LongUtils;
import com.beltevik.trekright.helpers.lookup.ReferenceItemHelper;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.pedia.Type;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.PriorityQueue;

public class RouteGraph implements RouteFinder.SectionProvider {


    public enum Preference {
        Shortest,
        Recommended,
        Easiest,
        Hardest,
        Favorite,
        Rating;

        /**
         * Maps 0 to 5 to the constants in declaration order; any other index gives null.
         */
        static public Preference fromIndex(int anIndex) {
            switch (anIndex) {
                case 0:
                    return Shortest;
                case 1:
                    return Recommended;
                case 2:
                    return Easiest;
                case 3:
                    return Hardest;
                case 4:
                    return Favorite;
                case 5:
                    return Rating;
                default:
                    return null;
            }
        }

    }

    /**
     * A travelled section; reverted is true when the chosen item's start id differs from the node
     * the step left from.
     */
    public class RouteSegment {
        public RouteSegment(Long aSectionId, Double aDistance, Boolean aReverted) {
            this.sectionId = aSectionId;
            this.distance = aDistance;
            this.reverted = aReverted;
        }

        public Long sectionId;
        public Double distance;
        public boolean reverted;
    }

    private Preference preference;
    private RouteFinder finder;
    private List<ReferenceItem> items;
    /**
     * Entry i holds the edges leaving node i, ordered by ascending weight.
     */
    private ArrayList<PriorityQueue> adjacency;
    /**
     * A position in this list is the node index used by the finder; indexOf turns an id into its
     * index.
     */
    private ArrayList<Long> nodeIds;

    public RouteGraph(Preference aPreference) {
        preference = aPreference;
        this.items = ReferenceItemHelper.loadSortedTypeTwoItems();

        // Must run before buildAdjacency, which sizes its list from nodeIds.
        collectNodeIds();
        buildAdjacency();

        finder = new RouteFinder();
        finder.provider = this;
    }

    /**
     * Lower weights are preferred by the finder. Shortest and Easiest use the distance truncated
     * to an int (1234.7 gives 1234). Recommended gives 0 for a type with porder 100 or more and
     * otherwise 10000000 minus porder (30 gives 9999970). Hardest gives 0 for such a type and
     * otherwise 10000000 minus the distance. Rating gives 10000000 minus the rank. A missing
     * distance or type gives 10000000.
     */
    private Integer edgeWeight(ReferenceItem item) {
        int maxWeight = 10000000;
        switch (preference) {
            case Shortest:
                Double distance = item.getDistance();
                if (distance != null) {
                    return distance.intValue();
                }
                return maxWeight;
            case Recommended:
                Type routeType = item.getType();
                if (routeType != null) {
                    if (routeType.getPorder() >= 100) return 0;
                    return maxWeight - routeType.getPorder();
                }
                return maxWeight;
            case Easiest:
                Double distanceEasiest = item.getDistance();
                if (distanceEasiest != null) {
                    return distanceEasiest.intValue();
                }
                return maxWeight;
            case Hardest:
                Type routeTypeHardest = item.getType();
                if (routeTypeHardest != null && routeTypeHardest.getPorder() >= 100) {
                    return 0;
                }
                Double distanceHardest = item.getDistance();
                if (distanceHardest != null) {
                    return maxWeight - distanceHardest.intValue();
                }
                return maxWeight;
            case Favorite:
                // A favourited item gets -100; others fall through to the type check and then to
                // the distance divided by 100 with integer division, so 250 gives 2.
                if (item.getFavorited()) {
                    return -100;
                }
                Type routeTypeFavorite = item.getType();
                if (routeTypeFavorite != null && routeTypeFavorite.getPorder() >= 100) {
                    return 0;
                }
                Double distanceFavorite = item.getDistance();
                if (distanceFavorite != null) {
                    return distanceFavorite.intValue() / 100;
                }
                return maxWeight;
            case Rating:
                Integer rank = item.getRank();
                Integer weight = maxWeight - rank;
                return weight;
            default:
                return maxWeight;
        }

    }

    @Override
    public PriorityQueue<RouteEdge> getSections(Integer nodeId) {
        // Indexes past the end get an empty queue rather than an exception; the queue returned
        // otherwise is the graph's own.
        if (adjacency == null || adjacency.size() <= nodeId) {
            return new PriorityQueue<RouteEdge>();
        }
        return adjacency.get(nodeId);
    }

    public void collectNodeIds() {
        //Nodes collection
        HashSet<Long> nodes = new HashSet<>();
        // The set drops duplicate ids; its iteration order is unspecified, so node indexes mean
        // something only within this graph instance.
        for (ReferenceItem item : items) {
            nodes.add(item.getStartId());
            nodes.add(item.getFinishId());
        }
        nodeIds = new ArrayList<>(nodes);
    }

    public ArrayList<PriorityQueue> buildAdjacency() {

        // Later calls return the lists already built, so edges are created once per graph.
        if (adjacency != null) return adjacency;

        //Priority queue comparator
        Comparator<RouteEdge> comparator = new Comparator<RouteEdge>() {
            @Override
            public int compare(RouteEdge o1, RouteEdge o2) {
                return o1.weight.compareTo(o2.weight);
            }
        };
        adjacency = new ArrayList<PriorityQueue>(nodeIds.size());
        for (int i = 0; i < nodeIds.size(); i++) {
            adjacency.add(new PriorityQueue<RouteEdge>(1, comparator));
        }
        for (ReferenceItem item : items) {
            //Indexes
            Integer fromIndex = nodeIds.indexOf(item.getStartId());
            Integer toIndex = nodeIds.indexOf(item.getFinishId());
            if (fromIndex != -1 && toIndex != -1) {
                Integer weight = edgeWeight(item);
                //Process item
                PriorityQueue<RouteEdge> fromQueue = adjacency.get(fromIndex);
                RouteEdge fromSection = new RouteEdge();
                fromSection.from = fromIndex;
                fromSection.to = toIndex;
                fromSection.weight = weight;
                fromSection.sectionId = item.getId();
                fromQueue.add(fromSection);

                PriorityQueue<RouteEdge> toQueue = adjacency.get(toIndex);
                RouteEdge toSection = new RouteEdge();
                toSection.from = toIndex;
                toSection.to = fromIndex;
                toSection.weight = weight;
                toSection.sectionId = item.getId();
                toQueue.add(toSection);
            }
        }
        return adjacency;
    }

    public ArrayList<RouteSegment> findRoutes(Long fromId, Long toId) {
        Integer fromIndex = nodeIds.indexOf(fromId);
        Integer toIndex = nodeIds.indexOf(toId);

        // Ids not present in any loaded item give null, as does a search that returns nothing.
        if (fromIndex == -1 || toIndex == -1) return null;

        ArrayList<RouteEdge> routes = finder.findPath(fromIndex, toIndex);
        if (routes != null) {

            ArrayList<RouteSegment> result = new ArrayList<>();
            for (RouteEdge section : routes) {
                // Finder edges hold indexes; nodeIds turns them back into the stored ids.
                Long from = nodeIds.get(section.from);
                Long to = nodeIds.get(section.to);

                // The segment takes its id and distance from the item of the edge's section, else
                // from the first item found for the pair of ids. If none is found, the result
                // stops at that point.
                List<ReferenceItem> items = ReferenceItemHelper.loadItemsByStartAndFinish(from, to);

                if (items.size() == 0) {
                    break;
                }

                ReferenceItem item = items.get(0);
                for (ReferenceItem candidate : items) if (candidate.getId().equals(section.sectionId)) item = candidate;

                // Example: stepping from node A to node B over an item stored with start B gives
                // reverted = true.
                boolean reverted = LongUtils.areNotEqual(item.getStartId(), from);

                RouteSegment segment = new RouteSegment(item.getId(), item.getDistance(), reverted);
                result.add(segment);
            }

            return result;
        }
        return null;
    }
}
