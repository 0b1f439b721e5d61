package com.solrovel.djshow.utils;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.utils.LogUtil;
import com.huawei.android.hms.agent.common.IOUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UsbNormalUtil {

    private File mTargetRootDir;
    private CheckFileTask mCheckFileTask;
    private CheckFileListener mCheckFileListener;
    public static final int COPY_SUCCESS_CODE = 1;
    private CopyToUsbTask mCopyFileTask;
    private CopyFileListener mCopyFileListener;
    public static final int EXCEPTION_CODE = -1;
    public static final int COPY_CANCEL = -2;
    private static final String DJ_FOLDER_NAME = "dj秀";
    private static final String OTHER_DIR = "other";
    private static volatile UsbNormalUtil INSTANCE;
    private static final String TEMP_SUFFIX = ".temp";


    private UsbNormalUtil() {
    }


    public static UsbNormalUtil getInstance() {
        if (null == INSTANCE) {
            synchronized (UsbSpecialUtil.class) {
                if (null == INSTANCE) {
                    INSTANCE = new UsbNormalUtil();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 设置U盘根目录
     * **/
    public UsbNormalUtil setTargetRootDir(String targetPath) {
        mTargetRootDir = new File(targetPath);
        return INSTANCE;
    }

    /**
     * 校验要传输的列表文件是否在目标U盘中存在，用来过滤操作
     */
    public void checkFileList(List<KSong> checkList, CheckFileListener checkFileListener) {
        mCheckFileListener = checkFileListener;
        mCheckFileTask = new CheckFileTask();
        mCheckFileTask.execute(checkList);
    }

    public void cancelCheckFileTask() {
        if (mCheckFileTask != null && mCheckFileTask.getStatus() != null && mCheckFileTask.getStatus() == AsyncTask.Status.RUNNING) {
            mCheckFileTask.cancel(true);
        }
    }

    /**
     * 校验结束，将不重复的文件列表传输到目标U盘中
     */
    public void copyFileList(List<KSong> copyList, CopyFileListener listener) {
        mCopyFileListener = listener;
        mCopyFileTask = new CopyToUsbTask();
        mCopyFileTask.execute(copyList);
    }

    public void cancelCopyFileTask() {
        if (mCopyFileTask != null && mCopyFileTask.getStatus() != null && mCopyFileTask.getStatus() == AsyncTask.Status.RUNNING) {
            mCopyFileTask.setCancel(true);
        }
    }


    /**
     * @Description: 校验文件
     */
    private class CheckFileTask extends AsyncTask<List<KSong>, Integer, List<KSong>> {
        //传递进来的校验文件列表
        private List<KSong> checkSongList;
        //出现异常的txt提示
        private String exceptionStr;

        public CheckFileTask() {
            checkSongList = new ArrayList<>();
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<KSong> doInBackground(List<KSong>... params) {
            LogUtil.f("check start");
            checkSongList.addAll(params[0]);

            long start = System.currentTimeMillis();
            List<KSong> needCopyList = new ArrayList<>();
            try {
                File[] iUsbFiles = mTargetRootDir.listFiles();
                if (iUsbFiles == null) {
                    return needCopyList;
                }
                File targetDjShowDir = null;
                for (File targetFile : iUsbFiles) {
                    if (targetFile.isDirectory() && DJ_FOLDER_NAME.equals(targetFile.getName())) {
                        targetDjShowDir = targetFile;
                    }
                }
                if (targetDjShowDir == null) {
                    needCopyList.addAll(checkSongList);
                    return needCopyList;
                }

                HashMap<String, String> targetMD5Map = new HashMap<>();
                getAllFilesInFolder(targetDjShowDir, targetMD5Map);
                if (targetMD5Map.isEmpty()) {
                    needCopyList.addAll(checkSongList);
                } else {
                    int size = 0;
                    String targetMD5Str;

                    for (KSong checkSong : checkSongList) {
                        if (isCancelled()) {
                            exceptionStr = "用户取消操作";
                            return null;
                        }
                        File checkFile = new File(checkSong.getLocalpath());
                        if (!checkFile.exists()) {
                            continue;
                        }
                        BufferedInputStream checkFileInputStream = new BufferedInputStream(new FileInputStream(checkFile));
                        targetMD5Str = getFileMD5Str(checkFileInputStream, checkFile.length(), checkSong.getLocalpath());
                        if (!targetMD5Map.containsKey(targetMD5Str)) {
                            needCopyList.add(checkSong);
                        }
                        LogUtil.f("xcsu        check over   ");
                        publishProgress(++size);
                    }
                }

                return needCopyList;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.f("xcsu        check exception " + e);
                exceptionStr = e.toString();
                return null;
            }

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            mCheckFileListener.onCheckProgressUpdate(values[0]);
        }

        @Override
        protected void onPostExecute(List<KSong> result) {
            if (result == null) {
                mCheckFileListener.onCheckError(exceptionStr);
                return;
            }
            mCheckFileListener.onCheckSuccess(result);
        }

        private void getAllFilesInFolder(File folder, HashMap<String, String> fileMd5Map) throws IOException, NoSuchAlgorithmException {
            if (folder == null && !folder.isDirectory()) {
                return;
            }
            if (isCancelled()) {
                return;
            }
            try {
                File[] iUsbFiles = folder.listFiles();
                for (File file : iUsbFiles) {
                    if (isCancelled()) {
                        return;
                    }
                    if (file.isDirectory()) {
                        getAllFilesInFolder(file, fileMd5Map);
                    } else {
                        if (file.length() > 0 && !file.getName().endsWith(TEMP_SUFFIX)) {
                            LogUtil.f("xcsu        filename   " + file.getName());
                            BufferedInputStream fileInputStream = new BufferedInputStream(new FileInputStream(file));
                            String filemd5 = getFileMD5Str(fileInputStream, file.length(), file.getAbsolutePath());
                            fileMd5Map.put(filemd5, file.getAbsolutePath());
                            continue;
                        }
                        file.delete();
                    }
                }

            } catch (IOException | NoSuchAlgorithmException e) {
                e.printStackTrace();
                LogUtil.f("xcsu        getAllFilesInFolder Exception  " + e.toString());
                throw e;
            }
        }
    }


    public interface CheckFileListener {
        /**
         * 校验成功的拷贝集合
         */
        void onCheckSuccess(List<KSong> copyList);

        void onCheckProgressUpdate(int progress);

        void onCheckError(String errorTxt);
    }

    public interface CopyFileListener {

        void onCopySuccess(int progress);

        void onCopyProgressUpdate(String progress, String speedM);

        void onCopyError(int progress, Exception exception);

        void onCopyCancel(int progress);
    }

    private class CopyToUsbTask extends AsyncTask<List<KSong>, String, Integer> {
        private List<KSong> needCopyList;
        private int copyedNum = 0;
        private boolean cancelTask;
        private Exception exception;
        private int copyTime;
        private String speedM = "0M/s";

        public void setCancel(boolean cancel) {
            this.cancelTask = cancel;
        }

        public CopyToUsbTask() {
            needCopyList = new ArrayList<>();
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Integer doInBackground(List<KSong>... params) {
            int readLen;// 文件读到了的长度
            long start = System.currentTimeMillis();
            try {

                needCopyList.addAll(params[0]);

                File copySrcFile;
                File destRoot;
                for (KSong song : needCopyList) {
                    if (this.cancelTask) {
                        return Integer.valueOf(COPY_CANCEL);

                    }
                    String[] splitName = song.getLocalpath().split("/");
                    int index = splitName[splitName.length - 1].lastIndexOf(".");
                    if (index < 0) {
                        index = splitName[splitName.length - 1].length();
                    }
                    String fileSuffix = splitName[splitName.length - 1].substring(index, splitName[splitName.length - 1].length());
                    //去除特殊字符
                    String newName = DJUtils.replaceSpecialStr(splitName[splitName.length - 1].substring(0, index)) + ".temp";
                    File srcFile = new File(song.getLocalpath());
                    if (!srcFile.exists()) {
                        continue;
                    }
                    File destRootTemp = new File(mTargetRootDir.getAbsolutePath() + File.separator + DJ_FOLDER_NAME);
                    if (!destRootTemp.isDirectory()) {
                        destRootTemp.mkdirs();
                    }
                    if (song.getRoot() == null || TextUtils.isEmpty(song.getRoot())) {
                        destRoot = new File(destRootTemp.getAbsolutePath() + File.separator + OTHER_DIR);
                        if (!destRoot.isDirectory()) {
                            destRoot.mkdirs();
                        }
                    } else {
                        destRoot = new File(destRootTemp.getAbsolutePath() + File.separator + song.getRoot());
                        if (!destRoot.isDirectory()) {
                            destRoot.mkdirs();
                        }
                    }
                    //添加判断重复文件名
                    //注意这里命名必须加上.temp后缀
                    //第一步判断重复，返回boolean值
                    boolean isHaveName = false;
                    //第二步获取当前文件夹下文件名字列表
                    File[] fileNameArr = destRoot.listFiles();
                    if (fileNameArr == null || fileNameArr.length == 0) {
                        //为空，未进行下一步操作
                    } else {
                        for (File file : fileNameArr) {
                            if (file.getName().equals(newName) || file.getName().equals(newName.substring(0, newName.length() - TEMP_SUFFIX.length()) + fileSuffix)) {
                                isHaveName = true;
                                break;
                            }
                        }
                    }

                    //第三步，根据返回值进行重命名
                    if (isHaveName) {
                        LogUtil.f("xcsu        isHaveName true");
                        copySrcFile = new File(destRoot, DJ_FOLDER_NAME + "_" + System.currentTimeMillis() + newName);
                    } else {
                        LogUtil.f("xcsu        isHaveName false");
                        copySrcFile = new File(destRoot, newName);
                    }
                    LogUtil.f("xcsu        createFile over");
                    InputStream fis = null;
                    FileOutputStream fos = null;
                    try {
                        fis = new FileInputStream(srcFile);
                        fos = new FileOutputStream(copySrcFile);

                        byte[] buf = new byte[4096];
                        long bufStart = System.currentTimeMillis();
                        long lastCopyLen = 0;
                        int m = 1;
                        while ((readLen = fis.read(buf)) != -1) {
                            if (cancelTask) {
                                fos.close();
                                fis.close();
                                return Integer.valueOf(COPY_CANCEL);
                            }
                            fos.write(buf, 0, readLen);
                            lastCopyLen += readLen;
                            if (m++ % 1000 == 0) {
                                long nowTime = System.currentTimeMillis();
                                double timeSec = (nowTime - bufStart) / 1000.0;
                                double size1M = (double) lastCopyLen / 1024 / 1024;
                                speedM = String.format("%.2f", size1M / timeSec) + "M/s";
                                publishProgress(copyedNum + "", speedM);
                                bufStart = nowTime;
                                lastCopyLen = 0;
                            }
                        }
                        //去掉.temp后缀，恢复原扩展名
                        copySrcFile.renameTo(new File(copySrcFile.getParent() + File.separator + copySrcFile.getName().substring(0, copySrcFile.getName().length() - TEMP_SUFFIX.length()) + fileSuffix));

                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.f("xcsu        copy Exception " + e.toString());
                        exception = e;
                        return -1;
                    } finally {
                        IOUtils.close(fis);
                        IOUtils.close(fos);
                    }
                    publishProgress(++copyedNum + "", speedM);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.f("xcsu        copy Exception " + e.toString());
                exception = e;
                return -1;
            }
            long end = System.currentTimeMillis();
            copyTime = (int) (end - start) / 1000;
            return COPY_SUCCESS_CODE;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            mCopyFileListener.onCopyProgressUpdate(values[0], values[1]);
        }

        @Override
        protected void onPostExecute(Integer result) {
            LogUtil.f("copy files end");
            LogUtil.f("copy files time  " + copyTime);
            switch (result) {
                case COPY_SUCCESS_CODE:
                    mCopyFileListener.onCopySuccess(copyedNum);
                    break;
                case EXCEPTION_CODE:
                    mCopyFileListener.onCopyError(copyedNum, exception);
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

    public static String getFileMD5Str(BufferedInputStream inputStream, long fileLengh, String filePath) throws IOException, NoSuchAlgorithmException {
        //选取文件中间 1K 作为 md5的支撑。
        int middleOff = (int) fileLengh / 2;

        LogUtil.f("xcsu        middleOff   " + middleOff);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);

        try {
            // 选取文件 中间 1K 作为 md5的支撑
            byte[] buf = new byte[1024];
            inputStream.skip(middleOff);
            byteArrayOutputStream.write(buf, 0, Math.max(0, inputStream.read(buf, 0, buf.length)));
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteArrayOutputStream.toByteArray());
            return convertHashToString(md5.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            LogUtil.f("xcsu        aaa   " + e.toString());
            throw e;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            byteArrayOutputStream.close();
        }
    }

    private static String convertHashToString(byte[] md5Bytes) {
        String returnVal = "";
        for (int i = 0; i < md5Bytes.length; i++) {
            returnVal += Integer.toString((md5Bytes[i] & 0xff) + 0x100, 16).substring(1);
        }
        return returnVal.toLowerCase();
    }

    public void setUsbUtilNull() {
        INSTANCE = null;
    }
}
