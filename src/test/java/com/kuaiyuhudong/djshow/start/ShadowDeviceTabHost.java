package com.kuaiyuhudong.djshow.start;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * A device's TabHost: Robolectric's ShadowTabHost keeps the tabs to itself and adds each tab's
 * indicator to the TabHost (a FrameLayout, so all of them lie on one another in the middle of the
 * screen) instead of to its TabWidget. Here the framework's own TabHost and TabSpec run, as on a
 * device. Registered for every test in robolectric.properties.
 */
@Implements(TabHost.class)
public class ShadowDeviceTabHost extends ShadowViewGroup {

    /** A tab's spec: the framework's own, so that TabHost.addTab reads its indicator and content. */
    @Implements(TabHost.TabSpec.class)
    public static class ShadowDeviceTabSpec {
    }
}
