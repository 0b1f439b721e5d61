/*
 * Event pairing a downloaded File with the theme Zip entry it belongs to, both set through the
 * constructor.
 */
package cn.symetix.gallavia.mv.event;

import cn.symetix.gallavia.mv.bean.MV;

import java.io.File;

public class ThemeDownloadEvent {

    public File file;
    public MV.Content.Result.Theme.Zip zip;

    public ThemeDownloadEvent(File file, MV.Content.Result.Theme.Zip zip) {
        this.file = file;
        this.zip = zip;
    }
}
