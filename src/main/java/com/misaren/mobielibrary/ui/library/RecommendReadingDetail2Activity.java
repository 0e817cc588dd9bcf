/*
 * Shows the title, author and abstract of a RecommendBook passed in the intent under
 * "recommendBook". The back button closes the screen, and the read-online button forwards the same
 * book to RecommendReadingDetailActivity.
 */
package com.misaren.mobielibrary.ui.library;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.model.RecommendBook;
import com.misaren.mobielibrary.ui.BaseActivity;

public class RecommendReadingDetail2Activity extends BaseActivity implements View.OnClickListener{

	private RecommendBook recommendBook;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recomend_reading_detail);
		
		// The extra must be present and non-null, because initViews reads its fields right away.
		recommendBook = (RecommendBook)getIntent().getSerializableExtra("recommendBook");
		
		initViews();
	}
	
	private void initViews(){
		TextView bookName = (TextView)findViewById(R.id.book_name);
		TextView author = (TextView)findViewById(R.id.author);
		TextView abstracts = (TextView)findViewById(R.id._abstracts);
		Button readOnlineBtn = (Button)findViewById(R.id.read_online);
		Button backBtn = (Button)findViewById(R.id.back);
		
		readOnlineBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		
		bookName.setText(recommendBook.getTitle());
		author.setText(recommendBook.getAuthor());
		abstracts.setText(recommendBook.getAbstracts());
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back :
			finish();
			break;
			
		case R.id.read_online:
			Intent intent = new Intent(this,RecommendReadingDetailActivity.class);
			// Sent under the same key that RecommendReadingDetailActivity reads in its onCreate.
			intent.putExtra("recommendBook", recommendBook);
			startActivity(intent);
			break;
		}
	}
	
	
}
