/*
 * Shows three kinds of dialogs on an Android screen: a spinning loading dialog, a message dialog
 * with up to three buttons, and a dialog with an edit box. The public show methods are thin
 * overloads that fill in defaults and pass everything to one private builder per kind:
 * createLoadingDialog, dialog, or one of two editDialog methods. Each kind keeps its most recently
 * built dialog in its own instance field, and the matching dismiss method closes that dialog.
 * Button clicks report to caller-supplied listeners with small integer codes and then dismiss
 * their own dialog, except when an edit dialog is told to stay open.
 */
package com.garravio.brinotra.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.widget.MyEditText;

/**
 * 加载等待对话框
 *
 */
public class LoadingDialog {

	/**
	 * Latest loading dialog built by any progressDialogShow overload. It is null until the first
	 * show, and the close, dismiss and isShow methods use it without a null check, so they need a
	 * show call first.
	 */
	private Dialog loadingDialog;
	/**
	 * Latest message dialog built by dialog(). dialogDismiss closes only this one, so an earlier
	 * dialog that is still open can only be closed by its own buttons.
	 */
	private Dialog dialog;

	/**
	 * 加载弹出框
	 */
	public void progressDialogShow(Context context) {
		// Uses the loading string resource as the tip text and passes false, null, null, so no
		// cancel listener is set and the exit row is not wired.
		loadingDialog = createLoadingDialog(context,
				context.getResources().getString(R.string.loading), false, null,
				null);
		// The context is cast to Activity here, so this overload needs an Activity. The
		// isFinishing check skips show() while the activity is going away, and only this overload
		// makes that check.
		if (!loadingDialog.isShowing() && !((Activity) context).isFinishing()) {
			loadingDialog.show();

		}

	}

	/**
	 * 加载弹出框
	 */
	public Dialog progressDialogShow(Context context, String str) {
		// Returns the dialog so the caller can keep and dismiss this particular one, even after a
		// later show replaces the field.
		loadingDialog = createLoadingDialog(context, str, false, null, null);
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		return loadingDialog;
	}

	/**
	 * 加载弹出框
	 */
	public void progressDialogShow(Context context, String str,
			DialogInterface.OnCancelListener cancel) {
		// The cancel listener runs when this dialog is cancelled, for example with the back key,
		// because this overload passes false and so the dialog keeps its default cancelable
		// setting.
		loadingDialog = createLoadingDialog(context, str, false, cancel, null);
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * 加载弹出框
	 * 
	 */
	public void progressDialogShowIsCancelable(Context context) {
		loadingDialog = createLoadingDialog(context,
				context.getResources().getString(R.string.loading), true, null,
				null);
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}

	}

