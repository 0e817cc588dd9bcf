/*
 * Shows one book's details and its copy list for the bookID passed in the intent, and lets the
 * reader reserve that book. onCreate reads the session ID and intent extras, builds the views,
 * sends the detail request and shows the progress dialog. Replies come back through setData, which
 * stores the parsed fields and then posts a message to handler, so the views are only touched from
 * the thread that created the activity. handleMessage dismisses the dialog and then fills the
 * views through initData or shows a toast. detailMap, bookStatusList, remark and mErrorMessage are
 * written in setData and read later in the handler.
 */
package com.misaren.mobielibrary.ui.book;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.action.book.GetBookDetailAction;
import com.misaren.mobielibrary.action.book.resp.GetBookDetailResp;
import com.misaren.mobielibrary.action.yuyue.YuyueAction;
import com.misaren.mobielibrary.action.yuyue.resp.YuyueResp;
import com.misaren.mobielibrary.model.Book;
import com.misaren.mobielibrary.model.BookStatus;
import com.misaren.mobielibrary.ui.BaseActivity;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.tools.StringUtils;
import com.misaren.mobielibrary.util.tools.UIHelper;

import java.util.List;
import java.util.Map;

public class GetBookDetailActivity extends BaseActivity{

	/**
	 * HDL_* values are the handler's message codes; setData picks one from the result code of each
	 * reply.
	 */
	private static final int HDL_SUCCESS = 0; //成功
	private static final int HDL_ERROR = 1; //失败
	private static final int HDL_HTTP_ERROR = 2;//连接失败
	private static final int HDL_SERVER_ERROR = 3;//服务器错误
	/**
	 * HTTP_* values are only stored in httpType; they are separate from the HDL_* message codes
	 * even where the numbers match.
	 */
	private static final int HTTP_DETAIL = 1;//http获取详情
	private static final int HTTP_YUYUE = 2;//http预约
	private static final int HTTP_RENEW = 3;//http续借
    
	/**
	 * Set by setData before it posts HDL_ERROR or HDL_SERVER_ERROR; the handler swaps a null or
	 * empty value for R.string.error_msg.
	 */
	private String mErrorMessage; //错误信息
    private ProgressDialog mProgressDialog;//加载提示
    /**
     * Set to HTTP_DETAIL, HTTP_YUYUE or HTTP_RENEW just before a request is sent, so it names the
     * most recent request. A detail or reservation reply is told apart by its own type instead,
     * because the reader may reserve before the detail reply arrives.
     */
    private int httpType;
    /**
     * Both stay null until a detail reply passes through processDetailResult; MyAdapter treats a
     * null list as zero rows.
     */
    private List<BookStatus> bookStatusList;
    private Map<String,String> detailMap;
    private String bookID;//图书ID
    /**
     * Any value that StringUtils.isEmpty does not report as empty hides the reserve button.
     */
    private String isBRFlag;//是否借阅荐购
    /**
     * Filled by processYuyueResult and shown as the toast text once the reservation reply reaches
     * the handler.
     */
    private String remark;//预约返回信息
    
	private String sessionID;//sessionID;
	private MyAdapter mAdapter;
	
