/*
 * Lists information items ten per page and opens a detail screen for a tapped row. doAction
 * advances pageNo and sends the query. The result comes back through setData, which stores the
 * page and the total through processResult and posts a message code to handler. The handler
 * appends the page to infoList, refreshes MyAdapter and updates the footer row, or shows an error
 * toast. onScroll records the last visible position, and onScrollStateChanged calls loadMoreData
 * when the list stops on the footer, which asks for the next page while pageNo*10 is below the
 * total.
 */
package com.misaren.mobielibrary.ui.library;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class NewInfoActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener{
	
  /**
   * Message codes that setData and the success branch post to handler; HDL_HIDE_SHOW_MORE removes
   * the footer row.
   */
  private static final int HDL_SUCCESS=0;
	private static final int HDL_ERROR=1;
	private static final int HDL_HTTP_ERROR = 2;
	private static final int HDL_SERVER_ERROR = 3;
	private static final int HDL_HIDE_SHOW_MORE = 4;
	/**
	 * Set by setData before HDL_ERROR; handler replaces a null or empty value with
	 * R.string.error_msg.
	 */
	private String mErrorMessage;
	private ProgressDialog mProgressDialog;
	private ListView infoListView;
	private int mStartIndex=1;
	/**
	 * Total item count reported by the last successful response; it starts at 0, so loadMoreData
	 * fetches nothing until the first page has arrived.
	 */
	private int totalCount;
	/**
	 * Page number of the latest request; doAction increments it before querying, so the first
	 * request asks for page 1, and setData steps it back when that request fails.
	 */
	private int pageNo=0;
	/**
	 * Rows shown by MyAdapter, growing by one page per success; onDestroy sets it to null, which
	 * the handler and getCount check.
	 */
	private List<Information> infoList = new ArrayList<Information>();
	/**
	 * Holds only the newest page from processResult until the handler moves it into infoList and
	 * clears it.
	 */
	private List<Information> getInfoList = new ArrayList<Information>();
	private MyAdapter mAdapter;
	/**
	 * Adapter position of the last visible row, footer included, so it equals getCount() when the
	 * footer is on screen: with 10 rows, first visible 3 and 8 visible gives 3+8-1 = 10.
	 */
	private int mLastItem;
	private View mMoreView;
	private TextView tv_load_more;
	private ProgressBar pb_load_progress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_info);
		// The handler dismisses this dialog on every result code, so it closes whether the first
		// load succeeds or fails.
		mProgressDialog=UIHelper.getWaitProgressDialog(this, "", progressDialogCancelListener);
		  mProgressDialog.setMessage(getResources().getString(R.string.processing));
		initViews();
		doAction();
		mProgressDialog.show();
	}
	private void initViews(){
		 TextView title_name=(TextView) findViewById(R.id.title_name);
		 title_name.setText(R.string.new_msg);
		 Button back=(Button) findViewById(R.id.title_left_btn);
		 back.setOnClickListener(this);
		 infoListView=(ListView) findViewById(R.id.info_list);
		 infoListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		 // The footer is added before setAdapter, which older Android releases require for footer
		 // views.
		 mMoreView=getLayoutInflater().inflate(R.layout.footer_more, null);
		 mAdapter=new MyAdapter(this);
		 infoListView.addFooterView(mMoreView);
		 infoListView.setAdapter(mAdapter);
		 tv_load_more=(TextView) mMoreView.findViewById(R.id.tv_load_more);
		 pb_load_progress=(ProgressBar) mMoreView.findViewById(R.id.pb_load_progress);
		 infoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// With no header, positions map straight into infoList and the footer sits at
				// infoList.size(), so tapping it opens nothing: 10 rows put the footer at 10.
				if(arg2!=infoList.size()){
					Intent intent=new Intent(NewInfoActivity.this,NewInfoDetailActivity.class);
					// NewInfoDetailActivity reads this back with getSerializableExtra under the
					// same "info" key.
					intent.putExtra("info", infoList.get(arg2));
					startActivity(intent);
				}
			}
		});
		infoListView.setOnScrollListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;

		default:
			break;
		}

	}
	/**
	 * The page number rises before the request, so the first call asks for page 1 with a page size
	 * of 10; the reply arrives later through setData.
	 */
	private void doAction(){
		pageNo++;
		QueryInformationListAction queryInformationListAction=new QueryInformationListAction(this);
		queryInformationListAction.queryInformationList(1, pageNo, 10);
	}
	/**
	 * Only replaces getInfoList and totalCount; merging into the visible list is left to the
	 * handler.
	 */
	private void processResult(String code, String message, Object response) {
		QueryInformationListResp queryInformationListResp = ((QueryInformationListResp) response);
		PaginationSupport<Information> ps=queryInformationListResp.getPs();
		getInfoList=ps.getItems();
		totalCount=ps.getTotal();
		Log.i("totalCount",totalCount+"");
	}
	@Override
	public void setData(String resultCode, String desc, Object resultData) {
		// "000000" is success, "888888" a connection failure, "-1" a server error; any other code
		// shows desc, or a generic server error when desc is null or empty.
		// A failed page is asked for again by the next load.
		if (!Constant.HTTP_SUCCESS.equals(resultCode)) pageNo--;
		if (Constant.HTTP_SUCCESS.equals(resultCode)){
			processResult(resultCode, desc, resultData);
			handler.sendEmptyMessage(HDL_SUCCESS);
		}else if (resultCode.equals(Constant.HTTP_ERROR)) {
			handler.sendEmptyMessage(HDL_HTTP_ERROR);
		}else if (Constant.SERVER_ERROR.equals(resultCode)) {	
			mErrorMessage=getResources().getString(R.string.server_error);
			handler.sendEmptyMessage(HDL_SERVER_ERROR);
		}else{
			if (desc != null && !desc.equals("")) {
				mErrorMessage = desc;
			}else{
				mErrorMessage = getResources().getString(R.string.server_error);
			}
			handler.sendEmptyMessage(HDL_ERROR);
		}
	}

	 /**
	  * A Handler built without a Looper binds to the constructing thread, here the main thread, so
	  * handleMessage can touch the views whichever thread setData ran on.
	  */
	 private Handler handler = new Handler() {
	        public void handleMessage(Message msg) {
	            int what = msg.what;
	            if (mErrorMessage == null || mErrorMessage.length() == 0) {
					mErrorMessage=getResources().getString(R.string.error_msg);
				}
	            switch (what) {
	            case HDL_SUCCESS://获取数据
	            	if (infoList == null) break; // the screen was left
	            	mProgressDialog.dismiss();
	            	tv_load_more.setText(R.string.load_more_data);
					pb_load_progress.setVisibility(View.GONE);
					// The page is appended and then cleared, so a later message cannot add the
					// same items twice.
					infoList.addAll(getInfoList);
					getInfoList.clear();
					if(infoList!=null&&infoList.size()==0){
						Toast.makeText(NewInfoActivity.this, R.string.no_info, 100).show();
					}
					if(mAdapter!=null)mAdapter.notifyDataSetChanged();
					// The check is on the whole list, not the page: a first page of 7 rows removes
					// the footer, while 10 rows plus a page of 3 gives 13 and keeps it.
					if(infoList!=null&&infoList.size()<10){
						handler.sendEmptyMessage(HDL_HIDE_SHOW_MORE);
					}
	            	break;
	           case HDL_ERROR://服务器返回错误信息
	        	   // Each error case resets the footer text and hides its progress bar, which lets
	        	   // onScrollStateChanged trigger another load.
	        	   mProgressDialog.dismiss();
	        	   Toast.makeText(MainApplation.getInstance(), mErrorMessage,Toast.LENGTH_LONG).show();
	        	   tv_load_more.setText(R.string.load_more_data);
					pb_load_progress.setVisibility(View.GONE);
	            	break;
	            case HDL_HTTP_ERROR://连接服务器失败
	            	mProgressDialog.dismiss();
	            	Toast.makeText(MainApplation.getInstance(), getResources().getString(R.string.server_connect_error), Toast.LENGTH_SHORT).show();
	            	tv_load_more.setText(R.string.load_more_data);
					pb_load_progress.setVisibility(View.GONE);
	            	break;
	            case HDL_SERVER_ERROR://服务器错误
	            	mProgressDialog.dismiss();
	            	Toast.makeText(MainApplation.getInstance(), getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
	            	tv_load_more.setText(R.string.load_more_data);
					pb_load_progress.setVisibility(View.GONE);
	            	break;
	            case HDL_HIDE_SHOW_MORE:
	            	// Without the footer the last visible position can reach at most getCount()-1,
	            	// so the scroll trigger no longer fires.
	            	infoListView.removeFooterView(mMoreView);
	            	mAdapter.notifyDataSetChanged();
	             	break;
	            default:
	            	break;
	            }
	        }
	    };

	    private DialogInterface.OnCancelListener progressDialogCancelListener=new DialogInterface.OnCancelListener() {
	    	
	    	@Override
	    	public void onCancel(DialogInterface dialog) {
	    		
	    	}
	    };

	    /**
	     * Caches a row's two text views in its tag so recycled rows skip findViewById.
	     */
	    class ViewHolder{
			TextView infoName;
			TextView infoTime;
		}
	    class MyAdapter extends BaseAdapter{
			
			Context context;
			public MyAdapter(Context context) {
				this.context=context;
			}
			@Override
		public int getCount() {
				// Reports 0 once onDestroy has nulled the list, so a redraw then shows no rows.
				return infoList==null?0:infoList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			    ViewHolder holder=null;
				// A null convertView means a new row is inflated; otherwise the recycled row's
				// holder is reused and only its text is replaced.
				if(convertView==null){
					holder=new ViewHolder();	
					convertView=LayoutInflater.from(context).inflate(R.layout.new_info_item, null);
					holder.infoName=(TextView)convertView.findViewById(R.id.info_name);
					holder.infoTime=(TextView)convertView.findViewById(R.id.info_time);		
					convertView.setTag(holder);
				}else{
					holder=(ViewHolder) convertView.getTag();
				}
				holder.infoName.setText(infoList.get(position).getTitle());		
				holder.infoTime.setText(infoList.get(position).getPublishTimeStr());
				return convertView;
		}
		
	}
		
	    @Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
	        Log.d("jiayy", "onScroll ");
	        // Stored for onScrollStateChanged, because only the stop event decides whether to
	        // load.
	        mLastItem=firstVisibleItem + visibleItemCount - 1;
		}
	    
	    @Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
	    	
	        Log.d("jiayy", "scrollState = " + scrollState + "mLastItem == mTaskListAdapter.getCount() = "
	        		+ (mLastItem == mAdapter.getCount()));

	        // 滚到底部并且停止滚动时加载更多
	        // A visible progress bar means a page is still loading.
	        if (mLastItem == mAdapter.getCount()
	                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
	                && pb_load_progress.getVisibility() != View.VISIBLE) {
	        	Log.e("jiayy", "onScrollStateChanged + mStartIndex = " + mStartIndex);
	        	mStartIndex+=10;
	        	// Whether a request is actually sent is decided in loadMoreData from pageNo and
	        	// totalCount.
	        	loadMoreData();
			}
		}
	    
	    private void loadMoreData(){
	    	// Pages remain while pageNo*10 is below the total: with totalCount 25, after page 2 it
	    	// checks 20 < 25 and loads page 3; after page 3, 30 is not below 25 and the footer
	    	// text and progress bar are hidden.
	    	if((pageNo*10)<totalCount){
	    		tv_load_more.setVisibility(View.VISIBLE);
	    		pb_load_progress.setVisibility(View.VISIBLE);
	    	// doAction runs on a new thread, so the scroll callback returns at once; the progress
	    	// bar set visible above blocks further triggers until the handler hides it.
	    	new Thread(){
	    		
	    		public void run() {
	    			 Log.d("jiayy", "pageNo = " + pageNo);
	    			NewInfoActivity.this.doAction();
	    			try {
						sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	    			
	    		};
	    	}.start();
	       }else{
	           	tv_load_more.setVisibility(View.GONE);
		    	pb_load_progress.setVisibility(View.GONE);
	           }
	    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling both lists makes a reply that arrives after this stop at the handler's null
		// check instead of updating a closed screen.
		mProgressDialog.dismiss();
		if(infoList!=null){
			infoList=null;
		}
		if(getInfoList!=null){
			getInfoList=null;
		}
	}

	
}
