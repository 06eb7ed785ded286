/*
 * Draws the characters of R.string.alphabet as a vertical strip. onMeasure splits the content
 * height into equal rows and picks the text size. onTouchEvent maps the touch y to a row index and
 * sends it to the listener. Pressing sets a highlight background, and lifting clears it and calls
 * onLetterReleased.
 */
package com.jallarex.android.pumpkin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jallarex.android.pumpkin.R;

public class RulerView extends View {
  private PageChangeListener letterListener;
  private RectF bounds = new RectF();
  private Paint paint;
  private CharSequence letters;
  private float letterHeight;
  private int selectedIndex;
  private int defaultWidth;
  /**
   * One reusable buffer lets drawText paint each character without creating a String per letter.
   */
  private char[] charBuffer = new char[1];

  public RulerView(final Context context) {
    super(context);
    initPaint(context);
  }

  public RulerView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    readAttributes(context, attrs);
  }

  public RulerView(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    readAttributes(context, attrs);
  }

  private void initPaint(Context context) {
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setColor(0xff0069ba);
    paint.setTextAlign(Paint.Align.CENTER);
    letters = context.getText(R.string.alphabet);
  }

  private void readAttributes(final Context context, final AttributeSet attrs) {
    // Reads android:width from XML, defaulting to 12 pixels; the context-only constructor skips
    // this, so defaultWidth stays 0 there.
    TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.width });
    defaultWidth = a.getDimensionPixelOffset(0, 12);
    a.recycle();

    initPaint(context);
  }

  public void setLetterListener(PageChangeListener letterListener) {
    this.letterListener = letterListener;
  }

  @Override
  protected void onDraw(final Canvas canvas) {
    // Minus the ascent puts the glyph tops at bounds.top; the extra 5 pixels match the 5
    // subtracted in onTouchEvent and half of the 10 removed in onMeasure.
    float y = -paint.ascent() + bounds.top + 5;
    for (int i = 0; i < letters.length(); i++) {
      final char letter = letters.charAt(i);
      final float x = bounds.centerX();
      charBuffer[0] = letter;
      canvas.drawText(charBuffer, 0, 1, x, y, paint);
      y = y + letterHeight;
    }
  }

  @Override
  protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    int w;
    final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    final int widthSize = MeasureSpec.getSize(widthMeasureSpec);

    if (widthMode == MeasureSpec.EXACTLY) {
      w = widthSize;
    } else {
      w = defaultWidth + getPaddingLeft() + getPaddingRight();
    }

    int h;
    final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

    // The height always takes the spec's size, whatever the mode.
    h = heightSize;

    setMeasuredDimension(w, h);

    final int contentWidth = w - getPaddingLeft() - getPaddingRight();
    final int contentHeight = h - getPaddingTop() - getPaddingBottom();
    bounds.set(getPaddingLeft(), getPaddingTop(), contentWidth + getPaddingLeft(), getPaddingTop() + contentHeight);

    // Content height less 10 pixels is split into 27 equal rows. Example: 550 gives rows of 20, so
    // the text size is capped at 18; 280 gives rows of 10 and a text size of 7.
    letterHeight = (contentHeight - 10) / (float) 27;
    if (letterHeight > 18) {
      paint.setTextSize(18);
    } else {
      paint.setTextSize(letterHeight - 3);
    }

  }

  @Override
  public boolean onTouchEvent(final MotionEvent event) {
    // Reset on every event, so after UP or other actions it reads 0.
    selectedIndex = 0;
    final int y = (int) event.getY();
    if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.abc_bar_common)); //change the background drawable
      }
      // Example: paddingTop 0, letterHeight 20 and y=47 give floor(42/20) = 2. Values above the
      // first row or past the last letter are stored but not reported.
      selectedIndex = (int) Math.floor((y - getPaddingTop() - 5) / letterHeight);
      if (letterListener != null) {
        if (selectedIndex >= 0 && selectedIndex < letters.length()) {
          letterListener.onLetterSelected(selectedIndex);
        }
      }
    } else if (event.getAction() == MotionEvent.ACTION_UP) {
      setBackgroundDrawable(null);
      if (letterListener != null) {
        letterListener.onLetterReleased();
      }
    }
    // Consuming every event keeps MOVE and UP arriving after DOWN.
    return true;
  }

}
