/*
 * Holds TiBao request fields and a type. doAPI() maps type onto one of four TiBao API keys and
 * calls the inherited doAPI with that key.
 */
package cn.symetix.gallavia.room.game.tibao;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.requestobjs.RequestObj;

import java.io.Serializable;

public class TiBao extends RequestObj implements Serializable {
    public static final int TYPE_INIT = 0;
    public static final int TYPE_NEXT = 1;
    public static final int TYPE_CLOSE = 2;
    public static final int TYPE_FINISH = 3;


    public String rid;
    public String mode;
    public String factor;
    public String target;
    public String winner;
    public String winnerscore;

    public int type;
    /**
     * A type outside the four constants sends no request at all.
     */
    public void doAPI() {
        if (type == TYPE_INIT) {
            doAPI(APIKey.APIKey_TB_INIT);
        } else if (type == TYPE_CLOSE) {
            doAPI(APIKey.APIKey_TB_CLOSE);
        } else if (type == TYPE_NEXT) {
            doAPI(APIKey.APIKey_TB_NEXT);
        } else if (type == TYPE_FINISH) {
            doAPI(APIKey.APIKey_TB_FINISH);
        }
    }
}
