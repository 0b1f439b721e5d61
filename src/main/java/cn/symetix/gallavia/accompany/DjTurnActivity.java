/*
 * Opens the accompaniment screen for a bzid through a nearly invisible pass-through activity. The
 * static launchers put the id into the intent. checkTurnFile reads a key=value file under the app
 * root, launches with its banzouid value and deletes the file. On create, turn parses the id: zero
 * or an unparsable value opens song search; otherwise it loads the song and, when that request
 * finishes, opens the accompaniment screen and closes itself.
 */
package cn.symetix.gallavia.accompany;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import cn.symetix.gallavia.songstudio.SearchSongActivity;
import cn.symetix.gallavia.ui.BaseFragmentActivity;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.ULog;

import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

public class DjTurnActivity extends BaseFragmentActivity {
    /**
     * 根据bzid跳转到对应的伴奏页面。
     * @param context
     * @param bzid
     */
    public static void launch(Context context,String bzid)
    {
        Intent intent = new Intent(context, DjTurnActivity.class);
        intent.putExtra("bzid",bzid);

        context.startActivity(intent);
    }
    public static void launch(Context context,GuangChang.Item item)
    {
        Intent intent = new Intent(context, DjTurnActivity.class);
        intent.putExtra("bzid",item.bzid);

        context.startActivity(intent);
    }

    public static void checkTurnFile(){
        String s = CommonUtil.getKshareRootPath() +"/DjTurn";
        File file = new File(s);
        if(file.exists()){
            try {
                FileReader fr =new FileReader(file);
                char[] cs = new char[(int)file.length()];
                fr.read(cs);
                String str = new String(cs);
                ULog.out("checkTurnFile.str="+str);
                // Parses "a=1&banzouid=5" into {a=1, banzouid=5}; a bare "x" maps to "", and a
                // piece with more than one "=" is dropped.
                String[] strs = str.split("&");
                Map<String, String> map = new HashMap<String, String>();
                for (String s1 : strs) {
                    ULog.out("checkTurnFile.s="+s1);
                    String[] kv = s1.trim().split("=");
                    if (kv.length == 2) {
                        map.put(kv[0], kv[1]);
                    } else if (kv.length == 1){
                        map.put(kv[0], "");
                    }
                }
                ULog.out("checkTurnFile.map="+map);
                // A missing banzouid passes null, which turn treats as 0 and sends to search.
                launch(KShareApplication.getInstance(),map.get("banzouid"));
                // Deleted only after launching, so a read or parse exception leaves the file in
                // place.
                file.delete();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //设置窗口属性
        Window window= getWindow();
        WindowManager.LayoutParams params= window.getAttributes();
        // Near-zero alpha keeps this pass-through window almost invisible; it is set before
        // super.onCreate.
        params.alpha=0.01f;
        window.setAttributes(params);
        super.onCreate(savedInstanceState);
        turn();
    }

    private void turn(){
        String bzidstr = getIntent().getStringExtra("bzid");
        ULog.out("bzid="+bzidstr);
        int bzid = 0;
        try{
            // Null, non-numeric or out-of-range strings leave bzid at 0.
            bzid = Integer.parseInt(bzidstr);
        }catch (Exception e){

        }
        if (bzid==0){
            SearchSongActivity.launch(this,false,true);
            finish();
        }else {
            final Song song = new Song();
            song.bzid = String.valueOf(bzid);
            song.refresh();
            // The activity stays open until this request finishes, and it is only closed there.
            song.setListener(new SimpleRequestListener() {
                @Override
                public void onRequestFinished(RequestObj obj) {
                    // uid is set to the bzid before the song is handed to the accompaniment
                    // screen.
                    song.uid = song.bzid;
                    SimpleAccompanyActivity.launch(DjTurnActivity.this, song);
                    finish();;
                }
            });
        }
    }

}
