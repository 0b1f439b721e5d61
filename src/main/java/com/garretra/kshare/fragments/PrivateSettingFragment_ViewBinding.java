/*
 * Holds the ButterKnife view binding for PrivateSettingFragment. The constructor, reached through
 * ButterKnife.bind in initView, finds each required view in the inflated layout by id and stores
 * it in the fragment's public field, and unbind clears those fields again. Header views use ids
 * from a different resource class than the setting rows, matching the annotations on the fragment.
 */
package com.garretra.kshare.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.widget.MyToggleButtonRed;

import com.kuaiyuhudong.djshow.R;

public class PrivateSettingFragment_ViewBinding implements Unbinder {
    private PrivateSettingFragment target;

    public PrivateSettingFragment_ViewBinding(PrivateSettingFragment target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the quoted field if the id is missing; the AsType
        // variants also cast the view to the given class.
        target.head_back = Utils.findRequiredViewAsType(source, R.id.head_back, "field 'head_back'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'tvTitle'", TextView.class);
        target.danMuLayout = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.danMuLayout, "field 'danMuLayout'");
        target.hideFortuneLayout = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.fl_hide_fortune, "field 'hideFortuneLayout'");
        target.hidePeerageLayout = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.fl_hide_peerage, "field 'hidePeerageLayout'");
        target.hideFaceframeLayout = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.fl_hide_faceframe, "field 'hideFaceframeLayout'");
        target.danMuBtn = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.setting_dan_mu_btn, "field 'danMuBtn'", MyToggleButtonRed.class);
        target.hideFortuneBtn = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.setting_hide_fortune, "field 'hideFortuneBtn'", MyToggleButtonRed.class);
        target.hidePeerageBtn = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.setting_hide_peerage, "field 'hidePeerageBtn'", MyToggleButtonRed.class);
        target.hideFaceframeBtn = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.setting_hide_faceframe, "field 'hideFaceframeBtn'", MyToggleButtonRed.class);
    }

    @Override
    public void unbind() {
        PrivateSettingFragment target = this.target;
        // Nulling target before the fields makes a second unbind throw instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing every field lets the fragment drop its references to the old view tree.
        target.head_back = null;
        target.tvTitle = null;
        target.danMuLayout = null;
        target.hideFortuneLayout = null;
        target.hidePeerageLayout = null;
        target.hideFaceframeLayout = null;
        target.danMuBtn = null;
        target.hideFortuneBtn = null;
        target.hidePeerageBtn = null;
        target.hideFaceframeBtn = null;
    }
}
