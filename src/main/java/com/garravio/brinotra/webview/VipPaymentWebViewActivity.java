/*
 * Links a membership card by running an authorization-code login inside a WebView. onCreate loads
 * the authorize page with a random state. When a page start matches redirect_uri, the code is
 * taken from the query and a token request is signed with a double MD5 hash. getConn fetches the
 * token on a worker thread and hands the reply to mHandler on the UI thread, which saves the token
 * and calls getCardInfo. getCardInfo saves the card values and finishes with PAYMENT. Each step
 * replaces the shared dialog field, so each close acts on the dialog opened most recently.
 */
package com.garravio.brinotra.webview;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.MovieData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

public class VipPaymentWebViewActivity extends BaseActivity implements View.OnClickListener
{

	/**
	 * Result code passed to setResult only after a card-info reply with m equal to 1 has been
	 * stored.
	 */
	public static final int PAYMENT = 100;

	private WebView webView;
	private LinearLayout back;
	private String client_id = "YOUR_CLIENT_ID";// 应用ID
	private String redirect_uri = "http://www.shop-portal.example";// 回调地址
	private String grant_type = "authorization_code";// 授权类型
	private String response_type = "code";// 应答类型
	private int sid;
	private String cinema_id;
	/**
	 * 130 random bits written in base 32 give at most 26 characters; getCode ignores any redirect
	 * whose state parameter differs from this value.
	 */
	private String state = new BigInteger(130, new SecureRandom()).toString(32);// 验证防止CSRF
	/**
	 * Holds the last code taken from a redirect; it stays empty when the state does not match.
	 */
	private String code = "";
	private LoadingDialog dialog;
	private LinearLayout lin;

	/**
	 * Values for Message.what; getConn's worker thread sends GET_TOKEN with the raw reply under
	 * the "str" key.
	 */
	private final int CARD_INFO = 0;
	private final int GET_TOKEN = 1;

