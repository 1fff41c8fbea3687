/*
 * A bare holder: the public jsonObject field is read and written directly and is null until set.
 */
package com.garravio.brinotra.entity;

import org.json.JSONObject;

/**
 * One message of the message center: the server's message JSON, with the list's own "isEdit"
 * and "isSelected" flags kept in it.
 */
public class MessageItem {
	public JSONObject jsonObject;
}
