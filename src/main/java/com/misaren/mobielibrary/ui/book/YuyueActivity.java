/*
 * Lists the reader's reservations below a header row and lets each one be cancelled or opened in
 * YuyueDetailActivity. onCreate starts with an empty list, builds the views and adapter, then
 * sends the list query. Replies come through setData: on success only a query reply replaces
 * yuyueBookList, and handler then redraws the list. For a cancel, the handler also removes
 * cancelBook. httpType and cancelBook are shared between the row click, setData and handler, so
 * each request sets them before it is sent.
 */
package com.misaren.mobielibrary.ui.book;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.action.yuyue.CancelYuyueAction;
import com.misaren.mobielibrary.action.yuyue.QueryYuyueListAction;
import com.misaren.mobielibrary.action.yuyue.resp.QueryYuyueListResp;
import com.misaren.mobielibrary.model.YuyueBook;
import com.misaren.mobielibrary.ui.BaseActivity;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.tools.UIHelper;

import java.util.ArrayList;
import java.util.List;

/** 我的预约 */
public class YuyueActivity extends BaseActivity{

	private static final int HDL_SUCCESS = 0; //成功
	private static final int HDL_ERROR = 1; //失败
	private static final int HDL_HTTP_ERROR = 2;//连接失败
	private static final int HDL_SERVER_ERROR = 3;//服务器错误
	
	/**
	 * Names the last request sent; query and cancel replies both end as HDL_SUCCESS with no data,
	 * so setData and the handler tell them apart by this value.
	 */
	private int httpType;
	private static final int HTTP_QUERY = 1;//http查询
	private static final int HTTP_CANCEL = 2;//http取消预约
    
	private String mErrorMessage; //错误信息
    private ProgressDialog mProgressDialog;//加载提示
    
	private String sessionID;
    //页面控件
	private ListView yuyueListView;
	private MyAdapter mAdapter;
	
