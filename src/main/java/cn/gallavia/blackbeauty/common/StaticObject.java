/*
 * Process-wide static state shared across screens: running and H5-jump flags, play counters, and
 * the rules for choosing which item to insert into lists. Both rule lookups cycle through a list
 * from ADManager when that list is non-empty, and otherwise through a fixed default array,
 * indexing by a count modulo the list length. Per-tab counts sit in a map guarded by the class
 * lock, while the other fields are plain statics.
 */
package cn.gallavia.blackbeauty.common;

import com.gallavia.ksing.utils.ULog;
import com.gallavia.yage.managers.ADManager;

import java.util.ArrayList;
import java.util.HashMap;

public class StaticObject {

    public static  boolean isRunning = false;  //APP是否运行状态
    public static  boolean hasWebViewJump = false;   //H5页面是否发起跳转
    public static String h5WebUrl = "";

    //每个TAB位置已插入推荐项的次数
    private static HashMap<Integer,Integer> MainPageShowTJRoomCountMap = new HashMap<Integer, Integer>();
    public static int PlayerRoomTJCount = 0;
    public static int PlayerVideoCount = 0;
    public static int MainTabSelectedPos = -1; //选中的Tab位置 -1-表示未选择
    /**
     * Default cycle used when ADManager's mv rule list is null or empty.
     */
    public static int[] PlayerTJRoomVideo = {0,1,0,1,1}; //无服务端规则时的默认插入规则
    /**
     * Default cycle for tab inserts when ADManager's ad rule list is null or empty.
     */
    public static int[] MainTJRoomRule = {1,0,0,1,0,0,0}; //无服务端规则时的默认插入规则





    /**
     * A negative count is treated as 0. Example: count 7 with the default five-entry array gives 7
     * % 5 = 2, which selects 0.
     */
    public static  int getPlayerTJRoomVideoItem(int count){
        int temCount = count<0?0:count;
        ArrayList<Integer> mv_list_rule = ADManager.getMv_list_rule();

        ULog.d("PlayerVideoCount","03: PlayerVideoCount count: "+ temCount);
        if (mv_list_rule!=null && mv_list_rule.size()>0) {
            int result = mv_list_rule.get(temCount % mv_list_rule.size());
            return result;
        }else{
            int result = PlayerTJRoomVideo[temCount % PlayerTJRoomVideo.length];
            return result;
        }
    }

    /**
     * 获取MainPage要插入的推荐项
     * @param position 这里是TAB的位置
     * @return
     */
    public static  int getMainPageShowTJRoomItem(int position){
        // Reads the tab's counter without advancing it; callers advance it separately with
        // addMainPageShowTJRoomCount. Example: no server rule and 8 earlier inserts give 8 % 7 =
        // 1, which selects 0.
        int count = getMainPageShowTJRoomCount(position);
        if (count < 0) {
            count = 0;
        }
        ArrayList<Integer> ad_list_rule = ADManager.getAd_list_rule();
        if (ad_list_rule!=null && ad_list_rule.size()>0) {
            int result = ad_list_rule.get(count % ad_list_rule.size());
            return result;
        }else{
            int result = MainTJRoomRule[count % MainTJRoomRule.length];
            return result;
        }
    }

    private static synchronized  int getMainPageShowTJRoomCount(int position){
        Integer integer = MainPageShowTJRoomCountMap.get(position);
        // A tab that has never been incremented counts as 0.
        if(integer==null){
           return 0;
        }
        return integer.intValue();
    }

    public static synchronized  void addMainPageShowTJRoomCount(int position){
       	Integer integer = MainPageShowTJRoomCountMap.get(position);
       	// The first increment for a tab stores 1, and later ones add 1 to the stored value.
       	if(integer==null){
       		MainPageShowTJRoomCountMap.put(position,1);
       	}else{
       		MainPageShowTJRoomCountMap.put(position,integer.intValue()+1);
       	}

    }
}
