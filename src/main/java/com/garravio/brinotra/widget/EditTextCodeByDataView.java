/*
 * Compound input for an SMS verification code, made of a text field and a "get code" label.
 * getCode checks the phone number, binds SMSService so a code the service reports is written
 * straight into the field, and shows a cancellable loading dialog while the number is posted to
 * REGISTER_KEY_V3. Whether the request succeeds, fails or is cancelled, the service is unbound and
 * the dialog is closed. A success result starts a 60-second countdown on a worker thread, which
 * drives the label's text and enabled state through handler. getTextStr reads the code back and
 * also acts as its emptiness check.
 */
package com.garravio.brinotra.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.service.OnServiceResultListener;
import com.garravio.brinotra.service.SMSService;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.CheckParams;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditTextCodeByDataView extends LinearLayout {

	private EditText	codeText;
	private RelativeLayout	rel;										// 样式
	private TextView	getCodeText;										// 验证码控件
	private View		line;												// 分割线
	private boolean		isRequired	= true;
	private int			minlen		= 0;
	private int			maxlen		= 0;
	private Context		context;
	private View		view		= null;
	private LoadingDialog		getCodeDialog;

	public EditTextCodeByDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.edit_text_code_by_data, null);
		codeText = (EditText) view.findViewById(R.id.code);
		getCodeText = (TextView) view.findViewById(R.id.get_code);
		rel = (RelativeLayout) view.findViewById(R.id.rel);
		line = view.findViewById(R.id.line);
		addView(view);
	}

	/**
	 * Attaches the listener to the "get code" label, not to the input field. The listener is
	 * expected to call getCode itself.
	 */
	public void setOnClickLinstener(OnClickListener listener) {
		getCodeText.setOnClickListener(listener);
	}

	/**
	 * Can only reveal the divider: passing true leaves it as the layout set it, and nothing here
	 * ever hides it.
	 */
	public void setIsRegister(boolean isRegister) {
		if (!isRegister) {
			line.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns an empty string when the field is empty, and as a side effect focuses the field and
	 * shows the error message. Callers should therefore treat "" as a failed check.
	 */
	public String getTextStr() {
		String str = "";
		if (TextUtils.isEmpty(codeText.getText())) {
			codeText.requestFocus();
			codeText.setError(context.getResources().getString(R.string.edit_text_code_by_data_view_not_null));
		} else {
			str = codeText.getText().toString();
		}
		return str;
	}

	public boolean isRequired() {
		return isRequired;
	}
	/**
	 * 获取短信验证码
	 * @param phone
	 */
	public void getCode(String phone) {
		if(new CheckParams(context).isPhoneNumber(phone)){
			Intent intent = new Intent(context,SMSService.class);
			// BIND_AUTO_CREATE starts the service if it is not running. Once conn is connected,
			// the service's result listener fills in the field.
			context.bindService(intent, conn,Context.BIND_AUTO_CREATE);
			getCodeDialog = new LoadingDialog();
			getCodeDialog.progressDialogShowIsCancelable(context,
					 context.getResources().getString(R.string.edit_text_code_by_data_view_handling),
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							getCodeDialog.progressDialogDismiss();
							WebAPI.getInstance(context).cancelAllByTag(Constant.REGISTER_KEY_V3);
							context.unbindService(conn);
						}
					});
			Map<String, String> map = new HashMap<String, String>();
			// The phone number is sent under the key "b".
			map.put("b", phone);
			WebAPI.getInstance(context).requestPost(Constant.REGISTER_KEY_V3, map,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							context.unbindService(conn);
							getCodeDialog.progressDialogDismiss();
							try {
								JSONObject jsonObject = new JSONObject(response);
								// The countdown starts only when checkHttpResult returns 1. With
								// any other value the label stays enabled and shows its old text.
								if(CheckCallback.checkHttpResult(context, jsonObject) == 1){
									countdown();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							context.unbindService(conn);
							getCodeDialog.progressDialogDismiss();
						}
					});
		}
	}

	private static final int	COUNTDOWN_START	= 3;
	private static final int	COUNTDOWN_STOP	= 4;
	/**
	 * Shared between the countdown thread, which decrements and resets it, and handler, which
	 * displays it. It returns to 60 when a countdown ends, ready for the next one.
	 */
	int				countdownSeconds	= 60;
	/**
	 * Uses the looper of the thread that constructs the view, so handleMessage can change
	 * getCodeText even though the messages are sent from the countdown thread.
	 */
	Handler						handler				= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case COUNTDOWN_START:
					getCodeText.setEnabled(false);
					getCodeText.setText(countdownSeconds + context.getResources().getString(R.string.edit_text_code_by_data_view_sencond));
					break;
				case COUNTDOWN_STOP:
					getCodeText.setText(context.getResources().getString(R.string.edit_text_code_by_data_view_get_identifying_code));
					getCodeText.setEnabled(true);
					break;
			}
		}
	};
	
	/**
	 * <p>倒计时</p>
	 */
	private void countdown(){
		// Each pass obtains a START message, sleeps one second, decrements the counter and sends
		// the message. The label first reads 59 after one second. After 60 passes the counter
		// reaches 0, the message becomes STOP, the counter goes back to 60 and the loop ends,
		// which re-enables the label. If the sleep is interrupted, that pass does not decrement,
		// but a message is still sent.
		new Thread(new Runnable() {
			boolean running = true;
			@Override
			public void run() {
				while (running) {
					Message msg = handler.obtainMessage();
					msg.what = COUNTDOWN_START;
					try {
						Thread.sleep(1000);
						countdownSeconds--;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (countdownSeconds == 0) {
						countdownSeconds = 60;
						msg = handler.obtainMessage();
						msg.what = COUNTDOWN_STOP;
						running = false;
					}
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	SMSService		msgService;
	/**
	 * On connection, casts the binder to SMSService.MsgBinder and registers a listener that writes
	 * the reported code into the field and puts the cursor after its last character.
	 */
	ServiceConnection		conn	= new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			msgService = ((SMSService.MsgBinder) service).getService();
			msgService.setOnServiceResultListener(new OnServiceResultListener() {
				@Override
				public void onResult(String result) {
					codeText.setText(result);
					codeText.setSelection(result.length());
				}
			});
		}
	};
}
