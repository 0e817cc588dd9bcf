/*
 * Shows the signed-in user's profile, loaded from a serialized UserInfo object stored in the app's
 * private file "userinfo.obj". onCreate loads the object with readFromFile and then calls
 * initViews, which copies each getter into its TextView. If loading fails, the layout's default
 * text stays in place. The back button only finishes the activity.
 */
package com.misaren.mobielibrary.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.model.UserInfo;
import com.misaren.mobielibrary.ui.BaseActivity;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * 显示个人信息
 * 
 * 
 */
public class IDInfomationActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Loaded once in onCreate and only read by initViews afterwards.
	 */
	private UserInfo user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.id_infomation);
		// readFromFile returns null on any failure. initViews then leaves the values empty.
		user = readFromFile(this);
		// Writes the object's toString to standard output.
		System.out.println(user);
		initViews();
	}
	
	private void initViews() {
		TextView titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText(R.string.id_info);
		
		Button back = (Button) findViewById(R.id.title_left_btn);
		back.setOnClickListener(this);
		
		TextView nameText = (TextView) findViewById(R.id.name);
		TextView idNoText = (TextView) findViewById(R.id.id_no);
		TextView barCodeText = (TextView) findViewById(R.id.bar_code);
		TextView expirationDateText = (TextView) findViewById(R.id.expiration_date);
		TextView registerDateText = (TextView) findViewById(R.id.register_date);
		TextView effectiveDateText = (TextView) findViewById(R.id.effective_date);
		TextView maxBorrowText = (TextView) findViewById(R.id.max_borrow_book);
		TextView maxYuyueText = (TextView) findViewById(R.id.max_yuyue_book);
		TextView maxEntrustText = (TextView) findViewById(R.id.max_entrust_book);
		TextView userTypeText = (TextView) findViewById(R.id.user_type);
		TextView levelText = (TextView) findViewById(R.id.level);
		TextView totalBorrowedText = (TextView) findViewById(R.id.total_borrowed);
		TextView illegalCountText = (TextView) findViewById(R.id.illegal_count);
		TextView debtText = (TextView) findViewById(R.id.debt);
		TextView departmentText = (TextView) findViewById(R.id.department);
		TextView emailText = (TextView) findViewById(R.id.email);
		TextView idCardText = (TextView) findViewById(R.id.id_card);
		TextView professionText = (TextView) findViewById(R.id.profession);
		TextView companyText = (TextView) findViewById(R.id.company);
		TextView positionText = (TextView) findViewById(R.id.position);
		TextView genderText = (TextView) findViewById(R.id.gender);
		TextView addressText = (TextView) findViewById(R.id.address);
		TextView postcodeText = (TextView) findViewById(R.id.postcode);
		TextView telephoneText = (TextView) findViewById(R.id.telephone);
		TextView phoneText = (TextView) findViewById(R.id.phone);
		TextView birthdayText = (TextView) findViewById(R.id.birthday);
		TextView educationText = (TextView) findViewById(R.id.education);
		TextView depositText = (TextView) findViewById(R.id.deposit);
		TextView feeText = (TextView) findViewById(R.id.fee);
		// All views are looked up before this check, so the early return skips only the filling
		// step.
		if (user == null) {
			return;
		}
		
		nameText.setText(user.getFullName());
		idNoText.setText(user.getIdNumber());
		barCodeText.setText(user.getBarCode());
		expirationDateText.setText(user.getEndTime());
		registerDateText.setText(user.getStartTime());
		effectiveDateText.setText(user.getEffectiveTime());
		// Appending "" turns the value into a String. If the getter returns an int, passing it
		// directly would make setText treat it as a string resource ID.
		maxBorrowText.setText(user.getMaxBook()+"");
		maxYuyueText.setText(user.getMaxYuyueBook()+"");
		maxEntrustText.setText(user.getMaxEntrustBook()+"");
		userTypeText.setText(user.getType());
		levelText.setText(user.getLevel());
		totalBorrowedText.setText(user.getTotalBorrow());
		illegalCountText.setText(user.getViolationNumber()+"");
		debtText.setText(user.getDebt());
		departmentText.setText(user.getDepartment());
		emailText.setText(user.getEmail());
		idCardText.setText(user.getIdCard());
		professionText.setText(user.getProfession());
		companyText.setText(user.getCompany());
		positionText.setText(user.getPosition());
		// Gender code 1 shows male and 2 shows female. A null or any other code leaves the gender
		// text as the layout set it.
		Integer gender = user.getGender();
		if (gender != null) {
			if (1 == gender) {
				genderText.setText(R.string.male);
			} else if (2 == gender) {
				genderText.setText(R.string.female);
			}
		}
		addressText.setText(user.getAddress());
		postcodeText.setText(user.getPostcode());
		telephoneText.setText(user.getTelephone());
		phoneText.setText(user.getPhone());
		birthdayText.setText(user.getBirthday());
		educationText.setText(user.getEducation());
		depositText.setText(user.getDeposit());
		feeText.setText(user.getFee());
	}
	
	/**
	 * Reads one object from the private file and casts it to UserInfo. Any exception, such as a
	 * missing file, a stream that does not deserialize, or an object of another class, is printed
	 * and gives null.
	 */
	private UserInfo readFromFile(Context context) {
		UserInfo user = null;
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(
					context.openFileInput("userinfo.obj"));
			user = (UserInfo) in.readObject();
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// in is null when opening or wrapping the file threw, so there is nothing to close. A
			// failure while closing is only printed and does not change the result.
			if(in != null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return user;
	} 

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_left_btn:
			finish();
			break;

		default:
			break;
		}
	}

}
