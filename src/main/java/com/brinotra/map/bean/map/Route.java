/*
 * A path made of a start node followed by an ordered list of one-way roads, where the last road's
 * end is the route's current end. The caller sets the total distance rather than the code summing
 * the roads, and compareTo uses that total, so sorting puts the shortest first.
 */
package com.brinotra.map.bean.map;

import java.util.ArrayList;

public class Route implements Comparable<Route> {

	private float mTotalDistance;
	private Node mNodeStart;
	private ArrayList<OneWayRoad> mRoads;

	public Route(Node start) {

		this.mNodeStart = start;
		this.mRoads = new ArrayList<OneWayRoad>(6);
	}

	/**
	 * Checks the start and the end of every road, matching nodes by coordinates.
	 */
	public boolean containsNode(Node node) {

		if (node.equals(mNodeStart))
			return true;
		else {
			for (OneWayRoad road : mRoads) {
				if (node.equals(road.getNodeEnd()))
					return true;
			}
		}

		return false;
	}

	public OneWayRoad[] toArray() {

		OneWayRoad[] roads = new OneWayRoad[mRoads.size()];
		return mRoads.toArray(roads);
	}

	public ArrayList<OneWayRoad> getRoads() {
		return mRoads;
	}

	public void addRoad(OneWayRoad road) {
		mRoads.add(road);
	}

	public Node getNodeStart(){
		return mNodeStart;
	}

	public Node getNodeEnd() {
		// With no roads yet, the route ends where it starts.
		return mRoads.size() > 0 ? mRoads.get(mRoads.size()-1).getNodeEnd() : mNodeStart;
	}

	/**
	 * Copies the road list so that roads added to the clone leave this route unchanged, while the
	 * road objects themselves are shared.
	 */
	public Route clone() {
		Route route = new Route(this.mNodeStart);
		route.mRoads.addAll(this.mRoads);
		route.mTotalDistance = this.getTotalDistance();
		return route;
	}

	@Override
	public int compareTo(Route another) {

		return Float.compare(this.mTotalDistance, another.mTotalDistance);
	}

	public void setTotalDistance(float distance) {
		this.mTotalDistance = distance;
	}

	public float getTotalDistance() {
		return this.mTotalDistance;
	}
}
