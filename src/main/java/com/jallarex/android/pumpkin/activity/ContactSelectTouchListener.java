/*
 * Touch listener that highlights the screen's ruler while a finger is down: a press sets a
 * translucent background and a lift removes it.
 */
package com.jallarex.android.pumpkin.activity;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.jallarex.android.pumpkin.R;

final class ContactSelectTouchListener implements View.OnTouchListener {

    final ContactSelectActivity contactSelectActivity;

    ContactSelectTouchListener(ContactSelectActivity contactselectactivity) {
        contactSelectActivity = contactselectactivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
            contactSelectActivity.ruler.setBackgroundResource(
                    R.drawable.abc_bar_common);
            Drawable drawable = contactSelectActivity.ruler.getBackground();
            // Alpha 150 of 255 leaves the bar about 59 percent opaque.
            drawable.setAlpha(150);
        } else if (motionevent.getAction() == MotionEvent.ACTION_UP) {
            contactSelectActivity.ruler.setBackgroundResource(0);
        }
        // Returning false leaves the event unconsumed, so the ruler's own touch handling still
        // runs.
        return false;
    }
}
