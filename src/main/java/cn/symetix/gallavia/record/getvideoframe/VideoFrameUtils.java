/*
 * Builds the per-recording preview directory and the names of frame files inside it. The directory
 * is named by the hash code of the given name, so names with equal hash codes share one directory.
 * Each path getter calls getPreviewDir and so creates that directory as a side effect.
 */
package cn.symetix.gallavia.record.getvideoframe;

import com.garretra.kshare.utils.CommonUtil;

import java.io.File;

public class VideoFrameUtils {

    /**
     * Matches the pattern VideoFrameCache writes; %03d pads to three digits, e.g. 5 becomes
     * vf_005.jpg, while 1234 stays four digits.
     */
    public static final String JPEG_FILE_TEMPLATE = "vf_%03d.jpg";

    public static final String WEBP_FILE_TEMPLATE = "webp-%03d.webp";
    public static final String CROP_WEBP_FILE_TEMPLATE = "crop_webp-%03d.webp";

    public static final String WEBP_PROCESS_DIR_TEMPLATE = "webp-%03d";

    public static String getPreviewDir(String recordPreviewHashName) {
        String temp = CommonUtil.getPreviewDir() + "/" + recordPreviewHashName.hashCode();
        File tempFile = new File(temp);
        // A plain file occupying the path is deleted so the directory can be created there.
        if (!tempFile.isDirectory()) {
            if (tempFile.isFile()) {
                tempFile.delete();
                tempFile.mkdirs();
            } else {
                tempFile.mkdirs();
            }
        }
        return temp;
    }

    public static String getWebpFilePath(String hashName,int pSec){
        return String.format(getPreviewDir(hashName)+"/"+WEBP_FILE_TEMPLATE, pSec);
    }

    public static String getCropWebpFilePath(String hashName,int pSec){
        return String.format(getPreviewDir(hashName)+"/"+CROP_WEBP_FILE_TEMPLATE, pSec);
    }

    public static String getJpegFilePath(String hashName,int pSec){
        return String.format(getPreviewDir(hashName)+"/"+JPEG_FILE_TEMPLATE, pSec);
    }


    public static String getWebpProcessDir(String hashName,int pSec){
        String temp = String.format(getPreviewDir(hashName)+"/"+WEBP_PROCESS_DIR_TEMPLATE, pSec);
        File tempFile=new File(temp);
        // Creates the subdirectory if absent, or replaces a plain file of the same name.
        if(!tempFile.exists()){
            tempFile.mkdirs();
        }else if(!tempFile.isDirectory()){
            tempFile.delete();
            tempFile.mkdirs();
            tempFile.mkdir();
        }
        return temp;
    }
}
