/*
 * Article search screen. Tapping search trims the keyword, rejects an empty one with a toast, and
 * otherwise starts QueryArticlesListAction and shows a progress dialog. The action reports back
 * through setData, which stores the payload or an error text and posts a code to handler. The
 * handler dismisses the dialog and then either refills the list behind MyAdapter or shows a toast.
 * A keyword passed in the intent only fills the box; no search runs until the button is pressed.
 */
package com.misaren.mobielibrary.ui.library;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.action.articles.QueryArticlesListAction;
import com.misaren.mobielibrary.action.articles.resp.QueryArticlesListResp;
import com.misaren.mobielibrary.ui.BaseActivity;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.tools.StringUtils;
import com.misaren.mobielibrary.util.tools.UIHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @描述： 学术检索。关键字可由首页带入（"searchStr"），结果的每条文章是
 *       键为 name、author、info、remark 的 Map。
 */
public class AcademicSearchActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Codes that setData posts to handler. handleMessage runs on the thread that created handler,
	 * which is the activity's main thread, because handler is built during field initialisation.
	 */
	private static final int HDL_SUCCESS = 0;
	private static final int HDL_ERROR = 1;
	private static final int HDL_HTTP_ERROR = 2;
	private static final int HDL_SERVER_ERROR = 3;
	/**
	 * Error text for HDL_ERROR, set in setData before the message is posted, so the handler reads
	 * the new value.
	 */
	private String mErrorMessage;
	private ProgressDialog mProgressDialog;
	private EditText searchEdit;
	/**
	 * articlesList is what MyAdapter displays. getArticlesList receives the raw payload in setData
	 * and is copied into articlesList only inside the handler, so the adapter's list changes only
	 * on the main thread.
	 */
	private List<Map<String, String>> articlesList = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> getArticlesList = new ArrayList<Map<String, String>>();
	private MyAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.academic_search);
		mProgressDialog = UIHelper.getWaitProgressDialog(this,
				getResources().getString(R.string.processing), null);
		initViews();
		// Prefills the keyword passed by the caller; an absent extra yields null and leaves the
		// box empty.
		searchEdit.setText(getIntent().getStringExtra("searchStr"));
	}

	private void initViews() {
		((TextView) findViewById(R.id.title_name)).setText(R.string.academic_search);
		Button back = (Button) findViewById(R.id.title_left_btn);
		back.setOnClickListener(this);
		findViewById(R.id.search).setOnClickListener(this);
		searchEdit = (EditText) findViewById(R.id.filter_edit);
		mAdapter = new MyAdapter(this);
		((ListView) findViewById(R.id.academic_list)).setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			// Trimmed so that a keyword of only spaces counts as empty and is rejected.
			String keyword = searchEdit.getText().toString().trim();
			if (StringUtils.isEmpty(keyword)) {
				Toast.makeText(this, R.string.search_not_null, Toast.LENGTH_SHORT).show();
			} else {
				doAction(keyword);
			}
			break;
		case R.id.title_left_btn:
			finish();
			break;
		}
	}

	private void doAction(String keyword) {
		new QueryArticlesListAction(this).queryArticlesList(keyword);
		mProgressDialog.show();
	}

	@Override
	public void setData(String resultCode, String desc, Object resultData) {
		// Success, connection failure and server failure each map to their own code. Any other
		// result code becomes HDL_ERROR, using the server's desc, or the generic server error text
		// when desc is null or empty.
		if (Constant.HTTP_SUCCESS.equals(resultCode)) {
			// Only the reference is stored here; the copy into the displayed list happens in the
			// handler.
			getArticlesList = ((QueryArticlesListResp) resultData).getArticlesList();
			handler.sendEmptyMessage(HDL_SUCCESS);
		} else if (Constant.HTTP_ERROR.equals(resultCode)) {
			handler.sendEmptyMessage(HDL_HTTP_ERROR);
		} else if (Constant.SERVER_ERROR.equals(resultCode)) {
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

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissed first for every code, so each outcome ends the wait.
			mProgressDialog.dismiss();
			switch (msg.what) {
			case HDL_SUCCESS:
				// Each search replaces the list shown.
				articlesList.clear();
				// A null payload list is treated as no results: the list stays empty and the
				// no-info toast shows.
				if (getArticlesList != null) {
					articlesList.addAll(getArticlesList);
				}
				if (articlesList.size() == 0) {
					Toast.makeText(AcademicSearchActivity.this, R.string.no_info, Toast.LENGTH_SHORT).show();
				}
				mAdapter.notifyDataSetChanged();
				break;
			case HDL_ERROR:
				Toast.makeText(MainApplation.getInstance(), mErrorMessage, Toast.LENGTH_LONG).show();
				break;
			case HDL_HTTP_ERROR:
				Toast.makeText(MainApplation.getInstance(), getResources().getString(R.string.server_connect_error), Toast.LENGTH_SHORT).show();
				break;
			case HDL_SERVER_ERROR:
				Toast.makeText(MainApplation.getInstance(), getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Caches the four text views of a row, so getView finds them without findViewById when a row
	 * is reused.
	 */
	class ViewHolder {
		TextView name;
		TextView author;
		TextView info;
		TextView remark;
	}

	class MyAdapter extends BaseAdapter {

		Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return articlesList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return placeholders; getView reads articlesList directly by
			// position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.academic_search_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.academic_name);
				holder.author = (TextView) convertView.findViewById(R.id.author);
				holder.info = (TextView) convertView.findViewById(R.id.academic_info);
				holder.remark = (TextView) convertView.findViewById(R.id.academic_remark);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Map<String, String> article = articlesList.get(position);
			holder.name.setText(article.get("name"));
			// Author and remark are shown after a label string, while name and info are shown as
			// they are.
			holder.author.setText(getString(R.string.author) + article.get("author"));
			holder.info.setText(article.get("info"));
			holder.remark.setText(getString(R.string.remark) + article.get("remark"));
			return convertView;
		}
	}
}
