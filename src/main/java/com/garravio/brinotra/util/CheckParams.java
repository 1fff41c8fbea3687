/*
 * Validates form input (phone number, verification code, nickname, password, time and date) and,
 * on failure, marks the input and reports a localized message. Two families share the same checks.
 * The MyEditText overloads flag the field itself with setIsError and an error text beside the
 * shared warning icon. The V2 overloads instead set a container's background to
 * error_box_radius_5, tint a divider line and show a short Toast. Every check returns true when
 * the input passes, so callers can chain them and stop at the first false.
 */
package com.garravio.brinotra.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.widget.MyEditText;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 检查一些参数是否合法
 * 
 * 检查xml中填入画框来指示错误日志和提示
 * */
public class CheckParams {

	/**
	 * Used for every resource lookup and as the Toast context; the constructor dereferences it at
	 * once, so it must not be null.
	 */
	private Context context;
	/**
	 * Warning icon shared by every setError call of this instance; its bounds are fixed once in
	 * the constructor.
	 */
	private Drawable drawable;

	public CheckParams(Context context) {
		this.context = context;
		drawable = context.getResources().getDrawable(R.drawable.ic_warning);
		// A new drawable has empty bounds and would draw nothing, so the icon is given its minimum
		// width and height before it is handed to setError.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
	}

	/**
	 * 检查电话是否合法,电话不能为空
	 * */
	public boolean isPhone(String phone, MyEditText edPhoneText) {
		// TextUtils.isEmpty treats both null and "" as empty, so a null phone takes the else
		// branch and never reaches the regex.
		if (!TextUtils.isEmpty(phone)) {
			// A non-empty but malformed number is flagged without requestFocus, unlike the empty
			// case below; a valid number returns true without clearing an earlier error mark.
			if (!isPhoneNumber(phone)) {
				edPhoneText.setIsError(true);
				edPhoneText
						.setError(context.getResources().getString(
								R.string.checkparams_input_right_phone),
								drawable);
				return false;
			} else {
				return true;
			}
		} else {
			edPhoneText.setIsError(true);
			// Focus moves to the field only when it is empty.
			edPhoneText.requestFocus();
			edPhoneText.setError(context.getResources().getString(
					R.string.checkparams_not_null_phone), drawable);
			return false;
		}
	}

