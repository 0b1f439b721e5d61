/*
 * Copies song files from local storage to the first attached USB mass-storage device through the
 * libaums file system, and works out which songs are already on it. discoverAndCheckPermDevice has
 * to succeed first: it either requests USB permission or, once permission is held, initialises the
 * device and stores the first partition's file system in currentFs, which both background tasks
 * read. checkFileList runs CheckFileTask, which hashes the files under the DJ folder on the drive
 * and returns the songs whose hash is not found there. copyFileList runs CopyToUsbTask, which
 * writes each song as a temporary file and renames it once its bytes are written. Results reach
 * callers through the two listener interfaces, on the main thread.
 */
package com.solrovel.djshow.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.utils.LogUtil;
import com.github.quaveto.libaums.UsbMassStorageDevice;
import com.github.quaveto.libaums.fs.FileSystem;
import com.github.quaveto.libaums.fs.UsbFile;
import com.github.quaveto.libaums.fs.UsbFileStreamFactory;
import com.github.quaveto.libaums.partition.Partition;
import com.solrovel.djshow.ui.DJNoUsbTipActivity;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UsbSpecialUtil {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private static volatile UsbSpecialUtil INSTANCE;

    /**
     * Action of the broadcast PendingIntent passed to requestPermission, so a receiver registered
     * for this action learns the user's answer.
     */
    public static final String ACTION_USB_PERMISSION = "com.github.quaveto.libaums.USB_PERMISSION";
    /**
     * Top-level folder on the drive; copies go into a subfolder of it, and checks scan only this
     * folder's tree.
     */
    private static final String DJ_FOLDER_NAME = "dj\u79c0";
    private UsbMassStorageDevice[] massStorageDevices;
    /**
     * Guards setupDevice so the device is initialised once; it is reset to false only when a later
     * discovery finds no devices.
     */
    private boolean isInitDevice = false;

    /**
     * Stays null until setupDevice finds a partition; both tasks and copyFileList treat null as
     * having no drive to work with.
     */
    private FileSystem currentFs;

    private CheckFileTask mCheckFileTask;
    private CheckFileListener mCheckFileListener;

    private CopyToUsbTask mCopyFileTask;
    private CopyFileListener mCopyFileListener;

    private static final String OTHER_DIR = "other";

    private static final String TEMP_SUFFIX = ".temp";
    /**
     * Result codes returned by CopyToUsbTask.doInBackground and matched in onPostExecute to pick
     * the listener callback.
     */
    public static final int EXCEPTION_CODE = -1;
    public static final int COPY_SUCCESS_CODE = 1;
    public static final int COPY_CANCEL = -2;


    public interface CheckFileListener {
        public void onCheckProgressUpdate(int progress);

        public void onCheckSuccess(List<KSong> checklist);

        public void onCheckError(String errorMsg);
    }

    public interface CopyFileListener {
        public void onCopyProgressUpdate(String progress, String speedM);

        public void onCopySuccess(int copyedNum);

        public void onCopyError(int copyedNum, Exception e);

        public void onCopyCancel(int copyedNum);
    }

    private UsbSpecialUtil() {

    }

    /**
     * Double-checked locking: the unsynchronised null test keeps later calls cheap, and the second
     * test inside the lock stops two threads from both creating an instance.
     */
    public static UsbSpecialUtil getInstance() {
        if (INSTANCE == null) {
            synchronized (UsbSpecialUtil.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UsbSpecialUtil();
                }
            }
        }
        return INSTANCE;
    }

    public UsbMassStorageDevice[] getMassStorageDevices(){
        return massStorageDevices;
    }


    /**
     * Returns true only when a device exists, permission is held and setup has been attempted.
     * With no device it opens the no-USB tip screen and returns false; with a device but no
     * permission it starts the system permission request and returns false, so a later call made
     * after the grant takes the setup path.
     */
    public boolean discoverAndCheckPermDevice(Context context) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        massStorageDevices = UsbMassStorageDevice.getMassStorageDevices(context);

        if (massStorageDevices.length == 0) {
            DJNoUsbTipActivity.open(context);
            LogUtil.f("没有检测到U盘");
            isInitDevice = false;
            return false;
        } else {
            // Only the first device found is ever used; other attached drives are ignored.
            UsbMassStorageDevice currentDevice = massStorageDevices[0];

            if (currentDevice != null && usbManager.hasPermission(currentDevice.getUsbDevice())) {
                LogUtil.f("检测到有权限");

                if (!isInitDevice) {
                    setupDevice();
                }
                return true;

            } else {
                LogUtil.f("检测到有设备，但是没有权限，申请权限");
                // Request code 0 and flags 0; the intent carries only ACTION_USB_PERMISSION, which
                // is how the result is matched.
                PendingIntent permissionIntent = PendingIntent.getBroadcast(
                        context,
                        0,
                        new Intent(ACTION_USB_PERMISSION),
                        0);
                usbManager.requestPermission(massStorageDevices[0].getUsbDevice(), permissionIntent);
                return false;
            }
        }
    }

    /**
     * Initialises the first device and keeps the first partition's file system. isInitDevice is
     * set before the partition check, so a drive without partitions is not set up again and
     * currentFs stays null; copyFileList then reports success with 0 files and the check reports
     * an error.
     */
    private void setupDevice() {
        try {
            massStorageDevices[0].init();
            massStorageDevices[0].init();
            massStorageDevices[0].init();

            isInitDevice = true;

            List<Partition> partitions = massStorageDevices[0].getPartitions();
            if (massStorageDevices[0].getPartitions() == null || massStorageDevices[0].getPartitions().size() == 0) {
                LogUtil.f("error setting up device no partition found");
                return;
            } else {
                // Only partition 0 is used, even when the drive has several partitions.
                currentFs = partitions.get(0).getFileSystem();
                LogUtil.f("Capacity: " + currentFs.getCapacity());
                LogUtil.f("Occupied Space: " + currentFs.getOccupiedSpace());
                LogUtil.f("Free Space: " + currentFs.getFreeSpace());
                LogUtil.f("Chunk size: " + currentFs.getChunkSize());
            }

        } catch (IOException e) {
            LogUtil.f("error setting up device" + e);
        }
    }

    /**
     * 检查歌曲文件list
     */
    public void checkFileList(List<KSong> list, CheckFileListener checkFileListener) {
        // The listener is kept in a field that the task reads when it reports, so a new call
        // replaces the listener for any task that is still running as well.
        mCheckFileListener = checkFileListener;

        mCheckFileTask = new CheckFileTask();
        mCheckFileTask.execute(list);
    }

    /**
     * 取消检查文件任务
     */
    public void cancelCheckFileTask() {
        // AsyncTask.cancel(true) makes isCancelled() true, and the task's loops test it between
        // files. A cancelled AsyncTask calls onCancelled instead of onPostExecute, so the check
        // listener receives no callback after a cancel.
        if (mCheckFileTask != null && mCheckFileTask.getStatus() != null
                && mCheckFileTask.getStatus() == AsyncTask.Status.RUNNING) {
            mCheckFileTask.cancel(true);
        }
    }

    /**
     * 拷贝歌曲文件list
     */
    public void copyFileList(List<KSong> needCopyList, CopyFileListener copyFileListener) {
        // Unlike the check task, an empty list or a missing file system is reported at once as
        // onCopySuccess(0) on the calling thread, and no task is started.
        mCopyFileListener = copyFileListener;

        if (currentFs == null || needCopyList == null || needCopyList.size() == 0) {
            mCopyFileListener.onCopySuccess(0);
            return;
        }

        mCopyFileTask = new CopyToUsbTask();
        mCopyFileTask.execute(needCopyList);
    }

    /**
     * 取消拷贝文件任务
     */
    public void cancelCopyFileTask() {
        // Cancelling sets a flag instead of calling AsyncTask.cancel, so onPostExecute still runs
        // and the listener gets onCopyCancel with the number of files already finished.
        if (mCopyFileTask != null && mCopyFileTask.getStatus() != null
                && mCopyFileTask.getStatus() == AsyncTask.Status.RUNNING) {
            mCopyFileTask.setCancel(true);
        }
    }

    /**
     * Takes one list of songs and reports progress as a pair of strings (files finished, speed).
     * The Integer result is one of the three result codes.
     */
    private class CopyToUsbTask extends AsyncTask<List<KSong>, String, Integer> {

        private List<KSong> needCopyList = new ArrayList<>();
        private Exception e;

        /**
         * Counts only files that were written and renamed in full; it is the number given to every
         * listener callback.
         */
        private int copyedNum;

        /**
         * Whole seconds for the full run, used only for logging.
         */
        private int copyTime;

        private String speedM = "0M/s";

        /**
         * Tested before each song and before each 4 KB chunk is written, so a cancel stops the
         * task within one chunk.
         */
        private boolean cancelTask;

        public void setCancel(boolean cancel){
            cancelTask = cancel;
        }

        public CopyToUsbTask() {
        }

        @Override
        protected Integer doInBackground(List<KSong>... lists) {
            // Files are placed at root/DJ folder/(song root or "other")/name. The folders are
            // looked up again for every song and created if missing, so a folder removed during
            // the copy is made again.
            long start = System.currentTimeMillis();

            try {
                needCopyList.addAll(lists[0]);
                for (KSong kSong : needCopyList) {
                    if(cancelTask){
                        return COPY_CANCEL;
                    }
                    // The file name is taken as the text after the last "/" of the local path;
                    // suffix keeps the "." and the extension, e.g. ".mp3".
                    String[] strings = kSong.getLocalpath().split("/");
                    String originalFileName = strings[strings.length - 1];
                    int lastReplaceIndex = originalFileName.lastIndexOf(".");
                    if (lastReplaceIndex < 0) {
                        lastReplaceIndex = originalFileName.length();
                    }
                    String suffix = originalFileName.substring(lastReplaceIndex, originalFileName.length());
                    // The name is cut at the last ".", e.g. "a b.mp3" becomes replaceSpecialStr("a
                    // b") + ".temp". If the name has no ".", the whole name is kept and the suffix
                    // is empty.
                    String fileNewName = DJUtils.replaceSpecialStr(originalFileName.substring(0, lastReplaceIndex)) + TEMP_SUFFIX;//给文件添加后缀名 .temp
                    File file = new File(kSong.getLocalpath());
                    // Songs whose local file is missing are skipped without error and are left out
                    // of copyedNum.
                    if (!file.exists())
                        continue;

                    UsbFile root = currentFs.getRootDirectory();
                    UsbFile[] list = root.listFiles();
                    boolean isCreateDjFolder = true;
                    UsbFile djFolder = null;
                    for (UsbFile usbFile : list) {
                        if (usbFile.isDirectory()) {
                            if (DJ_FOLDER_NAME.equals(usbFile.getName())) {
                                isCreateDjFolder = false;
                                djFolder = usbFile;
                                break;
                            }
                        }
                    }

                    if (isCreateDjFolder) {
                        djFolder = root.createDirectory(DJ_FOLDER_NAME);
                    }

                    UsbFile apkFolder = null;
                    // Songs with a non-empty root go into a subfolder named after it; all other
                    // songs share the OTHER_DIR folder.
                    if (kSong.getRoot() != null && !TextUtils.isEmpty(kSong.getRoot())) {
                        boolean isCreateApkFolder = true;
                        UsbFile[] apkFiles = djFolder.listFiles();
                        for (UsbFile usbFile : apkFiles) {
                            if (usbFile.isDirectory()) {
                                if (usbFile.getName().equals(kSong.getRoot())) {
                                    isCreateApkFolder = false;
                                    apkFolder = usbFile;
                                    break;
                                }
                            }
                        }
                        if (isCreateApkFolder) {
                            apkFolder = djFolder.createDirectory(kSong.getRoot());
                        }
                    } else {
                        boolean isCreateApkFolder = true;
                        UsbFile[] apkFiles = djFolder.listFiles();
                        for (UsbFile usbFile : apkFiles) {
                            if (usbFile.isDirectory()) {
                                if ("other".equals(usbFile.getName())) {
                                    isCreateApkFolder = false;
                                    apkFolder = usbFile;
                                    break;
                                }
                            }
                        }
                        if (isCreateApkFolder) {
                            apkFolder = djFolder.createDirectory(OTHER_DIR);
                        }
                    }

                    boolean isHaveName = false;
                    UsbFile[] files = apkFolder.listFiles();
                    if (files != null && files.length != 0) {
                        for (UsbFile usbFile : files) {
                            if (usbFile.getName().equals(fileNewName) || usbFile.getName().equals(fileNewName.replaceAll(".temp", suffix))) {
                                isHaveName = true;
                                break;
                            }
                        }
                    }

                    UsbFile usbFile;
                    if (isHaveName) {
                        LogUtil.f("xcsu        isHaveName true");
                        // If a file with the same ".temp" name already exists in the target
                        // folder, a "dj秀_" + timestamp prefix keeps the new file from colliding
                        // with it. An already-renamed copy with the final extension is a clash too.
                        usbFile = apkFolder.createFile("dj\u79c0_" + System.currentTimeMillis() + fileNewName);
                    } else {
                        LogUtil.f("xcsu        isHaveName false");
                        usbFile = apkFolder.createFile(fileNewName);
                    }
                    LogUtil.f("xcsu        createFile over");

                    // Setting the length before writing gives the USB file its full size up front;
                    // zero-length files skip this and are written empty.
                    long fileLength = file.length();

                    if (fileLength > 0) {
                        usbFile.setLength(fileLength);
                    }

                    InputStream inputStream = new FileInputStream(file);
                    // The buffered stream writes through currentFs, which must be the file system
                    // the usbFile was created in.
                    OutputStream outputStream = UsbFileStreamFactory.createBufferedOutputStream(usbFile, currentFs);

                    long startTime = 0;

                    byte[] bytes = new byte[4096];
                    int byteCount = 0;
                    int index = 0;
                    startTime = System.currentTimeMillis();
                    long byteLength = 0;
                    while ((byteCount = inputStream.read(bytes)) != -1) {
                        if(cancelTask){
                            outputStream.close();
                            inputStream.close();
                            return COPY_CANCEL;
                        }
                        outputStream.write(bytes, 0, byteCount);
                        index++;
                        byteLength += byteCount;
                        // Speed is measured over each run of 1000 reads, and the counters are then
                        // reset. With full 4096-byte reads that is 4,096,000 bytes = 3.906 MB; if
                        // the run took 2 s the speed is 3.906 / 2 = 1.95, published as "1.95M/s".
                        if (index % 1000 == 0) {
                            long endTime = System.currentTimeMillis();
                            double timeSpent = ((endTime - startTime) / 1000.0);//s

                            double byteSize = byteLength / (1024.0 * 1024.0);//M

                            double speed = byteSize / timeSpent;//M/s

                            String speedMStr = String.format("%.2f", speed);

                            speedM = speedMStr + "M/s";

                            startTime = endTime;
                            byteLength = 0;
                            // Mid-file updates repeat the count of files finished so far, so only
                            // the speed text changes within one file.
                            publishProgress(String.valueOf(copyedNum), speedM);
                        }
                    }
                    // Renaming happens only after every byte is written, using replaceAll with the
                    // ".temp" pattern and the original suffix. A copy interrupted by a cancel
                    // keeps its .temp name, and the next check scan deletes such files.
                    usbFile.setName(usbFile.getName().replaceAll(".temp", suffix));
                    outputStream.close();
                    inputStream.close();
                    copyedNum++;
                    publishProgress(String.valueOf(copyedNum), speedM);
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.f("xcsu        copy Exception " + e.toString());
                this.e = e;
                return EXCEPTION_CODE;
            }

            long end = System.currentTimeMillis();

            // The cast applies to the millisecond difference before dividing, e.g. 12,345 ms gives
            // 12.
            copyTime = (int) (end - start) / 1000;
            return COPY_SUCCESS_CODE;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(String... values) {
            mCopyFileListener.onCopyProgressUpdate(values[0], values[1]);
        }

        @Override
        protected void onPostExecute(final Integer result) {
            LogUtil.f("copy files end");
            LogUtil.f("copy files time  " + copyTime);
            // Results other than the three codes produce no callback.
            switch (result) {
                case COPY_SUCCESS_CODE:
                    mCopyFileListener.onCopySuccess(copyedNum);
                    break;
                case EXCEPTION_CODE:
                    mCopyFileListener.onCopyError(copyedNum, this.e);
                    break;
                case COPY_CANCEL:
                    LogUtil.f("xcsu   copy cancel copyedNum is " + copyedNum);
                    mCopyFileListener.onCopyCancel(copyedNum);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Returns the songs that still need copying, or null when it fails; onPostExecute turns null
     * into onCheckError with exceptionStr.
     */
    private class CheckFileTask extends AsyncTask<List<KSong>, Integer, List<KSong>> {
        private List<KSong> checkSongList = new ArrayList<>();
        private String exceptionStr;

        public CheckFileTask() {

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected List<KSong> doInBackground(List<KSong>... lists) {
            LogUtil.f("check start");
            checkSongList.addAll(lists[0]);

            int currentNum = 0;


            List<KSong> newList = new ArrayList<>();
            try {
                // A missing file system or an empty list is an error here, while copyFileList
                // treats the same cases as success with 0 files.
                if (currentFs == null || checkSongList == null || checkSongList.size() == 0) {
                    exceptionStr = "FileSystem null or checklist null";
                    return null; //onPostExecute() 中按返回值为空处理
                }

                UsbFile root = currentFs.getRootDirectory();
                UsbFile[] files = root.listFiles();

                UsbFile djFolder = null;

                // The loop has no break, so if several entries match the name, the last one found
                // is used.
                for (UsbFile usbFile : files) {
                    if (usbFile.isDirectory()) {
                        if (DJ_FOLDER_NAME.equals(usbFile.getName()))
                        {
                            djFolder = usbFile;
                        }
                    }
                }

                // Without the DJ folder nothing can be on the drive yet, so every song is
                // returned, including songs whose local file is missing.
                if (djFolder == null) {
                    newList.addAll(checkSongList);
                    return newList;
                }

                HashMap<String, String> fileNameMD5Map = new HashMap<>();

                getAllFilesInFolder(djFolder, fileNameMD5Map);

                // If no usable files were found, all songs are returned unchecked, and no progress
                // is published.
                if (fileNameMD5Map.isEmpty()) {
                    newList.addAll(checkSongList);
                } else {
                    for (KSong kSong : checkSongList) {
                        if(isCancelled()){
                            exceptionStr = "用户取消操作";
                            return null;
                        }
                        File file = new File(kSong.getLocalpath());
                        if (!file.exists())
                            continue;

                        // Songs are matched by content hash alone, using the same middle-of-file
                        // sample as the drive files, so a renamed copy on the drive still counts
                        // as present.
                        if (!fileNameMD5Map.containsKey(getFileMD5Str(new BufferedInputStream(new FileInputStream(file)), file.length(), kSong.getLocalpath()))) {
                            newList.add(kSong);
                        }
                        LogUtil.f("xcsu        check over   ");
                        currentNum++;
                        // Progress is the count of songs checked so far, not a percentage; songs
                        // with a missing local file are not counted.
                        publishProgress(Integer.valueOf(currentNum));
                    }
                }

            } catch (IOException | NoSuchAlgorithmException e) {
                e.printStackTrace();
                LogUtil.f("xcsu        check exception " + e);
                exceptionStr = e.toString();
                return null; //onPostExecute() 中按返回值为空处理
            }

            return newList;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            mCheckFileListener.onCheckProgressUpdate(values[0]);
        }

        @Override
        protected void onPostExecute(List<KSong> newList) {
            if (newList == null) {
                mCheckFileListener.onCheckError(exceptionStr);
            } else {
                mCheckFileListener.onCheckSuccess(newList);
            }
        }


        /**
         * Recursively fills the map with hash to absolute path for every non-empty, non-temporary
         * file under the folder. Files with the same hash overwrite one another, which is harmless
         * because only the keys are tested. A cancel stops the walk early and leaves the map
         * partly filled.
         */
        private void getAllFilesInFolder(UsbFile folder, HashMap<String, String> fileNameMD5Map)
                throws IOException, NoSuchAlgorithmException {
            try {
                if (folder != null && folder.isDirectory()) {

                    if(isCancelled()){
                        return;
                    }
                    UsbFile[] files = folder.listFiles();

                    for (UsbFile file : files) {
                        if(isCancelled()){
                            break;
                        }
                        if (file.isDirectory()) {
                            getAllFilesInFolder(file, fileNameMD5Map);
                        } else {
                            // Deleting here means each check also removes leftovers of cancelled
                            // or failed copies, which keep the .temp name.
                            if (file.getLength() > 0 && !file.getName().endsWith(".temp")) {
                                LogUtil.f("xcsu        filename   " + file.getName());
                                fileNameMD5Map.put(getFileMD5Str(UsbFileStreamFactory.createBufferedInputStream(file, currentFs), file.getLength(), file.getAbsolutePath()), file.getAbsolutePath());
                            } else {
                                // 空文件和未拷贝完成的临时文件直接删除
                                file.delete();
                            }
                        }
                    }
                }
            } catch (IOException | NoSuchAlgorithmException e) {
                e.printStackTrace();
                LogUtil.f("xcsu        getAllFilesInFolder Exception  " + e.toString());
                // Rethrown after logging, so a single unreadable file fails the whole check.
                throw e;
            }
        }


    }

    /**
     * 取文件中间位置的 1024 字节计算 MD5
     */
    public static String getFileMD5Str(BufferedInputStream in, long fileSize, String fileName) throws IOException,
            NoSuchAlgorithmException {

        // The hash covers at most 1024 bytes read after skipping half the file size, e.g. a
        // 10,000-byte file is hashed from bytes 5,000 to 6,023. Two files that agree in that
        // window get the same string. The stream is always closed, even on failure.
        ByteArrayOutputStream baos = null;
        // The cast applies to fileSize before the halving.
        int middleOff = (int) fileSize / 2;
        LogUtil.f("xcsu        middleOff   " + middleOff);
        try {
            baos = new ByteArrayOutputStream(1024);
            byte[] buf = new byte[1024];
            in.skip(middleOff);
            // read returns -1 at end of stream; Math.max turns that into 0, so a stream with
            // nothing left hashes an empty array instead of throwing.
            baos.write(buf, 0, Math.max(0, in.read(buf, 0, 1024)));
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(baos.toByteArray());
            byte[] hash = messageDigest.digest();
            return convertHashToString(hash);
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            LogUtil.f("xcsu        aaa   " + e.toString());
            throw e;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (baos != null) {
                baos.close();
            }
        }
    }

    /**
     * Adding 0x100 makes every byte three hex digits, and substring(1) drops the leading 1,
     * keeping the zero padding: 0x0a gives 266, "10a", then "0a", and -1 gives 511, "1ff", then
     * "ff". A 16-byte MD5 gives 32 characters.
     */
    private static String convertHashToString(byte[] md5Bytes) {
        String returnVal = "";
        for (int i = 0; i < md5Bytes.length; i++) {
            returnVal += Integer.toString((md5Bytes[i] & 0xff) + 0x100, 16).substring(1);
        }
        return returnVal.toLowerCase();
    }

    /**
     * Clears only the static reference; the next getInstance builds a fresh instance with no
     * device set up and currentFs null, so discovery has to run again.
     */
    public void setUsbUtilNull() {
        INSTANCE = null;
    }
}
