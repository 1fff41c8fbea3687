/*
 * Holds a status m, notice, favorite, check-in and unread-notice counts, and a photo and group
 * name. Each is a plain field with a getter and setter. unc is kept apart from nc, and nothing
 * here keeps it at or below nc.
 */
package com.garravio.brinotra.userv3.entity;

public class NoticeFavoriteAndCheckinCountEntity {
	private int m; // status
	private int nc; // notice count
	private int fc; // favorite count
	private int cc; // check-in count
	private int unc; // unread notice count
	private String p; // photo
	private String g; // group name

	public int getM() {
		return m;
	}

	public void setM(int m) {
		this.m = m;
	}

	public int getNc() {
		return nc;
	}

	public void setNc(int nc) {
		this.nc = nc;
	}

	public int getFc() {
		return fc;
	}

	public void setFc(int fc) {
		this.fc = fc;
	}

	public int getCc() {
		return cc;
	}

	public void setCc(int cc) {
		this.cc = cc;
	}

	public int getUnc() {
		return unc;
	}

	public void setUnc(int unc) {
		this.unc = unc;
	}

	public String getP() {
		return p;
	}

	public void setP(String p) {
		this.p = p;
	}

	public String getG() {
		return g;
	}

	public void setG(String g) {
		this.g = g;
	}
}
