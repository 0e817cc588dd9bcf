/*
 * Keeps the current reader and avatar in static fields shared across the app. getCurrentUser
 * returns the user passed to setCurrentUser, or otherwise assembles one from stored config values,
 * and getDrawable reloads the avatar from the database.
 */
package com.misaren.mobielibrary.model;

import android.graphics.drawable.Drawable;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.util.db.DBException;
import com.misaren.mobielibrary.util.db.DBServiceHelper;

public class CacheDatahepler {
	private static UserInfo currentUser;
	private static Drawable drawable;

	public static UserInfo getCurrentUser() {
		// When no user has been set, a new UserInfo is built from config values on every call and
		// is not stored in currentUser. Changes made to that object are therefore not seen by the
		// next call.
		UserInfo user  = null;
		if (currentUser == null) {
			String userID  = MainApplation.getInstance().getConfigValue("UserID");
			String loginName  = MainApplation.getInstance().getConfigValue("LoginName");
			String fullName  = MainApplation.getInstance().getConfigValue("FullName");
			String idNo  = MainApplation.getInstance().getConfigValue("IdNo");
			String barCode  = MainApplation.getInstance().getConfigValue("bar_code");
			String startTime  = MainApplation.getInstance().getConfigValue("regieter_date");
			String effectDate  = MainApplation.getInstance().getConfigValue("effective_date");
			String endTime  = MainApplation.getInstance().getConfigValue("expiration_date");
			user = new UserInfo();
			user.setUserID(userID);
			user.setLoginName(loginName);
			user.setFullName(fullName);
			user.setIdNumber(idNo);
			user.setBarCode(barCode);
			user.setStartTime(startTime);
			user.setEffectiveTime(effectDate);
			user.setEndTime(endTime);
		} else {
			user = currentUser;
		}

		return user;
	}

	public static void setCurrentUser(UserInfo user) {
		currentUser = user;
	}
	
	
	/**
	 * 获取当前读者头像可提取 
	 * @return
	 */
	public static Drawable getDrawable() throws DBException{
		// Each call queries the database and overwrites the cached drawable, so a value from
		// setDrawable lasts only until the next getDrawable. A DBException propagates and leaves
		// the field unchanged.
		drawable= DBServiceHelper.queryInDB();
		return drawable;
	}
	/**
	 * 设置当前读者头像可提取
	 */
	public static void setDrawable(Drawable d){
		drawable = d;
	}
}
