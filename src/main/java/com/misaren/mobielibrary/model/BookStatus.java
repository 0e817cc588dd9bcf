/*
 * State of one physical copy of a book, as held in Book's statusList: its call number, bar code,
 * status text and location. Every field is a free string, so nothing here limits the status
 * values.
 */
package com.misaren.mobielibrary.model;

/**
 * @描述： 馆藏复本状态
 */
public class BookStatus {

	private String coden;	// 索书号
	private String barCode;
	private String status;
	private String address;

	public String getCoden() {
		return coden;
	}

	public void setCoden(String coden) {
		this.coden = coden;
	}

	public String getBarCode() {
		return barCode;
	}

	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
