/*
 * Wraps a lottery order response whose data d holds only an olUrl string; the inner class has no
 * getter for it.
 */
package com.garravio.brinotra.userv3.entity;

public class LotteryOrderApiEntity {
	private LotteryOrderListEntity d; // data

	public LotteryOrderListEntity getD() {
		return d;
	}

	public void setD(LotteryOrderListEntity d) {
		this.d = d;
	}

	public class LotteryOrderListEntity {
		private String olUrl;
	}
}
