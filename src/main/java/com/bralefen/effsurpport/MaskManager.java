package com.bralefen.effsurpport;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.symetix.gallavia.utils.FileUtils;

import com.garretra.kshare.utils.CommonUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The face models (in CommonUtil.getModelsDir(), needed by the face tracker) and one face mask
 * effect: a folder holding the mask picture and its face point files (one for the 106-point
 * tracker, one for the other).
 */
public class MaskManager {
    private static final String TAG = "MaskManager";

    /** the model package as downloaded or shipped in the assets */
    public static final String MODEL_ZIP = "FaceModels.zip";
    /** written once every model file is in place */
    private static final String MODEL_COMPLETE_MARK = ".models_complete";

    private final String mFolder;

    public MaskManager(String folder) {
        mFolder = folder;
    }

    public String getFolder() {
        return mFolder;
    }

    /**
     * The mask picture of the effect folder (.png, or .tga), or null when there is none.
     */
    public String GetPngPath() {
        // The first match in listFiles order wins. That order is not sorted, so with several
        // pictures any one of them may come back.
        File file = findFile(new String[]{".png", ".tga"}, null, false);
        return file == null ? null : file.getAbsolutePath();
    }

    /**
     * The face point file matching the tracker: the one named with "106" for the 106-point
     * tracker, the other one otherwise; null when the folder has none.
     */
    public String GetPointPath(boolean b106) {
        // The file with "106" in its lowercased name is the 106-point one.
        File file = findFile(new String[]{".txt", ".pts", ".dat"}, "106", b106);
        return file == null ? null : file.getAbsolutePath();
    }

    private File findFile(String[] suffixes, String mark, boolean withMark) {
        if (TextUtils.isEmpty(mFolder)) {
            return null;
        }
        File[] files = new File(mFolder).listFiles();
        if (files == null) {
            return null;
        }
        for (File f : files) {
            if (!f.isFile()) {
                continue;
            }
            // Names are lowercased, so ".PNG" and "_106" also match.
            String name = f.getName().toLowerCase();
            // With mark null, every file counts. Otherwise only names that contain the mark, or
            // only names that lack it, depending on withMark.
            if (mark != null && name.contains(mark) != withMark) {
                continue;
            }
            for (String suffix : suffixes) {
                if (name.endsWith(suffix)) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * True when the face models are completely in place.
     */
    public static boolean checkFaceModel() {
        File dir = new File(CommonUtil.getModelsDir());
        // Without the mark, the models count as incomplete, even if files are present.
        if (!new File(dir, MODEL_COMPLETE_MARK).isFile()) {
            return false;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return false;
        }
        // At least one file besides the mark is needed.
        for (File f : files) {
            if (!f.getName().equals(MODEL_COMPLETE_MARK)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes model files left by an unfinished unzip, so a broken set is never loaded and the
     * models get fetched again.
     */
    public static void checkModeFilesAndDel() {
        // Complete models are never deleted.
        if (checkFaceModel()) {
            return;
        }
        File[] files = new File(CommonUtil.getModelsDir()).listFiles();
        // A missing or empty folder has nothing to delete.
        if (files == null || files.length == 0) {
            return;
        }
        Log.w(TAG, "face models incomplete, deleting " + files.length + " files");
        for (File f : files) {
            FileUtils.delete(f);
        }
    }

    /**
     * Unzips a model package into the models folder; the models count as complete only when the
     * whole package unzipped.
     */
    public static boolean UnzipModelFiles(String zipPath) {
        if (TextUtils.isEmpty(zipPath) || !new File(zipPath).isFile()) {
            return false;
        }
        String modelsDir = CommonUtil.getModelsDir();
        File mark = new File(modelsDir, MODEL_COMPLETE_MARK);
        // The mark is removed before unzipping, so an unzip that stops halfway leaves the models
        // counted incomplete.
        if (mark.exists()) {
            mark.delete();
        }
        if (!FileUtils.UnZipFolder(zipPath, modelsDir)) {
            Log.e(TAG, "unzip failed: " + zipPath);
            return false;
        }
        try {
            // createNewFile gives false when the file already exists, and isFile covers that case.
            return mark.createNewFile() || mark.isFile();
        } catch (IOException e) {
            Log.e(TAG, "can not mark models complete", e);
            return false;
        }
    }

    /**
     * Installs the model package shipped in the assets when the models are not in place yet; an
     * app without it in the assets downloads the models later (CheckRecordResource).
     */
    public static void CopyAndUnzipModelFiles(Context context) {
        if (checkFaceModel()) {
            return;
        }
        // Without the package in the assets, nothing is copied.
        if (!hasAsset(context, MODEL_ZIP)) {
            return;
        }
        File zip = new File(CommonUtil.getDownloadDir(), MODEL_ZIP);
        // The copy's result is not checked here; UnzipModelFiles returns false if no zip file
        // arrived.
        FileUtils.copyFilesFassets(context, MODEL_ZIP, zip.getAbsolutePath());
        // The copy is deleted only after a full unzip.
        if (UnzipModelFiles(zip.getAbsolutePath())) {
            zip.delete();
        }
    }

    private static boolean hasAsset(Context context, String name) {
        InputStream is = null;
        try {
            is = context.getAssets().open(name);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
