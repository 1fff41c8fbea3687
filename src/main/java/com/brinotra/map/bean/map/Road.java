/*
 * An edge between two nodes that may be two-way; its length is computed once in the constructor
 * from the nodes' coordinates with MapUtil.calcDistance.
 */
package com.brinotra.map.bean.map;

import com.brinotra.map.MapUtil;

public class Road {

	private Node mNodeStart;
	private Node mNodeEnd;
	private float mDistance;
	private boolean mIsTwoWay;

	public Road(Node startNode, Node endNode, boolean isTwoWay){

		mNodeStart = startNode;
		mNodeEnd = endNode;
		mIsTwoWay = isTwoWay;

		mDistance = MapUtil.calcDistance(mNodeStart.getX(), mNodeStart.getY(), mNodeEnd.getX(), mNodeEnd.getY());
	}

	public Node getNodeStart() {
		return mNodeStart;
	}

	public Node getNodeEnd() {
		return mNodeEnd;
	}

	/**
	 * Returns whichever stored end equals node, checking the start first, or null when neither end
	 * does.
	 */
	public Node getPeer(Node node){
		if (node.equals(mNodeStart))
			return mNodeStart;
		else if (node.equals(mNodeEnd))
			return mNodeEnd;
		else
			return null;
	}

	/**
	 * True when (x, y) exactly matches either end, whatever the direction.
	 */
	public boolean isNode(float x, float y) {

		if (mNodeEnd.getX() == x && mNodeEnd.getY() == y)
			return true;

		if (mNodeStart.getX() == x && mNodeStart.getY() == y)
			return true;

		return false;
	}

	/**
	 * The end node always matches, but the start matches only on a two-way road; for example, a
	 * one-way road from (0,0) to (5,0) gives false for (0,0).
	 */
	public boolean isEndNode(float x, float y) {

		boolean status = false;
		if (mNodeEnd.getX() == x && mNodeEnd.getY() == y)
			status = true;

		if (mIsTwoWay && status == false){

			if (mNodeStart.getX() == x && mNodeStart.getY() == y)
				status = true;
		}

		return status;
	}

	public float getDistance(){
		return mDistance;
	}

	public boolean isTwoWay() {
		return mIsTwoWay;
	}
}
