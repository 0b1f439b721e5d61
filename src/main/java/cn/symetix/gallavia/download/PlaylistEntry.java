/*
 * Wraps one WeiBo object as a serializable playlist item. The song getter and setter read and
 * write the fanchang song on whichever WeiBo is currently held, so replacing it through setWeibo
 * also changes what getFanchangSong returns.
 */
package cn.symetix.gallavia.download;

import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.WeiBo;

import java.io.Serializable;

public class PlaylistEntry implements Serializable{

    private static final long serialVersionUID = 1789895441565456L;

    private WeiBo weibo = new WeiBo();

    public Song getFanchangSong(){
        return weibo.getFanchangSong();
    }
    public void setFanchangSong(Song song){
        weibo.setFanchangSong(song);
    }
    /**
     * @return weibo
     */
    public WeiBo getWeibo() {
        return weibo;
    }

    /**
     * @param weibo the weibo to set
     */
    public void setWeibo(WeiBo weibo) {
        this.weibo = weibo;
    }
}
