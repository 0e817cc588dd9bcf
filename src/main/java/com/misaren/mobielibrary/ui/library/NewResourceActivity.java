/*
 * Lists new library resources page by page and opens a detail screen for a tapped row. doAction
 * asks QueryInformationListAction for a page of 10, and the result comes back through setData. On
 * success, setData stages the page via processResult and posts a message so the handler appends it
 * to infoList and refreshes MyAdapter on the main thread. Scrolling to rest on the footer row
 * calls loadMoreData, which fetches the next page on a new thread while pageNo*10 is below
 * totalCount. The footer's progress bar serves as the loading flag, and onDestroy nulls both
 * lists, which the handler and adapter check for.
 */
package com.misaren.mobielibrary.ui.library;

import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.action.infomation.QueryInformationListAction;
import com.misaren.mobielibrary.action.infomation.resp.QueryInformationListResp;
import com.misaren.mobielibrary.model.Information;
import com.misaren.mobielibrary.model.PaginationSupport;
import com.misaren.mobielibrary.ui.BaseActivity;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.tools.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 新馆藏资源
 */
public class NewResourceActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener{
	
	private ListView resourceListView;
	private MyAdapter mAdapter;
	/**
	 * Footer row holding the load-more text and progress bar; a visible progress bar marks a page
	 * in flight, and the row is removed when fewer than 10 items in total have loaded.
	 */
	private View mMoreView;
	/**
	 * Adapter position of the last visible row, set by onScroll and compared with the adapter
	 * count to tell that the footer is in view.
	 */
	private int mLastItem;
	private TextView tv_load_more;
	private ProgressBar pb_load_progress;
	private int mStartIndex = 1;
	private ProgressDialog mProgressDialog;
	private String mErrorMessage;
	private static final int HDL_SUCCESS = 0;
	private static final int HDL_ERROR = 1;
	private static final int HDL_HTTP_ERROR = 2;
	private static final int HDL_SERVER_ERROR = 3;
	
	private static final int HDL_HIDE_SHOW_MORE = 4;
	
	/**
	 * Last page requested. doAction increments it before sending, so the first request asks for
	 * page 1; setData steps it back when that request fails.
	 */
	private int pageNo = 0;
	
