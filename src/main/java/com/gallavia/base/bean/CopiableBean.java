/*
 * Gives subclasses property copying in both directions through PropertyCopyUtil, with this object
 * as the target in copyFrom and as the source in copyTo. Each method only logs its exception, so a
 * failed copy still returns normally and the caller cannot tell.
 */
package com.gallavia.base.bean;

import com.gallavia.base.interfaces.Copiable;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.PropertyCopyUtil;

public class CopiableBean implements Copiable {
    @Override
    public void copyFrom(Object src) {
        try {
            PropertyCopyUtil.copyProperties(src, this);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    @Override
    public void copyTo(Object dts) {
        try {
            PropertyCopyUtil.copyProperties(this, dts);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * Works like copyTo, but also passes exclude, the property names to skip, on to
     * PropertyCopyUtil.
     */
    public void copyTo(Object dts, String[] exclude) {
        try {
            PropertyCopyUtil.copyPropertiesExclude(this, dts, exclude);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }
}
