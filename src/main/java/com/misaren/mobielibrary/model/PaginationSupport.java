/*
 * Generic page of results: items holds one page and total holds the full count, so with a total of
 * 45 and 10 per page a caller needs 5 pages.
 */
package com.misaren.mobielibrary.model;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述： 分页结果
 */
public class PaginationSupport<T> {

	private List<T> items = new ArrayList<T>();
	private int total;	// 总记录数

	public List<T> getItems() {
		return items;
	}

	public void setItems(List<T> items) {
		this.items = items;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