	/**
	 * Total item count the server reports, compared with pageNo*10 in loadMoreData to decide
	 * whether another page exists; it stays 0 until the first success, so no further page is asked
	 * for before then.
	 */
	private int totalCount;
	/**
	 * Every item loaded so far, in page order; adapter positions index straight into it, and
	 * onDestroy sets it to null.
	 */
	private List<Information> infoList = new ArrayList<Information>();
	/**
	 * Holds the latest page from processResult until the handler appends it to infoList on
	 * the UI thread.
	 */
	private List<Information> getInfoList = new ArrayList<Information>();

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_resource);   
        initViews();
        // Each handler case dismisses this dialog, so it has to exist before any response is
        // handled.
        mProgressDialog = UIHelper.getWaitProgressDialog(NewResourceActivity.this, getResources().getString(R.string.processing), null);
        doAction();
        mProgressDialog.show();
    }
	
	/**
	 * 初始化函数
	 */
	private void initViews(){
		TextView tv_title = (TextView) findViewById(R.id.title_name);
		tv_title.setText(R.string.new_resource);
		Button btn_back = (Button) findViewById(R.id.title_left_btn);
		btn_back.setOnClickListener(this);
		resourceListView = (ListView) findViewById(R.id.resource_list);
		resourceListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mMoreView = getLayoutInflater().inflate(R.layout.footer_more, null);
		mAdapter = new MyAdapter();
		// The footer is added before setAdapter, the order older ListView versions require for
		// footer views.
		resourceListView.addFooterView(mMoreView);
		resourceListView.setAdapter(mAdapter);
		tv_load_more = (TextView) mMoreView.findViewById(R.id.tv_load_more);
		pb_load_progress = (ProgressBar) mMoreView.findViewById(R.id.pb_load_progress);
		resourceListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With no header view, the footer sits at position infoList.size() (10 items: rows
				// 0 to 9, footer at 10), so tapping it opens nothing.
				if(position != infoList.size()){
					Intent intent = new Intent(NewResourceActivity.this, NewResourceDetailActivity.class);
					// Information travels as a Serializable extra under "info", the key
					// NewResourceDetailActivity reads back.
					intent.putExtra("info", infoList.get(position));
					startActivity(intent);
				}				
			}
			
		});
		resourceListView.setOnScrollListener(this);
	}
	
	  @Override
	    public void onClick(View v) {
	        switch (v.getId()) {
	            case R.id.title_left_btn: {
	            	finish();
	            	break;
	            }
	            default: {
	                break;
	            }
	        }
	    }
	
	/**
	 * 调用发送数据请求
	 */
	private void doAction(){
		// Pages are 10 items. pageNo is incremented here, before the request, so it names the page
		// just asked for until a failure steps it back.
		pageNo += 1;
		QueryInformationListAction action = new QueryInformationListAction(this);
		action.queryInformationList(2, pageNo, 10);
	}
	
	private void processResult(String resultCode, String desc, Object data) {
		// Replaces the staged list and the total; the items reach infoList only later, in the
		// handler's success case.
		QueryInformationListResp resp = (QueryInformationListResp) data;
		PaginationSupport<Information> ps = resp.getPs();
		getInfoList = ps.getItems();
		totalCount = ps.getTotal();
	}
	
	/**
	 * 处理消息返回
	 */
	 private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	int what = msg.what;
        	// Any case that shows mErrorMessage falls back to the generic error text when nothing
        	// more specific was set.
        	if (mErrorMessage == null || mErrorMessage.length() == 0)
                mErrorMessage = getResources().getString(R.string.error_msg);
        	switch (what) {
 	        case HDL_SUCCESS: 
 	        	if (infoList == null) break; // the screen was left
 	        	mProgressDialog.dismiss();
 	        	tv_load_more.setText(R.string.load_more_data);
				pb_load_progress.setVisibility(View.GONE);
 	        	// Appending and then clearing the staged list adds each page exactly once.
 	        	infoList.addAll(getInfoList);
 	        	getInfoList.clear();
 	        	if(infoList != null && infoList.size() == 0){
 	        		Toast.makeText(NewResourceActivity.this, R.string.no_resource, 100).show();
 	        	}
 	        	if(mAdapter!=null){
 	        		mAdapter.notifyDataSetChanged();
 	        	}
 	        	
 	        	// Compares the total loaded, not the page size: a first page of 7 removes the
 	        	// footer, while pages of 10 then 3 (13 items) keep it and leave the end to
 	        	// loadMoreData.
 	        	if(infoList!=null && infoList.size()<10){
 	        		handler.sendEmptyMessage(HDL_HIDE_SHOW_MORE);
 	        	}
 	        	break;
 	        case HDL_ERROR:
 	        	// Each failure case resets the footer text and hides its progress bar, which lets
 	        	// the next idle scroll onto the footer try again.
 	        	mProgressDialog.dismiss();
 	        	Toast.makeText(MainApplation.getInstance(), mErrorMessage, Toast.LENGTH_LONG).show();
 	        	tv_load_more.setText(R.string.load_more_data);
				pb_load_progress.setVisibility(View.GONE);
 	        	break;
 	        case HDL_HTTP_ERROR:
 	        	mProgressDialog.dismiss();
 	        	Toast.makeText(MainApplation.getInstance(), getResources().getString(R.string.server_connect_error), Toast.LENGTH_SHORT).show();
 	        	tv_load_more.setText(R.string.load_more_data);
				pb_load_progress.setVisibility(View.GONE);
 	        	break;
 	        case HDL_SERVER_ERROR:
 	        	mProgressDialog.dismiss();
                Toast.makeText(MainApplation.getInstance(), 
                        getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                tv_load_more.setText(R.string.load_more_data);
				pb_load_progress.setVisibility(View.GONE);
                break;
 	        case HDL_HIDE_SHOW_MORE:
 	        	// Without the footer, mLastItem can no longer reach getCount(), so scrolling
 	        	// starts no further loads.
 	        	resourceListView.removeFooterView(mMoreView);
 	        	mAdapter.notifyDataSetChanged();
 	        	break;
             default:
                 break;
 	    }
        }
    };
    
	@Override
	public void setData(String resultCode, String desc, Object data) {
		// Result codes: "000000" is success, "888888" a connection failure and "-1" a server
		// error. Any other code shows desc, or the server error text when desc is empty.
		// A failed page is asked for again by the next load.
		if (!Constant.HTTP_SUCCESS.equals(resultCode)) pageNo--;
		// Every outcome is passed to the handler as a message, so views change only on the
		// handler's thread.
		if (Constant.HTTP_SUCCESS.equals(resultCode)) {
		     processResult(resultCode, desc, data);
		     handler.sendEmptyMessage(HDL_SUCCESS);
		    } else if (resultCode.equals(Constant.HTTP_ERROR)) {
		     handler.sendEmptyMessage(HDL_HTTP_ERROR);
		    } else if (Constant.SERVER_ERROR.equals(resultCode)) {
		     mErrorMessage = getResources().getString(R.string.server_error);
		     handler.sendEmptyMessage(HDL_SERVER_ERROR);
		    } else {
		     if (desc == null || desc.equals("")) {
		         mErrorMessage = getResources().getString(R.string.server_error);
		     } else {
		         mErrorMessage = desc;
		     }
		     handler.sendEmptyMessage(HDL_ERROR);
		}
	}
	
	/**
	 * listview适配器
	 */
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Returns 0 once onDestroy has set infoList to null, so a late layout draws no rows.
			return infoList == null ? 0 : infoList.size();
		}

		@Override
		public Object getItem(int position) {
			// Code in this class reads rows from infoList by position rather than through getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row only when nothing is recycled and keeps its three text views in a
			// ViewHolder tag, so reused rows skip the lookups.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(NewResourceActivity.this).inflate(R.layout.resource_list_item, null);
				holder.resourceName = (TextView) convertView.findViewById(R.id.resource_name);
				holder.resourceStyle = (TextView) convertView.findViewById(R.id.resource_style);
				holder.resourceRemark = (TextView) convertView.findViewById(R.id.resource_remark);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.resourceName.setText(infoList.get(position).getTitle());
			// The style line is the resource_style label followed by the item's source.
			holder.resourceStyle.setText(getResources().getString(R.string.resource_style)+infoList.get(position).getSource());
			holder.resourceRemark.setText(infoList.get(position).getAbstracts());
			return convertView;
		}
		
	}
	
	class ViewHolder{
		TextView resourceName;
		TextView resourceStyle;
		TextView resourceRemark;
	}
	

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		Log.d("resource_list", "onScroll ");
		// Index of the last visible row: first 5 with 6 visible gives 10, which with 10 items is
		// the footer.
		mLastItem =firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.d("resource_list", "scrollState = " + scrollState + "mLastItem == mTaskListAdapter.getCount() = "+ (mLastItem == mAdapter.getCount()));
		 // Loads only when scrolling has come to rest with the footer as the last visible row.
		 // A visible progress bar means a page is still loading.
		 if(mLastItem == mAdapter.getCount() && scrollState == SCROLL_STATE_IDLE
		 		&& pb_load_progress.getVisibility() != View.VISIBLE) {  
		    	Log.e("resource_list", "onScrollStateChanged + mStartIndex = " + mStartIndex); 
		    	mStartIndex += 10;	    	
		    	loadMoreData();
		    }
	}
	
	/**
	 * 加载更多数据更新ui
	 */
	private void loadMoreData(){
		// 还有未加载的数据时请求下一页
		if(pageNo*10<totalCount){
			// The spinner is shown on the UI thread before the new thread starts, so
			// onScrollStateChanged cannot start a second load while this one runs.
			tv_load_more.setVisibility(View.VISIBLE);
			pb_load_progress.setVisibility(View.VISIBLE);
			new Thread(){
	    		public void run(){
	    			Log.d("resource_list", "pageNo = " + pageNo);
	    			// doAction, and with it the pageNo increment, runs on this new thread; the
	    			// 3-second sleep comes after the request call and only holds the thread.
	    			doAction();
	    			try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}	    			
	    		}
	    	}.start();		
		}else{
			tv_load_more.setVisibility(View.GONE);
			pb_load_progress.setVisibility(View.GONE);
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed so it does not outlive the window; the lists are then nulled,
		// which the handler's success case and getCount check for.
		mProgressDialog.dismiss();
		if(infoList!= null){
			infoList = null;
		}
		if(getInfoList!= null){
			getInfoList =null;
		}
	}
	
}
