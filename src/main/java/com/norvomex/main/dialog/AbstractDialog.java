/*
 * Base class for full-screen dialogs built on an AlertDialog. The constructor sets up the window
 * and the back-key and dismiss handlers. A subclass calls show(), which inflates the layout and
 * tags viewHolder, and dismiss() acts only while that tag is set, so a repeated dismiss does
 * nothing. When the dialog is dismissed, the adapter is told and the window, dialog and context
 * fields are set to null.
 */
package com.norvomex.main.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.norvomex.main.R;

public abstract class AbstractDialog {

	protected Context mContext;
	protected AlertDialog commonDialog;
	private Window mWindow;
	protected View viewHolder;
	private int mLayoutId;
	protected DialogAdapter dialogAdapter;
	/**
	 * Subclasses can attach this to close buttons: it dismisses the dialog, then calls
	 * onCloseClick.
	 */
	protected android.view.View.OnClickListener closeListener;
	protected boolean backPressNeedDismiss = true;

	public AbstractDialog(Context context, int layoutid) {
		closeListener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
				if (dialogAdapter != null) {
					dialogAdapter.onCloseClick();
				}
			}
		};
		mContext = context;
		mLayoutId = layoutid;
		commonDialog = new AlertDialog.Builder(mContext).create();
		mWindow = commonDialog.getWindow();
		mWindow.setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mWindow.setBackgroundDrawableResource(R.color.transl2);
		commonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back closes the dialog the same way closeListener does, unless backPressNeedDismiss
				// is off, and consumes the key.
				if (keyCode == event.KEYCODE_BACK) {
					if (backPressNeedDismiss) {
						dismiss();
						if (dialogAdapter != null) {
							dialogAdapter.onCloseClick();
						}
					}
					return true;
				}
				return false;
			}
		});
		commonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (dialogAdapter != null) {
					dialogAdapter.onDismissDialog();
				}
				// After this, the instance no longer holds a dialog, window or context.
				mWindow = null;
				commonDialog = null;
				mContext = null;
			}
		});
	}

	/**
	 * hasShadowEffect false keeps the screen behind the dialog undimmed.
	 */
	public AbstractDialog(Context context, int layoutid, boolean hasShadowEffect) {
		this(context, layoutid);
		if (!hasShadowEffect) {
			mWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
	}

	/**
	 * 设置回调
	 *
	 * @param listener
	 */
	public void setDialogAdapter(DialogAdapter listener) {
		dialogAdapter = listener;
	}

	/**
	 * Needs show() to have run first, since viewHolder is set only there. Clearing the tag means
	 * only the first call dismisses.
	 */
	protected void dismiss() {
		if (viewHolder.getTag() != null) {
			viewHolder.setTag(null);
			commonDialog.dismiss();
		}
	}

	protected void show() {
		commonDialog.show();
		mWindow.setGravity(Gravity.CENTER);
		mWindow.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
		// The content is set after commonDialog.show(), and the tag set below is what lets
		// dismiss() act.
		viewHolder = View.inflate(mContext, mLayoutId, null);
		commonDialog.setContentView(viewHolder);
		viewHolder.setTag(1);
	}
}
