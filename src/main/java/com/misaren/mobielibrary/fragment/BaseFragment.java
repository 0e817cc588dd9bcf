/*
 * Base fragment that creates a wait progress dialog and registers a receiver for an app-wide exit
 * broadcast in onCreate. It unregisters that receiver in onDestroy, so the registration lasts as
 * long as the fragment does. It implements HttpDataListener with an empty setData, so subclasses
 * that want action results must override it.
 */
package com.misaren.mobielibrary.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.misaren.mobielibrary.util.http.HttpDataListener;
import com.misaren.mobielibrary.util.tools.UIHelper;

@SuppressLint("NewApi")
public class BaseFragment extends Fragment implements HttpDataListener {

	private ProgressDialog mProgressDialog;

	// closes the hosting activity when the app-wide exit broadcast arrives
	BroadcastReceiver exitBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String actionString = intent.getAction();
			// Must match the action added to the filter in onCreate, or the receiver never fires.
			if ("com.misaren.aid.mobielibrary.exit".equals(actionString)) {
				getActivity().finish();
			}
		}
	};

	/**
	 * Cancelling the dialog runs this empty listener, so no request is stopped when the user
	 * dismisses it.
	 */
	private DialogInterface.OnCancelListener progressDialogCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog is only created here, not shown.
		mProgressDialog = UIHelper.getWaitProgressDialog(getActivity(), "", progressDialogCancelListener);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.misaren.aid.mobielibrary.exit");
		getActivity().registerReceiver(exitBroadcastReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Needs the same activity used for registration; unregistering a receiver that was never
		// registered throws.
		getActivity().unregisterReceiver(exitBroadcastReceiver);
	}

	@Override
	public void setData(String resultCode, String desc, Object data) {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
