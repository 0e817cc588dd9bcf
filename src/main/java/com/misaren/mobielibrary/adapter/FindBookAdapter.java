/*
 * Feeds a list view with one row per Book, built from the find_book_item layout. Each row shows
 * six text values: title, type, author, available copies, publisher and total copies. The last
 * four are prefixed with a label taken from a string resource. On first inflation, a ViewHolder
 * holding the row's TextViews is stored as the view's tag, and recycled rows reuse it instead of
 * looking up their views again.
 */
package com.misaren.mobielibrary.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.model.Book;

import java.util.List;

public class FindBookAdapter extends BaseAdapter {
	Context context;

	List<Book> bookList;

	public FindBookAdapter(Context context, List<Book> bookList) {
		this.context = context;
		this.bookList = bookList;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never asked for a position in that case.
		return bookList == null ? 0 : bookList.size();
	}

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
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the layout's root layout parameters are not applied
			// from the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.find_book_item, null);
			holder.bookName = (TextView) convertView.findViewById(R.id.book_name);
			holder.bookStyle = (TextView) convertView.findViewById(R.id.book_style);
			holder.author = (TextView) convertView.findViewById(R.id.author);
			holder.avaiable = (TextView) convertView.findViewById(R.id.book_available);
			holder.publishAdd = (TextView) convertView.findViewById(R.id.book_publish);
			holder.totalCount = (TextView) convertView.findViewById(R.id.total_count);
			// Only rows created here get a tag, which is why the else branch can cast getTag to
			// ViewHolder.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Resources rs = context.getResources();
		holder.bookName.setText(bookList.get(position).getTitle());
		holder.bookStyle.setText(bookList.get(position).getBookType());
		// Label and value are joined by plain concatenation, so a null author shows as the label
		// followed by "null".
		holder.author.setText(rs.getString(R.string.author) + bookList.get(position).getAuthor());
		holder.avaiable.setText(rs.getString(R.string.borrow_copy) + bookList.get(position).getAvailable());
		holder.publishAdd.setText(rs.getString(R.string.publish) + bookList.get(position).getPublisher());
		holder.totalCount.setText(rs.getString(R.string.library_copy)
				+ bookList.get(position).getTotalCount());
		return convertView;
	}

	/**
	 * Non-static inner class; each instance keeps a reference to its adapter.
	 */
	class ViewHolder {
		TextView bookName;
		TextView bookStyle;
		TextView author;
		TextView avaiable;
		TextView publishAdd;
		TextView totalCount;
	}
}
