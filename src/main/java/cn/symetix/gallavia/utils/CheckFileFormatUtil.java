package cn.symetix.gallavia.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

public class CheckFileFormatUtil {
    /**
     * Keys are 8 uppercase hex digits built from a file's first four bytes, or for RIFF and
     * QuickTime files from the four bytes naming the form type or atom.
     */
    private static final HashMap<String, String> mFileTypes = new HashMap<>();

    static {
        mFileTypes.put("FFD8FFE0", "jpg");
        mFileTypes.put("89504E47", "png");
        mFileTypes.put("47494638", "gif");
        mFileTypes.put("49492A00", "tif");
        mFileTypes.put("0000001C", "mp4");
        mFileTypes.put("57415645", "wav");

        mFileTypes.put("41564920", "avi");
        mFileTypes.put("2E524D46", "rm");
        mFileTypes.put("000001BA", "mpg");
        mFileTypes.put("000001B3", "mpg");
        mFileTypes.put("6D6F6F76", "mov");
    }


    /**
     * Returns null when the file cannot be read or its header is not in the table.
     */
    public static String getFileType(String filePath) {
        String header = getFileHeader(filePath);
        if ("52494646".equals(header)) {
            // RIFF files name their form type at offset eight.
            header = getFileHeader(filePath, 8);
        } else if (!mFileTypes.containsKey(header) && "6D6F6F76".equals(getFileHeader(filePath, 4))) {
            // QuickTime atoms put a four-byte size before the atom name.
            header = "6D6F6F76";
        }
        return mFileTypes.get(header);
    }

    public static String getFileHeader(String filePath) {
        return getFileHeader(filePath, 0);
    }

    /** The four bytes at offset, as hex. */
    private static String getFileHeader(String filePath, long offset) {
        FileInputStream is = null;
        String value = null;
        try {
            is = new FileInputStream(filePath);
            byte[] b = new byte[4];
            is.skip(offset);
            // For files shorter than four bytes the read leaves zeros in the remaining bytes.
            is.read(b, 0, b.length);
            value = bytesToHexString(b);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    private static String bytesToHexString(byte[] src) {
        StringBuilder builder = new StringBuilder();
        if (src == null || src.length <= 0) {
            return null;
        }
        String hv;
        for (byte aSrc : src) {
            // The mask stops sign extension, so byte 0xFF becomes "FF" and not "FFFFFFFF". Values
            // below 0x10 are padded, so 0x0A becomes "0A".
            hv = Integer.toHexString(aSrc & 0xFF).toUpperCase();
            if (hv.length() < 2) {
                builder.append(0);
            }
            builder.append(hv);
        }
        return builder.toString();
    }
    public static void main(String[] args) throws Exception{
        String path = getFileType("E:\\项目管理清单.xlsx");
        System.out.println(path);
        System.out.println(getFileHeader("E:\\项目管理清单.xlsx"));
    }
}