	/**
	 * 检查电话是否合法,电话不能为空
	 * */
	public boolean isPhoneV2(String phone, LinearLayout lError, View line) {
		// Same branches as isPhone, but errors are shown through lError, line and a Toast; on
		// success neither view is reset, so the caller must clear an earlier highlight.
		if (!TextUtils.isEmpty(phone)) {
			if (!isPhoneNumber(phone)) {
				lError.setBackgroundResource(R.drawable.error_box_radius_5);
				line.setBackgroundColor(context.getResources().getColor(
						R.color.bg_de3b3b));
				Toast.makeText(context,
						context.getString(R.string.checkparams_input_right_phone), Toast.LENGTH_SHORT)
						.show();
				return false;
			} else {
				return true;
			}
		} else {
			lError.setBackgroundResource(R.drawable.error_box_radius_5);
			line.setBackgroundColor(context.getResources().getColor(
					R.color.bg_de3b3b));
			Toast.makeText(context,
					context.getString(R.string.checkparams_not_null_phone), Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/**
	 * 
	 * 手机号格式
	 * */
	public boolean isPhoneNumber(String phone) {
		try {
			// Accepts exactly 11 digits: a leading 1, a second digit of 3, 4, 5, 7 or 8, then nine
			// more; 13800000000 matches, while 12800000000 and the 10-digit 1380000000 do not.
			Pattern phonePattern = Pattern.compile("^1[34578]\\d{9}$");
			// A null phone makes matcher throw NullPointerException, which the empty catch turns
			// into a false result.
			Matcher phoneMatcher = phonePattern.matcher(phone);
			return phoneMatcher.matches();
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 邮箱
	 * */
	public boolean isE_mail(String email) {
		try {
			Pattern emailPattern = Pattern
					.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
			// As in isPhoneNumber, a null email ends in the catch and yields false.
			Matcher emailMatcher = emailPattern.matcher(email);
			return emailMatcher.matches();
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 验证码是否非空检查
	 * */
	public boolean isPhoneKey(String phoneKey, MyEditText edPhoneKey) {
		// Only presence is checked, not format or length; unlike isPhone, focus is not moved to
		// the field.
		if (phoneKey == null || phoneKey.equals("")) {
			edPhoneKey.setIsError(true);
			edPhoneKey
					.setError(
							context.getResources().getString(
									R.string.checkparams_verification_code_not_empty),
							drawable);
			return false;
		}
		return true;
	}

	/**
	 * 验证码是否非空检查
	 * */
	public boolean isPhoneKeyV2(String phoneKey, LinearLayout lError, View line) {
		// Same presence check as isPhoneKey, reported through lError, line and a Toast instead of
		// the field.
		if (phoneKey == null || phoneKey.equals("")) {
			lError.setBackgroundResource(R.drawable.error_box_radius_5);
			line.setBackgroundColor(context.getResources().getColor(
					R.color.bg_de3b3b));
			Toast.makeText(
					context,
					context.getString(R.string.checkparams_verification_code_not_empty), Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 昵称的有效性检查
	 * */
	public boolean isName(String name, MyEditText edNickName) {
		// Null and "" fail with the name-not-null message; a string of spaces is non-empty and
		// goes on to the length check.
		if (name == null || "".equals(name)) {
			edNickName.setIsError(true);
			edNickName.setError(context.getResources().getString(R.string.checkparams_name_not_null),
					drawable);
			return false;
		} else {
			// Length counts UTF-16 chars, so each Chinese character counts as one: "Li" (2)
			// passes, a single letter fails, and so does a 41-char name.
			if (name.length() >= 2 && name.length() <= 40) {
				// Passing clears both the flag and the text, so an error left by an earlier call
				// disappears.
				edNickName.setIsError(false);
				edNickName.setError(null, null);
				return true;
			} else {
				edNickName.setIsError(true);
				edNickName.requestFocus();
				edNickName
						.setError(
								context.getResources().getString(
										R.string.checkparams_length_two_to_forty),
								drawable);
				return false;
			}
		}

	}

	/**
	 * 昵称的有效性检查
	 * */
	public boolean isNameV2(String name, LinearLayout lError, View line) {
		// Empty input here uses checkparams_nick_not_null, not checkparams_name_not_null as in
		// isName.
		if (name == null || "".equals(name)) {
			lError.setBackgroundResource(R.drawable.error_box_radius_5);
			line.setBackgroundColor(context.getResources().getColor(
					R.color.bg_de3b3b));
			Toast.makeText(context, context.getString(R.string.checkparams_nick_not_null), Toast.LENGTH_SHORT)
					.show();
			return false;
		} else {
			if (name.length() >= 2 && name.length() <= 40) {
				return true;
			} else {
				lError.setBackgroundResource(R.drawable.error_box_radius_5);
				line.setBackgroundColor(context.getResources().getColor(
						R.color.bg_de3b3b));
				Toast.makeText(
						context,
						context.getString(R.string.checkparams_length_two_to_forty),
						Toast.LENGTH_SHORT).show();
				return false;
			}
		}

	}

	/**
	 * 昵称的有效性检查
	 * */
	public boolean isName(String name, MyEditText edNickName, int mincount,
			int maxcount) {
		// Same flow as the fixed 2-40 isName, with caller-supplied bounds, both inclusive.
		if (name == null || "".equals(name)) {
			edNickName.setIsError(true);
			edNickName.setError(context.getResources().getString(R.string.checkparams_name_not_null),
					drawable);
			return false;
		} else {
			if (name.length() >= mincount && name.length() <= maxcount) {
				edNickName.setIsError(false);
				edNickName.setError(null, null);
				return true;
			} else {
				edNickName.setIsError(true);
				edNickName.requestFocus();
				// The message is built around the range: with mincount 4 and maxcount 16 it is
				// checkparams_length, then "4-16", then checkparams_place.
				edNickName.setError(context.getResources().getString(R.string.checkparams_length)
						+ mincount + "-" + maxcount
						+ context.getResources().getString(R.string.checkparams_place), drawable);
				return false;
			}
		}

	}

	/**
	 * 密码的有效性检查
	 * */
	public boolean isPwd(String pwd, MyEditText edPwd) {
		// Here the empty case moves focus to the field, while the isPwd overloads that take counts
		// leave focus alone when empty.
		if (pwd == null || "".equals(pwd)) {
			edPwd.setIsError(true);
			edPwd.requestFocus();
			edPwd.setError(context.getResources()
					.getString(R.string.checkparams_password_not_null), drawable);
			return false;

		} else {
			// Inclusive 6 to 18 chars: "abc123" (6) passes, "abc12" (5) fails.
			if (pwd.length() >= 6 && pwd.length() <= 18) {
				edPwd.setIsError(false);
				edPwd.setError(null, null);
				return true;
			} else {
				edPwd.setIsError(true);
				edPwd.requestFocus();
				edPwd.setError(
						context.getResources().getString(
								R.string.checkparams_password_length_six_to_eighteen),
						drawable);
				return false;
			}
		}
	}

	/**
	 * 密码的有效性检查
	 * */
	public boolean isPwdV2(String pwd, LinearLayout lError, View line) {
		// Same rules as isPwd, reported through lError, line and a Toast; success leaves both
		// views as they are.
		if (pwd == null || "".equals(pwd)) {
			lError.setBackgroundResource(R.drawable.error_box_radius_5);
			line.setBackgroundColor(context.getResources().getColor(
					R.color.bg_de3b3b));
			Toast.makeText(context,
					context.getString(R.string.checkparams_password_not_null), Toast.LENGTH_SHORT).show();
			return false;

		} else {
			if (pwd.length() >= 6 && pwd.length() <= 18) {
				return true;
			} else {
				lError.setBackgroundResource(R.drawable.error_box_radius_5);
				line.setBackgroundColor(context.getResources().getColor(
						R.color.bg_de3b3b));
				Toast.makeText(
						context,
						context.getString(R.string.checkparams_password_length_six_to_eighteen), Toast.LENGTH_SHORT)
						.show();
				return false;
			}
		}
	}

	/**
	 * 密码的有效性检查
	 * */
	public boolean isPwdV2(String pwd, LinearLayout lError, View line,
			int mincount, int maxcount) {
		if (pwd == null || "".equals(pwd)) {
			lError.setBackgroundResource(R.drawable.error_box_radius_5);
			line.setBackgroundColor(context.getResources().getColor(
					R.color.bg_de3b3b));
			Toast.makeText(context,
					context.getString(R.string.checkparams_password_not_null), Toast.LENGTH_SHORT).show();
			return false;

		} else {
			// Both bounds are inclusive; with mincount 8 and maxcount 8 this acts like the
			// exact-length overload, but with a range-style message.
			if (pwd.length() >= mincount && pwd.length() <= maxcount) {
				return true;
			} else {
				lError.setBackgroundResource(R.drawable.error_box_radius_5);
				line.setBackgroundColor(context.getResources().getColor(
						R.color.bg_de3b3b));
				// For 6 and 12 the Toast reads checkparams_password_length, then "6-12", then
				// checkparams_between.
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.checkparams_password_length)
								+ mincount
								+ "-"
								+ maxcount
								+ context.getResources().getString(
										R.string.checkparams_between),
						Toast.LENGTH_SHORT).show();
				return false;
			}
		}

	}

	/**
	 * 密码的有效性检查
	 * */
	public boolean isPwdV2(String pwd, LinearLayout lError, View line, int count) {
		// Requires an exact length: with count 6, "123456" passes and both "12345" and "1234567"
		// fail.
		if (pwd == null || "".equals(pwd)) {
			lError.setBackgroundResource(R.drawable.error_box_radius_5);
			line.setBackgroundColor(context.getResources().getColor(
					R.color.bg_de3b3b));
			Toast.makeText(context,
					context.getString(R.string.checkparams_password_not_null), Toast.LENGTH_SHORT).show();
			return false;

		} else {
			if (pwd.length() == count) {
				return true;
			} else {
				lError.setBackgroundResource(R.drawable.error_box_radius_5);
				line.setBackgroundColor(context.getResources().getColor(
						R.color.bg_de3b3b));
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.checkparams_password_lengths)
								+ count
								+ context.getResources().getString(
										R.string.checkparams_place),
						Toast.LENGTH_SHORT).show();
				return false;
			}
		}

	}

	/**
	 * 密码的有效性检查
	 * */
	public boolean isPwd(String pwd, MyEditText edPwd, int mincount,
			int maxcount) {
		// Unlike the two-argument isPwd, an empty password here does not request focus; only a
		// length failure does.
		if (pwd == null || "".equals(pwd)) {
			edPwd.setIsError(true);
			edPwd.setError(context.getResources()
					.getString(R.string.checkparams_password_not_null), drawable);
			return false;

		} else {
			if (pwd.length() >= mincount && pwd.length() <= maxcount) {
				edPwd.setIsError(false);
				edPwd.setError(null, null);
				return true;
			} else {
				edPwd.setIsError(true);
				edPwd.requestFocus();
				edPwd.setError(
						context.getResources().getString(
								R.string.checkparams_password_length)
								+ mincount
								+ "-"
								+ maxcount
								+ context.getResources().getString(
										R.string.checkparams_between),
						drawable);
				return false;
			}
		}
	}

	/**
	 * 密码的有效性检查
	 * */
	public boolean isPwd(String pwd, MyEditText edPwd, int count) {
		if (pwd == null || "".equals(pwd)) {
			edPwd.setIsError(true);
			edPwd.setError(context.getResources()
					.getString(R.string.checkparams_password_not_null), drawable);
			return false;

		} else {
			// A match also clears any previous error on the field.
			if (pwd.length() == count) {
				edPwd.setIsError(false);
				edPwd.setError(null, null);
				return true;
			} else {
				edPwd.setIsError(true);
				edPwd.requestFocus();
				edPwd.setError(
						context.getResources().getString(
								R.string.checkparams_password_lengths)
								+ count
								+ context.getResources().getString(
										R.string.checkparams_place), drawable);
				return false;
			}
		}
	}

	/**
	 * Delegates the comparison to SystemInfoUtil.checkToDate, treats its results 0 and -1 as
	 * failure with a Toast, and passes any other value; isTrue is assigned on both branches, so
	 * its initial false is never returned.
	 */
	public boolean checkTime(String dateTime) {
		boolean isTrue = false;
		int i = SystemInfoUtil.checkToDate(dateTime);
		if (i == 0 || i == -1) {
			isTrue = false;
			Toast.makeText(
					context,
					context.getResources().getString(
							R.string.checkparams_ordering_time_greater_than_current_time),
					Toast.LENGTH_SHORT).show();
		} else {
			isTrue = true;
		}
		return isTrue;
	}

	/**
	 * Compares a month (1-12) and day with today and uses no year: on 10 March, month 3 day 5 and
	 * month 1 day 1 fail, while month 3 day 10 and month 4 day 1 pass.
	 */
	public boolean checkDate(int month, int day) {
		boolean isTrue = false;
		// Date.getMonth is zero-based, hence the + 1 to match a calendar month; each comparison
		// reads the clock through a fresh Date.
		if (month < new Date().getMonth() + 1) {
			Toast.makeText(
					context,
					context.getResources().getString(
							R.string.checkparams_choose_right_date),
					Toast.LENGTH_SHORT).show();
			isTrue = false;
		} else {
			if (month == new Date().getMonth() + 1 && day < new Date().getDate()) {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.checkparams_choose_right_date),
						Toast.LENGTH_SHORT).show();
				isTrue = false;
			} else {
				isTrue = true;
			}
		}
		return isTrue;
	}

}
