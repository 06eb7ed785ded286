/*
 * Vertical card of setting rows built from parallel arrays indexed by row: icon, title and
 * subtitle resource ids, a type that picks the right-hand indicator, and toggle states. The
 * constructor stores the arrays, sets the margins and builds every row at once. Each row is
 * inflated, filled and mapped to its title id, then given a top, middle or bottom background, with
 * 1-pixel dividers between rows. Clicks on any row reach onClick, which passes the listener the
 * title id, the opposite of the indicator's selected state, and the indicator view.
 */
package com.jallarex.android.pumpkin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallarex.android.pumpkin.R;

import java.util.HashMap;
import java.util.Map;

public final class SettingGroupView extends LinearLayout implements View.OnClickListener {

	private Context context;
	private LayoutInflater mInflater;

	/**
	 * The icon, value and type arrays must be at least as long as titleIds, since every row reads
	 * one entry from each.
	 */
	private int[] iconIds;
	private int[] titleIds;
	private int[] valueIds;
	private int[] multiTypes;
	/**
	 * Maps each row view to its title resource id, which identifies the row to the listener.
	 */
	private Map<View, Integer> viewTitles = new HashMap<View, Integer>();
	/**
	 * Read only for rows of type 1.
	 */
	private boolean[] toggleStates;

	private OnSettingClickListener listener;

	/**
	 * @param context
	 *            上下文
	 * @param icons
	 *            左侧图标
	 * @param titles
	 *            标题
	 * @param values
	 *            副标题
	 * @param types
	 *            标题右侧图标类型
	 * @param states
	 *            Toggle 状态，只在 type 为 1 是有用
	 * @param margin
	 *            是否设置底部外边距
	 */
	public SettingGroupView(Context context, int[] icons, int[] titles, int[] values, int[] types, boolean[] states,
			boolean margin) {
		super(context);

		this.context = context;
		iconIds = icons;
		titleIds = titles;
		valueIds = values;
		multiTypes = types;
		toggleStates = states;
		setOrientation(LinearLayout.VERTICAL);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// Margins are raw pixel values, not scaled for screen density.
		params.topMargin = 18;
		params.leftMargin = 15;
		params.rightMargin = 15;
		if (margin)
			params.bottomMargin = 25;
		setLayoutParams(params);

		mInflater = LayoutInflater.from(this.context);

		buildItems();

	}

	/**
	 * Inflates one row, fills it from the arrays at position and registers this group as the row's
	 * click handler.
	 */
	private View createItemView(int position) {

		View itemView = mInflater.inflate(R.layout.setting_item_view, null);
		itemView.setOnClickListener(this);

		// 1.left icon
		ImageView settingIcon = (ImageView) itemView.findViewById(R.id.setting_icon_id);
		// A zero resource id leaves the inflated default; for the subtitle, zero also hides the
		// view.
		if (iconIds[position] != 0)
			settingIcon.setImageResource(iconIds[position]);

		// 2.setting title
		TextView settingTitle = (TextView) itemView.findViewById(R.id.setting_title_id);
		settingTitle.setTextColor(this.getResources().getColor(R.color.setting_text_color));

		if (titleIds[position] != 0)
			settingTitle.setText(titleIds[position]);

		// 3.setting value
		TextView settingValue = (TextView) itemView.findViewById(R.id.setting_value_id);
		if (valueIds[position] != 0) {
			settingValue.setText(valueIds[position]);
			settingValue.setVisibility(View.VISIBLE);
		} else {
			settingValue.setVisibility(View.GONE);
		}

		// 4.multi type
		ImageView settingMulti = (ImageView) itemView.findViewById(R.id.setting_multi_id);
		// Type 0 shows the more arrow and type 1 a toggle whose selected state comes from
		// toggleStates; any other type leaves the indicator as inflated.
		if (multiTypes[position] == 0) {
			settingMulti.setImageResource(R.drawable.setting_more);
		} else if (1 == multiTypes[position]) {
			if (toggleStates[position]) {
				settingMulti.setSelected(true);
			} else {
				settingMulti.setSelected(false);
			}
			settingMulti.setImageResource(R.drawable.toggle);
		}

		// The key is the row view itself, which is the view onClick receives.
		viewTitles.put(itemView, titleIds[position]);
		return itemView;
	}

	private void buildItems() {
		// 1.create setting item
		if (titleIds.length == 1) { // 第一种
			for (int i = 0; i < titleIds.length; i++) {
				View settingView = createItemView(i);
				settingView.setBackgroundResource(R.drawable.group_list_top_bot_s);
				addView(settingView);
			}
		} else if (titleIds.length == 2) {// 第二种
			for (int i = 0; i < titleIds.length; i++) {
				View settingView = createItemView(i);
				if (i == 0) {
					settingView.setBackgroundResource(R.drawable.group_list_top_s);
				} else {
					addView(createDivider(), new LayoutParams(LayoutParams.MATCH_PARENT, 1));
					settingView.setBackgroundResource(R.drawable.group_list_bot_s);
				}
				addView(settingView);
			}
		} else { // 第三种
			for (int i = 0; i < titleIds.length; i++) {
				View settingView = createItemView(i);
				if (i == 0) {
					settingView.setBackgroundResource(R.drawable.group_list_top_s);
				} else if (i == titleIds.length - 1) {
					addView(createDivider(), new LayoutParams(LayoutParams.MATCH_PARENT, 1));
					settingView.setBackgroundResource(R.drawable.group_list_bot_s);
				} else {
					addView(createDivider(), new LayoutParams(LayoutParams.MATCH_PARENT, 1));
					settingView.setBackgroundResource(R.drawable.group_list_mid_s);
				}
				addView(settingView);
			}
		}
	}

	/**
	 * 分割条
	 */
	private View createDivider() {
		// A TextView with the divider colour as background; the caller gives it a height of 1
		// pixel.
		TextView textView = new TextView(context);
		textView.setBackgroundResource(R.color.setting_divider);
		return textView;
	}

	public final void setOnSettingClickListener(OnSettingClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onClick(View v) {
		// Clicks are ignored until a listener is set.
		if (viewTitles.size() != 0 && listener != null) {
			// Unboxing assumes v is a row built here; the indicator's selected state is not
			// changed in this method, only reported in inverted form.
			int titleId = viewTitles.get(v);
			boolean state = !v.findViewById(R.id.setting_multi_id).isSelected();
			View multiView = v.findViewById(R.id.setting_multi_id);
			listener.onSettingClick(titleId, state, multiView);
		}
	}

}
