/*
 * Shows either the user's currently borrowed books or returned-book history, chosen by the
 * "borrowOrReturnflag" intent extra ("borrowed" or "return"). onCreate checks the network type and
 * may start the matching query action with the stored session ID. The reply arrives through
 * setData, which stores the reply list in bList and posts a result code to handler. On the main
 * thread, handler dismisses the progress dialog, appends bList to bookList and attaches the
 * adapter. bookList is the one list the adapter draws and row clicks read. The name and time
 * headers refill it from sorted copies cached in byNameList and byTimeList.
 */
package com.misaren.mobielibrary.ui.book;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.action.book.QueryBorrowStatusListAction;
import com.misaren.mobielibrary.action.book.QueryReturnHistoryListAction;
import com.misaren.mobielibrary.action.book.resp.QueryBorrowStatusListResp;
import com.misaren.mobielibrary.action.book.resp.QueryReturnHistoryListResp;
import com.misaren.mobielibrary.model.BorrowStatus;
import com.misaren.mobielibrary.ui.BaseActivity;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.tools.CommonUtil;
import com.misaren.mobielibrary.util.tools.UIHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 已借或已还的图书
 *
 */
public class BorrowedOrReturnBookActivity extends BaseActivity implements
		View.OnClickListener {

	private ProgressDialog mProgressDialog;
	/**
	 * Written by setData and shown by handler; handler replaces a null or empty value with the
	 * generic error_msg string.
	 */
	private String mErrorMessage;
	/**
	 * These four codes are the message what values that setData posts and handler switches on.
	 */
	private static final int HDL_SUCCESS = 0;
	private static final int HDL_ERROR = 1;
	private static final int HDL_HTTP_ERROR = 2;
	private static final int HDL_SERVER_ERROR = 3;
	private ListView bookListView;
	private String sessionID;
	/**
	 * Raw reply list, replaced in processResult; it starts empty, so sorting before any reply
	 * yields empty lists.
	 */
	private List<BorrowStatus> bList = new ArrayList<BorrowStatus>();
	/**
	 * Cache filled on the first name-sort tap; byTimeList works the same way for return time.
	 */
	private List<BorrowStatus> byNameList = new ArrayList<BorrowStatus>();
	private List<BorrowStatus> byTimeList = new ArrayList<BorrowStatus>();
	private MyAdapter mAdapter;
	private ImageView byNameImg;
	private ImageView byTimeImg;
	/**
	 * Its reference never changes; contents are cleared and refilled so the adapter always reads
	 * this same list.
	 */
	private List<BorrowStatus> bookList = new ArrayList<BorrowStatus>();
	/**
	 * Any value other than "borrowed" or "return" leaves the title unchanged, sends no request and
	 * makes processResult keep bList as it is.
	 */
	private String borrowOrReturnflag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.borrowed_or_return_book);
		mProgressDialog = UIHelper.getWaitProgressDialog(this, "",
				progressDialogCancelListener);
		mProgressDialog
				.setMessage(getResources().getString(R.string.processing));
		// Session ID from application config, sent with whichever query doAction makes.
		sessionID = MainApplation.getInstance().getConfigValue("SessionID");
		borrowOrReturnflag = getIntent().getStringExtra("borrowOrReturnflag");
		initViews();
		int netWorkTpye = CommonUtil
				.getNetWorkType(BorrowedOrReturnBookActivity.this);
		// On a mobile network, the request is sent only when the "net_flag" preference is true.
		// Otherwise only a toast appears and the progress dialog is never shown.
		if (CommonUtil.NET_MOBILE == netWorkTpye) {
			SharedPreferences preferences = getSharedPreferences("neckwork",
					Context.MODE_PRIVATE);
			boolean isAccessRequest = preferences
					.getBoolean("net_flag", false);
			if (isAccessRequest) {
				// The request is started before the dialog is shown; handler dismisses the dialog
				// on every result code it handles.
				doAction();
				mProgressDialog.show();
			} else {
				Toast.makeText(MainApplation.getInstance(),
						R.string.set_2_3g_net, Toast.LENGTH_SHORT).show();
			}
		} else {
			doAction();
			mProgressDialog.show();
		}
	}

	private void initViews() {
		TextView titleName = (TextView) findViewById(R.id.title_name);
		if ("borrowed".equals(borrowOrReturnflag)) {
			titleName.setText(R.string.borrowed_book);
		} else if ("return".equals(borrowOrReturnflag)) {
			titleName.setText(R.string.return_book);
		}
		Button back = (Button) findViewById(R.id.title_left_btn);
		back.setOnClickListener(this);
		bookListView = (ListView) findViewById(R.id.borrow_return_book_list);
		// A transparent selector hides the pressed highlight on rows.
		bookListView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		LinearLayout orderByName = (LinearLayout) findViewById(R.id.order_by_name);
		LinearLayout orderByTime = (LinearLayout) findViewById(R.id.order_by_time);
		byNameImg = (ImageView) findViewById(R.id.order_by_name_img);
		byTimeImg = (ImageView) findViewById(R.id.order_by_time_img);

		orderByName.setOnClickListener(this);
		orderByTime.setOnClickListener(this);

		bookListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(BorrowedOrReturnBookActivity.this,
				        GetBookDetailActivity.class);
				// The book is read from bookList at the clicked position, so after a sort the ID
				// follows the sorted order shown on screen.
				intent.putExtra("bookID", bookList.get(arg2).getBookID());
				intent.putExtra("isBRFlag", "isBRFlag");
				startActivity(intent);
			}

		});
	}

	/**
	 * Called on each successful reply; it creates a fresh adapter over bookList and attaches it to
	 * the list view.
	 */
	private void initData() {
		mAdapter = new MyAdapter();
		bookListView.setAdapter(mAdapter);	
	}
	
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count follows bookList directly, so clearing and refilling it plus
			// notifyDataSetChanged redraws the rows.
			return bookList == null ? 0 : bookList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in the tag and skip the inflation and
			// findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(
						BorrowedOrReturnBookActivity.this).inflate(
				        R.layout.borrow_return_book_list_item, null);
				holder.bookName = (TextView) convertView
						.findViewById(R.id.book_name);
				holder.bookStyle = (TextView) convertView
						.findViewById(R.id.book_style);
				holder.author = (TextView) convertView
						.findViewById(R.id.author);
				holder.borrowDate = (TextView) convertView
						.findViewById(R.id.borrow_date);
				holder.returnDate = (TextView) convertView
						.findViewById(R.id.return_date);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Resources rs = getResources();
			holder.bookName.setText(bookList.get(position).getTitle());
			// The book_style view shows the barcode.
			holder.bookStyle.setText(bookList.get(position).getBarcode());
			holder.author.setText(rs.getString(R.string.author)
					+ bookList.get(position).getAuthor());
			holder.borrowDate.setText(rs.getString(R.string.borrow_date) + 
					bookList.get(position).getBorrowTime());
			holder.returnDate.setText(rs.getString(R.string.return_date)
					+ bookList.get(position).getReturnTime());
			return convertView;
		}

	}

	class ViewHolder {
		TextView bookName;
		TextView bookStyle;
		TextView author;
		TextView borrowDate;
		TextView returnDate;
		TextView publish;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_by_name:
			// Sorts only while the cache is empty. When bList is empty, sortList returns an empty
			// list, so every tap sorts again at no real cost.
			if (byNameList.size() == 0) {
				Log.e("ldy", "ldy");
				byNameList = sortList(bList, 0);
			}
			// Clearing and refilling, rather than reassigning, keeps the list object the adapter
			// and row clicks read.
			bookList.clear();
			bookList.addAll(byNameList);
			// mAdapter is set only by a successful reply (initData).
			if (mAdapter != null)
				mAdapter.notifyDataSetChanged();
			break;
		case R.id.order_by_time:
			if (byTimeList.size() == 0) {
				byTimeList = sortList(bList, 1);
			}
			bookList.clear();
			bookList.addAll(byTimeList);
			if (mAdapter != null)
				mAdapter.notifyDataSetChanged();
			break;
		case R.id.title_left_btn:
			BorrowedOrReturnBookActivity.this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Picks the borrowed-books query or the return-history query from the flag; other flag values
	 * send nothing.
	 */
	private void doAction() {
		if ("borrowed".equals(borrowOrReturnflag)) {
			QueryBorrowStatusListAction action = new QueryBorrowStatusListAction(
			        BorrowedOrReturnBookActivity.this);
			action.queryBorrowStatusList(sessionID);
		} else if ("return".equals(borrowOrReturnflag)) {
			QueryReturnHistoryListAction action = new QueryReturnHistoryListAction(
			        BorrowedOrReturnBookActivity.this);
			action.queryReturnHistoryList(sessionID);
		}
	}

	/**
	 * Casts data to the response type that matches the flag and takes its list; resultCode and
	 * desc are not used.
	 */
	private void processResult(String resultCode, String desc, Object data) {
		if ("borrowed".equals(borrowOrReturnflag)) {
			QueryBorrowStatusListResp resp = (QueryBorrowStatusListResp) data;
			bList = resp.getBsList();
		} else if ("return".equals(borrowOrReturnflag)) {
			QueryReturnHistoryListResp resp = (QueryReturnHistoryListResp) data;
			bList = resp.getBsList();
		}
	}

	@Override
	public void setData(String resultCode, String desc, Object data) {
		// Checked in order: success, HTTP error, server error, then any other code. The last case
		// shows desc when non-empty, else the server_error text.
		if (Constant.HTTP_SUCCESS.equals(resultCode)) {
			processResult(resultCode, desc, data);
			handler.sendEmptyMessage(HDL_SUCCESS);
		} else if (resultCode.equals(Constant.HTTP_ERROR)) {
			handler.sendEmptyMessage(HDL_HTTP_ERROR);
		} else if (Constant.SERVER_ERROR.equals(resultCode)) {
			// HDL_SERVER_ERROR shows the server_error string directly, so this value matters only
			// if another message later reads it.
			mErrorMessage = getResources().getString(R.string.server_error);
			handler.sendEmptyMessage(HDL_SERVER_ERROR);
		} else {
			if (desc != null && !desc.equals("")) {
				mErrorMessage = desc;
			} else {
				mErrorMessage = getResources().getString(R.string.server_error);
			}
			handler.sendEmptyMessage(HDL_ERROR);
		}
	}

	/**
	 * Built during construction on the main thread, so handleMessage runs there and can touch
	 * views whatever thread setData ran on.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			// The fallback message is applied before the switch, even for HDL_SUCCESS.
			if (mErrorMessage == null || mErrorMessage.length() == 0) {
				mErrorMessage = getResources().getString(R.string.error_msg);
			}
			switch (what) {
			case HDL_SUCCESS:
				mProgressDialog.dismiss();
				// Appends rather than replaces; bookList starts empty, so after the first success
				// it holds exactly the reply items.
				bookList.addAll(bList);
				if (bookList == null || bookList.size() == 0) {
					Toast.makeText(BorrowedOrReturnBookActivity.this,
							R.string.books_not_found, 100).show();
				}
				// The adapter exists only after this call, which is why the sort handlers check
				// mAdapter for null.
				initData();
				break;
			case HDL_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(MainApplation.getInstance(), mErrorMessage, Toast.LENGTH_LONG)
						.show();
				break;
			case HDL_HTTP_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(
						MainApplation.getInstance(),
						BorrowedOrReturnBookActivity.this.getResources()
								.getString(R.string.server_connect_error),
						Toast.LENGTH_SHORT).show();
				break;
			case HDL_SERVER_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(
						MainApplation.getInstance(),
						BorrowedOrReturnBookActivity.this.getResources()
								.getString(R.string.server_error),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	// 进度条取消
	private DialogInterface.OnCancelListener progressDialogCancelListener = new DialogInterface.OnCancelListener() {
		// Cancelling the dialog only closes it; the request already started is not stopped, and
		// its later reply is still handled.
		@Override
		public void onCancel(DialogInterface dialog) {
		}
	};

	// sort list
	private List<BorrowStatus> sortList(List<BorrowStatus> list,
			final int type) {
		// Type 0 compares titles and type 1 compares return times; any other type makes the
		// comparator always return -1. The given list itself is sorted in place before being
		// copied, so bList is reordered too. For example, titles "B","A" with type 0 become
		// "A","B" in both lists.
		List<BorrowStatus> newList = new ArrayList<BorrowStatus>();
		if (!list.isEmpty()) {
			Collections.sort(list, new Comparator<BorrowStatus>() {
				public int compare(BorrowStatus object1, BorrowStatus object2) {
					return type == 0 ? object1.getTitle().compareTo(
							object2.getTitle())
							: 1 == type ? object1.getReturnTime().compareTo(
									object2.getReturnTime()) : -1;
				}
			});
			newList.addAll(list);
		}
		return newList;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here so the dialog is not left attached to a window that no longer exists.
		mProgressDialog.dismiss();
	}
}