    //页面控件
	private TextView bookNameText;
	private TextView authorText;
	private TextView publishText;
	private TextView IsbnText;
	private TextView globalText;
	private TextView zhnoText;
	private TextView themeText;
	private TextView introductionText;
	private ListView bookStatusListView;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_detail);
        // The cancel listener does nothing, so cancelling the dialog hides it but does not stop
        // the request.
        mProgressDialog = UIHelper.getWaitProgressDialog(this, "", progressDialogCancelListener);
        mProgressDialog.setMessage(getResources().getString(R.string.processing));
        
        sessionID = MainApplation.getInstance().getConfigValue("SessionID");
        bookID = getIntent().getStringExtra("bookID");
        isBRFlag = getIntent().getStringExtra("isBRFlag");
        
        initViews();
        
        // The request is sent first and the dialog shown after; each of the handler's four
        // outcomes dismisses it.
        doAction();//查询详情
        
    	mProgressDialog.show();
    }
    

    private void initViews(){
    	((TextView)findViewById(R.id.title_name)).setText(R.string.find_book_result);
        Button back = (Button)findViewById(R.id.title_left_btn);
        back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            	GetBookDetailActivity.this.finish();
            }
        });
       
        Button yuyue = (Button)findViewById(R.id.title_right_btn);
        if(!StringUtils.isEmpty(isBRFlag)){
        	yuyue.setVisibility(View.GONE);
        }
        yuyue.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            	// Each tap sends a new reservation request and shows the dialog again until that
            	// reply is handled.
            	doYuyueAction();
            	mProgressDialog.show();
            }
        });
        
        bookNameText = (TextView) findViewById(R.id.book_name);
        authorText = (TextView) findViewById(R.id.author);
        publishText = (TextView) findViewById(R.id.publish);
        IsbnText = (TextView) findViewById(R.id.isbn_price);
        globalText = (TextView) findViewById(R.id.global);
        zhnoText = (TextView) findViewById(R.id.zh_no);
        themeText = (TextView) findViewById(R.id.theme);
        introductionText = (TextView) findViewById(R.id.book_introduction);
        bookStatusListView = (ListView) findViewById(R.id.library_collect_list);
    }
    
    /**
     * Must run only after processDetailResult has set detailMap, which the handler ensures by
     * calling it for a GetBookDetailResp. The map is looked up by the text of string resources, so
     * these labels must match the keys of the detail map.
     */
    private void initData(){
    	
    	bookNameText.setText(detailMap.get(getString(R.string.title_author)));
    	authorText.setText(detailMap.get(getString(R.string.person_author)));
    	publishText.setText(detailMap.get(getString(R.string.published)));
    	IsbnText.setText(detailMap.get(getString(R.string.isbn_price_)));
    	globalText.setText(detailMap.get(getString(R.string.count_length)));
    	zhnoText.setText(detailMap.get(getString(R.string.zh_no_)));
    	themeText.setText(detailMap.get(getString(R.string.de_theme)));
    	introductionText.setText(detailMap.get(getString(R.string.abstructs)));
    	
    	// A new adapter is built for each detail reply; the height is set after setAdapter because
    	// setListViewHeight measures rows through the adapter.
    	mAdapter = new MyAdapter();
    	bookStatusListView.setAdapter(mAdapter);
    	setListViewHeight(bookStatusListView);
    }
    
    
    /** 进度框取消事件监听 */
    private DialogInterface.OnCancelListener progressDialogCancelListener = new DialogInterface.OnCancelListener(){
        @Override
        public void onCancel(DialogInterface arg0) {

        }
    };
    
    /** 执行请求 */
    private void doAction(){
    	// Detail request; the reply arrives later through setData.
    	httpType = HTTP_DETAIL;
    	GetBookDetailAction action = new GetBookDetailAction(this);
    	action.getBookDetail(bookID, sessionID);
    }
    
    /** 详情结果处理 */
    private void processDetailResult(String resultCode, String desc,Object data){
    	GetBookDetailResp resp = (GetBookDetailResp)data;
    	Book book = resp.getBook();
    	bookStatusList = book.getStatusList();
    	detailMap = book.getDetailMap();
    }
    
    private void doYuyueAction(){
    	httpType = HTTP_YUYUE;
    	YuyueAction action = new YuyueAction(this);
    	action.yuyue(sessionID,bookID);
    }
    /** 预约处理 */
    private void processYuyueResult(String resultCode, String desc,Object data){
    	YuyueResp resp = (YuyueResp)data;
    	remark = resp.getRemark();
    }
    
    private void doRenewAction(){
    	httpType = HTTP_RENEW;
    }
    /** 续借处理 */
    private void processRenewResult(String resultCode, String desc,Object data){
    	
    }
    
    /**
     * One row per BookStatus, showing call number, barcode, status and location.
     */
    class MyAdapter extends BaseAdapter {
    	
    	MyAdapter(){

    	}
		
		@Override
		public int getCount() {
			return bookStatusList == null?0:bookStatusList.size();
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
			// Inflates a row and caches its views in a ViewHolder tag only when no recycled view
			// is given; a reused row gets the tag back.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(GetBookDetailActivity.this).inflate(R.layout.book_status_item, null);
				holder.address = (TextView) convertView.findViewById(R.id.scholl_library);
				holder.code = (TextView) convertView.findViewById(R.id.book_no_index);
				holder.barCode = (TextView) convertView.findViewById(R.id.bar_code);
				holder.status = (TextView) convertView.findViewById(R.id.book_status);
				holder.annualVolume = (TextView) convertView.findViewById(R.id.annual_volume);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.code.setText(bookStatusList.get(position).getCoden());
			holder.barCode.setText(bookStatusList.get(position).getBarCode());
			holder.status.setText(bookStatusList.get(position).getStatus());
			// A null address is shown as an empty string.
			holder.address.setText(bookStatusList.get(position).getAddress()==null?"":bookStatusList.get(position).getAddress());
			
			return convertView;
		}
	}
    
    class ViewHolder{
    	TextView address;
    	TextView code;
    	TextView barCode;
    	TextView status;
    	TextView annualVolume;
    }
    
    /**
     * Handles the HDL_* codes posted by setData; each case dismisses the progress dialog before
     * showing its result.
     */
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
	            	// The reply object tells the reply types apart, so a detail reply still fills
	            	// the page even after a reservation request has set httpType.
	            	if(msg.obj instanceof GetBookDetailResp){
	            		initData();
	            	}else if(msg.obj instanceof YuyueResp){
	            		//预约
	            		Toast.makeText(MainApplation.getInstance(), remark, Toast.LENGTH_SHORT).show();
	            	}else if(HTTP_RENEW == httpType){
	            		//续借
	            		Toast.makeText(MainApplation.getInstance(), R.string.renew_success, Toast.LENGTH_SHORT).show();
	            	}
	                break;
	            case HDL_SERVER_ERROR:
	            	mProgressDialog.dismiss();
	            	Toast.makeText(MainApplation.getInstance(), getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
	            	break;
	            }
	    }
    };
    
    /**
     * Sorts replies by result code: HTTP_SUCCESS stores data according to its type and posts
     * HDL_SUCCESS with the data as msg.obj; HTTP_ERROR and SERVER_ERROR post their own codes; any
     * other code posts HDL_ERROR.
     */
    @Override
    public void setData(String resultCode, String desc, Object data) {
        if(Constant.HTTP_SUCCESS.equals(resultCode)){
        	if(data instanceof GetBookDetailResp){
        		processDetailResult(resultCode, desc, data);
        	}else if(data instanceof YuyueResp){
        		//预约处理方式
        		processYuyueResult(resultCode, desc, data);
        	}
        	handler.obtainMessage(HDL_SUCCESS, data).sendToTarget();
        	
        }else if(resultCode.equals(Constant.HTTP_ERROR)){
            handler.sendEmptyMessage(HDL_HTTP_ERROR);
        }else if(Constant.SERVER_ERROR.equals(resultCode)){
        	//服务器错误
        	mErrorMessage = getResources().getString(R.string.server_error);
        	handler.sendEmptyMessage(HDL_SERVER_ERROR);
        }else{
        	// The server text is used when it is present; for example, a null or "" desc falls
        	// back to the server error string.
        	if(desc != null && !desc.equals("")){
        		mErrorMessage = desc;
        	}else{
        		mErrorMessage = getResources().getString(R.string.server_error);
        	}
            handler.sendEmptyMessage(HDL_ERROR);
        }
        
    }
    
    
    /**
     * Sets the ListView's height to the full height of all its rows, so the list shows every row
     * at once rather than scrolling on its own.
     */
    private void setListViewHeight(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();

		if (listAdapter != null) {
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
				// Passing null makes the adapter inflate a new row for each position, so measuring
				// does not reuse views.
				View listItem = listAdapter.getView(i, null, listView);
				// 计算子项View 的宽高
				listItem.measure(0, 0);
				// 统计所有子项的总高度
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Dividers sit only between rows, hence count minus one. For example, 3 rows of 60 px
			// with 1 px dividers give 180 + 2 = 182 px; no rows give 0 px.
			params.height = totalHeight + (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
			listView.setLayoutParams(params);
		} else {
			// 没有Adapter时直接返回
			return;
		}
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Dismissed here so the dialog is not left attached to a destroyed window.
    	mProgressDialog.dismiss();
    	if(bookStatusList != null){
    		bookStatusList = null;
    	}
    }
}
