/*
 * Holds one reservation record: its call number, copy count, holding location, keep-days text and
 * bibliographic record ID, plus a remark and a status. Each field has a plain getter and setter
 * with no checks, and every value is a String except status.
 */
package com.misaren.mobielibrary.model;

public class YuyueSupport {
private String remark;
	/**
	 * A boxed Integer, so it stays null until it is set, and callers comparing it to an int must
	 * handle null.
	 */
	private Integer status;
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}



	private String callno1;
	/**
	 * The copy count is kept as text and is never parsed here.
	 */
	private String count;
	private String location1;
	private String pregKeepDays1;
	private String marc_no;
	
	/**
	 * 索取号
	 */
	public String getCallno1() {
		return callno1;
	}
	/**
	 * 索取号
	 */
	public void setCallno1(String callno1) {
		this.callno1 = callno1;
	}
	/**
	 * 册数
	 */
	public String getCount() {
		return count;
	}
	/**
	 * 册数
	 */
	public void setCount(String count) {
		this.count = count;
	}
	/**
	 * 入藏地点
	 */
	public String getLocation1() {
		return location1;
	}
	/**
	 * 入藏地点
	 */
	public void setLocation1(String location1) {
		this.location1 = location1;
	}
	
	/**
	 * 预约时间
	 */
	public String getPregKeepDays1() {
		return pregKeepDays1;
	}
	/**
	 * 预约时间
	 */
	public void setPregKeepDays1(String pregKeepDays1) {
		this.pregKeepDays1 = pregKeepDays1;
	}
	
	/**
	 * 书目记录id
	 */
	public String getMarc_no() {
		return marc_no;
	}
	/**
	 * 书目记录id
	 */
	public void setMarc_no(String marc_no) {
		this.marc_no = marc_no;
	}

}
