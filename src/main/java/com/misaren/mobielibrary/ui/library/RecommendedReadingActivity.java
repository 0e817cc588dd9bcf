/*
 * Shows a paged list of recommended books, ten per request, and lets the user open a book's
 * details or start its download. doAction asks QueryRecommendBookListAction for the next page.
 * setData, overridden from BaseActivity, receives the result code and response, stores the page
 * with processResult and posts a message code to handler. handler then appends the page to the
 * shown list on the UI thread. When scrolling stops on the footer row, loadMoreData requests
 * another page on a new thread until pageNo times ten reaches totalCount. pageNo, totalCount,
 * rbList and rbListForShow are the state these steps share.
 */
package com.misaren.mobielibrary.ui.library;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.action.recommendbook.QueryRecommendBookListAction;
import com.misaren.mobielibrary.action.recommendbook.resp.QueryRecommendBookListResp;
import com.misaren.mobielibrary.model.PaginationSupport;
import com.misaren.mobielibrary.model.RecommendBook;
import com.misaren.mobielibrary.service.DownloadService;
import com.misaren.mobielibrary.ui.BaseActivity;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.download.DownLoadUtil;
import com.misaren.mobielibrary.util.tools.UIHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * 推荐书目
 *
 */
public class RecommendedReadingActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener {

	private ProgressDialog mProgressDialog;
	/**
	 * Raised by 10 on each scroll-triggered load and read only by a log call; the page requested
	 * comes from pageNo.
	 */
	private int mStartIndex = 1; // 每一页展示10条
	/**
	 * Set by setData before it posts an error code; handler falls back to the error_msg string
	 * when it is null or empty.
	 */
	private String mErrorMessage;
	/**
	 * Item total reported by the latest successful response; loadMoreData compares it with pageNo
	 * * 10.
	 */
	private int totalCount; // 数据总量
	/**
	 * Position of the last visible row, footer included; written by onScroll and read by
	 * onScrollStateChanged.
	 */
	private int mLastItem;
	/**
	 * Page most recently requested. doAction raises it before each request and setData lowers it
	 * again on failure, so the first request asks for page 1.
	 */
	private int pageNo = 0;
	
	private ListView reListView; // 推荐书籍列表
    private TextView tv_load_more;
    private ProgressBar pb_load_progress;
    private View mMoreView;// 上拉加载更多部分
    private MyAdapter mAdapter;
    /**
     * Every row shown so far, backing MyAdapter; handler appends each page to it and onDestroy
     * sets it to null.
     */
    private List<RecommendBook> rbListForShow = new LinkedList<RecommendBook>();
    /**
     * Holds only the latest page between processResult and handler, which copies its items into
     * rbListForShow and then clears it.
     */
    private List<RecommendBook> rbList = new LinkedList<RecommendBook>();
	
    /**
     * Message codes that setData posts to handler; HDL_HIDE_SHOW_MORE is instead posted by handler
     * to itself when fewer than ten rows are shown.
     */
    private static final int HDL_SUCCESS = 0;
	private static final int HDL_ERROR = 1;
	private static final int HDL_HTTP_ERROR = 2;
	private static final int HDL_SERVER_ERROR = 3;
	private static final int HDL_HIDE_SHOW_MORE = 4;

