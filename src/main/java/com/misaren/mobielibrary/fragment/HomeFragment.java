/*
 * Builds the library home screen: a picture pager of news items fetched from the server, a grid of
 * menu entries that open other screens, and a search box. `onCreate` registers a broadcast
 * receiver, fills the grid data and starts the news request. The request's reply arrives through
 * `setData`, which stores the list and posts a result code to `handler`; on success the handler
 * rebuilds the pager and its row of dots. Red hint marks on three grid cells are driven by "1"/"0"
 * config flags, by the "bc.update" broadcast, and by grid clicks that clear them.
 */
package com.misaren.mobielibrary.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.action.news.QueryNewsListAction;
import com.misaren.mobielibrary.action.news.resp.QueryNewsListResp;
import com.misaren.mobielibrary.adapter.ViewImgPageAdapter;
import com.misaren.mobielibrary.model.News;
import com.misaren.mobielibrary.ui.MainActivity;
import com.misaren.mobielibrary.ui.book.BorrowedOrReturnBookActivity;
import com.misaren.mobielibrary.ui.book.FindBookActivity;
import com.misaren.mobielibrary.ui.library.AcademicSearchActivity;
import com.misaren.mobielibrary.ui.library.ConsultOnlineActivity;
import com.misaren.mobielibrary.ui.library.LeaveMessageActivity;
import com.misaren.mobielibrary.ui.library.NewInfoActivity;
import com.misaren.mobielibrary.ui.library.NewResourceActivity;
import com.misaren.mobielibrary.ui.library.NewsListDetailActivity;
import com.misaren.mobielibrary.ui.user.LoginActivity;
import com.misaren.mobielibrary.ui.user.RecommendPurchaseActivity;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.download.DownLoadUtil;
import com.misaren.mobielibrary.util.tools.BitmapUtils;
import com.misaren.mobielibrary.util.tools.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
@SuppressLint("NewApi")
public class HomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

	/** 动态加载显示新闻图片的大图 */
	private ViewPager vp;
	/** 切换图片时顶部的导航原点数 */
	private ImageView[] dots;
	/** 导航原点外面的线性布局 */
	private LinearLayout ll;
	private ViewImgPageAdapter vpAdapter;

	private TextView picDescripitionText;
	// 显示的view
	private List<ImageView> views;
	private LayoutInflater lif;
	private GridView girdView;

	private View homeView;
	private BitmapUtils bitmapUtils;
	// 新闻对象
	private List<News> newsList = new ArrayList<News>();
	/**
	 * One map per grid cell, with keys "gridImg" (drawable id) and "gridText" (label). The list
	 * order fixes the grid positions that `updateItemPartly` uses: 4 is the latest-info cell, 5 is
	 * recommended resources and 7 is reader comments.
	 */
	private List<Map<String, Object>> homeGirdList = new ArrayList<Map<String, Object>>();
	// 用于存储返回的新闻的图片链接
	private List<String> imageUrlList = new ArrayList<String>();
	/**
	 * Shown in `onCreate` while the news request runs; each of the four handler branches dismisses
	 * it.
	 */
	private ProgressDialog mProgressDialog;
	// 保存返回的错误信息
	private String mErrorMessage;

	/**
	 * Codes that `setData` posts to `handler`, one per branch of its result check.
	 */
	private static final int HDL_SUCCESS = 0;
	private static final int HDL_ERROR = 1;
	private static final int HDL_HTTP_ERROR = 2;
	private static final int HDL_SERVER_ERROR = 3;

	/**
	 * Carries results from `setData` to the UI work. Each message dismisses the progress dialog
	 * first, then either builds the pager or shows a toast.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			int what = msg.what;
			// 回复到达时读者已离开本页（fragment已分离），不再处理
			if (!isAdded()) {
				return;
			}

			// Falls back to the generic error text when no message was stored. Only the
			// `HDL_ERROR` branch reads `mErrorMessage`.
			if (mErrorMessage == null || mErrorMessage.length() == 0) {
				mErrorMessage = getResources()
						.getString(R.string.error_msg);
			}

			switch (what) {
			// 显示新闻图片详情
			case HDL_SUCCESS:
				mProgressDialog.dismiss();
				initViewPager();
				break;
			case HDL_ERROR: {
				mProgressDialog.dismiss();
				Toast.makeText(MainApplation.getInstance(), mErrorMessage,
						Toast.LENGTH_LONG).show();
				break;
			}
			// 网络出现异常
			case HDL_HTTP_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(
						MainApplation.getInstance(),
						getResources().getString(
								R.string.server_connect_error), Toast.LENGTH_SHORT)
						.show();
				break;

			case HDL_SERVER_ERROR: {
				mProgressDialog.dismiss();
				Toast.makeText(MainApplation.getInstance(),
						getResources().getString(R.string.server_error),
						Toast.LENGTH_SHORT).show();
				break;
			}

			}

		};

	};

//	广播接收，接收广播灰条图标
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("BroadcastReceiver", intent.getAction());
			// The "update" extra is a list of grid positions, and each one gets its hint mark
			// shown. For example, [4, 7] marks the latest-info and reader-comments cells.
			if (intent.getAction().equals("bc.update")) {
				ArrayList<Integer> updates = intent.getIntegerArrayListExtra("update");
				for (int i = 0; i < updates.size(); i++) {
					updateItemPartly(updates.get(i), true);
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// Registered here and unregistered in `onDestroy`, so the receiver lives for the
		// fragment's whole life.
		registerReceiver();
		
		String[] homeGridData = getActivity().getResources().getStringArray(
				R.array.gridview_data);
		// Icons are paired with the `gridview_data` labels by index. The string array must have no
		// more than these nine entries, or the loop below runs past this array.
		int[] home_menu_img = { R.drawable.select_menu_1,
				R.drawable.select_menu_2, R.drawable.select_menu_3,
				R.drawable.select_menu_4, R.drawable.select_menu_7,
				R.drawable.select_menu_6, R.drawable.select_menu_5,
				R.drawable.select_menu_8, R.drawable.select_menu_10 };
		for (int i = 0; i < homeGridData.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("gridImg", home_menu_img[i]);
			map.put("gridText", homeGridData[i]);
			homeGirdList.add(map);
		}

		mProgressDialog = UIHelper.getWaitProgressDialog(getActivity(), getResources()
				.getString(R.string.processing), null);
	
	    // The request starts before any view exists. Its reply is applied later through `handler`.
	    doAction();
		mProgressDialog.show();
		bitmapUtils = new BitmapUtils();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Sets the host activity's shared title view to the library name each time this view is
		// created.
		MainActivity.tNameText.setText(R.string.mobie_library);
		lif = inflater;
		homeView = inflater.inflate(R.layout.home, container, false);
		return homeView;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	@SuppressWarnings("deprecation")
	private void initViews() {

		// Focusing or tapping the filter box opens the search screen with no text. Only the
		// separate search button below passes the typed text.
		EditText serchText = (EditText) homeView.findViewById(R.id.filter_edit);
		serchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Intent intent = new Intent(getActivity(),
							AcademicSearchActivity.class);
					startActivity(intent);
				}
			}
		});
		serchText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						AcademicSearchActivity.class);
				startActivity(intent);

			}
		});
		picDescripitionText = (TextView) homeView.findViewById(R.id.descripition);
		initViewPager();
		initGridView();
		TextView search=(TextView) homeView.findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), AcademicSearchActivity.class);
				// The typed text is trimmed and passed under the "searchStr" key.
				intent.putExtra("searchStr", serchText.getText().toString().trim());
				startActivity(intent);
				
			}
		});
	

	}

	private void initGridView() {
		girdView = (GridView) homeView.findViewById(R.id.home_gridview);
		MyAdapter mAdapter = new MyAdapter(getActivity());
		girdView.setAdapter(mAdapter);
		final Resources rs = getActivity().getResources();
		girdView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		MainApplation instance = MainApplation.getInstance();
		// Restores hint marks saved as "1" in config. `updateItemPartly` only reaches cells
		// already laid out; `getView` applies the same flags when cells are bound.
		if ("1".equals(instance.getConfigValue("information_flag"))) {
			updateItemPartly(4, true);
		}
		if ("1".equals(instance.getConfigValue("resource_flag"))) {
			updateItemPartly(5, true);
		}

		if ("1".equals(instance.getConfigValue("message_flag"))) {
			updateItemPartly(7, true);
		}
		girdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
				// The login state is read on every click, so a login made elsewhere takes effect
				// at once. Three entries send a logged-out reader to `LoginActivity` instead.
				boolean isLogin = getActivity().getSharedPreferences("login_preference", Context.MODE_PRIVATE).getBoolean("login_flag", false);
				// The action is chosen by comparing the cell's label with string resources, not by
				// position. A label that matches none of them does nothing.
				String str = homeGirdList.get(position).get("gridText").toString();
				if (rs.getString(R.string.find_book).equals(str)) {
					// 图书查询
					getActivity().startActivity(new Intent(getActivity(),FindBookActivity.class));
				} else if (rs.getString(R.string.borrowed_book).equals(str)) {
					// 我的图书借阅
					if (isLogin) {
						Intent in = new Intent(getActivity(),
								BorrowedOrReturnBookActivity.class);
						in.putExtra("borrowOrReturnflag", "borrowed");
						getActivity().startActivity(in);
					} else {
						Intent intent = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(intent);
					}

				} else if (rs.getString(R.string.return_book).equals(str)) {
					// 图书归还
					if (isLogin) {
						Intent in = new Intent(getActivity(),
								BorrowedOrReturnBookActivity.class);
						in.putExtra("borrowOrReturnflag", "return");
						getActivity().startActivity(in);
					} else {
						Intent intent = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(intent);
					}
					
				} else if (rs.getString(R.string.academic_search).equals(str)) {
					// 学术搜索
					getActivity().startActivity(new Intent(getActivity(), AcademicSearchActivity.class));
				} else if (rs.getString(R.string.recommend_resource).equals(str)) {
					// 推荐资源
					// 红条清空，切换到相应view
					updateItemPartly(5, false);
					// Hides the mark now and stores "0" so later `getView` calls and restarts
					// leave it hidden. The same pattern is used for positions 4 and 7.
					MainApplation.getInstance().modifyConfigValue("resource_flag", "0");
					getActivity().startActivity(new Intent(getActivity(), NewResourceActivity.class));
				} else if (rs.getString(R.string.new_msg).equals(str)) {
					// 最新信息
					// 红条清空，切换到相应view
					updateItemPartly(4, false);
					MainApplation.getInstance().modifyConfigValue("information_flag", "0");
					getActivity().startActivity(new Intent(getActivity(),NewInfoActivity.class));
				} else if (rs.getString(R.string.reader_comments).equals(str)) {
					// 读者留言
					// 红条清空，切换到相应view
					updateItemPartly(7, false);
					MainApplation.getInstance().modifyConfigValue("message_flag","0");
					getActivity().startActivity(new Intent(getActivity(),LeaveMessageActivity.class));
				} else if (rs.getString(R.string.readers_recommended_buy).equals(str)) {
					// 读者荐购
					startActivity(new Intent(getActivity(),RecommendPurchaseActivity.class));
				} else if (rs.getString(R.string.online_consultation).equals(str)) {
					// 在线咨询
					if (isLogin) {
						Intent in = new Intent(getActivity(),
								ConsultOnlineActivity.class);
						getActivity().startActivity(in);
					} else {
						Intent intent = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(intent);
					}
				} 
				
			}
		});

	}

	/**
	 * 初始化ViewPager,从网上动态获取图片
	 */

	private void initViewPager() {
		// Runs from `initViews` and again on `HDL_SUCCESS`, building one page per news item. If
		// `newsList` is still empty, no pages or dots are made.
		views = new ArrayList<ImageView>();
		// 遍历view里面的图片
		for (int i = 0; i < newsList.size(); i++) {
			ImageView view = (ImageView) lif.inflate(R.layout.pic_item, null);
			views.add(view);
			// 新闻图片的链接
			imageUrlList.add(newsList.get(i).getPicUrl());
			
		}
		for (int i = 0; i < views.size(); i++) {
			final int position = i;
			// The loader gets the address that `DownLoadUtil.getAddress` derives from the news
			// item's picture link.
			String imageURL = DownLoadUtil.getAddress(imageUrlList.get(i));
			Log.i("imageURL", imageURL);
			ImageView imageView = views.get(i);
			// `position` is a final copy of `i`, so each page opens the detail screen for its own
			// news item.
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getActivity(), NewsListDetailActivity.class);
					intent.putExtra("news", newsList.get(position));
					startActivity(intent);
				}
			});
			// A non-null return is shown at once. Otherwise the image is set when the loader calls
			// `imageLoad`.
			Bitmap bitmap = bitmapUtils.loadBitmap(imageView, imageURL,
					new BitmapUtils.ImageCallBack() {

						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {
							imageView.setImageBitmap(bitmap);
						}
					});
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}

		vpAdapter = new ViewImgPageAdapter(views, getActivity());

		vp = (ViewPager) homeView.findViewById(R.id.viewpager);
		vp.setAdapter(vpAdapter);
		vp.setOnPageChangeListener(this);
		// Returning false leaves every touch to the pager's own swipe handling.
		vp.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;	
			}
		});
		// 创建导航点
		ll = (LinearLayout) homeView.findViewById(R.id.ll);
		// Clearing first keeps repeated calls from adding a second row of dots.
		ll.removeAllViews();
		dots = new ImageView[views.size()];

		// 循环取得小点图片
		for (int i = 0; i < views.size(); i++) {
			ImageView iv = new ImageView(getActivity());
			// Sizes are in pixels. Each dot is 15×15, with a 10-pixel gap to its right, so three
			// dots take 75 pixels in a row.
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					15, 15);
			mParams.setMargins(0, 0, 10, 0);
			iv.setLayoutParams(mParams);
			dots[i] = iv;

			// The first page starts selected, so its dot is highlighted and its title is shown as
			// the caption.
			if (i == 0) {
				dots[i].setBackgroundResource(R.drawable.dot_2);// 默认启动时选中第一张图片
				// 启动的时候改变文字描述新闻的详情
				picDescripitionText.setText(newsList.get(i).getTitle());
			} else {
				dots[i].setBackgroundResource(R.drawable.dot_1);
			}

			ll.addView(dots[i]);

		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onPageSelected(int position) {
		// Highlights the dot at `position`, resets every other dot, and shows that news item's
		// title. For example, selecting page 2 of 4 leaves only `dots[2]` with `dot_2`.
		for (int i = 0; i < dots.length; i++) {
			
			dots[position].setBackgroundResource(R.drawable.dot_2);
			picDescripitionText.setText(newsList.get(position).getTitle());
			if (position != i) {
				dots[i].setBackgroundResource(R.drawable.dot_1);
			}

		}
	}
	/**
	 * 请求服务器获取新闻列表
	 */
	private void doAction() {
		// The action receives this fragment and reports back through `setData`.
		QueryNewsListAction action = new QueryNewsListAction(this);
		action.queryNewsList();
	}

	/**
	 * 取出服务器返回的新闻列表
	 */

	private void processResult(String resultCode, String desc, Object data) {
		// `data` is expected to be a `QueryNewsListResp` when the code is `HTTP_SUCCESS`. Its list
		// replaces `newsList` before the handler builds the pager.
		QueryNewsListResp resp = (QueryNewsListResp) data;
		newsList=resp.getNewsList();
	}

	/**
	 * Public callback for the news request. It sorts the result code into success, network error,
	 * server error or other failure, and posts the matching handler code.
	 */
	public void setData(String resultCode, String desc, Object data) {

		if (Constant.HTTP_SUCCESS.equals(resultCode)) {
			processResult(resultCode, desc, data);
			handler.sendEmptyMessage(HDL_SUCCESS);
		} else if (resultCode.equals(Constant.HTTP_ERROR)) {
			handler.sendEmptyMessage(HDL_HTTP_ERROR);
			return;
		} else if (Constant.SERVER_ERROR.equals(resultCode)) {
			// The stored text is overwritten here, but the `HDL_SERVER_ERROR` branch shows its own
			// resource string.
			mErrorMessage = getResources().getString(R.string.server_error);
			handler.sendEmptyMessage(HDL_SERVER_ERROR);
		} else {

			// For other codes, the server's description is shown when it is non-empty. Otherwise
			// the server-error text is used.
			if (desc != null && !desc.equals("")) {
				mErrorMessage = desc;
			} else {
				mErrorMessage = getResources().getString(R.string.server_error);
			}
			handler.sendEmptyMessage(HDL_ERROR);

		}
	}
	
	
	private void updateItemPartly(int position, boolean flag) {
		System.out.println("updateItemPartly");
		// Only cells on screen have child views. Cells outside that range are left alone and get
		// their marks from the config flags in `getView` when bound.
		int firstVisiblePosition = girdView.getFirstVisiblePosition();
		int lastVisiblePosition = girdView.getLastVisiblePosition();
		if (position >= firstVisiblePosition
				&& position <= lastVisiblePosition) {
			// Turns the adapter position into a child index. For example, with first visible 2,
			// position 5 is child 3.
			View view = girdView.getChildAt(position - firstVisiblePosition);
			if (view.getTag() instanceof ViewHolder) {
				ViewHolder vh = (ViewHolder) view.getTag();
				if (flag) {
					vh.homeImgHint.setVisibility(View.VISIBLE);
				} else {
					vh.homeImgHint.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Feeds `homeGirdList` to the grid. Clicks read the list directly, so `getItem` and
	 * `getItemId` are not relied on.
	 */
	class MyAdapter extends BaseAdapter {

		Context context;
		LayoutInflater inflater;

		public MyAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return homeGirdList == null ? 0 : homeGirdList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.home_girdview_item,
						null);
				holder.homeImg = (ImageView) convertView
						.findViewById(R.id.home_gridview_img);
				holder.homeImgHint = (ImageView) convertView
						.findViewById(R.id.home_gridview_img_hint);
				holder.homeText = (TextView) convertView
						.findViewById(R.id.home_girdview_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The stored id is unboxed from the map to set the icon.
			holder.homeImg
					.setBackgroundResource((Integer) homeGirdList.get(position)
							.get("gridImg"));
			holder.homeText.setText((String) homeGirdList.get(position).get(
					"gridText"));

			MainApplation instance = MainApplation.getInstance();
			// Each of the three flagged cells is found by its label. The matching config flag must
			// be "1" for the mark to be made visible.
			if (homeGirdList.get(position).get("gridText")
					.equals(getString(R.string.new_msg))) {
				if ("1".equals(instance.getConfigValue("information_flag"))) {
					holder.homeImgHint.setVisibility(View.VISIBLE);
				}

			}
			if (homeGirdList.get(position).get("gridText")
					.equals(getString(R.string.recommend_resource))) {
				if ("1".equals(instance.getConfigValue("resource_flag"))) {
					holder.homeImgHint.setVisibility(View.VISIBLE);
				}
			}

			if (homeGirdList.get(position).get("gridText")
					.equals(getString(R.string.reader_comments))) {
				if ("1".equals(instance.getConfigValue("message_flag"))) {
					holder.homeImgHint.setVisibility(View.VISIBLE);
				}
			}

			return convertView;
		}

	}

	/**
	 * Cached child views stored as the row's tag. `updateItemPartly` reads it to reach
	 * `homeImgHint`.
	 */
	class ViewHolder {
		ImageView homeImg;
		ImageView homeImgHint;
		TextView homeText;
	}

	private void registerReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("bc.update");
		getActivity().registerReceiver(receiver, filter);
	}
	
	public void onDestroy() {
		super.onDestroy();
		if (dots != null) {
			dots = null;
		}
		if (ll != null) {
			ll.removeAllViews();
		}
		// Pairs with the registration in `onCreate`.
		getActivity().unregisterReceiver(receiver);
	}

}
