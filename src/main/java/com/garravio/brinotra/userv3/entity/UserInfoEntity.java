/*
 * Holds a user's profile with a status m. The short fields n, mb, a, nn and g are exposed through
 * descriptive accessors such as getMyName and getMyPhone. mc, s, t, ds and mid keep their short
 * names. Gender is an int here.
 */
package com.garravio.brinotra.userv3.entity;

public class UserInfoEntity {
	private int m; // status

	private String n; // name
	private String mb; // phone
	private String a; // avatar
	private String nn; // nickname
	private int mc;
	private int g; // gender
	private boolean s;
	private boolean t;
	private int ds;
	private int mid;

	public int getM() {
		return m;
	}

	public void setM(int m) {
		this.m = m;
	}

	/**
	 * getMyImg and setMyImg read and write field a, the avatar.
	 */
	public String getMyImg() {
		return a;
	}

	public void setMyImg(String myImg) {
		this.a = myImg;
	}

	public int getMc() {
		return mc;
	}

	public void setMc(int mc) {
		this.mc = mc;
	}

	public String getMyNick() {
		return nn;
	}

	public void setMyNick(String myNick) {
		this.nn = myNick;
	}

	public int getGender() {
		return g;
	}

	public void setGender(int gender) {
		this.g = gender;
	}

	public String getMyName() {
		return n;
	}

	public void setMyName(String myName) {
		this.n = myName;
	}

	public String getMyPhone() {
		return mb;
	}

	public void setMyPhone(String myPhone) {
		this.mb = myPhone;
	}

	public boolean isS() {
		return s;
	}

	public void setS(boolean s) {
		this.s = s;
	}

	public boolean isT() {
		return t;
	}

	public void setT(boolean t) {
		this.t = t;
	}

	public int getDs() {
		return ds;
	}

	public void setDs(int ds) {
		this.ds = ds;
	}

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}
}