	/**
	 * Built with no Looper argument while the activity is constructed on the main thread, so
	 * handleMessage runs on the UI thread and may touch the dialog and finish the activity.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// Same handling as getCardInfo's onResponse: on success the card values are stored
				// and PAYMENT is set, otherwise the reply is shown as a toast; finish runs in both
				// cases.
				case CARD_INFO: // 获取会员卡信息成功
					JSONObject obj;
					try
					{
						obj = new JSONObject(msg.getData().getString("str"));
						// getInt throws when "m" is missing, so control goes to the catch with the
						// dialog still open and the activity not finished.
						boolean isSuccess = (obj.getInt("m") == 1);
						dialog.progressDialogClose();
						if (isSuccess)
						{
							MovieData.setMovieCardBalance(VipPaymentWebViewActivity.this, obj.optString("b"));
							MovieData.setMovieCardName(VipPaymentWebViewActivity.this, obj.optString("c"));
							MovieData.setMovieCardEvent(VipPaymentWebViewActivity.this, obj.optString("p"));

							setResult(PAYMENT);
							finish();
						}
						else
						{
							CheckCallback.Toast(VipPaymentWebViewActivity.this, obj);
						}
						finish();
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}

					break;
				case GET_TOKEN:
					try
					{
						dialog.progressDialogClose();
						JSONObject obData = new JSONObject(msg.getData().getString("str"));
						String access_token = obData.getString("access_token");
						String expires_in = obData.getString("expires_in");
						// Shortens the lifetime by 1200 seconds before storing it, e.g. 7200
						// becomes 6000, which getTime then adds to the current time.
						expires_in = String.valueOf(Integer.parseInt(expires_in) - 1200);
						System.out.println("expires_in:" + expires_in);
						if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(expires_in))
						{
							// The token and its expiry time are saved through MovieData before the
							// token is used at once for the card lookup.
							MovieData.setMovieToken(VipPaymentWebViewActivity.this, access_token);
							MovieData.setMovieExpires(VipPaymentWebViewActivity.this, getTime(expires_in));

							getCardInfo(access_token);
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_vip_payment_webview);

		// A missing extra gives -1, which getCardInfo sends as the string "-1".
		sid = getIntent().getIntExtra("sid", -1);
		cinema_id = getIntent().getStringExtra("cinema_id");

		webView = (WebView) findViewById(R.id.webView);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBuiltInZoomControls(false);
		lin = (LinearLayout) findViewById(R.id.lin);

		// The first dialog covers the authorize page and is closed by onPageFinished; cancelling
		// it finishes the activity.
		dialog = new LoadingDialog();
		dialog.progressDialogShow(VipPaymentWebViewActivity.this,
				getResources().getString(R.string.vip_payment_webview_activity_loading), new DialogInterface.OnCancelListener()
				{

					@Override
					public void onCancel(DialogInterface dialogInterface)
					{
						finish();
					}
				});
		// Returning true consumes every long press, so the WebView's default long-press handling
		// never runs.
		webView.setOnLongClickListener(new View.OnLongClickListener()
		{

			@Override
			public boolean onLongClick(View v)
			{
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				// Window progress runs from 0 to 10000, so the WebView's 0–100 value is scaled by
				// 100.
				VipPaymentWebViewActivity.this.setProgress(newProgress * 100);
			}

		});
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Every navigation is loaded in this same WebView, so redirect URLs still pass
				// through onPageStarted.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{

				// The redirect is caught when its page starts loading, before any content from
				// redirect_uri is shown.
				if (url.startsWith(redirect_uri))
				{
					isCancel(url);
					code = getCode(url);
					// Also rejects a code parameter that is literally the text "null".
					if (!TextUtils.isEmpty(code) && !code.equals("null"))
					{
						String s[] = {
								"client_id=" + client_id, //
								"format=" + format, //
								"grant_type=" + grant_type, //
								"code=" + code //
						};

						// Signature is MD5(MD5(authCode + sorted params) + authCode); sort orders
						// the four pairs as client_id, code, format, grant_type and joins them
						// with "&".
						String client_secret = Common.getMD5Str(Common.getMD5Str(authCode + sort(s)) + authCode);
						lin.setVisibility(View.VISIBLE);
						String url1 = "http://mapi.open.yinghezhong.com/oauth2/access-token/?client_id=" + client_id
								+ "&code=" + code + "&format=" + format + "&grant_type=" + grant_type + "&client_secret="
								+ client_secret;
						String strPost = client_id + "&" + client_secret;
						// Runs off the UI thread; the reply comes back through mHandler as
						// GET_TOKEN.
						getConn(url1, strPost);
					}
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				dialog.progressDialogClose();
				super.onPageFinished(view, url);
			}

		});
		String url = "http://mapi.open.yinghezhong.com/oauth2/authorize?client_id=" + client_id + "&"
				+ "redirect_uri=" + redirect_uri + "&response_type=" + response_type + "&" + "state=" + state
				+ "&cinema_id=" + cinema_id;

		Common.println("url:" + url);
		webView.loadUrl(url);
		// getViews must run before setOnClickListener, because it assigns the back view that
		// receives the listener.
		getViews();
		setOnClickListener();

	}

	/**
	 * 获取tocken
	 */
	private void getConn(final String url, final String access)
	{

		// Assigns a new dialog to the shared field, so handleMessage's close acts on this one;
		// cancelling it finishes the activity.
		dialog = new LoadingDialog();
		dialog.progressDialogShow(VipPaymentWebViewActivity.this,
				getResources().getString(R.string.vip_payment_webview_activity_loading), new DialogInterface.OnCancelListener()
				{

					@Override
					public void onCancel(DialogInterface dialogInterface)
					{
						finish();
					}
				});
		// Network I/O runs on a plain thread, and only the finished string is passed back to the
		// UI thread.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{

				try
				{
					HttpResponse httpResponse;
					HttpGet httpRequest = new HttpGet(url);
					httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");
					httpRequest.addHeader("charset", "UTF-8");
					httpRequest.addHeader("accept-encoding", "gzip, deflate");
					HttpClient httpclient = new DefaultHttpClient();
					httpclient.getParams().setIntParameter("http.connection.timeout", 30000);
					httpclient.getParams().setIntParameter("http.socket.timeout", 30000);
					httpResponse = httpclient.execute(httpRequest);
					int code = httpResponse.getStatusLine().getStatusCode();

					// Only status 200 sends a message; any other status is only printed, which
					// leaves the dialog open.
					if (code == HttpStatus.SC_OK)
					{
						HttpEntity entity = httpResponse.getEntity();
						// The body is always read as gzip; a body that is not gzip throws an
						// IOException, which the catch below swallows, and no message is sent.
						GZIPInputStream gis = new GZIPInputStream(entity.getContent());

						byte[] tmp = new byte[4096];
						ByteArrayBuffer bt = new ByteArrayBuffer(4096);
						int l = 0;
						while ((l = gis.read(tmp)) != -1)
						{
							bt.append(tmp, 0, l);
						}
						String strResult = new String(bt.toByteArray(), "utf-8");

						Message msg = new Message();
						msg.what = GET_TOKEN;
						Bundle bundle = new Bundle();
						bundle.putString("str", strResult);
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					}
					System.out.println("code:::" + code);
				}
				catch (ClientProtocolException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void getCardInfo(String token)
	{
		// A new dialog again replaces the shared field; the Volley callbacks below close this
		// instance.
		dialog = new LoadingDialog();
		dialog.progressDialogShow(this,
				getResources().getString(R.string.vip_payment_webview_activity_loading),
				new DialogInterface.OnCancelListener()
				{

					@Override
					public void onCancel(DialogInterface dialogInterface)
					{
						finish();
					}
				});
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", "" + sid);
		map.put("t", token);
		WebAPI webapi = new WebAPI(this);
		// Posts sid and the token as "t" to the card-info endpoint through WebAPI.
		webapi.requestPost(Constant.CARD_INFO, map, new Response.Listener<String>()
		{

			@Override
			public void onResponse(String response)
			{
				JSONObject obj;
				try
				{
					obj = new JSONObject(response);
					boolean isSuccess = (obj.getInt("m") == 1);
					dialog.progressDialogClose();
					if (isSuccess)
					{
						MovieData.setMovieCardBalance(VipPaymentWebViewActivity.this, obj.optString("b"));
						MovieData.setMovieCardName(VipPaymentWebViewActivity.this, obj.optString("c"));
						MovieData.setMovieCardEvent(VipPaymentWebViewActivity.this, obj.optString("p"));

						setResult(PAYMENT);
						finish();
					}
					else
					{
						CheckCallback.Toast(VipPaymentWebViewActivity.this, obj);
					}
					finish();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener()
		{

			@Override
			public void onErrorResponse(VolleyError error)
			{
				// On a request error only the dialog closes; the activity stays open on the
				// current page.
				dialog.progressDialogClose();
			}
		});
	}

	/**
	 * 获取对象
	 */
	private void getViews()
	{

		back = (LinearLayout) findViewById(R.id.new_back);
		((TextView) findViewById(R.id.text))
				.setText(getResources().getString(R.string.vip_payment_webview_activity_members_card_authorization));
	}

	/**
	 * 设置监听器
	 */
	private void setOnClickListener()
	{
		back.setOnClickListener(this);
	}

	/**
	 * 判断用户是否取消
	 */
	private void isCancel(String url)
	{
		if (url.startsWith(redirect_uri))
		{
			// Drops redirect_uri plus two characters before splitting, e.g. redirect_uri +
			// "/?code=abc&state=xyz" leaves "code=abc&state=xyz".
			url = url.substring(redirect_uri.length() + 2, url.length());
			String s[] = url.split("&");
			String error = getParameter(s).get("error");
			// A user refusal arrives as error=access_denied and closes the activity.
			if (!TextUtils.isEmpty(error) && error.equals("access_denied"))
			{
				finish();
			}
		}
	}

	/**
	 * 获取过期时间
	 */
	private String getTime(String expires_in)
	{
		SimpleDateFormat format;
		Calendar now_c = Calendar.getInstance();
		now_c.setTime(new Date());
		// Adds the shortened lifetime in seconds to the current time and formats the result in the
		// default time zone.
		now_c.add(Calendar.SECOND, Integer.parseInt(expires_in));
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(now_c.getTime());
	}

	/**
	 * 字母排序
	 * 
	 * @param s
	 * @return
	 */
	private String sort(String s[])
	{
		// Sorts the caller's array in place, ignoring case, then joins the entries with "&" and
		// adds no trailing separator.
		Arrays.sort(s, String.CASE_INSENSITIVE_ORDER);
		String joined = "";
		for (int i = 0; i < s.length; i++)
		{
			if (i == (s.length - 1))
			{
				joined += s[i];
				continue;
			}
			joined += s[i] + "&";
		}
		Common.println("sort:" + joined.trim());
		return joined.trim();
	}

	/**
	 * 获取code
	 * 
	 * @param url
	 */
	private String getCode(String url)
	{
		String code = "";
		if (url.startsWith(redirect_uri))
		{

			url = url.substring(redirect_uri.length() + 2, url.length());

			String s[] = url.split("&");

			HashMap<String, String> params = getParameter(s);
			// The code is returned only when the state parameter equals this activity's random
			// state; otherwise the result stays "".
			if (state.equals(params.get("state")))
			{
				code = params.get("code");
			}
			Common.println("code:" + code);

		}

		return code;

	}

	private HashMap<String, String> getParameter(String s[])
	{
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < s.length; i++)
		{
			String str = s[i];

			// The key is the text before the first '=' and the value is the text between the first
			// and second '='. For example, "a=b=c" maps a to b, and "a" with no '=' maps to "". A
			// repeated key keeps its last value.
			String key = str.split("=")[0];
			String[] kv = str.split("=", -1);
			String value = kv.length > 1 ? kv[1] : "";
			map.put(key, value);
		}
		return map;
	}

	@Override
	protected void onDestroy()
	{
		// The WebView is released before super.onDestroy runs.
		webView.destroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.new_back)
		{
			this.finish();
		}
	}
	
	/**
	 * These are instance fields, so they are set before onCreate runs even though they are
	 * declared last; both feed the token request and its signature.
	 */
	private String format = "json";
	private  String authCode = "YOUR_AUTH_CODE";
	
}
