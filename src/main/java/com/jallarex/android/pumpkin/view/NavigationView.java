/*
 * Shows a row of dot images as a page indicator. addDots appends the dots, and selectPage moves
 * the selected flag from the dot at selectedIndex to the requested one.
 */
package com.jallarex.android.pumpkin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jallarex.android.pumpkin.R;

public class NavigationView extends LinearLayout {
  private Context context;
  private int selectedIndex = 0;

  public NavigationView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  /**
   * 添加导航中的点
   * 
   * @param length
   *          个数
   */
  public void addDots(int length) {

    // Each call appends dots; the first dot of every batch starts selected, and selectedIndex is
    // not reset.
    for (int i = 0; i < length; i++) {
      ImageView dot = new ImageView(context);

      dot.setImageResource(R.drawable.introduction_nav);
      if (i == 0) {
        dot.setSelected(true);
      }
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
          LinearLayout.LayoutParams.WRAP_CONTENT);

      params.rightMargin = 2;

      addView(dot, params);
    }
  }

  /**
   * 选择导航中到某一点
   * 
   * @param index
   */
  public void selectPage(int index) {
    // An index with no child is ignored. Example: with 3 dots, selectPage(5) changes nothing, and
    // selectPage(2) deselects dot selectedIndex and selects dot 2.
    if (this.getChildAt(index) != null) {
      if (this.getChildAt(selectedIndex) != null) {
        this.getChildAt(selectedIndex).setSelected(false);
        this.getChildAt(index).setSelected(true);
        selectedIndex = index;
      }
    }
  }

}
