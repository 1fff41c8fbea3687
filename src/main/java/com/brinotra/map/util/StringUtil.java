/*
 * Null-safe string helpers for splitting on the first separator, comparisons, and number and date
 * parsing with fallback defaults. They also search with plain text or case-insensitive regular
 * expressions. PickBetween builds on indexOf to extract the text between a head and a guard.
 */
package com.brinotra.map.util;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
	/*将字符串line按照seperator分割
	 * 	   
	 * @return 首先去两端空格
	 * 	如果分割成功，则一定有两个结果，若前后附带的空格则被去除。
	 * 	若line为null或""，或seperator无效，则返回null
	 *	若不存在分隔符，只有一个结果，且去除了首尾多余的空格
	 * 		   
	 * @param line
	 * @param seperator
	 */
	public static String[] separate(String line, String seperator) {
		if (isEmpty(line) || isEmpty(seperator))
			return null;

		// Only the first occurrence splits: "a = b = c" with "=" gives ["a", "b = c"].
		int pos = line.indexOf(seperator);
		if (pos < 0) {
			return new String[] { line.trim() };
		}

		String[] parts = new String[] {
				line.substring(0, pos).trim(),
				line.substring(pos + seperator.length()).trim()//
		};
		return parts;
	}

	/*
	 * 返回text是否为null或空
	 */
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static boolean equals(String lh, String rh) {
		if (lh == null) {
			return (rh == null);
		} else {
			return lh.equals(rh);
		}
	}

	public static boolean equalsIgnoreCase(String lh, String rh) {
		if (lh == null)
			return (rh == null);
		return lh.equalsIgnoreCase(rh);
	}

	public static int parseInt(String text, int def) {
		if (isEmpty(text))
			return def;
		int radix = 10;
		// Prefixes are tried in order and the first match is stripped. For example, "#ff" gives
		// 255 and "0x1A" gives 26, while input that Integer.parseInt rejects, such as "-0x10",
		// returns def.
		String format[] = { "#", "0x", "0X" };
		for (String head : format) {
			if (text.startsWith(head)) {
				radix = 16;
				text = text.substring(head.length());
				break;
			}
		}
		if (radix == 10 && (text.startsWith("o") || text.startsWith("O"))) {
			radix = 16;
			text = text.substring(1);
		}
		try {
			return Integer.parseInt(text, radix);
		} catch (Exception ex) {
			return def;
		}
	}

	public static float parseFloat(String s, float def) {
		try {
			return Float.parseFloat(s);
		} catch (Exception ex) {
			return def;
		}
	}

	public static Long parseDate(String s, Long def) {
		try {
			// Date.parse returns milliseconds since the epoch, boxed to Long, and input it cannot
			// parse yields def.
			return Date.parse(s);
		} catch (Exception ex) {
			return def;
		}
	}

	/***
	 * 從text中搜索字段token
	 * 
	 * @param text
	 *            原字符串。輸入null會拋出異常
	 * @param token
	 *            null會拋出異常
	 * @param start
	 *            開始拉查的位置，超出text長度會返回-1
	 * @param regular
	 *            是否token做為一個正則表達式來對待（忽略大小寫）。
	 * @return
	 */
	public static int indexOf(String text, final String token, int start,
			boolean regular) {
		if (regular) {
			// The pattern is compiled on every call and always matches case-insensitively.
			Pattern pattern = Pattern.compile(token, Pattern.CASE_INSENSITIVE);
			Matcher m = pattern.matcher(text);
			if (m.find(start))
				return m.start();
			return -1;
		} else {
			// Plain mode is case-sensitive, and String.indexOf returns -1 when start is past the
			// end.
			return text.indexOf(token, start);
		}
	}

	/**
	 * 
	 * @param text
	 * @param head
	 * @param guard
	 * @param start
	 * @param regular
	 *            是否token做為一個正則表達式來對待。
	 * @return
	 */
	public static String PickBetween(String text, final String head,
			final String guard, int start, boolean regular) {
		int pos;
		if (isEmpty(head)) {
			pos = start;
		} else {
			pos = indexOf(text, head, start, regular);
			if (pos < 0)
				return null;
			// In regex mode the end of the actual match is used, otherwise the literal head length.
			if (regular) {
				// The match is repeated from pos, where indexOf already found it, so m.end() gives
				// the position where the head match ends.
				Matcher m = Pattern.compile(head, Pattern.CASE_INSENSITIVE).matcher(text);
				m.find(pos);
				pos = m.end();
			} else {
				pos += head.length();
			}
		}

		// Example: text "id=42;name=x", head "id=", guard ";" and start 0 put pos at 3 and e at 5,
		// returning "42". If no guard is found, the rest of the text from pos is returned.
		int e = isEmpty(guard) ? -1 : indexOf(text, guard, pos, regular);
		if (e < 0)
			return text.substring(pos);
		else
			return text.substring(pos, e);
	}

}
