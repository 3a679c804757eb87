package com.misavio.photolock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a source list whose subclass fills each row in bindView. Each row's tag is
 * its position, which the row's views read back.
 */
public abstract class BackupShareArrayAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final int resource;
	/**
	 * Empty until setSource is called, so getCount is 0 before then.
	 */
	private List source = new ArrayList();

	public BackupShareArrayAdapter(Context context, int resource) {
		this.inflater = LayoutInflater.from(context);
		this.resource = resource;
	}

	public void setSource(List source) {
		// The list is held, not copied.
		this.source = source;
	}

	public Object itemForPosition(int position) {
		return source.get(position);
	}

	@Override
	public int getCount() {
		return source.size();
	}

	@Override
	public Object getItem(int position) {
		return itemForPosition(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(resource, parent, false);
		// The tag is set before bindView so that the row's views read this position, including
		// when the row is recycled from another one.
		view.setTag(position);
		bindView(view, itemForPosition(position));
		return view;
	}

	public abstract void bindView(View view, Object object);
}
