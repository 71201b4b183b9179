/*
 * Shows the product classes as a two-column grid. The grid starts empty and is filled when
 * ProductClassTask calls onResult with the classes. Each tile is a plain text item with the class
 * name, sized by CategoryTabFragment's static width and height fields.
 */
package com.telsario.reader.android.guess;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.telsario.reader.android.model.CategoryItem;
import com.telsario.reader.android.net.api.ProductClassCallback;
import com.telsario.reader.android.net.api.ProductClassTask;
import com.telsario.reader.android.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The product classes in two columns, each tile CategoryTabFragment.contentWidth by contentHeight.
 */
public class CategoryBookFragment extends Fragment implements ProductClassCallback {
	private GridView gridView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		gridView = new GridView(getActivity());
		gridView.setNumColumns(2);
		ProductClassTask.getInstance().load(this, AppUtil.isNetworkAvailable(getActivity()));
		return gridView;
	}

	@Override
	public void onResult(List classes, boolean isCache) {
		List<String> names = new ArrayList<String>();
		// Items arrive in a raw list and are cast to CategoryItem one by one.
		for (Object item : classes) {
			names.add(((CategoryItem) item).name);
		}
		gridView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View tile = super.getView(position, convertView, parent);
				// The fixed size is applied on every getView, including recycled tiles, so all
				// tiles keep the same size whatever their text length.
				tile.setLayoutParams(new AbsListView.LayoutParams(CategoryTabFragment.contentWidth,
						CategoryTabFragment.contentHeight));
				return tile;
			}
		});
	}
}
