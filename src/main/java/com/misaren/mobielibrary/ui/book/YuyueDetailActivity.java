package com.misaren.mobielibrary.ui.book;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.model.YuyueBook;
import com.misaren.mobielibrary.ui.BaseActivity;

/** 预约详情 */
public class YuyueDetailActivity extends BaseActivity{
	
	private YuyueBook yuyueBook;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yuyue_detail);
        
        // Null if the extra is missing; the views then keep their layout text.
        yuyueBook = (YuyueBook) getIntent().getSerializableExtra("yuyueBook");
        
        initViews();
        
    }
    
    private void initViews(){
    	
    	TextView callNo = (TextView) findViewById(R.id.callNo);
    	TextView author = (TextView) findViewById(R.id.title_author_);
    	TextView local = (TextView) findViewById(R.id.local);
    	TextView yuyueTime = (TextView) findViewById(R.id.yuyueTime);
    	TextView endTime = (TextView) findViewById(R.id.endTime);
    	TextView get_local = (TextView) findViewById(R.id.get_local);
    	TextView status = (TextView) findViewById(R.id.status);
    	
    	// Without a book no field is filled, but the back button below is still wired.
    	if(yuyueBook != null){
    		// Each value follows a colon and a full-width space, so it lines up after a label in
    		// the layout.
    		callNo.setText(":　"+yuyueBook.getCallNo());
        	author.setText(":　"+yuyueBook.getTitle()+"/"+yuyueBook.getAuthor());
        	local.setText(":　"+yuyueBook.getLocal());
        	yuyueTime.setText(":　"+yuyueBook.getYuyueTime());
        	endTime.setText(":　"+yuyueBook.getEndTime());
        	get_local.setText(":　"+yuyueBook.getGetLocal());
        	status.setText(":　"+yuyueBook.getStatus());
    	}
    	
    	findViewById(R.id.title_left_btn).setOnClickListener(new View.OnClickListener(){
    		@Override
    		public void onClick(View arg0) {
    			YuyueDetailActivity.this.finish();
    		}
    	});
    }

}
