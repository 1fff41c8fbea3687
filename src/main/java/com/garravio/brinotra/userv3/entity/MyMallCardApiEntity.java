/*
 * Models the response for the user's mall card page: a status m and a data object that pairs one
 * card's details with order, bonus and point counts plus card and mall names. Each level is a
 * plain getter and setter holder with no checks, so unset numbers read as 0 and unset strings as
 * null. The nested types are inner, non-static classes, so each instance belongs to an instance of
 * the class around it.
 */
package com.garravio.brinotra.userv3.entity;

public class MyMallCardApiEntity {
	private int m; // status
	private MyMallCardEntity d; // data

	public int getM() {
		return m;
	}

	public void setM(int m) {
		this.m = m;
	}

	public MyMallCardEntity getD() {
		return d;
	}

	public void setD(MyMallCardEntity d) {
		this.d = d;
	}

	public class MyMallCardEntity {
		/**
		 * Card details sit one level deeper, so reading them takes getD().getMc(), and either step
		 * may be null when unset.
		 */
		private MyMallCardListEntity mc; // mall card
		/**
		 * The counts are independent ints; no sum or limit is kept between bc, obc and ubc, or
		 * between pc, pe and pq.
		 */
		private int oc; // order count
		private int bc; // bonus count
		private int obc; // overdue bonus count
		private int ubc; // used bonus count
		private int pc; // point count
		private int pe; // point expire
		private int pq; // point quantity

		/**
		 * mcn sits beside the card object, apart from the card's own cn and ncn names.
		 */
		private String mcn; // mall card name
		private String mn; // mall name

		public MyMallCardListEntity getMc() {
			return mc;
		}

		public void setMc(MyMallCardListEntity mc) {
			this.mc = mc;
		}

		public int getOc() {
			return oc;
		}

		public void setOc(int oc) {
			this.oc = oc;
		}

		public int getBc() {
			return bc;
		}

		public void setBc(int bc) {
			this.bc = bc;
		}

		public int getObc() {
			return obc;
		}

		public void setObc(int obc) {
			this.obc = obc;
		}

		public int getUbc() {
			return ubc;
		}

		public void setUbc(int ubc) {
			this.ubc = ubc;
		}

		public int getPc() {
			return pc;
		}

		public void setPc(int pc) {
			this.pc = pc;
		}

		public int getPe() {
			return pe;
		}

		public void setPe(int pe) {
			this.pe = pe;
		}

		public int getPq() {
			return pq;
		}

		public void setPq(int pq) {
			this.pq = pq;
		}

		public String getMcn() {
			return mcn;
		}

		public void setMcn(String mcn) {
			this.mcn = mcn;
		}

		public String getMn() {
			return mn;
		}

		public void setMn(String mn) {
			this.mn = mn;
		}

		/**
		 * Holds one card's identity, grade and look; display values such as bgc, bgi, fc and cp
		 * are kept as raw strings, with no parsing of colors or URLs.
		 */
		public class MyMallCardListEntity {
			private String cid; // card id
			private String cn; // card name
			private String n; // number
			private String t; // type
			/**
			 * gd is the only number in this class; the new grade ng is kept as a String.
			 */
			private int gd; // grade
			private String ng; // new grade
			private String p; // photo
			private String g; // group
			private String ap; // address

			private String cp; // card picture

			private String bgc; // background color
			private String bgi; // background image
			private String fc; // font color

			/**
			 * carno and msg are stored exactly as set, with no key note beside them.
			 */
			private String carno;

			/**
			 * The QR code is held as a String; nothing here builds or checks it.
			 */
			private String qrc; // QR code
			private String ncn; // new card name

			private String msg;

			public String getMsg() {
				return msg;
			}

			public void setMsg(String msg) {
				this.msg = msg;
			}

			public String getNg() {
				return ng;
			}

			public void setNg(String ng) {
				this.ng = ng;
			}

			public String getAp() {
				return ap;
			}

			public void setAp(String ap) {
				this.ap = ap;
			}

			public String getNcn() {
				return ncn;
			}

			public void setNcn(String ncn) {
				this.ncn = ncn;
			}

			public String getCn() {
				return cn;
			}

			public void setCn(String cn) {
				this.cn = cn;
			}

			public String getCid() {
				return cid;
			}

			public void setCid(String cid) {
				this.cid = cid;
			}

			public String getN() {
				return n;
			}

			public void setN(String n) {
				this.n = n;
			}

			public String getT() {
				return t;
			}

			public void setT(String t) {
				this.t = t;
			}

			public int getGd() {
				return gd;
			}

			public void setGd(int gd) {
				this.gd = gd;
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

			public String getBgc() {
				return bgc;
			}

			public void setBgc(String bgc) {
				this.bgc = bgc;
			}

			public String getBgi() {
				return bgi;
			}

			public void setBgi(String bgi) {
				this.bgi = bgi;
			}

			public String getFc() {
				return fc;
			}

			public void setFc(String fc) {
				this.fc = fc;
			}

			public String getQrc() {
				return qrc;
			}

			public void setQrc(String qrc) {
				this.qrc = qrc;
			}

			public String getCarno() {
				return carno;
			}

			public void setCarno(String carno) {
				this.carno = carno;
			}

			public String getCp() {
				return cp;
			}

			public void setCp(String cp) {
				this.cp = cp;
			}
		}

	}
}
