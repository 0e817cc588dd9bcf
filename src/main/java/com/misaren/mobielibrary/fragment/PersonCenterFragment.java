/*
 * Shows the personal-center screen: a header with the current reader's ID number, name and bar
 * code, and a list of menu rows that each open another activity. onCreate builds the row data and
 * opens the "login_preference" store, onCreateView inflates the layout, and onActivityCreated then
 * calls initViews, which needs both. When "login_flag" is not true, initViews fills nothing and
 * starts LoginActivity for a result instead. A cancelled login comes back through onActivityResult
 * and runs initViews again.
 */
package com.misaren.mobielibrary.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.model.CacheDatahepler;
import com.misaren.mobielibrary.model.UserInfo;
import com.misaren.mobielibrary.ui.MainActivity;
import com.misaren.mobielibrary.ui.book.YuyueActivity;
import com.misaren.mobielibrary.ui.user.IDInfomationActivity;
import com.misaren.mobielibrary.ui.user.IllegalInformationActivity;
import com.misaren.mobielibrary.ui.user.LoginActivity;
import com.misaren.mobielibrary.ui.user.RecommendPurchaseActivity;
import com.misaren.mobielibrary.ui.user.SettingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class PersonCenterFragment extends BaseFragment {
	private MyAdapter mAdapter;
	/**
	 * Row data shared by onCreate, the adapter and the click handler. Each map holds a drawable ID
	 * under "img" and a label under "text", in the order of R.array.center_list.
	 */
	private List<Map<String, Object>> list;
	private View view;
	private SharedPreferences sp;
	private UserInfo user;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list = new ArrayList<Map<String, Object>>();
		String[] centerList = getActivity().getResources().getStringArray(
				R.array.center_list);
		// Icons are paired with labels by index, so the i-th string in center_list gets the i-th
		// drawable here.
		int[] imgIDs = { R.drawable.mycenter_icon_02,
				R.drawable.mycenter_icon_03, R.drawable.mycenter_icon_04 };
		for (int i = 0; i < centerList.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("img", imgIDs[i]);
			map.put("text", centerList[i]);
			list.add(map);
		}
		sp = getActivity().getSharedPreferences("login_preference",
				Context.MODE_PRIVATE);
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Sets the title through MainActivity's static text view before this fragment's own layout
		// is inflated.
		MainActivity.tNameText.setText(R.string.personal_center);
		view = inflater.inflate(R.layout.person_center, container, false);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews runs here rather than in onCreate because it looks up children of the view
		// that onCreateView returned.
		initViews();
	}
	private void initViews() {
		// A missing "login_flag" key reads as false, which sends the user to the login screen.
		boolean loginFlag = sp.getBoolean("login_flag", false);
		if (loginFlag) {
			LinearLayout userLL = (LinearLayout)view.findViewById(R.id.userinfo);
			userLL.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getActivity().startActivity(new Intent(getActivity(), IDInfomationActivity.class));
					
				}
			});
			TextView idNoText = (TextView)view.findViewById(R.id.id_no);
			TextView usernameText = (TextView)view.findViewById(R.id.username);
			TextView barCodeText = (TextView)view.findViewById(R.id.bar_code);
			//读者信息
			user = CacheDatahepler.getCurrentUser();
			// Each value gets a leading full-width space as indentation. When no user is returned,
			// the text views keep the text from the layout.
			if(user!=null){
				idNoText.setText("　" + user.getIdNumber());
				usernameText.setText("　" + user.getFullName());
				barCodeText.setText("　" + user.getBarCode());
			}
			ListView listView = (ListView)view.findViewById(R.id.center_listview);
			// The adapter gets the same list object as the fragment, so both read the same rows.
			mAdapter = new MyAdapter(getActivity(), list);
			listView.setAdapter(mAdapter);
		    //去除listview的选择器
            listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            final Resources rs = getActivity().getResources();

    
            //点击事件
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Rows are matched by their visible label against string resources. For
					// example, a row whose text equals R.string.setting starts SettingActivity,
					// while a label that equals none of the four strings opens nothing.
					final String text = list.get(position).get("text").toString();
					if(rs.getString(R.string.readers_recommended_buy).equals(text)){//推荐购买
						getActivity().startActivity(new Intent(getActivity(), RecommendPurchaseActivity.class));
					} 
					else if(rs.getString(R.string.illegal_information).equals(text)){//违规信息
						getActivity().startActivity(new Intent(getActivity(), IllegalInformationActivity.class));
					}
					else if(rs.getString(R.string.booking_information).equals(text)){//预约信息
						getActivity().startActivity(new Intent(getActivity(), YuyueActivity.class));
					} 
					else if(rs.getString(R.string.setting).equals(text)){//设置
						getActivity().startActivity(new Intent(getActivity(), SettingActivity.class));
					} 
				} 
			});
		} else {
			// The "person" extra tells LoginActivity where the request came from. Request code 0
			// is not checked in onActivityResult; only the result code is.
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			intent.putExtra("person", "person");
			startActivityForResult(intent, 0);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On RESULT_CANCELED, initViews reads login_flag again, and if it is still false,
		// LoginActivity opens once more. Any other result leaves the view as it is.
		if (resultCode == Activity.RESULT_CANCELED) {
			initViews();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	// 适配器
	class MyAdapter extends BaseAdapter {

		/**
		 * The constructor replaces this empty initial list with the fragment's list, and getCount
		 * treats a null list as empty.
		 */
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		Context context;

		public MyAdapter(Context context, List<Map<String, Object>> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		/**
		 * getItem returns null and getItemId returns 0 for every row. The fragment's click handler
		 * indexes its own list by position instead.
		 */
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
			ViewHolder holder;
			// A row view is inflated only when the ListView has none to recycle. The ViewHolder
			// stored as the tag keeps the image and text views, so recycled rows skip
			// findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.center_listview_item, null);
				holder.img = (ImageView) convertView.findViewById(R.id.center_listview_img);
				holder.text = (TextView) convertView.findViewById(R.id.center_listview_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The "img" value is cast to Integer and unboxed, so every map must hold a drawable ID
			// under that key.
			holder.img.setImageResource((Integer)list.get(position).get("img"));
			holder.text.setText((String)list.get(position).get("text"));
			
			return convertView;
		}

		class ViewHolder {
			ImageView img;
			TextView text;
		}
	}

	
}
