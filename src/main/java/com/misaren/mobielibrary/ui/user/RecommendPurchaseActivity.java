/*
 * Loads the signed-in user's book purchase recommendations as soon as the screen opens and lists
 * them. doAction sends the SessionID from the application config through
 * QueryRecommendPurchaseHistoryListAction and shows a progress dialog. setData stores the returned
 * list, and the handler then builds a fresh adapter over rpHistoryList, or shows a toast for the
 * error codes. The add button opens AddRecommendPurchaseActivity for a result, and certain results
 * trigger the same query again.
 */
package com.misaren.mobielibrary.ui.user;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.action.recommendpurchase.QueryRecommendPurchaseHistoryListAction;
import com.misaren.mobielibrary.action.recommendpurchase.resp.QueryRecommendPurchaseHistoryListResp;
import com.misaren.mobielibrary.model.RecommendPurchaseHistory;
import com.misaren.mobielibrary.ui.BaseActivity;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.tools.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class RecommendPurchaseActivity extends BaseActivity implements View.OnClickListener {

	private static final int HDL_SUCCESS = 0;
	private static final int HDL_ERROR = 1;
	private static final int HDL_HTTP_ERROR = 2;
	private static final int HDL_SERVER_ERROR = 3;

	private ProgressDialog mProgressDialog;

	private ListView rpListView;
	private String mErrorMessage;
	/**
	 * Replaced as a whole by processResult on each successful query and may become null. MyAdapter
	 * reads it by position.
	 */
	private List<RecommendPurchaseHistory> rpHistoryList=new ArrayList<RecommendPurchaseHistory>();


	/**
	 * Runs on the looper of the thread that built the activity. On success it rebinds the list,
	 * and otherwise it shows a toast. Every branch closes the progress dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;

			if(mErrorMessage == null || mErrorMessage.length() == 0) {
				mErrorMessage = getResources().getString(R.string.error_msg);
			}

			switch(what) {
			case HDL_SUCCESS:
				mProgressDialog.dismiss();
				initData();
				break;
			case HDL_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(MainApplation.getInstance(), mErrorMessage, Toast.LENGTH_LONG).show();
				break;
			case HDL_HTTP_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(MainApplation.getInstance(), 
						getResources().getString(R.string.server_connect_error), Toast.LENGTH_SHORT).show();
				break;
			case HDL_SERVER_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(MainApplation.getInstance(), getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private DialogInterface.OnCancelListener progressDialogCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface arg0) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_purchase);
		mProgressDialog = UIHelper.getWaitProgressDialog(this, "", progressDialogCancelListener);
		mProgressDialog.setMessage(getResources().getString(R.string.processing));

		initViews();
		doAction();
		mProgressDialog.show();
	}

	private void initViews() {
		TextView title = (TextView) this.findViewById(R.id.title_name);
		title.setText(R.string.my_recommend_purchase);

		Button back = (Button) this.findViewById(R.id.title_left_btn);
		back.setOnClickListener(this);

		Button addRp = (Button) this.findViewById(R.id.add_rp);
		addRp.setOnClickListener(this);
		rpListView = (ListView) this.findViewById(R.id.rp_list);
		rpListView.setSelector(new ColorDrawable(Color.TRANSPARENT));

	}

	/**
	 * Makes a new adapter each time so that the list picks up the rpHistoryList reference
	 * processResult just set.
	 */
	private void initData() {
		MyAdapter mAdapter=new MyAdapter();
		rpListView.setAdapter(mAdapter);
	}


	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()) {
		case R.id.add_rp:
			Intent in = new Intent(this, AddRecommendPurchaseActivity.class);
			startActivityForResult(in, 0);
			break;
		case R.id.title_left_btn:
			finish();
			break;
		default:
			break;
		}		
	}

	private void doAction() {
		String sessionID = MainApplation.getInstance().getConfigValue("SessionID");
		QueryRecommendPurchaseHistoryListAction action = new QueryRecommendPurchaseHistoryListAction(this);
		action.queryRecommendPurchaseHistoryList(sessionID);
	}

	private void processResult(String resultCode, String desc, Object data) {
		QueryRecommendPurchaseHistoryListResp resp = (QueryRecommendPurchaseHistoryListResp) data;
		this.rpHistoryList = resp.getHistoryList();
	}

	/**
	 * On success, the list is stored before HDL_SUCCESS is sent, so initData sees the new data.
	 * Unknown codes show the server's desc, or server_error when desc is empty.
	 */
	@Override
	public void setData(String resultCode, String desc, Object data) {
		if(Constant.HTTP_SUCCESS.equals(resultCode)) {
			processResult(resultCode, desc, data);
			handler.sendEmptyMessage(HDL_SUCCESS);
		} else if(resultCode.equals(Constant.HTTP_ERROR)) {
			handler.sendEmptyMessage(HDL_HTTP_ERROR);
		} else if(Constant.SERVER_ERROR.equals(resultCode)) {
			mErrorMessage = getResources().getString(R.string.server_error);
			handler.sendEmptyMessage(HDL_SERVER_ERROR);
		} else {
			if(desc == null || desc.equals("")) {
				mErrorMessage = getResources().getString(R.string.server_error);
			} else {
				mErrorMessage = desc;
			}
			handler.sendEmptyMessage(HDL_ERROR);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Reloads only when the add screen returns data together with RESULT_CANCELED. A result
		// without an Intent does not refresh the list.
		if(data != null && resultCode == RESULT_CANCELED) {
			doAction();
			mProgressDialog.show();
		}
	}


	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// A null list counts as zero rows, which covers a response with no history list.
			return rpHistoryList==null?0:rpHistoryList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// Inflates the row layout and looks up its six TextViews only for new rows. Recycled
			// rows reuse the ViewHolder stored in the tag.
			if(view == null) {
				holder=new ViewHolder();
				view = LayoutInflater.from(RecommendPurchaseActivity.this).inflate(R.layout.recommend_purchase_item, null);
				holder.name = (TextView) view.findViewById(R.id.book_name);
				holder.author = (TextView) view.findViewById(R.id.author);
				holder.date = (TextView) view.findViewById(R.id.rp_date);
				holder.publish = (TextView) view.findViewById(R.id.publish);
				holder.remark = (TextView) view.findViewById(R.id.rp_remark);
				holder.status = (TextView) view.findViewById(R.id.rp_status);
				view.setTag(holder);
			}else{
				holder=(ViewHolder) view.getTag();
			}

			Resources rs=getResources();

			// Each field is shown after its label string. For example, the rp_title text followed
			// by the title value.
			holder.name.setText(new StringBuilder(rs.getString(R.string.rp_title)).append(rpHistoryList.get(position).getTitle()).toString());
			holder.author.setText(new StringBuilder(rs.getString(R.string.rp_respon)).append(rpHistoryList.get(position).getAuthor()).toString());
			holder.publish.setText(new StringBuilder(rs.getString(R.string.rp_publish)).append(rpHistoryList.get(position).getPublisher()).toString());
			holder.date.setText(new StringBuilder(rs.getString(R.string.rp_date)).append(rpHistoryList.get(position).getTime()).toString());
			holder.status.setText(new StringBuilder(rs.getString(R.string.rp_status)).append(rpHistoryList.get(position).getStatus()).toString());
			holder.remark.setText(new StringBuilder(rs.getString(R.string.rp_remark)).append(rpHistoryList.get(position).getRemark()).toString());

			return view;
		}
	}

	class ViewHolder{
		TextView name;
		TextView author;
		TextView date;
		TextView publish;
		TextView remark;
		TextView status;
	}
}