	public static final String ACTION_DOWNLOAD_PROGRESS = "my_download_progress";
	public static final String ACTION_DOWNLOAD_SUCCESS = "my_download_success";
	public static final String ACTION_DOWNLOAD_FAIL = "my_download_fail";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommended_reading);
		mProgressDialog = UIHelper.getWaitProgressDialog(this, "",
				progressDialogCancelListener);
		mProgressDialog.setMessage(this.getResources().getString(
				R.string.processing));
		
		// The first page is requested before the views exist; handler writes to the footer views
		// on success, so initViews has to have run before that message is handled.
		doAction();
		initViews();
		mProgressDialog.show();
	}

	/**
	 * 初始化UI
	 */
	private void initViews() {
		TextView mTitleName = (TextView) findViewById(R.id.title_name);
		mTitleName.setText(R.string.recommended_reading);

		Button leftBtn = (Button) findViewById(R.id.title_left_btn);
		leftBtn.setOnClickListener(this);
		
		reListView = (ListView) findViewById(R.id.re_list);
		reListView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		reListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position rbListForShow.size() is the footer row, so a tap on it opens nothing.
				if(arg2!=rbListForShow.size()){
					Intent intent = new Intent(RecommendedReadingActivity.this,
							RecommendReadingDetailActivity.class);
					intent.putExtra("recommendBook", rbListForShow.get(arg2));
					startActivity(intent);
				}
			}

		});
		
		// The footer is added before setAdapter, and MyAdapter counts only book rows, so the
		// footer sits at position rbListForShow.size().
		mMoreView = getLayoutInflater().inflate(R.layout.footer_more, null);
		mAdapter = new MyAdapter();
		reListView.addFooterView(mMoreView);
		reListView.setAdapter(mAdapter);
		tv_load_more = (TextView) mMoreView.findViewById(R.id.tv_load_more);
		pb_load_progress = (ProgressBar) mMoreView.findViewById(R.id.pb_load_progress);
		reListView.setOnScrollListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.title_left_btn: 
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Advances pageNo and asks for that page with a page size of 10; nothing is returned here, the
	 * page is handed to setData.
	 */
	private void doAction() {

		pageNo++;
		QueryRecommendBookListAction qrblAction = new QueryRecommendBookListAction(
				this);
		qrblAction.queryRecommendBookList(pageNo, 10);
	}

	private DialogInterface.OnCancelListener progressDialogCancelListener = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
		}
	};

	/**
	 * Reached only on a success code: replaces rbList with the page's items and totalCount with
	 * the reported total; resultCode and desc are not read.
	 */
	@SuppressWarnings("unchecked")
	private void processResult(String resultCode, String desc, Object data) {

		QueryRecommendBookListResp resp = (QueryRecommendBookListResp) data;
		
		PaginationSupport<RecommendBook> ps = resp.getPs();
		rbList = ps.getItems();
		totalCount = ps.getTotal();
		
	}

	/**
	 * Picks the message code for handler and sets mErrorMessage where needed; handler does all the
	 * view work.
	 */
	@Override
	public void setData(String resultCode, String desc, Object data) {
		// "000000" is success, "888888" is a network failure and "-1" is a server error. Any other
		// code uses desc, or the server_error text when desc is empty.
		// A failed page is asked for again by the next load.
		if (!Constant.HTTP_SUCCESS.equals(resultCode)) pageNo--;
		if (Constant.HTTP_SUCCESS.equals(resultCode)) {
			processResult(resultCode, desc, data);
			handler.sendEmptyMessage(HDL_SUCCESS);
		} else if (resultCode.equals(Constant.HTTP_ERROR)) {
			// 网络连接错误
			handler.sendEmptyMessage(HDL_HTTP_ERROR);
		} else if (Constant.SERVER_ERROR.equals(resultCode)) {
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
	 * Created with the no-argument constructor while the activity is built, so it is bound to the
	 * main thread's looper and every view update below runs there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			// Fills in a default so a Toast never gets a null or empty message.
			if (mErrorMessage == null || mErrorMessage.length() == 0) {
				mErrorMessage = getResources().getString(R.string.error_msg);
			}
			switch (what) {
			case HDL_SUCCESS:
				if (rbListForShow == null) break; // the screen was left
				mProgressDialog.dismiss();
				tv_load_more.setText(R.string.load_more_data);
				pb_load_progress.setVisibility(View.GONE);
				// Rows accumulate across pages; rbList is emptied once its items are copied.
				rbListForShow.addAll(rbList);
				rbList.clear();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				// A short first page, e.g. 7 books, removes the footer; mLastItem can then reach
				// at most 6 against a count of 7, so no further load starts.
				if(rbListForShow != null && rbListForShow.size() < 10){
					handler.sendEmptyMessage(HDL_HIDE_SHOW_MORE);
				}
				break;
			// Each error path also hides the spinner, which lets onScrollStateChanged start a new
			// load that asks again for the page setData gave back.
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
				Toast.makeText(
						MainApplation.getInstance(),
						getResources().getString(R.string.server_error),
						Toast.LENGTH_SHORT).show();
				tv_load_more.setText(R.string.load_more_data);
				pb_load_progress.setVisibility(View.GONE);
				break;
			case HDL_HIDE_SHOW_MORE:
				reListView.removeFooterView(mMoreView);
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		Log.d("jiayy", "onScroll ");
		// Example: first visible 4 and 7 visible rows give 10; with ten books the footer is at
		// position 10, equal to mAdapter.getCount().
		mLastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.d("jiayy",
				"scrollState = " + scrollState
						+ "mLastItem == mTaskListAdapter.getCount() = "
						+ (mLastItem == mAdapter.getCount()));

		// Loads more only when scrolling stops with the footer row in view and no page is loading.
		if (mLastItem == mAdapter.getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& pb_load_progress.getVisibility() != View.VISIBLE) {

			Log.e("jiayy", "onScrollStateChanged + mStartIndex = " + mStartIndex);

			mStartIndex += 10;
			loadMoreData();
		}

	}

	private void loadMoreData() {

		// pageNo counts pages loaded or loading, at 10 per page. With totalCount 45, pageNo 4
		// gives 40 < 45, so page 5 is fetched. pageNo 5 gives 50 ≥ 45, so the footer views are
		// hidden.
		if ((pageNo * 10) < totalCount) {
			// The spinner being VISIBLE is what blocks further loads in onScrollStateChanged until
			// handler hides it.
			tv_load_more.setVisibility(View.VISIBLE);
			pb_load_progress.setVisibility(View.VISIBLE);
			// doAction runs on a new thread; the three-second sleep comes after the request call
			// and only holds that thread, so it does not delay the request.
			new Thread() {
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
			// With everything loaded the footer text and spinner are hidden, though the footer row
			// itself stays in the list.
			tv_load_more.setVisibility(View.GONE);
			pb_load_progress.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Backs reListView from rbListForShow; getItem and getItemId return placeholders, so the click
	 * handlers read rbListForShow by position.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return rbListForShow == null ? 0 : rbListForShow.size();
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
		public View getView(final int position, View view, ViewGroup arg2) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is given, caching its child views in a
			// ViewHolder tag so later binds skip findViewById.
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(RecommendedReadingActivity.this)
						.inflate(R.layout.recommended_reading_item, null);
				holder.name = (TextView) view.findViewById(R.id.book_name);
				holder.author = (TextView) view.findViewById(R.id.author);
				holder.format = (TextView) view
						.findViewById(R.id.text_formatting);
				holder.remark = (TextView) view.findViewById(R.id.remark);
				holder.download = (Button) view.findViewById(R.id.download);
				holder.arrow = (ImageView) view.findViewById(R.id.arrow);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			Resources rs = getResources();

			holder.name
					.setText(rbListForShow.get(position).getTitle());
			holder.author.setText(rs.getString(R.string.author)
					+ rbListForShow.get(position).getAuthor());
			holder.format.setText(rs.getString(R.string.text_format)
					+ rbListForShow.get(position).getFileType());
			holder.remark.setText(rs.getString(R.string.remark)
					+ rbListForShow.get(position).getAbstracts());
			// A new listener is set on every bind so a recycled row points at its current
			// position; the arrow opens RecommendReadingDetail2Activity, while a tap elsewhere on
			// the row opens RecommendReadingDetailActivity.
			holder.arrow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(
							RecommendedReadingActivity.this,
							RecommendReadingDetail2Activity.class);
					intent.putExtra("recommendBook",
							rbListForShow.get(position));
					startActivity(intent);
				}
			});
			// 0 shows the un_download background, and drops the listener a recycled row may carry.
			if (rbListForShow.get(position).getIsDownload() == 0) {
				holder.download.setBackgroundResource(R.drawable.un_download);
				holder.download.setOnClickListener(null);
			} else {
				holder.download
						.setBackgroundResource(R.drawable.select_recommend);
				// Starts DownloadService with the address DownLoadUtil.getAddress builds from the
				// file path, and a file name of title, dot and file type, e.g. Atlas and pdf give
				// Atlas.pdf.
				holder.download.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent it = new Intent(RecommendedReadingActivity.this,
								DownloadService.class);
						String url = DownLoadUtil.getAddress(rbListForShow
								.get(position).getFilePath());
						Log.i("url", url);
						it.putExtra("url", url);
						it.putExtra("fileName", rbListForShow.get(position)
								.getTitle()+"."+rbListForShow.get(position).getFileType());
						startService(it);
					}
				});
			}
			return view;
		}
	}

	/**
	 * Child views of one row, kept in the row's tag by getView.
	 */
	class ViewHolder {
		TextView name;
		TextView author;
		TextView format;
		TextView remark;
		Button download;
		ImageView arrow;
	}
	
	/**
	 * After the dialog is dismissed both lists are set to null; getCount and the success branch of
	 * handler check rbListForShow for null, so a later layout pass or success message leaves it
	 * alone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mProgressDialog.dismiss();
		if (rbListForShow != null) {
			rbListForShow = null;
		}
		if (rbList != null) {
			rbList = null;
		}
	}
}
