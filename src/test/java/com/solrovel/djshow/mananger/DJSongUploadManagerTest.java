/*
 * Stores an upload record with status 7 in the database, then constructs a DJSongUploadManager. It
 * checks that the constructor alone rewrote the row to status 9.
 */
package com.solrovel.djshow.mananger;

import static org.junit.Assert.assertEquals;

import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.sheets.MySermonSheet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * The song upload job across a restart: an MV upload that was running when the process died is
 * left resumable, as a song upload is.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DJSongUploadManagerTest {

    @Test
    public void mvUploadCutOffByAKilledProcessIsLeftResumable() {
        // The database must be initialised before the manager is built, since the constructor
        // reads the upload rows.
        DBManager.get().init(RuntimeEnvironment.getApplication());
        MySermonSheet song = new MySermonSheet();
        song.setUid("2001");
        song.setTitle("夜店现场");
        song.setStatus(7); // MV uploading
        // insert returns the row id, which is used to reload the same row after the constructor
        // has run.
        long id = DBManager.get().getMySermonSheetDao().insert(song);

        // The instance is discarded; only the constructor's change to the stored row is checked.
        new DJSongUploadManager();

        // 9 is the paused MV status that addMvTask resumes; 7 is refused as already uploading.
        assertEquals(9, (int) DBManager.get().getMySermonSheetDao().load(id).getStatus());
    }
}
