/*
 * Saves an OkHttp response body to a file in the given directory, optionally resuming at a byte
 * offset and optionally passing each chunk through ACDec before it is written. After each chunk,
 * progress is posted through the library's delivery executor to inProgress, as a fraction of the
 * remaining body length plus the resume offset.
 */
package com.solrovel.djshow.utils;

import cn.symetix.gallavia.aichangkey.ACDec;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

import okhttp3.Response;

public abstract class LargeFileCallback extends Callback<File> {

    /**
     * Byte position where writing resumes; saveFile resets it to 0 when no partial file can be
     * resumed, which changes this instance's state.
     */
    private  long startOffset ;
    private  String destFileDir;
    private  String destFileName;
    private  boolean acDecoder = false ;

    public LargeFileCallback(String destFileDir, String destFileName){
        this.destFileDir = destFileDir ;
        this.destFileName = destFileName ;
        this.startOffset = 0 ;
        this.acDecoder = false ;
    }
    public LargeFileCallback(String destFileDir, String destFileName, long startOffset){
        this.destFileDir = destFileDir ;
        this.destFileName = destFileName ;
        this.startOffset = startOffset ;
        this.acDecoder = false ;
    }
    public LargeFileCallback(String destFileDir, String destFileName, long startOffset, boolean acDecoder){
        this.destFileDir = destFileDir ;
        this.destFileName = destFileName ;
        this.startOffset = startOffset ;
        this.acDecoder = acDecoder ;
    }
    @Override
    public boolean validateReponse(Response response, int id) {
        return super.validateReponse(response, id);
    }
    @Override
    public File parseNetworkResponse(Response response, int id) throws Exception {
        return saveFile(response, id);
    }

    public File saveFile(Response response, final int id) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[8192];
        int len = 0;
        RandomAccessFile raf = null ;

        try {
            is = response.body().byteStream();
            long contentLength = response.body().contentLength();
            // Resumes only with a positive offset; a directory that had to be created cannot hold
            // a partial file, so append is cleared.
            boolean append = startOffset > 0 ;

            File dir = new File(destFileDir);
            if (!dir.exists()) {
                dir.mkdirs();
                append = false ;
            }
            File file = new File(dir, destFileName);
            // resume only when an offset was given and the partial file is still there
            if(!append || !file.exists()) {
                startOffset = 0 ;
            }

            // The body length covers only the remaining bytes, so the offset is added back; offset
            // 1000 with a 9000-byte body gives total 10000, and progress starts at 0.1.
            final long total = contentLength+startOffset;
            long sum    = 0 + startOffset;

            long offset = 0 + startOffset;

            // Writing with "rwd" sends content synchronously to storage; on a fresh start,
            // truncating to 0 drops bytes left by an earlier, longer file.
            raf = new RandomAccessFile(file ,"rwd");
            if (startOffset == 0) {
                raf.setLength(0);
            }
            raf.seek(startOffset);
            while ((len = is.read(buf)) != -1) {
                sum += len;
                final long finalSum = sum;
                byte[] b = buf ;
                // A short chunk, usually the last one, is trimmed so the decoder receives exactly
                // len bytes.
                if ( buf.length > len) {
                    b = Arrays.copyOfRange(buf, 0, len);
                }
                if (acDecoder){
                    // Passes the absolute file position of the chunk's first byte, so the decoding
                    // matches where the bytes sit in the file.
                    b =ACDec.tkmDec(offset, b);
                }
                raf.write(b,0,len);
                //callback progress
                OkHttpUtils.getInstance().getDelivery().execute(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(finalSum * 1.0f / total, total, id);
                    }
                });
                offset += len ;
            }
            raf.close();
            return file;

        } finally {
            // Closes the body, the stream and the file even when reading fails; close errors are
            // swallowed so that they do not replace the original exception.
            try {
                response.body().close();
                if (is != null) is.close();
            } catch (IOException e) {
            }
            try {
                if (raf != null) raf.close();
            } catch (IOException e) {
            }
        }
    }
}
