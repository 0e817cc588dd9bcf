/*
 * Reader profile carried by LoginResp after a login. It is Serializable with a fixed
 * serialVersionUID, so it can be stored or passed in an Intent as one object. Limits and counts
 * are boxed Integers that stay null until set, while dates and amounts are strings kept as
 * received.
 */
package com.misaren.mobielibrary.model;

import java.io.Serializable;

/**
 * @描述： 读者信息
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * AddConsultReq and TroubleShowReq carry a userID field of the same name alongside the session
	 * ID.
	 */
	private String userID;
	/**
	 * GetBookDetailReq, YuyueReq, the borrow and return list requests and the recommendation
	 * requests each carry a sessionID string of the same name.
	 */
	private String sessionID;
	/**
	 * LoginReq uses the same field name when signing in.
	 */
	private String loginName;
	private String fullName;
	/**
	 * Kept apart from idCard further down; nothing here relates the two values.
	 */
	private String idNumber;
	/**
	 * Spelled barCode, as in BookStatus, unlike BorrowStatus's barcode.
	 */
	private String barCode;
	/**
	 * The three time fields are strings, so any ordering or expiry check needs parsing first.
	 */
	private String startTime;
	private String effectiveTime;
	private String endTime;
	/**
	 * Boxed, so a missing limit is null rather than 0, and unboxing it directly would throw a
	 * NullPointerException.
	 */
	private Integer maxBook;	// 最大借书数
	private Integer maxYuyueBook;	// 最大预约数
	private Integer maxEntrustBook;	// 最大委托数
	/**
	 * Null here means the count was never set, which is different from a count of 0.
	 */
	private Integer violationNumber;	// 违章次数
	/**
	 * Null when unset, which matches neither code.
	 */
	private Integer gender;	// 1：男 2：女
	/**
	 * Reader type and level are free strings, not codes.
	 */
	private String type;
	private String level;
	/**
	 * A string even though it names a count, so arithmetic on it needs parsing.
	 */
	private String totalBorrow;
	/**
	 * Text like deposit and fee below, so any numeric use needs parsing first.
	 */
	private String debt;
	private String department;
	private String email;
	private String idCard;
	private String profession;
	private String company;
	private String position;
	private String address;
	private String postcode;
	/**
	 * telephone and phone are two separate contact fields; AddMessageReq uses telephone and
	 * AddSuggestionReq uses phone.
	 */
	private String telephone;
	private String phone;
	private String birthday;
	private String education;
	private String deposit;
	private String fee;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public String getBarCode() {
		return barCode;
	}

	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEffectiveTime() {
		return effectiveTime;
	}

	public void setEffectiveTime(String effectiveTime) {
		this.effectiveTime = effectiveTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public Integer getMaxBook() {
		return maxBook;
	}

	public void setMaxBook(Integer maxBook) {
		this.maxBook = maxBook;
	}

	public Integer getMaxYuyueBook() {
		return maxYuyueBook;
	}

	public void setMaxYuyueBook(Integer maxYuyueBook) {
		this.maxYuyueBook = maxYuyueBook;
	}

	public Integer getMaxEntrustBook() {
		return maxEntrustBook;
	}

	public void setMaxEntrustBook(Integer maxEntrustBook) {
		this.maxEntrustBook = maxEntrustBook;
	}

	public Integer getViolationNumber() {
		return violationNumber;
	}

	public void setViolationNumber(Integer violationNumber) {
		this.violationNumber = violationNumber;
	}

	public Integer getGender() {
		return gender;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getTotalBorrow() {
		return totalBorrow;
	}

	public void setTotalBorrow(String totalBorrow) {
		this.totalBorrow = totalBorrow;
	}

	public String getDebt() {
		return debt;
	}

	public void setDebt(String debt) {
		this.debt = debt;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getDeposit() {
		return deposit;
	}

	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

}
