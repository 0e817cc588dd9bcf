/*
 * One borrowed item in the reader's borrow-status list: book ID, title, bar code, author, and the
 * borrow and return times. The times are plain strings that nothing here parses or compares. The
 * field is spelled barcode here but barCode in BookStatus and UserInfo, which matters wherever
 * fields are matched by name.
 */
package com.misaren.mobielibrary.model;

/**
 * @描述： 借阅状态
 */
public class BorrowStatus {

	private String bookID;
	private String title;
	private String barcode;
	private String author;
	private String borrowTime;
	private String returnTime;

	public String getBookID() {
		return bookID;
	}

	public void setBookID(String bookID) {
		this.bookID = bookID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getBorrowTime() {
		return borrowTime;
	}

	public void setBorrowTime(String borrowTime) {
		this.borrowTime = borrowTime;
	}

	public String getReturnTime() {
		return returnTime;
	}

	public void setReturnTime(String returnTime) {
		this.returnTime = returnTime;
	}

}
