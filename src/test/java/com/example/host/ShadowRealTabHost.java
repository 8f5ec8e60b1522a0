package com.example.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Gives the real TabHost back in place of Robolectric's fake, which never starts a tab's activity. */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {
}