	private List<YuyueBook> yuyueBookList;
	/**
	 * Set by a row's cancel button before its request is sent; the handler removes it from the
	 * list on success.
	 */
	private YuyueBook cancelBook;//正在取消的预约
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yuyue);
        sessionID = MainApplation.getInstance().getConfigValue("SessionID");
        mProgressDialog = UIHelper.getWaitProgressDialog(this, getResources().getString(R.string.processing), null);
        // An empty list lets the adapter and row clicks work before the query reply arrives.
        yuyueBookList = new ArrayList<YuyueBook>();
        
        initViews();
        
        doQueryAction();
        
        mProgressDialog.show();
    }
    

    private void initViews(){
    	((TextView)findViewById(R.id.title_name)).setText(R.string.my_yuyue);
        Button back = (Button)findViewById(R.id.title_left_btn);
        back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            	YuyueActivity.this.finish();
            }
        });
        
        yuyueListView = (ListView) findViewById(R.id.yuyue_list);
        View headView = LayoutInflater.from(this).inflate(R.layout.yuyue_head, null);
        // The header is added before setAdapter, which older Android versions require for header
        // views.
        yuyueListView.addHeaderView(headView);
        yuyueListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
        		// position包含表头，需减去表头数量
        		int index = position - yuyueListView.getHeaderViewsCount();
        		// Tapping the header gives a negative index and is ignored; with one header,
        		// position 3 opens element 2.
        		if(index < 0){
        			return;
        		}
        		Intent intent = new Intent(YuyueActivity.this,YuyueDetailActivity.class);
        		// YuyueDetailActivity reads this extra with getSerializableExtra under the same
        		// "yuyueBook" key.
        		intent.putExtra("yuyueBook", yuyueBookList.get(index));
        		startActivity(intent);				
			}
        });
        
        mAdapter = new MyAdapter();
	    yuyueListView.setAdapter(mAdapter);
    }
    
    /** 执行请求 */
    private void doQueryAction(){
    	httpType = HTTP_QUERY;
    	QueryYuyueListAction action = new QueryYuyueListAction(this);
    	action.queryYuyueList(sessionID);
    }
    
    /** 预约列表查询结果处理 */
    private void processQueryResult(String resultCode, String desc,Object data){
    	// Replaces the whole list with the server's reply; a null list shows zero rows because
    	// getCount checks for null.
    	QueryYuyueListResp resp = (QueryYuyueListResp)data;
    	yuyueBookList =  resp.getYuyueList();
    }
    
    /** 取消预约请求 */
    private void doCancelAction(String bookID,String yuyueID,String localID){
    	// After a successful cancel the list is not queried again. The handler removes the
    	// cancelled book and redraws.
    	httpType = HTTP_CANCEL;
    	CancelYuyueAction action = new CancelYuyueAction(this);
    	action.CancelYuyue(bookID, sessionID, yuyueID, localID);
    }
    
    /**
     * One row per YuyueBook, with call number, title/author and a cancel button.
     */
    class MyAdapter extends BaseAdapter {
    	
    	MyAdapter(){

    	}
		
		@Override
		public int getCount() {
			return yuyueBookList == null?0:yuyueBookList.size();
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
		public View getView(int i, View view, ViewGroup viewgroup) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(YuyueActivity.this).inflate(R.layout.yuyue_item, null);
				holder.callNo = (TextView) view.findViewById(R.id.callNo);
				holder.title_author_ = (TextView) view.findViewById(R.id.title_author_);
				holder.cancel = (Button) view.findViewById(R.id.cancel_yuyue);
				
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Declared final so the click listener keeps this row's book; the listener is set
			// again on every bind, so a recycled row cancels the book it now shows.
			final YuyueBook yuyueBook = yuyueBookList.get(i);
			holder.callNo.setText(yuyueBook.getCallNo());
			holder.title_author_.setText(yuyueBook.getTitle()+"/"+yuyueBook.getAuthor());
			
			holder.cancel.setOnClickListener(new View.OnClickListener(){
	            @Override
	            public void onClick(View v) {
	            	cancelBook = yuyueBook;
	            	doCancelAction(yuyueBook.getBookID(),yuyueBook.getYuyueID(),yuyueBook.getLocalID());
	            	mProgressDialog.show();
	            }
	        });
			
			return view;
		}
	}
    
    class ViewHolder{
    	TextView callNo;
    	TextView title_author_;
    	TextView status;
    	TextView local;
    	TextView yuyueTime;
    	TextView endTime;
    	TextView get_local;
    	Button cancel;
    }
    
    private Handler handler = new Handler(){
	    @Override
	    public void handleMessage(Message msg) {
	        if(mErrorMessage == null || mErrorMessage.length() == 0){
	        	mErrorMessage = getResources().getString(R.string.error_msg);
	        }
	        switch(msg.what){
	            case HDL_ERROR:
	                mProgressDialog.dismiss();
	                Toast.makeText(MainApplation.getInstance(), mErrorMessage, Toast.LENGTH_LONG).show();
	                break;
	            case HDL_HTTP_ERROR:
	            	mProgressDialog.dismiss();
	            	Toast.makeText(MainApplation.getInstance(), getResources().getString(R.string.server_connect_error), Toast.LENGTH_SHORT).show();
	                break;
	            case HDL_SUCCESS:
	            	mProgressDialog.dismiss();
	            	// The list is redrawn after any success. A cancel also drops its row and shows a toast.
	            	if(HTTP_CANCEL == httpType){
	            		// List.remove(Object) removes the first element equal to cancelBook, and
	            		// only that one.
	            		yuyueBookList.remove(cancelBook);
	            		Toast.makeText(YuyueActivity.this,R.string.cancel_yuyue_success,100).show();
	            	}
	            	mAdapter.notifyDataSetChanged();
	                break;
	            case HDL_SERVER_ERROR:
	            	mProgressDialog.dismiss();
	            	Toast.makeText(MainApplation.getInstance(), getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
	            	break;
	            }
	    }
    };
    
    @Override
    public void setData(String resultCode, String desc, Object data) {
        // Only a query reply changes the list here; a cancel's removal is left to the handler.
        if(Constant.HTTP_SUCCESS.equals(resultCode)){
        	if(HTTP_QUERY == httpType){
        		processQueryResult(resultCode, desc, data);
        	}
        	handler.sendEmptyMessage(HDL_SUCCESS);
        }else if(resultCode.equals(Constant.HTTP_ERROR)){
            handler.sendEmptyMessage(HDL_HTTP_ERROR);
        }else if(Constant.SERVER_ERROR.equals(resultCode)){
        	//服务器错误
        	mErrorMessage = getResources().getString(R.string.server_error);
        	handler.sendEmptyMessage(HDL_SERVER_ERROR);
        }else{
        	// Uses the server text when present and otherwise the server error string.
        	if(desc != null && !desc.equals("")){
        		mErrorMessage = desc;
        	}else{
        		mErrorMessage = getResources().getString(R.string.server_error);
        	}
            handler.sendEmptyMessage(HDL_ERROR);
        }
        
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Dismissed here so the dialog is not left attached to a destroyed window.
    	mProgressDialog.dismiss();
    }
    
}
