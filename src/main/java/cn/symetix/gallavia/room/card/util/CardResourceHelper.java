/*
 * Downloads card-game resource zips, unpacks them into the room card game directory, and loads PNG
 * images from them. prepareResource runs only in the main process and fetches a name-to-URL map
 * through CardApi. For each entry, isDownload checks an in-memory flag, the URL last saved in
 * CardSp and the files on disk; a resource that is not ready is downloaded to name.temp.
 * ResourceCallBack renames that file to name.zip, extracts it into a folder named after the
 * resource, saves the URL, posts CardResDownloadCompleted and sets the flag. The flags live per
 * instance, and each prepareResource call creates a new instance.
 */
package cn.symetix.gallavia.room.card.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import cn.symetix.gallavia.input.phiz.game.RoomGameHelper;
import cn.symetix.gallavia.room.card.api.CardApi;
import cn.symetix.gallavia.room.card.model.CardRes;
import cn.symetix.gallavia.utils.DownloadFileHelper;
import cn.symetix.gallavia.utils.FileUtils;
import cn.symetix.gallavia.utils.sp.CardSp;
import cn.symetix.gallavia.utils.sp.ISp;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.ULog;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.dortevel.fastapi.API;

public class CardResourceHelper {
    /**
     * Names known to be ready. An entry is set only when both the zip and a non-empty folder
     * exist, or after a completed download, and it is lost with this instance.
     */
    private HashMap<String, Boolean> downloadStates = new HashMap<>();

    public static void prepareResource() {
        // Other processes skip the fetch entirely, so downloads start from the main process only.
        if (!RoomGameHelper.isMainProcess()) {
            return;
        }
        new CardResourceHelper().prepare();
    }

    private void prepare() {
        API.get(null, CardApi.class).getCardResource().success(new API.SuccessCallback<CardRes>() {
            @Override
            public void onSuccess(CardRes baseResult) {
                if (baseResult.res == null) {
                    return;
                }
                for (Map.Entry<String, String> entry : baseResult.res.entrySet()) {
                    String gameName = entry.getKey();
                    String zipUrl = entry.getValue();
                    boolean isDownloaded = isDownload(gameName, zipUrl);
                    ULog.out("prepareResource.isdownload=" + isDownloaded + ",name=" + gameName);
                    if (isDownloaded) {
                        continue;
                    }
                    DownloadFileHelper helper = DownloadFileHelper.getInstance();
                    File file = generateLocalTempPath(gameName);
                    // The path is null when the base dir cannot be created or the name resolves
                    // outside it; no download starts then, though the log line below still prints
                    // the URL.
                    if (file != null && file.getParent() != null) {
                        helper.download(zipUrl, file, new ResourceCallBack(
                                file.getParent(), file.getName(), gameName, zipUrl));
                    }
                    ULog.out("prepareResource.download=" + zipUrl);
                }
            }
        });
    }

