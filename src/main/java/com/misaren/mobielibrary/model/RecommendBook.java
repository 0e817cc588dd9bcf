/*
 * One recommended-reading book: its title, author, abstract, file type and path, and a download
 * flag. It is Serializable with a fixed serialVersionUID, so it can be written to an Intent or
 * Bundle. isDownload is a primitive int that defaults to 0, the not-downloadable value, so a book
 * stays non-downloadable until the flag is set to something else.
 */
package com.misaren.mobielibrary.model;

import java.io.Serializable;

/**
 * @描述： 推荐阅读图书
 */
public class RecommendBook implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String author;
	private String abstracts;
	private String fileType;
	private String filePath;
	private int isDownload;	// 0：不可下载

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAbstracts() {
		return abstracts;
	}

	public void setAbstracts(String abstracts) {
		this.abstracts = abstracts;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getIsDownload() {
		return isDownload;
	}

	public void setIsDownload(int isDownload) {
		this.isDownload = isDownload;
	}

}
