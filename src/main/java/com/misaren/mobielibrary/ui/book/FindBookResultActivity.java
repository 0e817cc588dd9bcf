/*
 * Shows paged search results for the keyword passed as "str", searching by the "searchType" extra
 * or by "title" when it is absent. doAction raises pageNo and asks QueryBookListAction for 10
 * books. The reply comes back through setData, which stores the page and posts a message code to
 * handler. On the main thread, handler appends the page to bookList, updates the count and the
 * footer, or shows an error toast. Scrolling the footer into view and stopping calls loadMoreData,
 * which requests the next page only while earlier pages have not yet covered totalCount.
 */
package com.misaren.mobielibrary.ui.book;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.action.book.QueryBookListAction;
import com.misaren.mobielibrary.action.book.resp.QueryBookListResp;
import com.misaren.mobielibrary.adapter.FindBookAdapter;
import com.misaren.mobielibrary.model.Book;
import com.misaren.mobielibrary.model.QueryListResult;
import com.misaren.mobielibrary.ui.BaseActivity;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.tools.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class FindBookResultActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener {
	private ProgressDialog mProgressDialog;
	private TextView countText;
	private ListView bookListView;
	private String keyword, searchType;
	private FindBookAdapter fAdapter;
	private String sessionID;
	/**
	 * The adapter's backing list; it collects every page received and is set to null in onDestroy.
	 */
	private List<Book> bookList = new ArrayList<Book>();
	/**
	 * Holds only the latest page, between setData on the reply side and the handler, which appends
	 * it and clears it.
	 */
	private List<Book> getBookList = new ArrayList<Book>();
	/**
	 * Taken from the last successful reply; loadMoreData compares it with pageNo * 10.
	 */
	private int totalCount;
	private String mErrorMessage;
	/**
	 * Position of the last visible row; the footer, when visible, is counted too.
	 */
	private int mLastItem;
	private View mMoreView;
	private TextView tv_load_more;
	private ProgressBar pb_load_progress;
	/**
	 * Advanced by 10 on each load trigger, but only logged.
	 */
	private int mStartIndex = 1;
	/**
	 * Last page requested. doAction increments before sending, so the first request is page 1;
	 * setData steps it back when that request fails.
	 */
	private int pageNo = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_book_result);

		mProgressDialog = UIHelper.getWaitProgressDialog(
				FindBookResultActivity.this,
				getResources().getString(R.string.processing), null);

		keyword = getIntent().getStringExtra("str");

		searchType = getIntent().getStringExtra("searchType");

		if (searchType == null) {
			searchType = "title";
		}

		// Read once, so every page request uses the same session.
		sessionID = MainApplation.getInstance().getConfigValue("SessionID");

		initViews();

		// The request is sent before the dialog is shown; every handler case except the footer
		// removal dismisses the dialog.
		doAction();

		mProgressDialog.show();
	}

	private void initViews() {
		((TextView) findViewById(R.id.title_name))
				.setText(R.string.find_book_result);

		Button back = (Button) findViewById(R.id.title_left_btn);
		back.setOnClickListener(this);

		countText = (TextView) findViewById(R.id.count);

		bookListView = (ListView) findViewById(R.id.book_list);
		bookListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		bookListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// The footer row has position bookList.size(), so tapping "load more" opens no
				// detail screen.
				if (position != bookList.size()) {
					Intent intent = new Intent(FindBookResultActivity.this,
							GetBookDetailActivity.class);
					intent.putExtra("bookID", bookList.get(position).getBookID());
					startActivity(intent);
				}
			}
		});
		mMoreView = getLayoutInflater().inflate(R.layout.footer_more, null);
		fAdapter = new FindBookAdapter(this, bookList);
		// The footer is added before setAdapter, which older Android versions require for a footer
		// to appear.
		bookListView.addFooterView(mMoreView);
		bookListView.setAdapter(fAdapter);

		tv_load_more = (TextView) mMoreView.findViewById(R.id.tv_load_more);
		pb_load_progress = (ProgressBar) mMoreView
				.findViewById(R.id.pb_load_progress);

		bookListView.setOnScrollListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		}
	}

	private void doAction() {
		pageNo++;
		QueryBookListAction action = new QueryBookListAction(this);
		// The page size is 10; loadMoreData and the footer-removal check in the handler assume the
		// same number.
		action.queryBookList(searchType, sessionID, keyword, pageNo, 10);
	}

	/**
	 * Casts data to QueryBookListResp without a check, so this is called only for replies with a
	 * success code.
	 */
	private void processResult(String resultCode, String desc,
			Object data) {
		QueryBookListResp resp = (QueryBookListResp) data;
		QueryListResult queryListResult = resp.getQueryListResult();
		getBookList = queryListResult.getBookList();
		totalCount = queryListResult.getTotalCount();
	}

	@Override
	public void setData(String resultCode, String desc,
			Object data) {
		// A failed page is asked for again by the next load.
		if (!Constant.HTTP_SUCCESS.equals(resultCode)) pageNo--;
		if (Constant.HTTP_SUCCESS.equals(resultCode)) {
			processResult(resultCode, desc, data);
			handler.sendEmptyMessage(HDL_SUCCESS);
		} else if (resultCode.equals(Constant.HTTP_ERROR)) {
			handler.sendEmptyMessage(HDL_HTTP_ERROR);
		} else if (Constant.SERVER_ERROR.equals(resultCode)) {
			mErrorMessage = getResources().getString(R.string.server_error);
			handler.sendEmptyMessage(HDL_SERVER_ERROR);
		} else {
			// A non-empty desc from the server is shown as the message; otherwise the generic
			// server error string is used.
			if (desc != null && !desc.equals("")) {
				mErrorMessage = desc;
			} else {
				mErrorMessage = getResources().getString(R.string.server_error);
			}
			handler.sendEmptyMessage(HDL_ERROR);
		}

	}

	private static final int HDL_SUCCESS = 0;
	private static final int HDL_ERROR = 1;
	private static final int HDL_HTTP_ERROR = 2;
	private static final int HDL_SERVER_ERROR = 3;
	/**
	 * Every view update after a reply happens here, on the thread that created the handler.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int type = msg.what;

			// 默认错误提示
			if (mErrorMessage == null || mErrorMessage.length() == 0) {
				mErrorMessage = getResources().getString(R.string.error_msg);
			}

			switch (type) {
			case HDL_SUCCESS:
				if (bookList == null)
					break; // the screen was left (onDestroy) before this reply
				mProgressDialog.dismiss();
				countText.setText(getString(R.string.for_you) + totalCount
						+ getString(R.string.count_record));
				tv_load_more.setText(R.string.load_more_data);
				pb_load_progress.setVisibility(View.GONE);
				// Appends the page to the adapter's list, then empties the holder so the same page
				// is never added twice.
				bookList.addAll(getBookList);
				getBookList.clear();
				if (fAdapter != null)
					fAdapter.notifyDataSetChanged();

				// Fewer than 10 rows in total means the first page was already short, so the
				// footer is removed. With 7 results it goes; with 25 results the footer stays, and
				// loadMoreData hides its views once 3 * 10 >= 25.
				if (bookList != null && bookList.size() < 10)
					handler.sendEmptyMessage(HDL_HIDE_SHOW_MORE);

				if (bookList == null || bookList.size() == 0) {
					Toast.makeText(FindBookResultActivity.this, R.string.books_not_found, 100).show();
				}

				break;
			case HDL_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(MainApplation.getInstance(), mErrorMessage,
						Toast.LENGTH_LONG).show();
				tv_load_more.setText(R.string.load_more_data);
				pb_load_progress.setVisibility(View.GONE);
				break;
			case HDL_HTTP_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(
						MainApplation.getInstance(),
						getResources().getString(R.string.server_connect_error),
						Toast.LENGTH_SHORT).show();
				tv_load_more.setText(R.string.load_more_data);
				pb_load_progress.setVisibility(View.GONE);
				break;
			case HDL_SERVER_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(MainApplation.getInstance(),
						getResources().getString(R.string.server_error),
						Toast.LENGTH_SHORT).show();
				tv_load_more.setText(R.string.load_more_data);
				pb_load_progress.setVisibility(View.GONE);
				break;
			case HDL_HIDE_SHOW_MORE:
				// notifyDataSetChanged is called after the removal so the list redraws without the
				// footer.
				bookListView.removeFooterView(mMoreView);
				fAdapter.notifyDataSetChanged();
				break;
			}
		}
	};
	private static final int HDL_HIDE_SHOW_MORE = 4;

	@Override
	public void onScroll(AbsListView arg0, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		Log.d("jiayy", "onScroll ");
		// Example: firstVisibleItem 5 and visibleItemCount 6 give 10. With 10 books, the footer's
		// position is 10.
		mLastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int scrollState) {
		Log.d("jiayy",
				"scrollState = " + scrollState
						+ "mLastItem == mTaskListAdapter.getCount() = "
						+ (mLastItem == fAdapter.getCount()));
		// Loads only when the footer is visible and scrolling has stopped, so one fling triggers
		// at most one request.
		// The footer's progress bar shows while a page is loading: no second request then.
		if (mLastItem == fAdapter.getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& pb_load_progress.getVisibility() != View.VISIBLE) {
			Log.e("jiayy", "onScrollStateChanged + mStartIndex = " + mStartIndex);
			mStartIndex += 10;
			loadMoreData();
		}
	}

	private void loadMoreData() {
		// Example: pageNo 2 and totalCount 25 give 20 < 25, so page 3 is requested; at pageNo 3,
		// 30 < 25 fails and the footer's views are hidden.
		if (pageNo * 10 < totalCount) {
			tv_load_more.setVisibility(View.VISIBLE);
			pb_load_progress.setVisibility(View.VISIBLE);
			// doAction runs on a new thread; its reply returns through setData, which posts to
			// handler.
			new Thread() {
				@Override
				public void run() {
					Log.d("jiayy", "pageNo = " + pageNo);
					doAction();
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();
		} else {
			tv_load_more.setVisibility(View.GONE);
			pb_load_progress.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Dismisses the dialog in case no reply arrived before the screen closed.
		mProgressDialog.dismiss();
		
		if(null != getBookList)
			getBookList = null;
		// Setting bookList to null makes the HDL_SUCCESS case skip a reply that arrives after
		// this.
		if(null != bookList)
			bookList = null;
	}
}
