/*
 * Shows one news item passed as the "news" Serializable extra: its title, abstract, body text and
 * a picture. The abstract view is hidden when the abstract is empty. The picture goes through
 * BitmapUtils, which can return a bitmap at once and also takes a callback for one delivered
 * later.
 */
package com.misaren.mobielibrary.ui.library;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.model.News;
import com.misaren.mobielibrary.ui.BaseActivity;
import com.misaren.mobielibrary.util.download.DownLoadUtil;
import com.misaren.mobielibrary.util.tools.BitmapUtils;
import com.misaren.mobielibrary.util.tools.StringUtils;

/**
 * 新闻详情显示
 */
public class NewsListDetailActivity extends BaseActivity {
	private News news ;
	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);
		// Read before initViews, which dereferences it; the caller must put this extra.
		news = (News) getIntent().getSerializableExtra("news");
		bitmapUtils = new BitmapUtils();
		initViews();
	}

	/**
	 * 初始化布局及赋值
	 */
	private void initViews() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();  
			}
		});
		
		TextView title = (TextView) findViewById(R.id.title);
		TextView abstracts = (TextView) findViewById(R.id.abstracts);
		TextView content = (TextView) findViewById(R.id.content);
		ImageView newsImg = (ImageView) findViewById(R.id.news_img);
		
		title.setText(news.getTitle());
		if(StringUtils.isEmpty(news.getAbstracts())){
			abstracts.setVisibility(View.GONE);
		}else{
			abstracts.setText(news.getAbstracts());
		}
		content.setText(news.getContent());
		// The stored picture path is passed through DownLoadUtil.getAddress before it is loaded.
		String imageURL = DownLoadUtil.getAddress(news.getPicUrl());
		 Bitmap bitmap = bitmapUtils.loadBitmap(newsImg, imageURL, new BitmapUtils.ImageCallBack() {			
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				// 当图片下载完成之后的回调，绑定在当前实例中
				imageView.setImageBitmap(bitmap);			
			}
		});
		 // A null return leaves the image view as laid out until the callback sets a bitmap.
		 if (bitmap != null) {
			 newsImg.setImageBitmap(bitmap);
		 }
	}

}
