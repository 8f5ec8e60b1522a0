package com.example.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Gives the real TabActivity back. */
@Implements(TabActivity.class)
public class ShadowRealTabActivity extends ShadowActivity {
}
