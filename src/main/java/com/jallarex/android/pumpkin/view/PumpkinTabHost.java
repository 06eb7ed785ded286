/*
 * Animates tab switches. Before the switch the outgoing view slides out, and after
 * super.setCurrentTab the incoming view slides in. A higher index slides left and a lower index
 * slides right, with first-to-last and last-to-first treated as wraps. tabCount comes only from
 * addTab calls.
 */
package com.jallarex.android.pumpkin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;

import com.jallarex.android.pumpkin.R;

public class PumpkinTabHost extends TabHost {

    /**
     * Incremented per addTab and never decremented here, so it can exceed the real tab count if
     * tabs are cleared.
     */
    private int tabCount;
    private Animation slideLeftIn;
    private Animation slideLeftOut;
    private Animation slideRightIn;
    private Animation slideRightOut;

    public PumpkinTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        slideLeftIn = AnimationUtils.loadAnimation(context, R.anim.slide_left_in);
        slideLeftOut = AnimationUtils.loadAnimation(context, R.anim.slide_left_out);
        slideRightIn = AnimationUtils.loadAnimation(context, R.anim.slide_right_in);
        slideRightOut = AnimationUtils.loadAnimation(context, R.anim.slide_right_out);
    }

    @Override
    public void addTab(TabSpec tabSpec) {
        tabCount++;
        super.addTab(tabSpec);
    }

    @Override
    public void setCurrentTab(int index) {

        // Read before super.setCurrentTab changes it, because both animation blocks compare
        // against it.
        int oldIndex = getCurrentTab();
        
        // No view exists before the first tab is shown, so the slide-out is skipped then.
        if(getCurrentView() != null){
            
            // With more than two tabs, going from the last tab to the first counts as moving forward,
            // and from the first to the last as moving back. This keeps the slide direction matching the wrap.
            if (tabCount > 2 && oldIndex == tabCount - 1 && index == 0) {
                getCurrentView().startAnimation(slideLeftOut);
            } else if (tabCount > 2 && oldIndex == 0 && index == tabCount - 1) {
                getCurrentView().startAnimation(slideRightOut);
            } else if (index > oldIndex) {
                getCurrentView().startAnimation(slideLeftOut);
            } else if (index < oldIndex) {
                getCurrentView().startAnimation(slideRightOut);
            }
        }
        super.setCurrentTab(index);

        // getCurrentView is now the new tab's view. Example with 4 tabs: 3→0 slides in from the
        // left like a forward move, and 0→3 from the right; selecting the current index again
        // plays nothing.
        if (tabCount > 2 && oldIndex == tabCount - 1 && index == 0) {
            getCurrentView().startAnimation(slideLeftIn);
        } else if (tabCount > 2 && oldIndex == 0 && index == tabCount - 1) {
            getCurrentView().startAnimation(slideRightIn);
        } else if (index > oldIndex) {
            getCurrentView().startAnimation(slideLeftIn);
        } else if (index < oldIndex) {
            getCurrentView().startAnimation(slideRightIn);
        }

    }
}
