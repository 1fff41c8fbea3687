/*
 * Shows the user's messages as a paged list fetched from the server, with pull-to-refresh,
 * load-more and two ways to act on messages. In edit mode the user picks several rows to mark as
 * read or delete. Outside edit mode a row can be swiped open and deleted on its own, or tapped to
 * open it. Each row keeps its own "isEdit" and "isSelected" flags inside its JSONObject, and the
 * adapter picks them up after notifyDataSetChanged. The page index pi and the unread count nc are
 * shared by every request path, and getData needs the views and the adapter from onActivityCreated
 * before it runs.
 */
package com.garravio.brinotra.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.dialog.LoadingDialog.CallbackListener;
import com.garravio.brinotra.entity.MessageItem;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.MessageUtil;
import com.garravio.brinotra.util.MessageUtil.IRedMessage;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.SlideView;
import com.garravio.brinotra.widget.SlideView.OnSlideListener;
import com.garravio.brinotra.widget.XListView;
import com.garravio.brinotra.widget.XListView.IXListViewListener;
import com.garravio.brinotra.widget.XListView.OnXScrollListener;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MessageFragmentV2 extends Fragment implements OnClickListener, OnItemClickListener, IXListViewListener,
		OnXScrollListener {

	private XListView xListView;
	private RelativeLayout footerRel;
	private TextView readTagBtn, deleteBtn, allSelectBtn;

	private MessageAdapterV2 adapter;
	private Header header;

	private LoadingView loadingView;

	/**
	 * Decides whether the header's back button is shown; it is set only through the constructor.
	 */
	private boolean isShowBack = false;
	/**
	 * Fragment-wide edit mode; each handler copies it into every row's "isEdit" flag so that the
	 * adapter can render it.
	 */
	private boolean isEdit = false;
	private String edit, finish;

	private Activity activity;
	private View view;

	/**
	 * The same list object is handed to the adapter and is only changed in place, never
	 * reassigned, so adapter refreshes always see the current rows.
	 */
	private List<MessageItem> mMessageItems = new ArrayList<MessageItem>();

	/**
	 * Static flag set to true after any successful read or delete; nothing in this class resets
	 * it.
	 */
	public static boolean isMsgChanged = false;

	public MessageFragmentV2() {
	}

	/**
	 * The argument is kept only in a field, not in the arguments Bundle, so an instance built by
	 * the no-arg constructor shows no back button.
	 */
	public MessageFragmentV2(boolean isShowBack) {
		this.isShowBack = isShowBack;
	}

	/**
	 * Set to true by pull-to-refresh so that getData skips the full-screen loader; it is cleared
	 * when a successful response empties the list.
	 */
	public boolean refresh = false;
	/**
	 * Unread count taken from the list response's "nc" field, then lowered locally as messages are
	 * read or deleted; it drives the header badge.
	 */
	private int nc = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		activity = getActivity();
		view = inflater.inflate(R.layout.message_fragment_v2, null);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// These two strings alternate as the header's right-button text as edit mode toggles.
		edit = activity.getResources().getString(R.string.message_fragment_v2_edit);
		finish = activity.getResources().getString(R.string.message_fragment_v2_finish);
		getViews();

		// Loaded once and reused for every single-row delete.
		animation = AnimationUtils.loadAnimation(activity, R.anim.push_out);
		setOnClickListener();

		// The adapter has to exist before getData, because the response handler calls
		// adapter.notifyDataSetChanged.
		setAdapter();
		getData();
	}

	private void getViews() {
		header = (Header) view.findViewById(R.id.message_fragment_header);
		xListView = (XListView) view.findViewById(R.id.message_fragment_xlistview);
		loadingView = (LoadingView) view.findViewById(R.id.message_fragment_loadingview);
		footerRel = (RelativeLayout) view.findViewById(R.id.message_fragment_footer_rel);
		readTagBtn = (TextView) view.findViewById(R.id.message_fragment_footer_tag_read_btn);
		deleteBtn = (TextView) view.findViewById(R.id.message_fragment_footer_delete_btn);
		allSelectBtn = (TextView) view.findViewById(R.id.message_fragment_footer_all_select_btn);

		header.setHeaderText(activity.getResources().getString(R.string.message_fragment_v2_message_center));
		header.setLeftVisibility(isShowBack ? View.VISIBLE : View.GONE);

		loadingView.setOnLoadFailClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Retrying from the load-failure view requests whatever page pi currently holds.
				getData();
			}
		});
	}

	private void setOnClickListener() {
		header.setLeftClickListener(this);
		header.setRightClickListener(this);
		readTagBtn.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		allSelectBtn.setOnClickListener(this);
		xListView.setOnItemClickListener(this);
		xListView.setXListViewListener(this);
		xListView.setOnScrollListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back button ends the host activity with result code 100.
		if (v.getId() == R.id.new_back) {
			activity.setResult(100);
			activity.finish();
		} else if (v.getId() == R.id.new_share) {
			// Leaving edit mode also resets the select-all state and its button label.
			if (isEdit) {
				isAllSelected = false;
				allSelectBtn.setText(R.string.message_fragment_v2_all_select);
			}
			isEdit = !isEdit;
			Common.println("isEdit: " + isEdit);
			header.setRightText(isEdit ? finish : edit);
			// Pushes the new mode into every row; on leaving edit mode, selections are cleared
			// too, so the next edit session starts with nothing selected.
			for (int i = 0; i < mMessageItems.size(); i++) {
				try {
					mMessageItems.get(i).jsonObject.put("isEdit", isEdit);
					if (!isEdit) {
						mMessageItems.get(i).jsonObject.put("isSelected", false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			adapter.notifyDataSetChanged();

			footerRel.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		} else if (v.getId() == R.id.message_fragment_footer_tag_read_btn) {
			String nids = getNids();
			readMsg(nids);

		} else if (v.getId() == R.id.message_fragment_footer_delete_btn) {
			String nids = getNids();
			// Position -1 marks a batch delete, although delete() picks its batch or single branch
			// by isEdit, not by position.
			deleteMsg(nids, -1, null);

		} else if (v.getId() == R.id.message_fragment_footer_all_select_btn) {
			selectAll();
		}
	}

	/**
	 * Collects the "nid" of every selected row into a comma-separated string; for example,
	 * selected nids 12 and 15 give "[12, 15]" from toString, and the substring strips the brackets
	 * to give "12, 15".
	 */
	private String getNids() {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < mMessageItems.size(); i++) {
			boolean isSelected = mMessageItems.get(i).jsonObject.optBoolean("isSelected");
			if (isSelected) {
				list.add(mMessageItems.get(i).jsonObject.optString("nid"));
			}
		}
		return list.toString().substring(1, list.toString().length() - 1);
	}

	public interface OnDeleteItem {
		public void onDeleteItem(View v, int position);
	}

	/**
	 * Remembers the row that is currently swiped open, so that opening another row first closes
	 * this one and at most one row stays open.
	 */
	private SlideView mLastSlideViewWithStatusOn;

	private void setAdapter() {
		adapter = new MessageAdapterV2(activity, mMessageItems, new OnSlideListener() {

			@Override
			public void onSlide(View view, int status) {
				if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
					mLastSlideViewWithStatusOn.shrink();
				}

				// 2: the slide view is opened
				if (status == SlideView.SLIDE_STATUS_ON) {
					mLastSlideViewWithStatusOn = (SlideView) view;
				}
			}
		}, new OnDeleteItem() {

			@Override
			public void onDeleteItem(View v, int position) {

				// A swipe delete sends one nid and also passes the row position and view, which
				// the single-delete path uses to animate and remove that row.
				String nid = mMessageItems.get(position).jsonObject.optString("nid");
				deleteMsg(nid, position, v);
			}
		});

		xListView.setAdapter(adapter);
	}

	/**
	 * pi is the 1-based page index and ps the page size sent to the server; load-more raises pi
	 * and empty or failed pages lower it again.
	 */
	private int pi = 1, ps = 10;

	private void getData() {

		// The full-screen loader is shown only for a first-page load that was not started by
		// pull-to-refresh.
		if (pi == 1 && !refresh) {
			loadingView.setShowLoading(true);
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("pi", pi + "");
		map.put("ps", ps + "");

		WebAPI.getInstance(activity).requestPost(Constant.MESSAGE_LIST, map, new Listener<String>() {

			@Override
			public void onResponse(String res) {
				// The loader is hidden for every response, including error codes handled further
				// down.
				loadingView.setVisibility(View.GONE);
				Common.println("========== message list: " + res);
				try {
					JSONObject jsonObject = new JSONObject(res);
					// A result of 1 from checkHttpResult is treated as success; anything else
					// takes the error branch.
					int code = CheckCallback.checkHttpResult(activity, jsonObject);
					if (code == 1) {
						// 获取nc值
						nc = jsonObject.optInt("nc");
						// The badge is updated only for a positive count, so a count of zero
						// leaves the previous badge text in place.
						if (nc > 0) {
							header.setRightHeaderText("" + nc);
						}

						// 获取d的值
						JSONArray arr = jsonObject.getJSONArray("d");
						// A refresh or first page replaces the list, and later pages append to it;
						// removeAll on the list itself empties it in place.
						if (refresh || pi == 1) {
							refresh = false;
							mMessageItems.removeAll(mMessageItems);
						}

						if (arr != null && arr.length() > 0) { // 获取到数据
							for (int i = 0; i < arr.length(); i++) {
								MessageItem mi = new MessageItem();

								mi.jsonObject = arr.getJSONObject(i);
								mi.jsonObject.put("isEdit", isEdit);
								mMessageItems.add(mi);
							}

							// This second pass takes every row in the list out of edit mode and
							// deselects it, so any nonempty page leaves edit mode off, matching
							// the header text set just below.
							for (int i = 0; i < mMessageItems.size(); i++) {
								try {

									MessageItem mi = new MessageItem();

									mi.jsonObject = mMessageItems.get(i).jsonObject;
									mi.jsonObject.put("isEdit", false);
									mi.jsonObject.put("isSelected", false);

									if (isEdit) {
										isEdit = false;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							if (nc > 0) {
								header.setRightHeaderText("" + nc);
							}
							header.setRightVisibility(View.VISIBLE);
							header.setRightText(edit);

							adapter.notifyDataSetChanged();
							footerRel.setVisibility(View.GONE);
							onLoad();
						} else { // 未获取到数据
							// An empty first page shows the no-messages state and hides the edit
							// button, since there is nothing to edit.
							if (pi == 1) { // 第一页
								loadingView.setNoData(activity.getResources().getString(
										R.string.message_fragment_v2_not_message));

								header.setRightVisibility(View.GONE);
							} else { // 非第一页
								// An empty later page undoes the load-more increment; for example,
								// pi goes from 3 back to 2, so the next load-more asks for page 3
								// again.
								pi--;
								Toast.makeText(
										activity,
										activity.getResources().getString(
												R.string.message_fragment_v2_not_more_data), Toast.LENGTH_SHORT)
										.show(); // 没有更多数据了
							}
							onLoad();
						}
					} else {
						// A server error code puts the server's message in the loading view and
						// hides the edit button.
						loadingView.setMessage(CheckCallback.getMessage(activity, jsonObject));
						header.setRightVisibility(View.GONE);
						if (pi > 1) {
							pi--;
						}
						onLoad();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError err) {
				// On a network failure the loader stops, the page index is rolled back past page 1
				// only, and the refresh and load-more indicators are stopped.
				loadingView.setShowLoading(false);
				if (pi > 1) {
					pi--;
				}
				onLoad();

				if (err != null) {
					Common.println("err: " + err.getMessage());
				}
			}
		});
	}

	/**
	 * Asks for confirmation first; only callback type 2 (confirm) goes on to the network delete.
	 */
	private void deleteMsg(final String nids, final int position, final View view) {
		Common.println("DEL MSG ============== "
				+ (position == -1 ? "编辑状态  =========== 消息列表: " : "非编辑状态  =========== 消息列表: ") + nids);

		LoadingDialog delDialog = new LoadingDialog();
		delDialog.alertDialog(
				activity,
				activity.getResources().getString(R.string.message_fragment_v2_confirm_delete),
				activity.getResources().getString(R.string.message_fragment_v2_cancel),
				activity.getResources().getString(R.string.message_fragment_v2_confirm), new CallbackListener() {

					@Override
					public void callback(int type) {
						// 2: confirm button
						if (type == 2) {
							delete(nids, position, view);
						}
					}
				});
	}

	private void delete(final String nids, final int position, final View view) {

		// The progress dialog can be cancelled, and cancelling it also cancels all requests tagged
		// DELETE_MESSAGE.
		final LoadingDialog deleteDialog = new LoadingDialog();
		deleteDialog.progressDialogShowIsCancelable(activity,
				activity.getResources().getString(R.string.message_fragment_v2_wait), new OnClickListener() {

					@Override
					public void onClick(View v) {
						deleteDialog.progressDialogDismiss();
						WebAPI.getInstance(activity).cancelAllByTag(Constant.DELETE_MESSAGE);
					}
				});

		Map<String, String> map = new HashMap<String, String>();
		map.put("nids", nids);
		WebAPI.getInstance(activity).requestPost(Constant.DELETE_MESSAGE, map, new Listener<String>() {

			@Override
			public void onResponse(String res) {
				Common.println("============ delete message nids: " + nids + ", res: " + res);
				try {
					JSONObject jsonObject = new JSONObject(res);
					int code = CheckCallback.checkHttpResult(activity, jsonObject);
					if (code == 1) { // 成功
						// On success the static change flag and isDelete are set before the list
						// is updated.
						isMsgChanged = true;
						isDelete = true;
						deleteDialog.progressDialogDismiss();

						Common.println("before delete ---> mMessageItems.size(): " + mMessageItems.size());

						// A batch delete reloads page 1 from the server instead of removing rows
						// locally, and leaves edit mode first so that the new rows come back out
						// of edit mode.
						if (isEdit) { // 编辑状态
							isEdit = false;
							pi = 1;
							getData();
						} else { // 非编辑状态
							
							// A single delete starts the row animation and then removes the item
							// in the same callback, without waiting for the animation to end.
							deleteAnimation(position, view);
							//  需要修改未读信息的数量
							if(mMessageItems.get(position).jsonObject.optInt("readStatus") == 0){
								nc--;
							}
							mMessageItems.remove(position);

						}

						Common.println("after delete ---> mMessageItems.size(): " + mMessageItems.size());

						// The badge is refreshed only while the count is still positive.
						if (nc > 0) {
							header.setRightHeaderText("" + nc);
						}
						adapter.notifyDataSetChanged();

					} else {
						// A non-success code just closes the progress dialog; checkHttpResult is
						// the only other handling.
						deleteDialog.progressDialogDismiss();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError err) {
				if (err != null) {
					Common.println("err: " + err.getMessage());
				}
				deleteDialog.progressDialogDismiss();
				// The retry option calls deleteMsg, not delete, so the user is asked to confirm
				// the deletion again.
				LoadingDialog deleteMsgDialog = new LoadingDialog();
				deleteMsgDialog.alertDialogCallback(
						activity,
						activity.getResources().getString(R.string.message_fragment_v2_response_failed),
						activity.getResources().getString(R.string.message_fragment_v2_network_problem),
						activity.getResources().getString(R.string.message_fragment_v2_retry),
						activity.getResources().getString(R.string.message_fragment_v2_cancel),
						new CallbackListener() {

							@Override
							public void callback(int type) {
								// 1: retry button
								if (type == 1) {
									deleteMsg(nids, position, view);
								}
							}
						});

			}
		});
	}

	private Animation animation;

	/**
	 * The shared animation runs on the deleted row's view; its listener is attached after the
	 * start and all three callbacks are empty.
	 */
	private void deleteAnimation(int position, View v) {
		v.startAnimation(animation);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}

	/**
	 * Unlike delete, marking as read needs no confirmation and goes straight to the request with a
	 * cancellable progress dialog.
	 */
	private void readMsg(final String nids) {

		final LoadingDialog readDialog = new LoadingDialog();

		readDialog.progressDialogShowIsCancelable(activity,
				activity.getResources().getString(R.string.message_fragment_v2_wait), new OnClickListener() {

					@Override
					public void onClick(View v) {
						readDialog.progressDialogDismiss();
						WebAPI.getInstance(activity).cancelAllByTag(Constant.READ_MESSAGE);
					}
				});
		Map<String, String> map = new HashMap<String, String>();
		map.put("nids", nids);
		WebAPI.getInstance(activity).requestPost(Constant.READ_MESSAGE, map, new Listener<String>() {

			@Override
			public void onResponse(String res) {
				Common.println("readMsg ============= 消息列表：" + nids + ", res: " + res);
				try {
					JSONObject jsonObject = new JSONObject(res);
					int code = CheckCallback.checkHttpResult(activity, jsonObject);
					if (code == 1) { // 成功
						isMsgChanged = true;
						isMarkRead = true;
						readDialog.progressDialogDismiss();
						// Only selected rows that are still unread are flipped to readStatus 1 and
						// counted; for example, three selected rows of which two are unread, with
						// nc at 5, leave nc at 3.
						for (int i = 0; i < mMessageItems.size(); i++) {
							boolean isSelected = mMessageItems.get(i).jsonObject.optBoolean("isSelected");
							if (isSelected) {
								// 如果消息未读，当标记已读的时候，消息未读数量-1
								if (mMessageItems.get(i).jsonObject.optInt("readStatus") == 0) {
									mMessageItems.get(i).jsonObject.put("readStatus", 1);
									nc--;
								}
							}
						}

						// After a successful mark, every row leaves edit mode with its selection
						// cleared, matching the footer being hidden below.
						for (int i = 0; i < mMessageItems.size(); i++) {
							try {

								mMessageItems.get(i).jsonObject.put("isEdit", false);
								mMessageItems.get(i).jsonObject.put("isSelected", false);

								if (isEdit) {
									isEdit = false;
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						// Here the badge is set even when the count has reached zero, unlike on
						// the list-load paths.
						header.setRightHeaderText("" + nc);

						header.setRightText(edit);

						adapter.notifyDataSetChanged();
						footerRel.setVisibility(View.GONE);
						allSelectBtn.setText(R.string.message_fragment_v2_all_select);
					} else {
						readDialog.progressDialogDismiss();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError err) {
				if (err != null) {
					Common.println("err: " + err.getMessage());
				}
				readDialog.progressDialogDismiss();
				LoadingDialog readMsgDialog = new LoadingDialog();
				readMsgDialog.alertDialogCallback(
						activity,
						activity.getResources().getString(R.string.message_fragment_v2_response_failed),
						activity.getResources().getString(R.string.message_fragment_v2_network_problem),
						activity.getResources().getString(R.string.message_fragment_v2_retry),
						activity.getResources().getString(R.string.message_fragment_v2_cancel),
						new CallbackListener() {

							@Override
							public void callback(int type) {
								// 1: retry button
								if (type == 1) {
									// Retry calls readMsg again with the same nids string.
									readMsg(nids);
								}
							}
						});
			}
		});
	}

	/**
	 * Tracks whether the footer button currently means select all or deselect all.
	 */
	private boolean isAllSelected = false;

	/**
	 * 全选
	 */
	private void selectAll() {
		try {
			if (isAllSelected) { // 当前为全选状态，取消全选

				for (int i = 0; i < mMessageItems.size(); i++) {
					mMessageItems.get(i).jsonObject.put("isSelected", false);
				}
				isAllSelected = false;
				allSelectBtn.setText(R.string.message_fragment_v2_all_select);
			} else {
				for (int i = 0; i < mMessageItems.size(); i++) {
					mMessageItems.get(i).jsonObject.put("isSelected", true);
				}
				isAllSelected = true;
				allSelectBtn.setText(R.string.message_fragment_v2_all_not_select);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// The list reports positions one higher than the index into mMessageItems, so list
		// position 1 is item 0.
		position = position - 1;
		final JSONObject jsonObject = mMessageItems.get(position).jsonObject;

		if (isEdit) {
			try {

				boolean isSelected = jsonObject.optBoolean("isSelected");
				if (!isSelected) {
					isSelected = true;
				} else {
					isSelected = false;
				}
				jsonObject.put("isSelected", isSelected);
				adapter.notifyDataSetChanged();

				Common.println("isEdit: " + isEdit + ", position: " + position + ", isSelected: "
						+ jsonObject.optBoolean("isSelected"));

				// Builds one "true" or "false" per row; no "true" means nothing is selected, and
				// no "false" means everything is. A mixed string such as "truetruefalse" leaves
				// the select-all state and label unchanged.
				String selected = "";

				for (int i = 0; i < mMessageItems.size(); i++) {
					if (mMessageItems.get(i).jsonObject.optBoolean("isSelected")) {
						selected += "true";
					} else {
						selected += "false";
					}
				}

				if (!selected.contains("true")) {
					isAllSelected = false;
					allSelectBtn.setText(R.string.message_fragment_v2_all_select);
				} else {
					if (!selected.contains("false")) {
						isAllSelected = true;
						allSelectBtn.setText(R.string.message_fragment_v2_all_not_select);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			// Outside edit mode, a tap opens the message first and then reports it as read only if
			// it is not already marked read.
			new MessageUtil(activity).startActivity(jsonObject);
			Common.println("");

			if (jsonObject.has("readStatus")) {
				int readStatus = jsonObject.optInt("readStatus");
				if (readStatus == 1) {
					return;
				}
			}
			// When the read report succeeds, the row is marked read locally and the unread count
			// drops, though never below zero.
			new MessageUtil(activity).redMessage(jsonObject.optString("nid"), new IRedMessage() {

				@Override
				public void redMessageComplete(boolean isRedOk) {
					if (isRedOk) {
						try {
							jsonObject.put("readStatus", 1);
							adapter.notifyDataSetChanged();
							if (nc > 0) {
								nc--;
								header.setRightHeaderText("" + nc);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/**
	 * Stops both the pull-to-refresh and the load-more indicators; every list-response path that
	 * parses calls it.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	/**
	 * Set after a successful mark or delete and cleared on refresh; this class never reads them
	 * otherwise.
	 */
	private boolean isMarkRead = false, isDelete = false;

	@Override
	public void onRefresh() {
		// A refresh restarts from page 1 with the unread count and selection state cleared, and
		// the next response rebuilds the list.
		refresh = true;
		nc = 0;
		pi = 1;
		isAllSelected = false;
		isMarkRead = false;
		isDelete = false;
		Common.println("isedit====ismark" + isEdit + ":" + isMarkRead);
		allSelectBtn.setText(R.string.message_fragment_v2_all_select);
		getData();
	}

	@Override
	public void onLoadMore() {
		// The page index advances before the request and is rolled back in getData on an empty or
		// failed response, so a further load-more asks for the same page again.
		pi = pi + 1;
		Common.println("================== PI: " + pi);
		getData();
	}

	boolean isLastRow = false;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Set once the last row is visible in a non-empty list.
		if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
			isLastRow = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Loading more starts only when scrolling comes to rest with the last row visible.
		if (isLastRow && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			onLoadMore();
		}

		// Reset on every state change, so a later scroll must reach the bottom again to load
		// another page.
		isLastRow = false;
	}

	@Override
	public void onXScrolling(View view) {
	}
}
