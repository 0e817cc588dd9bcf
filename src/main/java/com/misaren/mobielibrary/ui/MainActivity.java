/*
 * Runs the app's main screen: a FragmentTabHost with three tab fragments, a SlideMenu side drawer
 * opened from the title bar's left button, and a list inside that drawer that opens library
 * information screens. onCreate builds the title bar, the tabs and the drawer list, in that order.
 * onResume reads a login flag from shared preferences and can move to the second tab. A
 * GestureDetector fed from dispatchTouchEvent closes the drawer on a leftward fling. The back key
 * first closes an open drawer, and otherwise needs a second press within two seconds to end the
 * process.
 */
package com.misaren.mobielibrary.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.fragment.HomeFragment;
import com.misaren.mobielibrary.fragment.PersonCenterFragment;
import com.misaren.mobielibrary.fragment.SweepFragment;
import com.misaren.mobielibrary.ui.library.CommendsActivity;
import com.misaren.mobielibrary.ui.library.LibraryIntroduceActivity;
import com.misaren.mobielibrary.ui.library.LibraryLayoutActivity;
import com.misaren.mobielibrary.ui.library.OpenTimeActivity;
import com.misaren.mobielibrary.ui.library.OrgDepartActivity;
import com.misaren.mobielibrary.ui.library.RulesActivity;
import com.misaren.mobielibrary.view.SlideMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主界面
 * 
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, 
	View.OnTouchListener, GestureDetector.OnGestureListener{
	
	/**
	 * Holds the tabs built in initFragment; onResume reads and switches its current tab, so it
	 * must be set up in onCreate first.
	 */
	private FragmentTabHost mTabHost;

	/**
	 * Created in initFragment and used by getTabItemView to inflate each tab indicator.
	 */
	private LayoutInflater layoutInflater;
	
	// 定义数组来存放Fragment界面
	private Class fragmentArray[] = { SweepFragment.class, HomeFragment.class, PersonCenterFragment.class};

	// 定义数组来存放按钮图片
	private int mImageViewArray[] = { R.drawable.select_home_bottom_left, R.drawable.select_home_bottom_center,
			R.drawable.select_home_bottom_right};

	// Tab选项卡的文字
	private String mTextviewArray[];
	
	/**
	 * Drawer whose isMainScreenShowing() is true while the drawer is closed; onClick, onKeyDown
	 * and onFling all branch on it.
	 */
	private SlideMenu slideMenu;
	private Button tLeftBtn;
	/**
	 * Static, so it points at the title view of the most recently created MainActivity.
	 */
	public static TextView tNameText;// 标题栏上的标题
    private boolean isLogin;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long mExitTime;
    /**
     * Fed by both onTouch and dispatchTouchEvent; this activity is its listener, so the gesture
     * callbacks below receive its results.
     */
    private GestureDetector gd;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature has to run before setContentView, or Android throws when the
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//初始化控件界面  
		mTextviewArray = getResources().getStringArray(R.array.home_text);
		setContentView(R.layout.main);
		
		// Passes this activity as the OnGestureListener, so onFling and the other gesture methods
		// here receive the detected gestures.
		gd = new GestureDetector(this);
		RelativeLayout ll = (RelativeLayout) findViewById(R.id.rl);
		ll.setOnTouchListener(this);
		// A long-clickable view claims the touch sequence, so its touch listener keeps getting the
		// move and up events a fling needs.
		ll.setLongClickable(true);
		
		// mTextviewArray must already be loaded before initFragment, which reads it for tab tags
		// and labels.
		initSlide();
		initFragment();
		initLayoutMenu();
	}

	//每次在响应后都要调用
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences preferences = getSharedPreferences(
				"login_preference", Context.MODE_PRIVATE);
		// Falls back to false when the key was never written, which counts as logged out.
		isLogin = preferences.getBoolean("login_flag", false);
		System.out.println("mTabHost.getCurrentTab()"+mTabHost.getCurrentTab());
		// For example, tab 0 goes to tab 1, tab 2 while logged out goes to tab 1, and tab 2 while
		// logged in stays.
		if(mTabHost.getCurrentTab() == 0 || !isLogin){
			mTabHost.setCurrentTab(1);
		}
	}
	
	private void initFragment(){
		layoutInflater = LayoutInflater.from(this);
				
		mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
		// Fragments for the tabs are placed in the container with id realtabcontent.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		// A null divider drawable removes the lines between tab indicators.
		mTabHost.getTabWidget().setDividerDrawable(null);

		// mTextviewArray and mImageViewArray are read with the same index, so each needs at least
		// as many entries as fragmentArray.
		int count = fragmentArray.length;	
		for(int i = 0; i < count; i++){	
			// 为每一个Tab按钮设置图标、文字和内容
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
			// 将Tab按钮添加进Tab选项卡中
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
		}
	}

	/**
	 * 给Tab按钮设置图标和文字
	 */
	private View getTabItemView(int index){
		// Inflated with no parent; the tab widget attaches the view when the tab is added.
		View view = layoutInflater.inflate(R.layout.tab_item_view, null);
	
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(mImageViewArray[index]);
		
		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(mTextviewArray[index]);
		
		return view;
	}
	
	private void initSlide() {
		slideMenu = (SlideMenu) findViewById(R.id.slide_menu);
		tLeftBtn = (Button) findViewById(R.id.title_left_btn);
		tLeftBtn.setOnClickListener(this);
		tNameText = (TextView) findViewById(R.id.title_name);
		tNameText.setText(R.string.mobie_library);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			// If the main screen is showing, the drawer is closed, so this opens it and swaps the
			// button to the back icon; otherwise it closes the drawer and restores the icon.
			if (slideMenu.isMainScreenShowing()) {
				slideMenu.openMenu();
				tLeftBtn.setBackgroundResource(R.drawable.select_back);
			} else {
				slideMenu.closeMenu();
				tLeftBtn.setBackgroundResource(R.drawable.select_title_left_btn);
			}
			break;
		default:
			break;
		}
	}
	
	
	private void initLayoutMenu() {
		ListView layoutMenuListView = (ListView)findViewById(R.id.layout_menu_list);
		final List<Map<String,Object>> layoutMenuList = new ArrayList<Map<String,Object>>();
		String[] layoutMenuData = getResources().getStringArray(R.array.layout_menu_data);
		int[] imgIDs = {R.drawable.sidebar_icon_01_btn,R.drawable.sidebar_icon_02_btn
					 ,R.drawable.sidebar_icon_03_btn,R.drawable.sidebar_icon_04_btn
					 ,R.drawable.sidebar_icon_05_btn,R.drawable.sidebar_icon_06_btn
					};
		// imgIDs has six entries, so a layout_menu_data array longer than six throws
		// ArrayIndexOutOfBoundsException here.
		for(int i=0;i<layoutMenuData.length;i++) {
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("menuText", layoutMenuData[i]);
			map.put("menuImg", imgIDs[i]);
			layoutMenuList.add(map);
		}
		// The "menuImg" key binds to the row's image view and "menuText" binds to its text view.
		SimpleAdapter sAdapter = new SimpleAdapter(this, layoutMenuList, R.layout.layout_menu_list_item, new String[]{"menuImg","menuText"}, new int[]{R.id.layout_menu_list_img,R.id.layout_menu_list_text});
		layoutMenuListView.setAdapter(sAdapter);
		
		final Resources rs = getResources();
		layoutMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// The click is resolved by comparing the row text against string resources, not by
				// position. Reordering the array is harmless, but text that matches none of them
				// does nothing.
				String menuTextStr = layoutMenuList.get(arg2).get("menuText").toString();
				if(rs.getString(R.string.library_introduce).equals(menuTextStr)) {
					startActivity(new Intent(MainActivity.this, LibraryIntroduceActivity.class));
				} else if(rs.getString(R.string.org_depart).equals(menuTextStr)) {
					startActivity(new Intent(MainActivity.this, OrgDepartActivity.class));
				} else if(rs.getString(R.string.library_layout).equals(menuTextStr)) {
					startActivity(new Intent(MainActivity.this, LibraryLayoutActivity.class));
				} else if(rs.getString(R.string.open_time).equals(menuTextStr)) {
					startActivity(new Intent(MainActivity.this, OpenTimeActivity.class));
				} else if(rs.getString(R.string.rules).equals(menuTextStr)) {
					startActivity(new Intent(MainActivity.this, RulesActivity.class));
				} else if(rs.getString(R.string.comments).equals(menuTextStr)) {
					startActivity(new Intent(MainActivity.this, CommendsActivity.class));
				}
			}
			
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While the drawer is open, back only closes it and never counts toward exiting.
			if (!slideMenu.isMainScreenShowing()) {
				slideMenu.closeMenu();
				tLeftBtn.setBackgroundResource(R.drawable.select_title_left_btn);
			} else {
				// For example, a press at time t with mExitTime 0 shows the toast and stores t. A
				// press at t+1500 ms exits, while a press at t+2500 ms shows the toast again.
				if ((System.currentTimeMillis() - mExitTime) > 2000) {
					Toast.makeText(this, R.string.more_back_logout, Toast.LENGTH_SHORT).show();
					mExitTime = System.currentTimeMillis();
				} else {
					System.exit(0);
				}
			}
			// Returning true consumes back, so the activity is never finished through the default
			// back handling.
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A leftward fling needs the start x to exceed the end x by more than 100 px and a
		// horizontal speed above 200 px/s. Returning false leaves the event for other handlers.
		if(e1.getX()-e2.getX()>100 && Math.abs(velocityX)>200) {
			// 手势向左边滑，关闭菜单
			if (!slideMenu.isMainScreenShowing()){
				slideMenu.closeMenu();
				tLeftBtn.setBackgroundResource(R.drawable.select_title_left_btn);
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gd.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
        // Passes every touch to the detector before normal dispatch, so a fling is detected even
        // when a child view consumes the events.
        gd.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
	}
}
