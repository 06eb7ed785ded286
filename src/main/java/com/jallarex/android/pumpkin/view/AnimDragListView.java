/*
 * Implements pull-to-refresh on a ListView. A header row is measured once and hidden above the
 * first item by a negative top padding equal to its height. While the list is at the top,
 * onTouchEvent maps the finger's travel, divided by RATIO, onto that padding and moves a state
 * machine from DONE through PULL_To_REFRESH and RELEASE_To_REFRESH. updateHeader redraws the
 * header for the state just set. Lifting the finger in RELEASE_To_REFRESH enters REFRESHING and
 * calls the listener. The header stays open until the owner calls onRefreshComplete.
 */
package com.jallarex.android.pumpkin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallarex.android.pumpkin.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AnimDragListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Header states; state starts at DONE and is changed only by onTouchEvent and
	 * onRefreshComplete. LOADING, like REFRESHING, makes onTouchEvent skip all drag handling.
	 */
	private final static int RELEASE_To_REFRESH = 0;
	private final static int PULL_To_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;
	private final static int LOADING = 4;

	// 实际的padding的距离与界面上偏移距离的比例
	private final static int RATIO = 3;

	private LayoutInflater inflater;

	private LinearLayout headerView;

	private TextView tipsText;
	private TextView lastUpdatedText;
	private ImageView arrowImage;
	private ProgressBar progressBar;

	private RotateAnimation flipUpAnimation;
	private RotateAnimation flipDownAnimation;

	private int headerWidth;
	/**
	 * Measured once in initView; used both as the hidden offset and as the pull distance (after
	 * RATIO) that arms a refresh.
	 */
	private int headerHeight;

	/**
	 * Copied from onScroll; a drag can start only while this is 0, so pulling begins only when the
	 * list is scrolled to its top.
	 */
	private int firstVisibleItem;
	private int state;
	// 是否拖动
	private boolean dragging;
	// 第一次按下的y坐标
	private int startY;
	// 是否翻转动画已经执行
	private boolean flipPending;

	private ItemCallback refreshListener;
	// 是否已经设置Listener
	private boolean listenerSet;

	public AnimDragListView(Context context) {
		super(context);
		initView(context);
	}

	public AnimDragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * The header is measured by hand because it has not been laid out yet, so getMeasuredHeight
	 * would otherwise be 0 and the hiding offset would be wrong.
	 */
	private void initView(Context context) {

		this.setCacheColorHint(context.getResources().getColor(R.color.black));
		inflater = LayoutInflater.from(context);
		headerView = (LinearLayout) inflater.inflate(R.layout.anime_drag_refurbish,
				null);
		arrowImage = (ImageView) headerView
				.findViewById(R.id.head_arrowImageView);
		// 添加最小宽度和最小高度
		arrowImage.setMinimumWidth(70);
		arrowImage.setMinimumHeight(50);
		progressBar = (ProgressBar) headerView
				.findViewById(R.id.head_progressBar);
		tipsText = (TextView) headerView.findViewById(R.id.head_tipsTextView);
		lastUpdatedText = (TextView) headerView
				.findViewById(R.id.head_lastUpdatedTextView);

		ViewGroup.LayoutParams params = headerView.getLayoutParams();
		if (null == params)
			params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		// A parent spec of 0 is unspecified mode with size 0, so the header's natural size is
		// measured without a parent limit.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		int lpHeight = params.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		headerView.measure(childWidthSpec, childHeightSpec);

		headerHeight = headerView.getMeasuredHeight();
		headerWidth = headerView.getMeasuredWidth();
		// Padding of minus the full height pushes the header entirely above the list's top edge;
		// the DONE branch of updateHeader restores this same value.
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();
		Log.v("size", "width:" + headerWidth + " height:" + headerHeight);
		// Passing false makes the header row non-selectable, so taps on it are not reported as
		// item clicks.
		addHeaderView(headerView, null, false);

		setOnScrollListener(this);

		// Rotates the arrow half a turn about its centre; fillAfter keeps the final angle after
		// the animation ends, and flipDownAnimation is the exact reverse.
		flipUpAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250);
		flipUpAnimation.setFillAfter(true);
		flipDownAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(200);
		flipDownAnimation.setFillAfter(true);

		// 初始化
		state = DONE;
		listenerSet = false;

	}

	/**
	 * Callers must assign state first, because this only renders it. REFRESHING opens the header
	 * fully and DONE hides it again, while the two drag states leave the padding to onTouchEvent.
	 */
	private void updateHeader() {
		switch (state) {
		case RELEASE_To_REFRESH:
			// 设置界面
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			lastUpdatedText.setVisibility(View.VISIBLE);

			arrowImage.clearAnimation();
			arrowImage.startAnimation(flipUpAnimation);
			tipsText.setText("松开刷新");// release to refresh
			Log.v("listview", "当前状态，松开刷新");
			break;
		case PULL_To_REFRESH:
			// 设置界面
			progressBar.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			lastUpdatedText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.VISIBLE);
			// pull down to refresh(由下状态而来)
			if (flipPending) {
				flipPending = false;
				arrowImage.clearAnimation();
				arrowImage.startAnimation(flipDownAnimation);
			}
			tipsText.setText("下拉刷新");
			Log.v("listview", "当前状态，下拉刷新");
			break;

		case REFRESHING:
			// 设置可见
			headerView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			tipsText.setText("正在刷新...");
			lastUpdatedText.setVisibility(View.VISIBLE);
			Log.v("listview", "当前状态,正在刷新...");
			break;
		case DONE:
			// 设置不可见
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImage.clearAnimation();
			arrowImage.setImageResource(R.drawable.arrow);
			tipsText.setText("下拉刷新");
			lastUpdatedText.setVisibility(View.VISIBLE);
			Log.v("listview", "当前状态，done");
			break;
		}
	}

	/**
	 * Must be called by the owner once refreshing has finished; it is the only way out of
	 * REFRESHING, and it stamps the update time.
	 */
	public void onRefreshComplete() {
		state = DONE;

		Date d = new Date();
		// The pattern has month, day and time but no year.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
		String date = sdf.format(d);
		lastUpdatedText.setText("最近更新:" + date);
		updateHeader();
	}

	/**
	 * This overloads ListView.setAdapter(ListAdapter) rather than overriding it, so only calls
	 * made with a BaseAdapter-typed argument stamp the time.
	 */
	public void setAdapter(BaseAdapter adapter) {
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
		String date = sdf.format(d);
		lastUpdatedText.setText("最近更新:" + date);

		super.setAdapter(adapter);
	}

	/**
	 * 设置监听器
	 * 
	 * @param refreshListener
	 */
	public void setOnRefreshListener(ItemCallback refreshListener) {
		this.refreshListener = refreshListener;
		// listenerSet gates all drag handling; passing null still enables it, and the null check
		// before onRefresh then skips the callback.
		listenerSet = true;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Every branch ends in super.onTouchEvent, so the normal list scrolling still runs under the
	 * pull gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!listenerSet) {
			return super.onTouchEvent(ev);
		}

		switch (ev.getAction()) {
		// startY is recorded only when the list is already at the top; otherwise the MOVE branch
		// can record it later, once scrolling reaches item 0.
		case MotionEvent.ACTION_DOWN:
			// 如果第一个item显示在屏幕开头
			if (firstVisibleItem == 0 && !dragging) {
				// 设置拖动开始
				dragging = true;
				// 确定开始下拉刷新按下的位置
				startY = (int) ev.getY();
				Log.v("listview", "在down时候记录当前位置‘");
			}

			break;

		// On release, PULL_To_REFRESH hides the header without refreshing, and RELEASE_To_REFRESH
		// opens the header and starts the refresh; any other state is left unchanged.
		case MotionEvent.ACTION_UP:

			if (state != REFRESHING && state != LOADING) {
				if (state == PULL_To_REFRESH) {
					state = DONE;
					updateHeader();
					Log.v("listview", "由下拉刷新状态，到done状态");

				}
				if (state == RELEASE_To_REFRESH) {

					// REFRESHING is set before onRefresh runs, so touches during the callback leave
					// the state alone.
					state = REFRESHING;
					updateHeader();
					// 调用刷新
					if (refreshListener != null)
						refreshListener.onRefresh();
					Log.v("listview", "由松开刷新状态，到done状态");
				}
			}

			// Clearing the drag flag makes the next gesture record a new startY.
			dragging = false;
			flipPending = false;

			break;

		// Handles a drag that began while the list was not at the top: the moment item 0 becomes
		// first, the current y becomes startY.
		case MotionEvent.ACTION_MOVE:
			// 第一次按下开始，到现在为止的移动距离
			int tmpY = (int) ev.getY();

			// 如果离开ACTION_DOWN的时候拉动大于零，则开始拖动，此时startY就应该是dragging = true的时候
			if (!dragging && firstVisibleItem == 0) {
				Log.v("listview", "在move时候记录下位置");
				dragging = true;
				startY = tmpY;
			}

			// The checks run in sequence within one event, so one move can change state and then
			// set padding. setSelection(0) holds the list at the top while pulling. With
			// headerHeight 60, a travel of 0 or less returns to DONE. A travel of 150 gives 50
			// (below 60), so the state is PULL_To_REFRESH. A travel of 180 gives 60 and reaches
			// RELEASE_To_REFRESH. Integer division truncates, so 179 gives 59 and is still a pull.
			if (state != REFRESHING && dragging && state != LOADING) {
				// 从拉动刷新到正在刷新状态
				if (state == RELEASE_To_REFRESH) {
					// 设置到第一个位置
					setSelection(0);
					// 如果当前位置又开始拉动，（相当于向上滑动）
					if (((tmpY - startY) / RATIO < headerHeight)
							&& (tmpY - startY) > 0) {
						// 设置状态，下拉刷新
						state = PULL_To_REFRESH;
						// 更新界面
						updateHeader();
						Log.v("listview", "由松开刷新状态转变到下拉刷新状态");
					}
					// 从拉动刷新状态到done状态
					else if (tmpY - startY <= 0) {
						state = DONE;
						updateHeader();
						Log.v("listview", "由松开刷新状态转变到done状态");
					}

				}
				
				// 从后动刷新或这done到松开刷新状态
				if (state == PULL_To_REFRESH) {
					// 设置到第一个位置
					setSelection(0);

					// 松开刷新
					if ((tmpY - startY) / RATIO >= headerHeight) {
						// Marks that the arrow now points up, so a later return to PULL_To_REFRESH
						// plays flipDownAnimation.
						state = RELEASE_To_REFRESH;
						flipPending = true;
						// 更改界面
						updateHeader();
						Log.v("listview", "由done或者下拉刷新状态转变到松开刷新");
					} 
                    // 保持在done状态
					else if (tmpY - startY <= 0) {
						state = DONE;
						updateHeader();
						Log.v("listview", "由DOne或者下拉刷新状态转变到done状态");
					}
				}

				// A fresh pull from DONE enters PULL_To_REFRESH on the first positive movement.
				if (state == DONE && tmpY - startY > 0) {
					// 到,下拉刷新
					state = PULL_To_REFRESH;
					updateHeader();
				}

				if (state == PULL_To_REFRESH) {
					// The header is uncovered at one third of the finger speed: with headerHeight
					// 60 and a travel of 90, the padding is -60+30 = -30, so half the header
					// shows.
					headerView.setPadding(0, -1 * headerHeight
							+ (tmpY - startY) / RATIO, 0, 0);
					// 应该减去，刷新的高度就是headerHeight
				}

				if (state == RELEASE_To_REFRESH) {
					// Past the threshold the padding turns positive: a travel of 240 gives 80-60 =
					// 20, adding a 20-pixel gap above the header.
					headerView.setPadding(0, (tmpY - startY) / RATIO
							- headerHeight, 0, 0);
				}
			}

			break;
		}
		return super.onTouchEvent(ev);
	}
}
