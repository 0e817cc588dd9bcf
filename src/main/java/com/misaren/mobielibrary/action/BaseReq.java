/*
 * Supplies the page number and page size that every request entity inherits; the boxed Integer
 * types let either value stay null when a request is not paged.
 */
package com.misaren.mobielibrary.action;

/**
 * @描述： 请求实体基类，分页参数未设置时为null，不发送
 */
public class BaseReq {

	private Integer pageNo;	// 页码
	private Integer countPerPage;	// 每页条数

	public Integer getPageNo() {
		return pageNo;
	}

	public void setPageNo(Integer pageNo) {
		this.pageNo = pageNo;
	}

	public Integer getCountPerPage() {
		return countPerPage;
	}

	public void setCountPerPage(Integer countPerPage) {
		this.countPerPage = countPerPage;
	}

}
