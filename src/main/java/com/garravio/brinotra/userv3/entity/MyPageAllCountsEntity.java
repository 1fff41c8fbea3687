/*
 * Carries the counters for a user's personal page in one object: card counts, order counts by
 * kind, bonus, points, activity and address counts, and a group of yts fields for group-buy and
 * shopping states. Every field is an int with a plain getter and setter, so a count unset by the
 * source stays 0.
 */
package com.garravio.brinotra.userv3.entity;

public class MyPageAllCountsEntity {
	private int m; // status

	/**
	 * Card counts come first, then order counts per kind; none of them is summed or checked
	 * against another here.
	 */
	private int gcc;// 礼品卡（折扣卡）
	private int pcc;// 停车卡
	private int tc;// 门票卡

	private int goc; // 礼品订单数
	private int poc;// 停车订单数
	private int moc;// 商城订单数
	private int loc;// lottery order count

	private int bc;// bonus count

	private int odc;// 已买单
	private int pc;// 积分
	private int ac;// activity count
	private int adc;// address count

	private int ytswm;// tuangou 待付款

	private int ytsdc;// ~待抽奖，待开奖（tuangou）

	private int ytswz;// 待收货

	/**
	 * A single count, though its note names two states.
	 */
	private int ytspd;// 2.~待抽奖 3.~待开奖

	private int ytstg;// 待团购

	/**
	 * ytszf and ytswm both carry a pending-payment note; only ytswm's note ties it to tuangou.
	 */
	private int ytszf;// 待付款

	private int ytspj;// 待评论

	public int getM() {
		return m;
	}

	public void setM(int m) {
		this.m = m;
	}

	public int getGcc() {
		return gcc;
	}

	public void setGcc(int gcc) {
		this.gcc = gcc;
	}

	public int getTc() {
		return tc;
	}

	public void setTc(int tc) {
		this.tc = tc;
	}

	public int getPcc() {
		return pcc;
	}

	public void setPcc(int pcc) {
		this.pcc = pcc;
	}

	public int getGoc() {
		return goc;
	}

	public void setGoc(int goc) {
		this.goc = goc;
	}

	public int getPoc() {
		return poc;
	}

	public void setPoc(int poc) {
		this.poc = poc;
	}

	public int getMoc() {
		return moc;
	}

	public void setMoc(int moc) {
		this.moc = moc;
	}

	public int getLoc() {
		return loc;
	}

	public void setLoc(int loc) {
		this.loc = loc;
	}

	public int getBc() {
		return bc;
	}

	public void setBc(int bc) {
		this.bc = bc;
	}

	public int getOdc() {
		return odc;
	}

	public void setOdc(int odc) {
		this.odc = odc;
	}

	public int getPc() {
		return pc;
	}

	public void setPc(int pc) {
		this.pc = pc;
	}

	public int getAc() {
		return ac;
	}

	public void setAc(int ac) {
		this.ac = ac;
	}

	public int getAdc() {
		return adc;
	}

	public void setAdc(int adc) {
		this.adc = adc;
	}

	public int getYtswm() {
		return ytswm;
	}

	public void setYtswm(int ytswm) {
		this.ytswm = ytswm;
	}

	public int getYtsdc() {
		return ytsdc;
	}

	public void setYtsdc(int ytsdc) {
		this.ytsdc = ytsdc;
	}

	public int getYtswz() {
		return ytswz;
	}

	public void setYtswz(int ytswz) {
		this.ytswz = ytswz;
	}

	public int getYtspd() {
		return ytspd;
	}

	public void setYtspd(int ytspd) {
		this.ytspd = ytspd;
	}

	public int getYtstg() {
		return ytstg;
	}

	public void setYtstg(int ytstg) {
		this.ytstg = ytstg;
	}

	public int getYtspj() {
		return ytspj;
	}

	public void setYtspj(int ytspj) {
		this.ytspj = ytspj;
	}

	public int getYtszf() {
		return ytszf;
	}

	public void setYtszf(int ytszf) {
		this.ytszf = ytszf;
	}

}
