/*
 * Plain data holder for one walkway segment, filled through setters and read through getters with
 * no checks.
 */
package com.garvotro.loc.location;

import java.util.Arrays;

/**
 * A straight segment of a floor's walkway graph: its two vertices, its slope angle, and the ids
 * of the segments that meet it at either vertex.
 */
public class Path {
	private int id;
	private double radian;
	/**
	 * Vertex and link arrays are stored and returned as given, not copied, so a change to one is
	 * seen by every holder.
	 */
	private float[] iVertex;
	private float[] jVertex;
	private int[] iLink;
	private int[] jLink;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getRadian() {
		return radian;
	}

	public void setRadian(double radian) {
		this.radian = radian;
	}

	public float[] getiVertex() {
		return iVertex;
	}

	public void setiVertex(float[] iVertex) {
		this.iVertex = iVertex;
	}

	public float[] getjVertex() {
		return jVertex;
	}

	public void setjVertex(float[] jVertex) {
		this.jVertex = jVertex;
	}

	public int[] getiLink() {
		return iLink;
	}

	public void setiLink(int[] iLink) {
		this.iLink = iLink;
	}

	public int[] getjLink() {
		return jLink;
	}

	public void setjLink(int[] jLink) {
		this.jLink = jLink;
	}

	@Override
	public String toString() {
		// Prints every field, arrays by their elements, for logs.
		return "Path{id=" + id + ", radian=" + radian + ", i=" + Arrays.toString(iVertex) + ", j=" + Arrays.toString(jVertex)
				+ ", iLink=" + Arrays.toString(iLink) + ", jLink=" + Arrays.toString(jLink) + "}";
	}
}
