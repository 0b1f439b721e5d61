/*
 * Copies bundled assets into the app's files directory and runs shell commands. getInstance builds
 * the single instance and copies the empty-sound and laugh-sound assets once. The static path
 * getters call getInstance so those files exist before their paths are used. testForTinyMix
 * rewrites the file named by ffmpeg from the assets in ffmpeg_parts, makes it executable with
 * chmod, runs it and logs the output. executeCommand runs a process and returns its stdout
 * followed by its stderr.
 */
package cn.symetix.gallavia.utils;

import android.util.Log;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.utils.PreferencesUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class FFMPEGWrapper {
    private static final String TAG = "FFMPEGWrapper";
    private static FFMPEGWrapper _instance;
    /**
     * Asset names whose contents are concatenated, in order, into the one executable file.
     */
    private static final String[] ffmpeg_parts = new String[]{"tinymix"};
    public final String ffmpeg = "/ffmpeg";
    public final static String emptySound = "/empty.mp4";
    private final static String emptyfile = "1.mp4";
    public final static String laughSound = "/song_effect_laugh.mp3";
    private final static String laughfile = "song_effect_laugh.mp3";
    private final static int  Version = 1;
    
    public String data_location;
    /**
     * Size in bytes (1024 * 1024 = 1048576) that an existing executable must exceed to be kept
     * when a rewrite is not forced.
     */
    private long MIN_SIZE = 1024 * 1024; // 1 M
    
    private FFMPEGWrapper() {
        data_location = KShareApplication.getInstance().getFilesDir().getAbsolutePath();
    }

    synchronized public static FFMPEGWrapper getInstance() {
        if (_instance == null) {
            _instance = new FFMPEGWrapper();
            // If copying fails, the instance is dropped, so the next call builds it again and
            // retries.
            try {
                _instance.initialize();
            } catch (Exception e1) {
                e1.printStackTrace();
                _instance = null;
            }
        }
        return _instance;
    }
    
    private void initialize() throws Exception {
        File lib = new File(data_location);
        if (!lib.exists()) {
            lib.mkdirs();
        }
        
        File empty_sound = new File(data_location + emptySound);
        writeEmptySound(false, empty_sound);

        File laugh_sound = new File(data_location + laughSound);
        writeAssetFile(false, laugh_sound, laughfile);
    }
    
    public static String getEmptySound () {
        getInstance();
        // The path is built from the files directory rather than data_location, so it ignores the
        // change testForTinyMix may make.
        return KShareApplication.getInstance().getFilesDir().getAbsolutePath() + emptySound;
    }
    
    private void writeEmptySound( boolean reWrite, File ff ) throws Exception {
    	writeAssetFile(reWrite, ff, emptyfile);
    }
    
    private void writeAssetFile( boolean reWrite, File ff, String fn ) throws Exception {
        // Without reWrite an existing file is kept as it is, so each asset is copied only when its
        // file is missing.
        if (!reWrite && ff.exists()) {
            return;
        }
        OutputStream  out = new FileOutputStream( ff );
        
        byte[] buf = new byte[1024];
        int len;
        InputStream in = KShareApplication.getInstance().getAssets().open(fn);
        // Copies in 1024-byte chunks until read reports the end of the asset.
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }
    
    public static String getLaughSound() {
        getInstance();
        return KShareApplication.getInstance().getFilesDir().getAbsolutePath() + laughSound;
    }
    
    private void writeFFMPEGToData( boolean reWrite, File ff ) throws Exception {
        // An existing file is reused only when it is larger than MIN_SIZE and reWrite is false.
        // testForTinyMix always forces a rewrite.
        if (!reWrite && ff.exists() && ff.length() > MIN_SIZE) {
            return;
        }
        OutputStream  out = new FileOutputStream( ff );
        
        byte buf[] = new byte[1024];
        int len;
        for( String str : ffmpeg_parts ) {
            InputStream in = KShareApplication.getInstance().getAssets().open(str);
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
        }
        out.close();
        
        // Three chmod forms are tried. initok becomes true when any of them launches, whatever its
        // exit status, because executeCommand throws only if the process cannot start or the wait
        // is interrupted.
        boolean initok = false;
        try {
            Log.d(TAG, executeCommand( "/system/bin/chmod 744 " + ff.getAbsolutePath()));
            initok = true;
        } catch (Exception e1) {
            Log.d(TAG,"executeCommand: ", e1);
        }
        try {
            Log.d(TAG, executeCommand( "/system/xbin/chmod 744 " + ff.getAbsolutePath()));
            initok = true;
        } catch (Exception e1) {
            Log.d(TAG,"executeCommand: ", e1);
        }
        
        try {
            Log.d(TAG, executeCommand( "chmod 744 " + ff.getAbsolutePath()));
            initok = true;
        } catch (Exception e1) {
            Log.d(TAG,"executeCommand: ", e1);
        }
        if (initok) {
            // Records Version under ffmpeg_version only after at least one chmod ran.
            PreferencesUtils.savePrefInt(KShareApplication.getInstance(), "ffmpeg_version", Version);
        }
        Log.d(TAG, "File [" + ff.getAbsolutePath() + "] is created.; initok: " + initok);
    }
    
    public static String executeCommand( String fontEntity ) {
        try {
            Process p = Runtime.getRuntime().exec( fontEntity );
            
            BufferedReader br1 = new BufferedReader( new InputStreamReader( p.getInputStream() ), 16 ); 
            int len;
            char[] buf = new char[4096];
            StringBuffer sbRead = new StringBuffer();
            // stdout is read to its end before stderr is opened. waitFor comes last, after both
            // streams are drained.
            while( (len = br1.read( buf )) > 0 ) {
                sbRead.append( buf, 0, len );
            }
            br1.close();
            
            br1 = new BufferedReader( new InputStreamReader( p.getErrorStream() ), 16 ); 
            StringBuffer sbError = new StringBuffer();
            while( (len = br1.read( buf )) > 0 ) {
                sbError.append( buf, 0, len );
            }
            br1.close();
            
            p.waitFor();
            
            return sbRead.toString() + sbError.toString();
        } catch( IOException e ) {
            // Checked exceptions are wrapped in RuntimeException, which the chmod calls in
            // writeFFMPEGToData catch.
            throw new RuntimeException( e );
        } catch( InterruptedException e ) {
            throw new RuntimeException( e );
        }
    }
    
    public void testForTinyMix() {
    	// A files directory without "gallavia" in its path is swapped for a fixed package data
    	// path.
    	if ( data_location.indexOf( "gallavia" ) < 0 ) {
    		data_location = "/data/data/cn.symetix.gallavia";
    	}
    	File lib = new File(data_location);
    	if (!lib.exists()) {
    		lib.mkdirs();
    	}
    	File ffmpeg_file = new File(data_location + ffmpeg);
    	try {
    		writeFFMPEGToData(true, ffmpeg_file);
    	} catch (Exception e1) {
    		Log.e(TAG, "ffmpeg: ", e1);
    		e1.printStackTrace();
    	}
    	// Runs the written file with no arguments. A RuntimeException from executeCommand is not
    	// caught here and leaves this method.
    	Log.d( TAG, "exectinymix: " + FFMPEGWrapper.executeCommand( ffmpeg_file.getAbsolutePath()) );
    }
}
