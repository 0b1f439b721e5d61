/*
 * Turns downloaded-song database rows into local Song objects. getDJLocalSong queries rows by mid
 * and converts the first match. An empty mid, no match or a null row all give null.
 */
package com.solrovel.djaichang.utils;

import android.text.TextUtils;

import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.SongDownloadSheetDao;
import com.gallavia.base.storage.db.sheets.SongDownloadSheet;
import com.garretra.kshare.requestobjs.Song;

import java.util.List;

public class SongUtils {

    public static Song convertToSong(SongDownloadSheet songDownloadSheet) {
        if (songDownloadSheet == null) return null;
        Song song = new Song(songDownloadSheet.getLocalpath(), null);
        song.bzid = "-1";
        song.name = songDownloadSheet.getName();
        song.singer = songDownloadSheet.getSinger();
        song.isLocal = true;
        song.uid = Song.makeDJSongUID(songDownloadSheet.getMid(), song.uuid);
        // songtime is multiplied by 1000 and stored as a string, for example 215 becomes "215000".
        song.mDuration = songDownloadSheet.getSongtime() * 1000L + "";
        return song;
    }

    public static Song getDJLocalSong(String mid) {
        if (TextUtils.isEmpty(mid)) return null;
        // Only the first row found is used if several rows share the mid.
        List<SongDownloadSheet> songDownloadSheetList = DBManager.get().getSongDownloadSheetDao().
            queryBuilder().where(SongDownloadSheetDao.Properties.Mid.eq(mid)).build().list();
        if (songDownloadSheetList != null && songDownloadSheetList.size() > 0) {
            return convertToSong(songDownloadSheetList.get(0));
        }
        return null;
    }
}
