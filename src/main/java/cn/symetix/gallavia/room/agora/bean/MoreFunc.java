/*
 * Describes one menu entry by a TYPE_ constant, a name, an int image value and a red-dot count.
 * The constructor puts its id argument into picPath.
 */
package cn.symetix.gallavia.room.agora.bean;

public class MoreFunc {
    public int type; // 类型
    public String name; // 名字
    public int picPath; // 图片路径
    public int redCount; // 红点数量
    public static final int TYPE_GIFT_HISTORY = 1;
    public static final int TYPE_RICH_LIST = 2;
    public static final int TYPE_FAMILY_MEMBER = 3;
    public static final int TYPE_SING_LIST = 4;

    public MoreFunc(int type, int id, String name) {
        this.type = type;
        this.picPath = id;
        this.name = name;
    }
}