    /**
     * Returns true only when resUrl equals the URL saved for resName and a non-empty resName.zip
     * is on disk. A changed or never-saved URL forces a new download. As a side effect it may
     * extract the zip: with a matching URL, a zip and no folder, it unzips and returns true
     * without setting the flag, so the next call checks the disk again.
     */
    public boolean isDownload(String resName, String resUrl) {
        if (downloadStates.get(resName) != null && downloadStates.get(resName)) {
            return true;
        }
        String lastDownUrl = ISp.BaseSp.getSp(KShareApplication.getInstance(), CardSp.class).getResUrl(resName);
        // resUrl must not be null here; a missing saved URL compares unequal and returns false.
        if (!resUrl.equals(lastDownUrl)) {
            ULog.out("isDownload.updateRes:lastDownUrl=" + lastDownUrl + ",currUrl=" + resUrl);
            return false;
        }
        ULog.out("isDownload.updateRes:" + resName + " is no change!!!");
        File baseDir = new File(CommonUtil.getRoomCardGameDir());
        if (!baseDir.exists()) {
            return false;
        }
        File[] files = baseDir.listFiles();
        if (files == null || files.length == 0) {
            return false;
        }
        File zip = null;
        boolean hasZip = false;
        boolean hasUnzip = false;
        for (File file : files) {
            // The zip counts only as a regular file with the exact name resName.zip and a length
            // above zero.
            if (file.isFile() && file.getName().equals(resName + ".zip") && file.length() > 0) {
                zip = file;
                hasZip = true;
            }
            // The extracted folder counts only if it lists at least one entry.
            if (file.isDirectory() && file.listFiles() != null && file.listFiles().length > 0) {
                if (file.getName().equals(resName)) {
                    hasUnzip = true;
                }
            }
        }

        if (hasZip) {
            // Zip present but not yet extracted: extract it now
            if (!hasUnzip) {
                unzip(zip, resName);
                return true;
            } else {
                // Both zip and folder exist, so the name is cached and later calls skip the
                // saved-URL and disk checks.
                downloadStates.put(resName, true);
                return true;
            }
        } else {
            // Without the zip the result is false even if an extracted folder exists, so deleting
            // the zip causes a fresh download.
            return false;
        }
    }

    /**
     * Every entry is checked before extraction, so one entry resolving outside the target dir
     * aborts the whole extraction. On failure the zip is deleted, so it is downloaded again.
     */
    public static void unzip(File zip, String resName) {
        FileUtils.createNoMediaFloder(new File(CommonUtil.getRoomCardGameDir()));

        try {
            ZipFile zipFile = new ZipFile(zip);
            File finalPath = generateLocalZipFile(resName);
            File localPath = generateLocalPath(resName);
            // Null means the base dir could not be created or the name escapes it; the method
            // returns without extracting and without deleting the zip.
            if (finalPath == null || localPath == null) {
                return;
            }
            String savePath = localPath.getPath();
            // An invalid archive goes to the catch block below, which deletes the zip.
            if (!zipFile.isValidZipFile()) {
                throw new ZipException("Zip File Invalid.");
            }
            List fileHeaders = zipFile.getFileHeaders();
            if (fileHeaders != null) {
                for (Object header : fileHeaders) {
                    String entryName = ((FileHeader) header).getFileName();
                    // Example: with localPath base/game, the entry "../x.png" resolves to
                    // base/x.png, which does not start with "base/game/", so extraction aborts.
                    if (entryName == null || !isInsideDir(localPath, new File(localPath, entryName))) {
                        throw new ZipException("Zip entry outside target dir.");
                    }
                }
            }
            if (!finalPath.exists()) {
                boolean result = finalPath.mkdir();
                if (result) {
                    zipFile.extractAll(savePath);
                }
            } else {
                zipFile.extractAll(savePath);
            }
        } catch (ZipException e) {
            // Only ZipException is caught here. After deletion, isDownload finds no zip and
            // returns false, which leads to a new download.
            e.printStackTrace();
            if (!zip.delete()) {
                ULog.out("unzip.deleteFailed=" + zip.getPath());
            }
        }
    }

    /**
     * Returns base/resName.zip and creates the base dir if needed. It returns null if the dir
     * cannot be made or the name climbs out of it, for example through "..".
     */
    private static File generateLocalZipFile(String resName) {
        File baseDir = new File(CommonUtil.getRoomCardGameDir());
        if (!baseDir.exists()) {
            if (!baseDir.mkdirs()) {
                return null;
            }
        }
        File finalPath = new File(baseDir.toString(), resName + ".zip");
        if (!isInsideDir(baseDir, finalPath)) {
            return null;
        }
        ULog.out("generateLocalZipFile=" + finalPath.getPath());
        return finalPath;
    }

