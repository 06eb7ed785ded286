/*
 * Adds optional paging to a horizontal scroll view; one page is the view's width. With paging on,
 * a fling moves exactly one page, and releasing without a fling snaps to the nearest page.
 * onScrollChanged tells the page listener when the scroll position lies within 5 pixels of a page
 * boundary. currentPage is changed only by scrollToPage.
 */
package com.jallarex.android.pumpkin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.jallarex.android.pumpkin.R;

public class PumpkinHorizontalScrollView extends HorizontalScrollView {

    private boolean pagingEnabled = false;
    /**
     * Upper clamp in scrollToPage, so page indices run from 0 to 4.
     */
    private int pageCount = 4;
    private GestureDetector gestureDetector;
    /**
     * Cached from getWidth the first time a positive width is available; once positive, it is
     * never read again.
     */
    private int pageWidth = -1;
    int snapDuration;
    int currentPage;
    private OnIndexChangeListener pageListener = null;

    public PumpkinHorizontalScrollView(Context context) {
        super(context);
        readAttributes(null);
    }

    public PumpkinHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public PumpkinHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    private void readAttributes(final AttributeSet attrs) {
        FlingListener flingListener = new FlingListener();
        gestureDetector = new GestureDetector(flingListener);
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PumpkinHorizontalScrollView);
        pagingEnabled = a.getBoolean(R.styleable.PumpkinHorizontalScrollView_paging, false);
        // Defaults apply when the XML omits the attribute: paging off and a snapDuration of 500.
        snapDuration = a.getInteger(R.styleable.PumpkinHorizontalScrollView_snapDuration, 500);
        a.recycle();
    }

    private int getPageWidth() {

        if (pageWidth <= 0) {
            pageWidth = getWidth();
        }
        return pageWidth;
    }

    public void enablePaging() {
        pagingEnabled = true;
    }

    /**
     * Out-of-range pages are clamped, not rejected. currentPage changes at once, before the smooth
     * scroll finishes.
     */
    public void scrollToPage(int page) {
        if (page < 0) {
            page = 0;
        }
        if (page > pageCount) {
            page = pageCount;
        }
        smoothScrollTo(getPageWidth() * page, 0);
        currentPage = page;
    }

    public void setPageListener(OnIndexChangeListener listener) {
        pageListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Uses the field rather than getPageWidth, so nothing is reported until a width has been
        // cached. Example: width 400 and l=803 give rest 3 and min(3, 397) = 3 < 5, so currentPage
        // is reported; this can fire on several scroll steps near one boundary.
        if (pageListener != null) {
            if (pageWidth > 0) {
                int rest = l % pageWidth;
                final int restWidth = Math.min(rest, pageWidth - rest);

                if (restWidth < 5) {
                    pageListener.onIndexChanged(currentPage);
                }
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pagingEnabled) {
            if (gestureDetector.onTouchEvent(event)) {
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {

                // Adding half a page before dividing rounds to the nearest page: width 400 and
                // offset 650 give (650+200)/400 = 2. A zero width yields page 0 and avoids
                // dividing by zero.
                int page =  getPageWidth() == 0 ? getPageWidth() : (computeHorizontalScrollOffset() + getPageWidth() / 2) / getPageWidth();
                scrollToPage(page);
                return true;
            }
        }
        
        return super.onTouchEvent(event);
    }

    private class FlingListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A finger moving right (e2 to the right of e1) goes to the previous page, and
            // otherwise to the next; scrollToPage clamps the result.
            boolean toLeft = e1.getX() < e2.getX();
            int page = currentPage;
            page = toLeft ? page - 1 : page + 1;

            scrollToPage(page);
            return true;
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        if (pagingEnabled && pageWidth > 0 && x % pageWidth == 0 && x / pageWidth != currentPage) {
        }
    }
}
