/*
 * Scan tab fragment. Creating its view sets the shared title text to the scan label, launches
 * CaptureActivity, and returns an empty placeholder View, because the tab has no content of its
 * own.
 */
package com.misaren.mobielibrary.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.ui.MainActivity;
import com.misaren.mobielibrary.ui.qrsweep.CaptureActivity;

/**
 * @描述： 扫一扫选项卡。选中时打开扫码界面；返回后 MainActivity.onResume 切回首页。
 */
@SuppressLint("NewApi")
public class SweepFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// tNameText is a static field on MainActivity, so this line writes straight into the
		// activity's title bar.
		MainActivity.tNameText.setText(R.string.sweep);
		// The view is made each time the tab is chosen (leaving the tab destroys it), so the
		// scanner opens once per choice. onResume would reopen it when MainActivity resumes,
		// before the tab switch back to home has run.
		startActivity(new Intent(getActivity(), CaptureActivity.class));
		return new View(getActivity());
	}
}
