/*
 * A directed edge kept in a node's road list, holding the destination node and the distance given
 * at construction.
 */
package com.brinotra.map.bean.map;

public class OneWayRoad {

	private float mDistance;
	private Node mNodeEnd;

	public OneWayRoad(Node nodeEnd, float distance){

		this.mNodeEnd = nodeEnd;
		this.mDistance = distance;
	}

	public float getDistance() {
		return this.mDistance;
	}

	public Node getNodeEnd() {
		return mNodeEnd;
	}
}
