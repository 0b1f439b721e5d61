/*
 * Holds one download record, stored through greenDAO via DBManager and convertible to KBanZou.
 * Getters for most numeric flags, sizes and times turn a missing value into 0. The path helpers
 * append a ts-based cache parameter to the remote URLs and map the results to files in the origin
 * or banzou cache directories. checkAndUpdateSheet asks the server for the current details by mid
 * and overwrites the stored row only when the server's ts is larger than the local one.
 */
package com.gallavia.base.storage.db.sheets;

import android.content.Context;
import android.text.TextUtils;

import com.gallavia.base.bean.CopiableBean;
import com.gallavia.base.bean.KBanZou;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.UrlUtil;

import java.io.File;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 伴奏下载表
 */
public class BanZouDownloadSheet extends CopiableBean {

    private String mid;
    private String quality;
    private String singer;
    private String lrcpath;
    private String name;
    private String lrctype;
    private String lctpath;
    private String album_mid;
    private String path;
    private Integer haslrc;
    private Integer haslct;
    private String singerpic;
    private Long size;
    private Long ts;
    private Integer hassong;
    private String songpath;
    private Long songsize;

    private String localPath;
    private String originLocalPath;
    private Long createAt;


    /**
     * Assigns every field as given, nulls included; the null-to-0 defaults apply only when reading
     * through the getters.
     */
    public BanZouDownloadSheet(String mid, String quality, String singer, String lrcpath, String name, String lrctype, String lctpath, String album_mid, String path, Integer haslrc, Integer haslct, String singerpic, Long size, Long ts, Integer hassong, String songpath,
                               Long songsize, String localPath, String originLocalPath, Long createAt) {
        this.mid = mid;
        this.quality = quality;
        this.singer = singer;
        this.lrcpath = lrcpath;
        this.name = name;
        this.lrctype = lrctype;
        this.lctpath = lctpath;
        this.album_mid = album_mid;
        this.path = path;
        this.haslrc = haslrc;
        this.haslct = haslct;
        this.singerpic = singerpic;
        this.size = size;
        this.ts = ts;
        this.hassong = hassong;
        this.songpath = songpath;
        this.songsize = songsize;
        this.localPath = localPath;
        this.originLocalPath = originLocalPath;
        this.createAt = createAt;
    }

    public BanZouDownloadSheet() {
    }

    public String getLctpath() {
        return lctpath;
    }

    public void setLctpath(String lctpath) {
        this.lctpath = lctpath;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getLrcpath() {
        return lrcpath;
    }

    public void setLrcpath(String lrcpath) {
        this.lrcpath = lrcpath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLrctype() {
        return lrctype;
    }

    public void setLrctype(String lrctype) {
        this.lrctype = lrctype;
    }

    public String getAlbum_mid() {
        return album_mid;
    }

    public void setAlbum_mid(String album_mid) {
        this.album_mid = album_mid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Integer getHaslrc() {
        // A null flag reads as 0, so callers can unbox the result without a null check.
        return haslrc == null ? 0 : haslrc;
    }

    public void setHaslrc(Integer haslrc) {
        this.haslrc = haslrc;
    }

    public String getSingerpic() {
        return singerpic;
    }

    public void setSingerpic(String singerpic) {
        this.singerpic = singerpic;
    }

    public Long getSize() {
        // A null size reads as 0: the int 0 is widened to long and boxed, so the result is a Long
        // of 0.
        return size == null ? 0 : size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Long getTs() {
        // A missing ts reads as 0, so in checkAndUpdateSheet any positive server ts counts as
        // newer.
        return ts == null ? 0 : ts;
    }

    public void setTs(Long ts) {
        this.ts = ts;
    }

    public Integer getHassong() {
        return hassong == null ? 0 : hassong;
    }

    public void setHassong(Integer hassong) {
        this.hassong = hassong;
    }

    public String getSongpath() {
        return songpath;
    }

    public void setSongpath(String songpath) {
        this.songpath = songpath;
    }

    public Long getSongsize() {
        return songsize == null ? 0 : songsize;
    }

    public void setSongsize(Long songsize) {
        this.songsize = songsize;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getOriginLocalPath() {
        return originLocalPath;
    }

    public void setOriginLocalPath(String originLocalPath) {
        this.originLocalPath = originLocalPath;
    }

    public String getSongpathWithCacheParam() {
        // Passes the raw ts field, which may be null, rather than getTs().
        return UrlUtil.addCacheUpdateParam(songpath, ts);
    }

    public File getOriginLocalFile(Context context) {
        // The file is located from the songpath URL including the ts parameter, so it depends on
        // both values; getBanZouLocalFile does the same with path and the banzou cache dir.
        File originCacheDir = FileUtil.getOriginCacheDir(context);
        return FileUtil.url2Md5LocalFile(originCacheDir, getSongpathWithCacheParam());
    }

    public File getBanZouLocalFile(Context context) {
        File banZouCacheDir = FileUtil.getBanZouCacheDir(context);
        return FileUtil.url2Md5LocalFile(banZouCacheDir, getPathWithCacheParam());
    }

    public String getPathWithCacheParam() {
        return UrlUtil.addCacheUpdateParam(path, ts);
    }


    public Long getCreateAt() {
        return createAt == null ? 0 : createAt;
    }

    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
    }

    public Integer getHaslct() {
        // Unlike the other Integer getters, this returns the stored value unchanged, so it can be
        // null.
        return haslct;
    }

    public void setHaslct(Integer haslct) {
        this.haslct = haslct;
    }

    public void checkAndUpdateSheet() {
        String url = UrlManager.get().getUrlByKey("search_song_banzou");
        // The endpoint is looked up by key on each call; if none is set, the check ends here with
        // no request and no callback.
        if (TextUtils.isEmpty(url)) return;
        // The request is made on a new thread and the subscriber runs on the main thread, so the
        // database write in onNext happens on the main thread too.
        NetClient.getApi().songBanZouDetial(url, getMid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.SongBanZouDetial>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged, and the stored row stays as it was.
                        LogUtil.exception(e);
                    }

                    @Override
                    public void onNext(RespBody.SongBanZouDetial songBanZouDetial) {
                        // Each guard ends the check silently: no response, an error response, no
                        // result or no record all leave the stored row unchanged.
                        if (songBanZouDetial == null) return;
                        if (songBanZouDetial.isError()) return;
                        if (songBanZouDetial.getResult() == null) return;
                        KBanZou kBanZou = songBanZouDetial.getResult().getBanzou();
                        if (kBanZou == null) return;
                        // only store when the server copy is newer
                        if (kBanZou.getTs() > getTs()) {
                            // A fresh sheet built from the server record replaces the stored row.
                            // This instance is not modified, so code holding it still sees the old
                            // values.
                            BanZouDownloadSheet banZouDownloadSheet = kBanZou.toBanZouDownloadSheet();
                            try {
                                DBManager.get().getBanZouDownloadSheetDao().insertOrReplace(banZouDownloadSheet);
                            } catch (Exception e) {
                                // Storage failures are caught and logged here.
                                LogUtil.exception(e);
                            }
                        }
                    }
                });
    }

    public KBanZou toKBanZou() {
        KBanZou kban = new KBanZou();
        // The inherited copyTo fills the new KBanZou from this sheet.
        copyTo(kban);
        return kban;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }
}
