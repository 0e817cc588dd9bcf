/*
 * Shows readers' questions with their replies in a list and lets a logged-in reader open a screen
 * to post a new one. The list loads once in onCreate, and loads again on a canceled result that
 * carries data. doAction starts the query and the wait dialog is shown. setData sorts the result
 * code into a handler message, and on success processResult swaps messageList before the handler
 * builds a fresh MyAdapter. MyAdapter keeps one row open at a time: a tap expands a row's reply
 * and folds the row opened before it, and getView restores that state when rows are recycled.
 */
package com.misaren.mobielibrary.ui.library;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.action.message.QueryMessageListAction;
import com.misaren.mobielibrary.action.message.resp.QueryMessageListResp;
import com.misaren.mobielibrary.model.PaginationSupport;
import com.misaren.mobielibrary.ui.BaseActivity;
import com.misaren.mobielibrary.ui.user.LoginActivity;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.tools.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class LeaveMessageActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Values of msg.what that setData posts to handler: HDL_SUCCESS builds the list, and the other
	 * three dismiss the dialog and show a toast.
	 */
	private static final int HDL_SUCCESS = 0;
	private static final int HDL_ERROR = 1;
	private static final int HDL_HTTP_ERROR = 2;
	private static final int HDL_SERVER_ERROR = 3;
	
	private ProgressDialog mProgressDialog;
	private ListView leaveMsgListView;
	
	/**
	 * Replaced by processResult on each successful query rather than filled in place; getCount
	 * treats null as an empty list.
	 */
	private List<com.misaren.mobielibrary.model.Message> messageList = new ArrayList<com.misaren.mobielibrary.model.Message>();
	
	/**
	 * Null until the first HDL_SUCCESS. The item click listener cannot fire before then, because
	 * the list has no rows until an adapter is set.
	 */
	private MyAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leave_message);
		// Showing the dialog after doAction is enough: handler messages are handled on this thread
		// only after onCreate returns, so no result can dismiss the dialog before it is shown.
		mProgressDialog = UIHelper.getWaitProgressDialog(LeaveMessageActivity.this, getResources().getString(R.string.processing), null);
		initViews();
		doAction();
		mProgressDialog.show();
	}
	
	private void initViews(){
		TextView titleName = (TextView)findViewById(R.id.title_name);
		titleName.setText(R.string.reader_comments);
		Button back = (Button)findViewById(R.id.title_left_btn);
		back.setOnClickListener(this);
		Button leaveMsg = (Button)findViewById(R.id.leave_message_btn);
		leaveMsg.setOnClickListener(this);
		leaveMsgListView = (ListView)findViewById(R.id.leave_message_list);
		// A transparent selector hides the press highlight; the reply and the arrow show which row
		// is open instead.
		leaveMsgListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		leaveMsgListView.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						mAdapter.changeImageVisable(view, position);
					}
				}
		);
	}
	
	/**
	 * Runs on every successful load. A new MyAdapter starts at position 0 with the reply state
	 * GONE, so a reload folds whatever row was expanded.
	 */
	private void initData(){
		mAdapter = new MyAdapter();
		leaveMsgListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_left_btn:
			finish();
			break;
		case R.id.leave_message_btn:
			Intent intent;
			// Read on each tap, so a login made from here counts when the reader comes back.
			SharedPreferences sp = this.getSharedPreferences("login_preference", MODE_PRIVATE);
			// A missing flag counts as logged out.
			boolean login = sp.getBoolean("login_flag", false);
			if(!login){
				// Login is started without asking for a result, so returning from it does not
				// reload the list; the reader taps the button again to post.
				intent = new Intent(this,LoginActivity.class);
				startActivity(intent);
			}else{
				intent = new Intent(this,AddMessageActivity.class);
				// Request code 0. onActivityResult reloads only on RESULT_CANCELED with data, not
				// on RESULT_OK.
				startActivityForResult(intent, 0);
			}
			break;
		}		
	}
	private void doAction(){
		QueryMessageListAction action = new QueryMessageListAction(this);
		action.queryMessageList();			
	}
	/**
	 * 处理查询留言列表成功后的结果数据
	 * 
	 * @param resultCode
	 *            执行结果代码
	 * @param desc
	 *            执行结果描述
	 * @param data
	 *            执行成功后包装的数据，为QueryMessageListResp
	 */
	private void processResult(String resultCode, String desc, Object data){
		// Casts without a check, so on the success code data must be a QueryMessageListResp.
		QueryMessageListResp resp = (QueryMessageListResp)data;
		PaginationSupport<com.misaren.mobielibrary.model.Message> ps = resp.getPs();
		messageList = ps.getItems();
	}
	/**
	 * Set by setData for codes that are not success and given a default in handleMessage. Only the
	 * HDL_ERROR case shows it.
	 */
	private String mErrorMessage;
	/**
	 * 设置查询留言列表后返回的结果数据
	 * 
	 * @param resultCode
	 *            执行结果代码 <br>
	 *            000000 -- 执行服务器端程序成功 -1 -- 执行服务器端程序失败 888888 --
	 *            客户端与服务器端通信失败
	 * @param desc
	 *            其他结果代码时作为错误提示，为空时使用默认提示
	 * @param data
	 *            执行成功时为要包装的数据
	 */
	public void setData(String resultCode, String desc, Object data) {
		// Example: an unlisted code such as 123 with desc "" falls to the last branch and stores
		// the server_error string. The HTTP_ERROR and SERVER_ERROR cases toast fixed strings, so
		// their mErrorMessage is never displayed.
		if (Constant.HTTP_SUCCESS.equals(resultCode)) {
			processResult(resultCode, desc, data);
			handler.sendEmptyMessage(HDL_SUCCESS);
		} else if(resultCode.equals(Constant.HTTP_ERROR)){
			handler.sendEmptyMessage(HDL_HTTP_ERROR);
		}else if (Constant.SERVER_ERROR.equals(resultCode)) {
			mErrorMessage = getResources().getString(R.string.server_error);
			handler.sendEmptyMessage(HDL_SERVER_ERROR);
		} else {
			mErrorMessage = (desc != null && !desc.equals("")) ? desc
					: getResources().getString(R.string.server_error);;
			handler.sendEmptyMessage(HDL_ERROR);
		}
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity.
	 * handleMessage, with its dialog and view work, therefore runs there whatever thread calls
	 * setData.
	 */
	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler() { 
		public void handleMessage(Message msg) {
			int what = msg.what;
			// Runs for every message, success included, before the switch picks a case.
			if(mErrorMessage==null || mErrorMessage.length() == 0) {
			 mErrorMessage = getResources().getString(R.string.error_msg);
			}
			switch (what) {
			case HDL_SUCCESS:
				mProgressDialog.dismiss();
				initData();
				break;
			case HDL_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(MainApplation.getInstance(),mErrorMessage,Toast.LENGTH_LONG).show();
				break;
			case HDL_HTTP_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(MainApplation.getInstance(),getResources().getString(R.string.server_connect_error), Toast.LENGTH_SHORT).show();
				break;
			case HDL_SERVER_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(MainApplation.getInstance(),getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
				break;
			}
		}
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// The request code is not checked here. Any result with data and RESULT_CANCELED
    	// triggers a reload and shows the wait dialog again.
    	if(data!=null && resultCode == RESULT_CANCELED){
    		doAction();
    		mProgressDialog.show();
    	}
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from staying attached to a window that is going away,
		// including when no result has arrived yet.
		mProgressDialog.dismiss();
	}
	
	
		
	class MyAdapter extends BaseAdapter{
		/**
		 * These start at 0 and GONE, so row 0 is drawn folded until it is tapped.
		 */
		private int mLastPosition;
		private View mLastView;
		private int mLastVisibility = View.GONE;
		@Override
		public int getCount() {
			return messageList == null ? 0 : messageList.size();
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
			ViewHolder holder = null;
			if(convertView==null){
				holder = new ViewHolder();
				convertView = (LayoutInflater.from(LeaveMessageActivity.this)).inflate(R.layout.query_message_item, null);
				holder.message = (TextView)convertView.findViewById(R.id.message);
				holder.replay = (TextView)convertView.findViewById(R.id.replay);
				holder.status = (TextView)convertView.findViewById(R.id.status);
				holder.date = (TextView)convertView.findViewById(R.id.leave_date);
				holder.expand = (ImageView)convertView.findViewById(R.id.expand);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			// Only the last tapped position takes mLastVisibility, and its current view becomes
			// mLastView. A later fold therefore reaches the view that is on screen after
			// recycling. Every other row is drawn folded.
			if(mLastPosition == position){
				holder.replay.setVisibility(mLastVisibility);
				mLastView = convertView;
			}else{
				holder.replay.setVisibility(View.GONE);
			}
			// The question's lines and the arrow follow the reply, as changeImageVisable sets them.
			boolean open = holder.replay.getVisibility() == View.VISIBLE;
			holder.message.setSingleLine(!open);
			holder.expand.setImageResource(open ? R.drawable.leave_message_up : R.drawable.leavemessage_down);
			Resources rs = getResources();
			holder.message.setText(new StringBuilder(rs.getString(R.string.question)).append(messageList.get(position).getMessage()).toString());
			holder.replay.setText(new StringBuilder(rs.getString(R.string.replay)).append(messageList.get(position).getReply()).toString());
			int status = messageList.get(position).getStatus();
			// Only the values 1 and 0 set a status text; any other value leaves the text the view
			// showed before.
			if(1==status){
				holder.status.setText(rs.getString(R.string.replayed));
			}else if(status==0){
				holder.status.setText(rs.getString(R.string.unreplay));
			}
			holder.date.setText(messageList.get(position).getCreateTimeStr());
			
			return convertView;
		}
		
		/**
		 * 控制回复内容和箭头图片的显示和隐藏
		 * @param view
		 * @param position
		 */
		private void changeImageVisable(View view, int position){
			// When a different row is tapped, the previous row is folded (reply hidden, one line,
			// down arrow) if its reply is still visible.
			if(mLastView!=null && mLastPosition != position){
				ViewHolder holder = (ViewHolder)mLastView.getTag();
				switch(holder.replay.getVisibility()){
				case View.VISIBLE:
					holder.replay.setVisibility(View.GONE);
					mLastVisibility = View.GONE;
					holder.message.setSingleLine(true);
					holder.expand.setImageResource(R.drawable.leavemessage_down);
					break;
				}
			}
			// Example: tapping row 2 then row 5 first opens 2. The tap on 5 folds 2, opens 5 and
			// leaves mLastPosition 5 with mLastVisibility VISIBLE. A second tap on 5 skips the
			// fold and closes row 5.
			mLastPosition = position;
			mLastView = view;
			ViewHolder holder = (ViewHolder)view.getTag();
			// Toggles from the row's current visibility. mLastVisibility records the result so
			// that getView can redraw the same state.
			switch(holder.replay.getVisibility()){
			case View.GONE:
				holder.replay.setVisibility(View.VISIBLE);
				mLastVisibility = View.VISIBLE;
				holder.message.setSingleLine(false);
				holder.expand.setImageResource(R.drawable.leave_message_up);
				break;
			case View.VISIBLE:
				holder.replay.setVisibility(View.GONE);
				mLastVisibility = View.GONE;
				holder.message.setSingleLine(true);
				holder.expand.setImageResource(R.drawable.leavemessage_down);
				break;
			}
		}
	
	}
	
	/**
	 * Stored as each inflated row's tag, so findViewById runs once per inflation. getView and
	 * changeImageVisable read the views back with getTag.
	 */
	class ViewHolder{
		TextView message;
		TextView replay;
		TextView status;
		TextView date;
		ImageView expand;
	}
}
