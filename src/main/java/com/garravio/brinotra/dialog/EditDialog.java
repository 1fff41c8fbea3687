/*
 * Builds and shows one dialog at a time from the edit_dialog layout, filling its texts from the
 * given JSON. Each call first dismisses the previous dialog held in the dialog field. Button
 * presses go to the listener, which must call editDialogDismiss itself to close the dialog. The
 * one exception is cancel with no listener, which closes the dialog directly.
 */
package com.garravio.brinotra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garravio.brinotra.R;

import org.json.JSONObject;

/**
 * A dialog for a password check, in one of three states ("status"): 1 asks for the input (title,
 * hint, cancel, ok), 2 asks again under an error message ("msg"), 3 shows the result ("result",
 * "promt") with a close button ("close"). The listener hears 1 for cancel/close and 2 for ok.
 */
public class EditDialog {
	public interface OnChooseListener {
		void onChoose(int type, EditText mEditText);
	}

	private Dialog dialog;

	public void alertEditDialog(Context context, JSONObject jo, final OnChooseListener listener) {
		// Dismissing first keeps only one dialog. Without this, a second call would replace the
		// field and leave the old dialog showing with nothing to close it.
		editDialogDismiss();
		View view = LayoutInflater.from(context).inflate(R.layout.edit_dialog, null);
		final EditText edit = (EditText) view.findViewById(R.id.edit);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView msg = (TextView) view.findViewById(R.id.msg);
		TextView ok = (TextView) view.findViewById(R.id.ok);
		TextView exit = (TextView) view.findViewById(R.id.exit);
		// The code button and its row are always hidden, so only the single text field is ever
		// used.
		view.findViewById(R.id.get_code).setVisibility(View.GONE);
		view.findViewById(R.id.code_lin).setVisibility(View.GONE);
		// A missing status means 1. Any value other than 3 takes the input branch, and only 2
		// shows the message row, so for example status 5 behaves like 1.
		int status = jo.optInt("status", 1);
		if (status == 3) {
			title.setText(jo.optString("result"));
			msg.setText(jo.optString("promt"));
			edit.setVisibility(View.GONE);
			ok.setVisibility(View.GONE);
			exit.setText(jo.optString("close"));
		} else {
			title.setText(jo.optString("title"));
			msg.setText(jo.optString("msg"));
			view.findViewById(R.id.msg_lin).setVisibility(status == 2 ? View.VISIBLE : View.GONE);
			edit.setHint(jo.optString("hint"));
			ok.setText(jo.optString("ok"));
			exit.setText(jo.optString("cancel"));
		}
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The EditText is handed over so the listener can read what was typed; the
					// dialog stays open until the listener dismisses it.
					listener.onChoose(1, edit);
				} else {
					editDialogDismiss();
				}
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// OK never closes the dialog itself, and with no listener it does nothing.
					listener.onChoose(2, edit);
				}
			}
		});
		dialog = new Dialog(context, R.style.mystyle);
		dialog.setContentView(view);
		dialog.show();
	}

	public void editDialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Cleared even when the dialog is not showing, so later dismiss calls do nothing.
		dialog = null;
	}
}
