package com.jallarex.android.pumpkin;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's ViewAnimator. Robolectric's own shadow keeps a child index of its own that does not
 * wrap as a phone's does, so a ViewFlipper filled in code can hide every child. This empty shadow,
 * registered for every test in robolectric.properties, lets ViewAnimator run its own code.
 */
@Implements(ViewAnimator.class)
public class HostViewAnimator extends ShadowViewGroup {
}
