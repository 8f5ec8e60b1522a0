package com.example.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Gives the real TabHost.TabSpec back, so setContent(Intent) starts the tab's activity. */
@Implements(TabHost.TabSpec.class)
public class ShadowRealTabSpec {
}