    /**
     * Compares canonical paths, so ".." and links are resolved first. Appending the separator
     * means base "/a/b" does not contain "/a/bc", and the base dir itself does not count as inside
     * it; an IOException yields false.
     */
    private static boolean isInsideDir(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Download target; ResourceCallBack renames it to the .zip path once the download finishes.
     */
    public static File generateLocalTempPath(String resName) {
        File baseDir = new File(CommonUtil.getRoomCardGameDir());
        if (!baseDir.exists()) {
            if (!baseDir.mkdirs()) {
                return null;
            }
        }
        File finalPath = new File(baseDir.toString(), resName + ".temp");
        if (!isInsideDir(baseDir, finalPath)) {
            return null;
        }
        ULog.out("generateLocalTempPath=" + finalPath.getPath());
        return finalPath;
    }

    /**
     * Folder that unzip extracts into and that isDownload and findCardDrawable look in.
     */
    private static File generateLocalPath(String resName) {
        File baseDir = new File(CommonUtil.getRoomCardGameDir());
        if (!baseDir.exists()) {
            if (!baseDir.mkdirs()) {
                return null;
            }
        }
        File finalPath = new File(baseDir.toString(), resName);
        if (!isInsideDir(baseDir, finalPath)) {
            return null;
        }
        ULog.out("generateLocalPath=" + finalPath.getPath());
        return finalPath;
    }

    /**
     * Loads gameName/name.png as a drawable. It returns null for empty arguments, a missing folder
     * or file, a path outside the base dir, or a file that fails to decode. The bitmap is decoded
     * again on every call.
     */
    public static BitmapDrawable findCardDrawable(String gameName, String name) {
        if (TextUtils.isEmpty(gameName) || TextUtils.isEmpty(name)) {
            return null;
        }
        File baseDir = new File(CommonUtil.getRoomCardGameDir(), gameName);
        if (!baseDir.exists()) {
            return null;
        }
        File filePath = new File(baseDir.toString(), name + ".png");
        // Containment is checked against the base dir, not against the gameName folder.
        if (!isInsideDir(new File(CommonUtil.getRoomCardGameDir()), filePath)) {
            return null;
        }
        if (!filePath.exists()) {
            return null;
        }
        Bitmap b = BitmapFactory.decodeFile(filePath.getPath());
        if (b == null) {
            return null;
        }
        ULog.out("findCardDrawable=" + filePath.getPath());
        return new BitmapDrawable(KShareApplication.getInstance().getResources(), b);
    }

    /**
     * Returns false for null input or a failed rename, and either one stops onResponse.
     */
    private static boolean transferTempFile(File fromRes, File toFinalRes) {
        if (fromRes == null || toFinalRes == null) {
            return false;
        }
        return fromRes.renameTo(toFinalRes);
    }

    /**
     * A non-static inner class, so onResponse writes into the downloadStates of the helper that
     * started the download.
     */
    public class ResourceCallBack extends FileCallBack {
        private String gameName;
        private String zipUrl;

        ResourceCallBack(String destFileDir, String destFileName, String gameName, String zipUrl) {
            super(destFileDir, destFileName);
            this.gameName = gameName;
            this.zipUrl = zipUrl;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            ULog.out("onError=" + e.getMessage());
        }

        @Override
        public void onResponse(File response, int id) {
            // The response is the downloaded name.temp file, which is moved to the zip path before
            // extraction.
            File toFinalRes = generateLocalZipFile(gameName);
            boolean result = transferTempFile(response, toFinalRes);
            if (!result) {
                return;
            }

            // A failed unzip deletes the zip; the URL is then not saved nor the resource marked
            // done, so it is downloaded again.
            unzip(toFinalRes, gameName);
            if (!toFinalRes.exists()) {
                return;
            }

            // Saving the URL only after a successful extraction makes later isDownload calls find
            // it unchanged.
            ISp.BaseSp.getSp(KShareApplication.getInstance(), CardSp.class).saveResUrl(gameName, zipUrl);
            EventBus.getDefault().post(new CardResDownloadCompleted());

            downloadStates.put(gameName, true);
        }
    }

    /**
     * Event with no fields that only signals a finished download.
     */
    public static class CardResDownloadCompleted {
    }
}