	/**
	 * 加载弹出框
	 * 
	 */
	public void progressDialogShowIsCancelable(Context context, String str) {
		loadingDialog = createLoadingDialog(context, str, true, null, null);
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}

	}

	/**
	 * 加载弹出框
	 * 
	 */
	public void progressDialogShowIsCancelable(Context context,
			View.OnClickListener exitListener) {
		// With an exit listener, createLoadingDialog makes the exit row visible and sends its
		// clicks to the listener. Closing the dialog is then up to that listener or to
		// progressDialogClose.
		loadingDialog = createLoadingDialog(context,
				context.getResources().getString(R.string.loading), true, null,
				exitListener);
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}

	}

	/**
	 * 加载弹出框
	 * 
	 */
	public void progressDialogShowIsCancelable(Context context, String str,
			View.OnClickListener exitListener) {
		loadingDialog = createLoadingDialog(context, str, true, null,
				exitListener);
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}

	}

	/**
	 * Closes only the dialog held in the field. An older loading dialog was already dismissed in
	 * createLoadingDialog when the newer one replaced it.
	 */
	public void progressDialogClose() {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

	}

	/**
	 * Behaves the same as progressDialogClose.
	 */
	public void progressDialogDismiss() {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

	}

	/**
	 * Reports only on the latest loading dialog, and needs a prior show call because the field
	 * starts as null.
	 */
	public boolean isShow() {
		return loadingDialog.isShowing();
	}

	/**
	 * Builds the loading dialog but does not show it; every caller stores the result in
	 * loadingDialog and shows it. A null or empty str keeps the tip text that the layout already
	 * has.
	 */
	private Dialog createLoadingDialog(Context context, String str,
			boolean Cancelable, DialogInterface.OnCancelListener cancel, View.OnClickListener ex) {
		// Every show method puts the new dialog in the field, so one still showing from an
		// earlier show is closed first; else nothing could reach it again.
		if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
			this.loadingDialog.dismiss();
		}
		// The whole layout is inflated, but only the dialog_view FrameLayout found inside it
		// becomes the dialog content further down, so views outside that frame would not appear.
		View layout = LayoutInflater.from(context).inflate(
				R.layout.loading_dialog, null);// 得到加载view
		ImageView spaceshipImage = (ImageView) layout
				.findViewById(R.id.loading_img);
		FrameLayout frameLayout = (FrameLayout) layout
				.findViewById(R.id.dialog_view);
		TextView tipTextView = (TextView) layout.findViewById(R.id.tipTextView);// 提示文字
		LinearLayout exitLin = (LinearLayout) layout.findViewById(R.id.exit_lin);
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.rotate_action);
		// The linear interpolator runs the rotate_action animation at a constant speed instead of
		// the default easing.
		LinearInterpolator lin = new LinearInterpolator();
		hyperspaceJumpAnimation.setInterpolator(lin);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		if (!TextUtils.isEmpty(str)) {
			tipTextView.setText(str);// 设置加载信息
		}

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

		if (Cancelable) {
			loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		}
		// The listener is attached only when one is given, and only to this new dialog, not to the
		// one it replaces.
		if (cancel != null) {
			loadingDialog.setOnCancelListener(cancel); // 设置取消监听
		}
		// Without a listener, the exit row keeps whatever visibility the layout gives it.
		if (ex != null) {
			exitLin.setVisibility(View.VISIBLE);
			exitLin.setOnClickListener(ex);
		}

		// MATCH_PARENT on both axes lets the frame fill the window that the loading_dialog style
		// gives the dialog.
		loadingDialog.setContentView(frameLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		return loadingDialog;

	}

	/*
	 *显示提示框 并回调监听 title 标题 msg 内容 ok 确定  prompt 提示 
	 */
	public void alertDialogCallbackByPrompt(Context context, String title,
			String msg, String ok, String prompt, final CallbackListener callback) {
		// Passes an empty exit label so the cancel button is hidden, while the prompt text shows
		// as an underlined line that reports code 3.
		dialog(context, title, msg, null, ok, "", prompt, callback);
	}

	/*
	 *显示提示框 并回调监听 title 标题 msg 内容 ok 确定 
	 */
	public void alertDialogCallback(Context context, String title, String msg,
			String ok, final CallbackListener callback) {
		// Only the confirm button is shown, and the callback receives 1 when it is pressed.
		dialog(context, title, msg, null, ok, "", "", callback);
	}

	/*
	 *显示提示框 并回调监听 title 标题 msg 内容 ok 确定 exit 取消
	 */
	public void alertDialogCallback(Context context, String title, String msg,
			String ok, String exit, final CallbackListener callback) {
		dialog(context, title, msg, null, ok, exit, "", callback);
	}

	/*
	 *显示提示框 并回调监听 title 标题 msg 内容 ok 确定 exit 取消
	 */
	public void alertDialogCallback(Context context, String title,
			Spanned messageSpanned, String ok, String exit,
			final CallbackListener callback) {
		// msg is passed empty because dialog() uses the spanned message whenever it is non-null.
		dialog(context, title, "", messageSpanned, ok, exit, "", callback);
	}

	/*
	 *显示提示框 title 标题 msg 内容 ok 确定
	 */
	public void alertDialog(Context context, String title, String msg, String ok) {
		// No callback is given, so pressing confirm only closes the dialog.
		dialog(context, title, msg, null, ok, "", "", null);
	}

	/*
	 *显示提示框 title 标题 msg 内容 ok 确定 exit 取消
	 */
	public void alertDialog(Context context, String title, String msg,
			String ok, String exit) {
		dialog(context, title, msg, null, ok, exit, "", null);
	}

	/*
	 *不显示标题的对话框，并回调监听 msg 内容 ok 确定  exit 取消
	 */
	public void alertDialog(Context context, String msg, String ok, String exit,
			final CallbackListener callback) {
		// An empty title makes dialog() hide the title row.
		dialog(context, "", msg, null, ok, exit, "", callback);
	}

	/*
	 *不显示标题的对话框 msg 内容 ok 确定 
	 */
	public void alertDialog(Context context, String msg, String ok) {
		dialog(context, "", msg, null, ok, "", "", null);
	}

	/**
	 * dialog() calls this before dismissing, so the dialog is still showing while the callback
	 * runs.
	 */
	public interface CallbackListener {
		public void callback(int code);// 1 确定 2 取消 3提示按钮，如有

	}

	public static CallbackListener OnCallbackListener;

	/**
	 * Builds and shows the message dialog in one pass, and the text passed in decides which rows
	 * appear. An empty title hides the title row, an empty exit hides the cancel button and
	 * msg_view, and an empty prompt hides the prompt row. For example, alertDialog(ctx, msg, ok)
	 * passes an empty title, exit and prompt, so only the message and the confirm button are
	 * visible.
	 */
	private void dialog(Context context, String title, String msg,
			Spanned messageSpanned, String ok, String exit, String prompt,
			final CallbackListener callback) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_v2,
				null);// 创建布局

		LinearLayout title_lin = (LinearLayout) view
				.findViewById(R.id.title_lin);
		TextView title_text = (TextView) view.findViewById(R.id.title);
		TextView msg_text = (TextView) view.findViewById(R.id.msg);
		TextView ok_text = (TextView) view.findViewById(R.id.ok);
		TextView exit_text = (TextView) view.findViewById(R.id.exit);
		TextView prompt_text = (TextView) view.findViewById(R.id.prompt);
		View msg_view = (View) view.findViewById(R.id.view);

		LinearLayout prompt_lin = (LinearLayout) view
				.findViewById(R.id.prompt_lin);

		if (!TextUtils.isEmpty(title)) {
			title_lin.setVisibility(View.VISIBLE);
			title_text.setText(title);
		} else {
			title_lin.setVisibility(View.GONE);
		}
		// A non-null spanned message takes the place of msg and keeps its styling.
		if (messageSpanned != null) {
			msg_text.setText(messageSpanned);
		} else {
			msg_text.setText(msg);
		}

		ok_text.setText(ok);
		exit_text.setText(exit);
		// Created before the listeners so that they can capture it; the mystyle style sets its
		// look.
		final Dialog shown = new Dialog(context, R.style.mystyle);
		ok_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.callback(1);
				}
				// This dismisses the dialog that this button belongs to, even after a later
				// call to dialog() has replaced the shared field.
				shown.dismiss();
			}
		});
		if (TextUtils.isEmpty(exit)) {
			exit_text.setVisibility(View.GONE);
			// msg_view is hidden together with the cancel button.
			msg_view.setVisibility(View.GONE);
		} else {
			exit_text.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(prompt)) {
			prompt_lin.setVisibility(View.GONE);
		} else {
			prompt_lin.setVisibility(View.VISIBLE);
			SpannableString content = new SpannableString(prompt);
			// The underline runs from 0 to the prompt's length, so it covers the whole prompt
			// text.
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			prompt_text.setText(content);
		}
		exit_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.callback(2);
				}
				// The same rule applies here. Each button acts only on its own dialog.
				shown.dismiss();
			}
		});
		prompt_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (callback != null) {
					callback.callback(3);
				}
				// A prompt click also closes the dialog, after reporting code 3.
				shown.dismiss();
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(context,
				R.style.mystyle);
		// Kept in the field only so that dialogDismiss can reach it; the next call to dialog()
		// overwrites it.
		dialog = shown;
		dialog.setCanceledOnTouchOutside(false);// 点击对话框以外不关闭
		dialog.show();
		dialog.setContentView(view);

		// The window width becomes 50 less than Common.getWidth(context), so a value of 1080 gives
		// 1030. The height keeps the window's own setting.
		WindowManager.LayoutParams plp = dialog.getWindow().getAttributes();
		plp.width = Common.getWidth(context) - 50;

		dialog.getWindow().setAttributes(plp);
	}

	/**
	 * Closes only the latest message dialog, and does nothing before the first call to dialog().
	 */
	public void dialogDismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	/**
	 * Receives the button code together with the edit box itself, so the caller can read or change
	 * the typed text inside the callback.
	 */
	public static interface EditCallbackListener {
		public void EditCallback(int code, MyEditText editText);// 1 确定 2 取消
	}

	public static CallbackListener EditOnCallbackListener;
	public static CallbackListener EditControlCallbackListener;

	/**
	 * The longer editDialog calls EditControlCallback once while building the edit dialog, before
	 * showing it, and passes the get-code view and the title view so the caller can set them up.
	 * onDialogDismiss runs each time that dialog is dismissed.
	 */
	public interface EditControlCallbackListener {
		public void EditControlCallback(TextView getcode_text,TextView dailog_title);// 获取验证码

		public void onDialogDismiss();// 销毁事件
	}

	private static final int Time = 60;
	/**
	 * Latest edit dialog from either editDialog method; editDialogDismiss closes only this one.
	 */
	private AlertDialog editDialog;

	/*
	 * 带编辑框的的对话框 title 顶部标题 msg 内容 text 编辑框默认值 ok 确定 exit 取消
	 */
	public void alertEditDialogCallback(Context context, String title,
			String msg, String text, String ok, String exit,
			boolean isfinish, EditCallbackListener editCallbackListener) {
		// The text argument becomes the edit box's starting value, and content is passed empty, so
		// the content row is hidden.
		editDialog(context, title, null, "", false, msg, text, "", "",
				ok, exit, false, isfinish, false, false, editCallbackListener,
				null);
	}

	/*
	 * 带编辑框的的对话框 title 顶部标题 msg 内容 ok 确定 exit 取消
	 */
	public void alertEditDialogCallback(Context context, String title,
			String msg, String ok, String exit, boolean isfinish,
			EditCallbackListener editCallbackListener) {
		// The edit box starts empty and has no hint.
		editDialog(context, title, null, "", false, msg, "", "", "", ok, exit,
				false, isfinish, false, false, editCallbackListener, null);
	}

	/*
	 * 带编辑框的的对话框 title 顶部标题 content 内容 hint 编辑框提示语 prompt 提示 ok 确定 exit
	 * 取消
	 */
	public void alertEditDialogCallback(Context context, String title,
			String content, String hint, String prompt, String ok, String exit,
			boolean isfinish, boolean isPwdType, boolean isPwdSix,
			EditCallbackListener editCallbackListener) {
		// The content argument fills the message text, prompt fills the separate prompt line, and
		// the edit box starts empty.
		editDialog(context, title, null, "", false, content, "", hint, prompt,
				ok, exit, false, isfinish, isPwdType, isPwdSix,
				editCallbackListener, null);
	}

	/*
	 * 带编辑框的的对话框 title 顶部标题 content 内容 hint 编辑框提示语 prompt 提示 ok 确定 exit
	 * 取消
	 */
	public void alertEditDialogCallback(Context context, String title,
			String messageView, Boolean messageSpanned, String content,
			String hint, String prompt, String ok, String exit, boolean isfinish,
			boolean isPwdType, boolean isPwdSix,
			EditCallbackListener editCallbackListener) {
		// messageView fills the content row, which is shown only when messageView is non-empty.
		editDialog(context, title, null, messageView, messageSpanned, content,
				"", hint, prompt, ok, exit, false, isfinish, isPwdType, isPwdSix,
				editCallbackListener, null);
	}

	/*
	 * 带编辑框的的对话框 title 顶部标题 content 内容 hint 编辑框提示语 prompt 提示 ok 确定 exit
	 * 取消
	 */
	public void alertEditDialogCallback(Context context, String title,
			String messageView, Boolean messageSpanned, String content,
			String hint, String prompt, String ok, String exit,
			boolean showCode, boolean isfinish, boolean isPwdType,
			Boolean isPwdSix, EditCallbackListener editCallbackListener) {
		// Same as the overload above, plus showCode, which reveals the get-code view and the
		// code_lin and code_view views.
		editDialog(context, title, null, messageView, messageSpanned, content,
				"", hint, prompt, ok, exit, showCode, isfinish, isPwdType,
				isPwdSix, editCallbackListener, null);
	}

	/*
	 * 带编辑框的的对话框 title 顶部标题 content 内容 hint 编辑框提示语 prompt 提示 ok 确定 exit
	 * 取消
	 */
	public void alertEditDialogCallback(Context context, Spanned titleSpanned,
			String messageView, Boolean messageSpanned, String content,
			String hint, String prompt, String ok, String exit, boolean showCode,
			boolean isfinish, boolean isPwdType,
			EditCallbackListener editCallbackListener,
			EditControlCallbackListener editControlCallbackListener) {
		// The only overload that passes an edit control listener and a spanned title. The title
		// string is passed empty because a non-null titleSpanned takes its place.
		editDialog(context, "", titleSpanned, messageView, messageSpanned,
				content, "", hint, prompt, ok, exit, showCode, isfinish,
				isPwdType, false, editCallbackListener,
				editControlCallbackListener);
	}

	/*
	 * 带编辑框的的对话框 title 标题 msg 提示 hint 编辑框提示语 prompt 提示 ok 确定 exit 取消
	 */
	public void alertEditDialogCallback(Context context, String title,
			String msg, String hint, String prompt, int prompt_color, String ok,
			String exit, boolean isfinish, boolean isPwdType,
			EditCallbackListener editCallbackListener) {
		// Goes to the shorter editDialog, which colours the prompt line from prompt_color and has
		// no content row, get-code views or numeric password mode.
		editDialog(context, title, msg, "", hint, prompt, prompt_color, ok, exit,
				isfinish, isPwdType, editCallbackListener);
	}

	/*
	 * 带编辑框的的对话框 msg 内容 hint 编辑框提示语 ok 确定
	 */
	public void alertEditDialogCallback(Context context, String msg,
			String hint, String ok,
			EditCallbackListener editCallbackListener) {
		// isfinish is true, so the dialog closes on confirm, and exit is empty, so only the
		// confirm button shows.
		editDialog(context, "", null, "", false, msg, "", hint, "", ok, "",
				false, true, false, false, editCallbackListener, null);
	}

	/*
	 * 不带内容的对话框 title 顶部标题 hint 编辑框提示语 ok 确定
	 */
	public void alertEditDialogNoMessageCallback(Context context, String title,
			String hint, String ok,
			EditCallbackListener editCallbackListener) {
		// msg and content are both empty, so only the title, the edit box hint and the confirm
		// button carry text.
		editDialog(context, title, null, "", false, "", "", hint, "", ok, "",
				false, true, false, false, editCallbackListener, null);
	}

	/*
	 * 不带标题的的对话框 msg 内容 hint 编辑框提示语 ok 确定
	 */
	public void alertEditDialogDoNotShowTitleCallback(Context context,
			String msg, String hint, String ok,
			EditCallbackListener editCallbackListener) {
		editDialog(context, "", null, "", false, msg, "", hint, "", ok, "",
				false, true, false, false, editCallbackListener, null);
	}

	/*
	 * 不带标题的的对话框 msg 内容 hint 编辑框提示语 ok 确定 exit 取消
	 */
	public void alertEditDialogDoNotShowTitleCallback(Context context,
			String msg, String hint, String ok, String exit,
			EditCallbackListener editCallbackListener) {
		editDialog(context, "", null, "", false, msg, "", hint, "", ok, exit,
				false, true, false, false, editCallbackListener, null);
	}

	/*
	 * 不带标题的的对话框 msg 内容 hint 编辑框提示语 ok 确定 exit 取消
	 */
	public void alertEditDialogDoNotShowTitleCallback(Context context,
			String msg, String hint, String ok, String exit, boolean isfinish,
			EditCallbackListener editCallbackListener) {
		editDialog(context, "", null, "", false, msg, "", hint, "", ok, exit,
				false, isfinish, false, false, editCallbackListener, null);
	}

	/*
	 * 不带标题的的对话框 msg 内容 text 编辑框默认值 ok 确定
	 */
	public void alertEditDialogDoNotShowTitleCallback(Context context,
			String msg, String text, String ok, boolean isfinish,
			EditCallbackListener editCallbackListener) {
		// text becomes the box's starting value, and no hint is set.
		editDialog(context, "", null, "", false, msg, text, "", "", ok,
				"", false, isfinish, false, false, editCallbackListener, null);
	}

	/**
	 * Closes only the latest edit dialog, and does nothing before the first one is built.
	 */
	public void editDialogDismiss() {
		if (editDialog != null) {
			editDialog.dismiss();
		}
	}

	/**
	 * 参数 title 标题 messageSpanned 标题（不为空时优先使用） content 内容 msg 消息 prompt
	 * 编辑框默认内容 hint 编辑框提示内容 prompt_text 提示 ok 名称 exit 名称 showCode 是否显示获取验证码
	 * isfinish 点击按钮后是否关闭对话框 isPwdType 密码输入 isPwdSix 数字密码输入
	 */
	private void editDialog(Context context, String title,
			Spanned messageSpanned, String content, boolean flag, String msg,
			String prompt, String hint, String prompt_text, String ok,
			String exit, boolean showCode, boolean isfinish, boolean isPwdType,
			Boolean isPwdSix, final EditCallbackListener editCallbackListener,
			final EditControlCallbackListener editControlCallbackListener) {
		// The arguments are placed as follows: messageSpanned, when non-null, or else title fills
		// the title; content fills the content row; msg fills the message text; prompt is the
		// box's starting text and hint its hint; prompt_text fills the prompt line. The content
		// row and the prompt line are hidden when their text is empty.
		View view = LayoutInflater.from(context).inflate(R.layout.edit_dialog,
				null);// 创建布局
		TextView title_text = (TextView) view.findViewById(R.id.title);
		View title_lin = (View) view.findViewById(R.id.title_lin);
		TextView msg_text = (TextView) view.findViewById(R.id.msg);
		final MyEditText edit = (MyEditText) view.findViewById(R.id.edit);// 编辑框
		TextView ok_text = (TextView) view.findViewById(R.id.ok);
		TextView prompt_text_play = (TextView) view
				.findViewById(R.id.prompt);
		LinearLayout content_lin = (LinearLayout) view
				.findViewById(R.id.content_lin);
		final TextView content_text = (TextView) view
				.findViewById(R.id.content);
		LinearLayout msg_lin = (LinearLayout) view.findViewById(R.id.msg_lin);

		final TextView getcode = (TextView) view.findViewById(R.id.get_code);
		View line1 = (View) view.findViewById(R.id.code_lin);
		View line2 = (View) view.findViewById(R.id.code_view);
		if (!TextUtils.isEmpty(prompt_text)) {
			prompt_text_play.setText(prompt_text);
			prompt_text_play.setVisibility(View.VISIBLE);
		} else {
			prompt_text_play.setVisibility(View.GONE);
		}
		// showCode shows or hides the get-code view together with the code_lin and code_view
		// views.
		if (showCode) {
			line2.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			getcode.setVisibility(View.VISIBLE);
		} else {
			line2.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
			getcode.setVisibility(View.GONE);
		}
		final TextView exit_text = (TextView) view.findViewById(R.id.exit);

		if (isPwdType) {
			edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		// This check comes after isPwdType, so when both flags are true the numeric password type
		// replaces the text password type.
		if (isPwdSix) {
			edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		}

		if (TextUtils.isEmpty(content)) {
			content_lin.setVisibility(View.GONE);
			content_text.setVisibility(View.GONE);
		} else {
			content_lin.setVisibility(View.VISIBLE);
			content_text.setVisibility(View.VISIBLE);
		}
		// 显示标题
		if (messageSpanned != null) {
			// A non-null spanned title is shown even when the title string is empty.
			title_text.setVisibility(View.VISIBLE);
			title_lin.setVisibility(View.VISIBLE);
			title_text.setText(messageSpanned);
		} else {
			if (TextUtils.isEmpty(title)) {
				title_text.setVisibility(View.GONE);
				title_lin.setVisibility(View.GONE);
			} else {
				title_text.setVisibility(View.VISIBLE);
				title_lin.setVisibility(View.VISIBLE);
			}

			// The text is set even when empty, so a hidden title holds no leftover text.
			title_text.setText(title);
		}
		// 内容赋值
		content_text.setText(content);
		msg_text.setText(msg);// 消息内容
		edit.setText(prompt);// 编辑框默认值
		edit.setHint(hint);
		ok_text.setText(ok);
		exit_text.setText(exit);
		// Called before the dialog is created or shown, so the caller can set up the get-code view
		// and change the title text in advance.
		if (editControlCallbackListener != null) {
			editControlCallbackListener.EditControlCallback(getcode, title_text);
		}
		// A one-slot array is used because the click listeners below are built before the
		// AlertDialog exists. The slot is filled right after create() and before show(), so any
		// click finds it set.
		final AlertDialog[] shownDialog = new AlertDialog[1];
		ok_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (editCallbackListener != null) {
					editCallbackListener.EditCallback(1, edit);
				}
				if (isfinish) {
					// This dismisses the dialog that this button belongs to. When isfinish is
					// false the dialog stays open, and the caller must close it with
					// editDialogDismiss().
					shownDialog[0].dismiss();
				}
			}
		});
		// An empty exit hides the cancel button; its listener is still attached but cannot be
		// clicked.
		if (TextUtils.isEmpty(exit)) {
			exit_text.setVisibility(View.GONE);

		} else {
			exit_text.setVisibility(View.VISIBLE);
		}
		exit_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (editCallbackListener != null) {
					editCallbackListener.EditCallback(2, edit);
				}
				if (isfinish) {
					shownDialog[0].dismiss();
				}
			}
		});

		// Here the view is passed in through the builder, unlike dialog(), which sets the content
		// on a plain Dialog after showing it.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view);
		editDialog = builder.create();
		shownDialog[0] = editDialog;
		editDialog.setInverseBackgroundForced(true);
		editDialog.setCanceledOnTouchOutside(false);// 点击对话框以外不关闭
		// The dismiss listener runs on every dismissal, whether it comes from a button, from
		// editDialogDismiss or from a back-key cancel, so the caller hears of each close in one
		// place.
		editDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface arg0) {
						if (editControlCallbackListener != null) {
							editControlCallbackListener.onDialogDismiss();
						}
					}
				});
		editDialog.show();

		// The width is the full Common.getWidth value, without the 50 subtracted in the message
		// dialog.
		WindowManager.LayoutParams plp = editDialog.getWindow().getAttributes();
		plp.width = Common.getWidth(context);

		editDialog.getWindow().setAttributes(plp);
	}

	/**
	 * Shorter builder used only by the prompt_color overload. It does not touch the content row,
	 * the get-code views or numeric password mode, and sets no dismiss listener, so those parts
	 * keep the state set in edit_dialog.
	 */
	private void editDialog(Context context, String title, String msg,
			String prompt, String hint, String prompt_text, int prompt_color,
			String ok, String exit, boolean isfinish, boolean isPwdType,
			final EditCallbackListener editCallbackListener) {
		View view = LayoutInflater.from(context).inflate(R.layout.edit_dialog,
				null);// 创建布局
		TextView title_text = (TextView) view.findViewById(R.id.title);
		View title_lin = (View) view.findViewById(R.id.title_lin);
		TextView msg_text = (TextView) view.findViewById(R.id.msg);
		final MyEditText edit = (MyEditText) view.findViewById(R.id.edit);// 编辑框
		TextView ok_text = (TextView) view.findViewById(R.id.ok);
		TextView prompt_text_play = (TextView) view
				.findViewById(R.id.prompt);
		if (TextUtils.isEmpty(prompt_text)) {
			prompt_text_play.setVisibility(View.GONE);
		} else {
			prompt_text_play.setText(prompt_text);
			// prompt_color is a colour resource id, not a colour value, and it is looked up only
			// when the prompt line is shown.
			prompt_text_play.setTextColor(context.getResources().getColor(
					prompt_color));
			prompt_text_play.setVisibility(View.VISIBLE);
		}
		final TextView exit_text = (TextView) view.findViewById(R.id.exit);

		if (isPwdType) {
			edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}

		// 显示标题

		if (TextUtils.isEmpty(title)) {

			// The title row is only ever hidden here and never made visible, so a non-empty title
			// depends on the layout showing it.
			title_text.setVisibility(View.GONE);
			title_lin.setVisibility(View.GONE);
		}

		title_text.setText(title);

		// 内容赋值

		msg_text.setText(msg);// 消息内容
		edit.setText(prompt);// 编辑框默认值
		edit.setHint(hint);
		ok_text.setText(ok);
		exit_text.setText(exit);
		// The same one-slot holder as in the longer editDialog, filled before show().
		final AlertDialog[] shownDialog = new AlertDialog[1];
		ok_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (editCallbackListener != null) {
					editCallbackListener.EditCallback(1, edit);
				}
				if (isfinish) {
					shownDialog[0].dismiss();
				}
			}
		});
		if (TextUtils.isEmpty(exit)) {
			exit_text.setVisibility(View.GONE);

		} else {
			exit_text.setVisibility(View.VISIBLE);
		}
		exit_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (editCallbackListener != null) {
					editCallbackListener.EditCallback(2, edit);
				}
				if (isfinish) {
					shownDialog[0].dismiss();
				}
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view);
		// Overwrites the shared field, so editDialogDismiss reaches this dialog until the next
		// edit dialog is built.
		editDialog = builder.create();
		shownDialog[0] = editDialog;
		editDialog.setInverseBackgroundForced(true);
		editDialog.setCanceledOnTouchOutside(false);// 点击对话框以外不关闭
		editDialog.show();

		WindowManager.LayoutParams plp = editDialog.getWindow().getAttributes();
		plp.width = Common.getWidth(context);

		editDialog.getWindow().setAttributes(plp);
	}

}
