/*
 * A web view fragment whose bottom-margin adjustment does nothing in either orientation.
 */
package com.solrovel.djshow.ui.fragment;

import cn.symetix.gallavia.ui.SimpleWebViewFragment;

public class LandGameWebViewFragment extends SimpleWebViewFragment {
    @Override
    protected void fitBottomMargin(boolean landscape) {
    }
}
