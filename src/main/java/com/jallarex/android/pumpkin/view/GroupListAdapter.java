/*
 * Adapter that inflates one row per group in the list, showing the group's name and its contact
 * count in parentheses. Each row's background and text colour depend on whether the group is the
 * repository's current group, and whether it is the all or starred group. The owning GroupListView
 * supplies the context and selectedGroup. Rows are inflated fresh on every call, and convertView
 * is not reused.
 */
package com.jallarex.android.pumpkin.view;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.activity.MainTabActivity;
import com.jallarex.android.pumpkin.cache.ContactRepository;
import com.jallarex.android.pumpkin.model.NameComparator;

import java.util.List;

public final class GroupListAdapter extends BaseAdapter {
	final GroupListView listView;
	private LayoutInflater mInflater; // 动态布局映射
	/**
	 * Untyped list; every element must be a NameComparator or getView's cast fails.
	 */
	private List items; // 数据集合

	public GroupListAdapter(GroupListView listView, List list) {
		this.listView = listView;

		items = list;

		// 根据context上下文获取LayoutInflater
		mInflater = LayoutInflater.from(this.listView.context);
	}

	@Override
	public final int getCount() {
		// How many items are in the data set represented by this Adapter.
		// 获取数据集中数据的总量
		return items.size();
	}

	@Override
	public final Object getItem(final int position) {
		// Get the data item associated with the specified position in the data
		// set.
		// 获取数据集中指定索引的数据项
		return items.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		// Get the row id associated with the specified position in the list.
		// 获取在列表中指定索引的数据项ID
		return position;
	}

	@Override
	public final View getView(final int position, final View convertView, ViewGroup parent) {
		// Get a View that displays the data at the specified position in the
		// data set.
		// 获取显示在指定索引（position）处的视图数据对象

		/*
		 * 实例化一个布局文件中的各个组件视图，以备给里面的控件填充相应的内容 也就是说将xml定义的布局转换成View对象
		 */
		View layout = mInflater.inflate(R.layout.group_list_item, null);
		// Row height scales with screen width, e.g. a 720 px wide screen gives 720 * 80 / 480 =
		// 120 px.
		layout.setMinimumHeight(MainTabActivity.getScreenWidth() * 80 / 480);

		NameComparator group = (NameComparator) items.get(position);
		// When selectedGroup is non-zero, currentGroupId is 0, so only a group whose id is 0 would
		// be highlighted.
		int currentGroupId = this.listView.selectedGroup == 0 ? ContactRepository.getInstance(null).getCurrentGroupId() : 0;
		View groupLayout = layout.findViewById(R.id.group_layout);
		TextView nameText = (TextView) layout.findViewById(R.id.group_item_name);
		TextView countText = (TextView) layout.findViewById(R.id.group_item_count);
		// Three styles: the current group gets white text and one of two selected backgrounds, the
		// all or starred group when not current gets white text on a plain background, and other
		// groups keep the layout's text colour.
		if (currentGroupId == group.getGroupId()) {

			if ((currentGroupId == ContactRepository.getInstance(null).getAllGroupId())
					|| (currentGroupId == ContactRepository.getInstance(null).getStarredGroupId())) {
				groupLayout.setBackgroundResource(R.drawable.group_selected_);
			} else {
				groupLayout.setBackgroundResource(R.drawable.group_selected);
			}
			nameText.setTextColor(Color.WHITE);
			countText.setTextColor(Color.WHITE);
		} else if ((group.getGroupId() == ContactRepository.getInstance(null).getAllGroupId())
				|| (group.getGroupId() == ContactRepository.getInstance(null).getStarredGroupId())) {
			nameText.setTextColor(Color.WHITE);
			countText.setTextColor(Color.WHITE);
			groupLayout.setBackgroundResource(R.drawable.group_simple_unselected);
		} else {
			groupLayout.setBackgroundResource(R.drawable.group_simple_unselected1);
		}
		nameText.setText(group.getName());
		countText.setText("(" + group.getContactCount() + ")");
		return layout;
	}
}
