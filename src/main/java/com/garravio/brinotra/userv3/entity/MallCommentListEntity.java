/*
 * Models a mall comment list: a status, a list of question and answer entries, a count, and mall
 * and user image URLs. Each entry may carry pictures with a width and height. All classes are
 * plain getter and setter holders with no logic. The nested types are inner, non-static classes,
 * so each instance belongs to an instance of the class around it.
 */
package com.garravio.brinotra.userv3.entity;

import java.util.List;

public class MallCommentListEntity {
	private int m; // status
	private List<CommentListEntity> d; // comments
	private int c; // count
	private String mp; // mall image
	private String up; // user image

	public int getM() {
		return m;
	}

	public void setM(int m) {
		this.m = m;
	}

	public List<CommentListEntity> getD() {
		return d;
	}

	public void setD(List<CommentListEntity> d) {
		this.d = d;
	}

	public int getC() {
		return c;
	}

	public void setC(int c) {
		this.c = c;
	}

	public String getMp() {
		return mp;
	}

	public void setMp(String mp) {
		this.mp = mp;
	}

	public String getUp() {
		return up;
	}

	public void setUp(String up) {
		this.up = up;
	}

	/**
	 * Each entry holds both a question and an answer with their names and times; mt tells which
	 * side it belongs to, as MallQAAdapterV2 does with the same keys on raw JSON rows.
	 */
	public class CommentListEntity {
		private String a; // answer

		private String an; // answer name
		private String at; // answer time

		private String q; // question
		private String qn; // question name
		private String qt; // question time

		/**
		 * Named pList with a capital L, whereas MallQAAdapterV2 reads the key plist from its JSON
		 * rows.
		 */
		private List<PListImgEntity> pList; //问题图片

		private int mt; // 1 用户 ， 2 商圈

		public String getA() {
			return a;
		}

		public void setA(String a) {
			this.a = a;
		}

		public String getAt() {
			return at;
		}

		public void setAt(String at) {
			this.at = at;
		}

		public String getAn() {
			return an;
		}

		public void setAn(String an) {
			this.an = an;
		}

		public String getQ() {
			return q;
		}

		public void setQ(String q) {
			this.q = q;
		}

		public String getQt() {
			return qt;
		}

		public void setQt(String qt) {
			this.qt = qt;
		}

		public String getQn() {
			return qn;
		}

		public void setQn(String qn) {
			this.qn = qn;
		}

		public int getMt() {
			return mt;
		}

		public void setMt(int mt) {
			this.mt = mt;
		}

		public List<PListImgEntity> getpList() {
			return pList;
		}

		public void setpList(List<PListImgEntity> pList) {
			this.pList = pList;
		}

		/**
		 * MallQAAdapterV2 uses only the URL of the first picture and never its width or height.
		 */
		public class PListImgEntity {
			private int w; // width
			private int h; // height
			private String p; // url

			public int getW() {
				return w;
			}

			public void setW(int w) {
				this.w = w;
			}

			public int getH() {
				return h;
			}

			public void setH(int h) {
				this.h = h;
			}

			public String getP() {
				return p;
			}

			public void setP(String p) {
				this.p = p;
			}
		}

	}
}
