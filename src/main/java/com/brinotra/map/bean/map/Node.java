/*
 * A graph vertex identified by its float coordinates that holds its outgoing one-way roads.
 * Equality, hashing and ordering use only x and y, so two nodes at the same point act as the same
 * key, and compareTo sorts by x, then by y.
 */
package com.brinotra.map.bean.map;

import android.graphics.PointF;

import java.util.ArrayList;

public class Node implements Comparable<Node>{

	private float mX;
	private float mY;
	private ArrayList<OneWayRoad> mRoads;

	public Node(float x, float y) {

		this.mRoads = new ArrayList<OneWayRoad>(4);

		this.mX = x;
		this.mY = y;
	}

    /**
     * Removes only the first road whose end equals node, and does nothing if no road does.
     */
    public void removeRoadTo(Node node)
	{
		for (int i = 0; i < this.mRoads.size(); ++i)
		{
			if (this.mRoads.get(i).getNodeEnd().equals(node))
			{
				this.mRoads.remove(i);
				return;
			}
		}
	}

	/**
	 * Skips the add when a road to an equal node already exists, keeping one road per destination;
	 * the existing road's distance is not updated.
	 */
	public void addRoadTo(Node node, float distance)
	{
		for (int i = 0; i < this.mRoads.size(); ++i)
		{
			if (this.mRoads.get(i).getNodeEnd().equals(node))
				return;
		}

		this.mRoads.add(new OneWayRoad(node, distance));
	}

	public float getX() {
		return this.mX;
	}

	public float getY() {
		return this.mY;
	}

    public ArrayList<OneWayRoad> getRoads() {
        return this.mRoads;
    }

    public PointF toPoint() {
        return new PointF(this.mX, this.mY);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;

        if (o == this)
            return true;

        if (o instanceof Node) {
            Node n = (Node)o;
            return this.mX == n.mX && this.mY == n.mY;
        }

        return false;
    }
    
    @Override
    public int hashCode() {
    	// XOR of the two float hashes; nodes at (a, b) and (b, a) share a hash, which is allowed
    	// because they are not equal.
    	return Float.valueOf(mX).hashCode() ^ Float.valueOf(mY).hashCode();
    }
    
	@Override
	public int compareTo(Node node) {
	
		int c = Float.compare(mX, node.mX);
		if(c == 0) {
			c = Float.compare(mY, node.mY);
		}
		
		return c;
	}
}
