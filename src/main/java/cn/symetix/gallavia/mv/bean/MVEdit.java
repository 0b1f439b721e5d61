/*
 * Plain settings holder for exporting an MV video. It keeps top-level export and lyric fields plus
 * nested Assets, Config and Props groups. Each group is created when MVEdit is constructed, so a
 * caller can fill fields without null checks.
 */
package cn.symetix.gallavia.mv.bean;

public class MVEdit {

    public int framerate = 0; // Frame frequency
    public String path; //导出路径
    public float duration; //视频时长
    /**
     * async starts true; all the other booleans start false.
     */
    public boolean async = true;
    public boolean reload;//优化
    public boolean high_speed;//优化
    public float starttime;//歌词时间轴开始
    public String lrc;//歌词
    public String themename;//主题名

    public static class Assets{
        public String uvideo;//伴唱视频
        public String blackpic;//背景图片
        public String coverpic;//转场视频封面图片
        public String font;//主题字体
        public String transpic;//字体转场
        public String stinger;//转场动画
    }
    public Assets assets = new Assets();//资产

    public static class Config {
        public String root;
        public boolean crypt;
        public String mid;
        public String cmd;
        public String type;
    }
    public Config config = new Config();

    public String luaencode;
    public String videoeditroot;

    public  static class Props{

        /**
         * Every new Props starts with version 1.0.1 unless a caller changes it.
         */
        public String version = "1.0.1";

        public boolean preview;
        public float lyric_start_time;

        public boolean toast;//是否吐司提示

        public String title;//视频标题
        public String singer;//演唱歌手
    }
    public Props props = new Props();
}
