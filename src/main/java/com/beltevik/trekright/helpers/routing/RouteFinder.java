/*
 * Finds a lowest-cost path between two node indexes over edges supplied by a SectionProvider.
 * findPath runs a best-first search ordered by cost plus a heuristic that is always 0, which makes
 * it a uniform-cost search. Each reached node records its parent and the section used to reach it,
 * and buildPath walks those links back into an edge list. When the open queue empties without
 * returning, bidirectionalSearch is tried instead. The provider must be set before findPath is
 * called, and both queues are instance state cleared at each call, so one finder runs one search
 * at a time.
 */
package com.beltevik.trekright.helpers.routing;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.PriorityQueue;

public class RouteFinder {


    public interface SectionProvider {
        PriorityQueue<RouteEdge> getSections(Integer nodeId);
    }

    public SectionProvider provider;

    /**
     * Used only for membership checks; nodes compare equal by node index, so contains asks whether
     * that node has already been expanded.
     */
    private PriorityQueue<SearchNode> closedQueue;
    private PriorityQueue<SearchNode> openQueue;

    public RouteFinder() {
        NodeComparator comparator = new NodeComparator();

        this.openQueue = new PriorityQueue<SearchNode>(1, comparator);
        this.closedQueue = new PriorityQueue<SearchNode>(1, comparator);

    }

    public ArrayList<RouteEdge> findPath(Integer fromId, Integer toId) {

        openQueue.clear();
        closedQueue.clear();
        // The start node has cost 0, section id 0 and no parent, which is where path rebuilding
        // stops.
        openQueue.add(new SearchNode(fromId, 0L));

        // When start and goal are the same node, the first poll of it is the start itself, so it
        // is let through once. Example from 5 to 5: node 5 is expanded first with no parent, and
        // the next time 5 is polled it has a parent and the loop path is returned.
        boolean allowEqual = fromId.equals(toId);
        while (!openQueue.isEmpty()) {

            SearchNode node = openQueue.poll();
            closedQueue.add(node);

            if (node.nodeId.equals(toId)) {
                if (!allowEqual) {
                    return buildPath(node);
                }
                allowEqual = false;
            }
            PriorityQueue<RouteEdge> sections = provider.getSections(node.nodeId);

            // Iterating a PriorityQueue visits edges in no sorted order; here the order only
            // affects ties, since each neighbour is relaxed on its own.
            for (RouteEdge section : sections) {
                SearchNode neighbor = new SearchNode(section.to, section.sectionId);

                //Start and finish nodes may be reached again even when already processed.
                boolean shouldAllowToPassInitId = neighbor.nodeId.equals(fromId) || neighbor.nodeId.equals(toId);

                if (!shouldAllowToPassInitId && closedQueue.contains(neighbor)) {
                    //ignore processed neighbor
                    continue;
                }

                Integer weight = section.weight;
                SearchNode openNeighbor = null;
                // Linear scan, since PriorityQueue offers no lookup by key; the match is by node
                // index only.
                for (SearchNode existing : openQueue) {
                    if (existing.equals(neighbor)) {
                        openNeighbor = existing;
                        break;
                    }
                }
                if (openNeighbor != null) {
                    // Example: a neighbour already open with cost 12, reached now from a node of
                    // cost 4 over weight 5, takes cost 9 and the new parent.
                    if (node.cost + weight < openNeighbor.cost) {
                        openNeighbor.relaxFrom(node, weight);
                        // Removed and re-added because a PriorityQueue does not reorder an element
                        // whose cost changed in place.
                        openQueue.remove(openNeighbor);
                        enqueue(openNeighbor);
                    }
                } else {
                    neighbor.relaxFrom(node, weight);
                    neighbor.estimate = heuristic(neighbor.nodeId, toId);

                    enqueue(neighbor);
                }
            }
        }
        ArrayList<RouteEdge> bidirectionalResult = bidirectionalSearch(fromId, toId);

        return bidirectionalResult;
    }

    /**
     * Returns null when either end has no edges, or when no linked path reaches the goal.
     */
    private ArrayList<RouteEdge> bidirectionalSearch(Integer fromId, Integer toId) {

        // Takes the head of each end's edge queue, which for RouteGraph's weight-ordered queues is
        // the lightest edge.
        PriorityQueue<RouteEdge> fromSections = provider.getSections(fromId);

        PriorityQueue<RouteEdge> toSections = provider.getSections(toId);

        RouteEdge fromSection = fromSections.peek();
        RouteEdge toSection = toSections.peek();

        if (fromSection == null || toSection == null) {
            return null;
        }
        NodeComparator comparator = new NodeComparator();
        // Replaces the open queue object; findPath's next clear then acts on this new queue.
        this.openQueue = new PriorityQueue<SearchNode>(1, comparator);

        openQueue.add(new SearchNode(fromId, 0L));
        enqueue(new SearchNode(fromSection.to, fromSection.sectionId));

        SearchNode lastNode = new SearchNode(toSection.to, toSection.sectionId);
        enqueue(lastNode);

        if (lastNode.parent == null) {
            return null;
        }
        return buildPath(lastNode);
    }

    /**
     * The estimate is 0, since node indexes carry no distance information.
     */
    private Integer heuristic(Integer fromId, Integer toId) {
        return 0;
    }

    private void enqueue(SearchNode node) {
        this.openQueue.add(node);
    }

    /**
     * Walks from the goal back to the start, inserting each edge at the front so the list runs
     * start to goal. Weights are set to 0 and section ids come from the nodes. A node without a
     * parent gives an empty list.
     */
    private ArrayList<RouteEdge> buildPath(SearchNode node) {
        ArrayList<RouteEdge> result = new ArrayList<RouteEdge>();

        while (node.parent != null) {
            RouteEdge edge = new RouteEdge();
            edge.from = node.parent.nodeId;
            edge.to = node.nodeId;
            edge.weight = 0;
            edge.sectionId = node.sectionId;

            result.add(0, edge);
            node = node.parent;
        }
        return result;
    }

    /**
     * Search state for one graph node: cost so far, estimate, parent, and the section id of the
     * edge it was reached through. Equality and hash use only the node index, so nodes for the
     * same index match whatever their cost or parent.
     */
    private class SearchNode {

        public SearchNode(Integer aNodeId, Long aSectionId) {
            this.nodeId = aNodeId;
            this.sectionId = aSectionId;
        }

        public Integer nodeId;
        public Integer cost = 0;
        public Integer estimate = 0;
        public Long sectionId;
        public SearchNode parent;

        public Integer priority() {
            return cost + estimate;
        }

        /**
         * Takes the given node as parent and its cost plus the edge weight as cost, so 7 + 3 gives
         * 10.
         */
        public void relaxFrom(SearchNode node, Integer weight) {
            this.parent = node;
            this.cost = node.cost + weight;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof SearchNode) {
                SearchNode other = (SearchNode) obj;
                return nodeId.equals(other.nodeId);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return nodeId.hashCode();
        }
    }

    /**
     * Orders ascending by priority, so poll returns the cheapest node.
     */
    public class NodeComparator implements Comparator<SearchNode> {
        @Override
        public int compare(SearchNode node, SearchNode node1) {
            return node.priority().compareTo(node1.priority());
        }
    }
}
