/*
 * Holds the server's answer after a post to the mall questions and answers.
 */
package com.garravio.brinotra.userv3.entity;

/**
 * Result of posting a question or an answer to the mall Q&A: m is the status.
 */
public class MallQAddComment {
	private int m; // status

	public int getM() {
		return m;
	}
}
