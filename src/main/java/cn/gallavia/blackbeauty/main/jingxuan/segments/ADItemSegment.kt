/*
 * Shows one banner entry's image in head_banner_image, using default_my both while loading and on
 * failure. BannerHeader uses it as the repeated row of its sliding gallery, so each gallery page
 * binds one Item here.
 */
package cn.gallavia.blackbeauty.main.jingxuan.segments

import android.widget.ImageView

import cn.symetix.gallavia.R

import com.garretra.kshare.GlideApp
import com.garretra.kshare.requestobjs.GuangChang.Item

import org.dortevel.viewdsl.BindingContext
import org.dortevel.viewdsl.Segment
import org.dortevel.viewdsl.anno.BindAuto

@BindAuto
class ADItemSegment : Segment<Item>() {
    override fun onCreateView(): Int {
        return R.layout.bb_item_adv_view
    }

    lateinit var head_banner_image: ImageView

    override fun onBind(bindCtx: BindingContext<Item>) {
        GlideApp.with(ctx)
                .load(bindCtx.data.image)
                .placeholder(R.drawable.default_my)
                .error(R.drawable.default_my)
                .into(head_banner_image)
    }
}
