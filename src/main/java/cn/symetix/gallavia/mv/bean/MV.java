/*
 * Request object for the MV edit configuration, plus the nested data it holds:
 * content.result.themes lists themes, and each theme lists its zips. getData picks an API key from
 * type and passes it to the inherited doAPI. Every nested object starts non-null, so code can walk
 * the tree before any data arrives. Every class implements Serializable, so a whole tree can go
 * through Java serialization.
 */
package cn.symetix.gallavia.mv.bean;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.requestobjs.RequestObj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MV extends RequestObj implements Serializable{

    public static final int TYPE_MV_EDIT = 0;
    public static final int TYPE_MV_EDIT_AUDIO = 1;
    /**
     * Chooses the config endpoint in getData; only TYPE_MV_EDIT and TYPE_MV_EDIT_AUDIO are
     * handled.
     */
    public int type;
    public Content content = new Content();

    public String guide_video;
    public String tag;
    public String default_font;
    public String font_name;
    public String font_md5;

    /**
     * A type other than 0 or 1 makes no request at all.
     */
    public void getData() {
        if (type == TYPE_MV_EDIT) {
            this.doAPI(APIKey.APIKey_MV_EDIT_CONFIG);
        } else if (type == TYPE_MV_EDIT_AUDIO){
            this.doAPI(APIKey.APIKey_MV_EDIT_CONFIG_AUDIO);
        }
    }

    public static class Content implements Serializable  {
        public Result result = new Result();

        public  static class Result implements  Serializable{
            public List<Theme> themes = new ArrayList<>();

            public static class Theme implements Serializable {
                public String title;
                public String icon;
                public String icon_c;
                public List<Zip> zips = new ArrayList<>();

                /**
                 * One theme entry: its identity, resource fields, md5 and filter details, held
                 * next to the UI flags isSelected and loading.
                 */
                public static class Zip implements Serializable {

                    public static final int THEME_NORMAL   = 1;
                    public static final int THEME_HOLDER   = 2;

                    /**
                     * Defaults to THEME_NORMAL; THEME_HOLDER is the only other named value.
                     */
                    public int type = THEME_NORMAL;

                    public String id;
                    public String title;
                    public String icon;
                    public String res;
                    public String md5;
                    public String restype;
                    public boolean encrypt;
                    public String filterid;
                    public String filterTitle;
                    public String filterImageUrl;
                    public boolean isSelected = false;
                    public boolean loading;

                    /**
                     * Prints every field, including null ones; ThemeLoadEvent's toString embeds
                     * this output.
                     */
                    @Override
                    public String toString() {
                        return "Zip{" +
                                "type=" + type +
                                ", id='" + id + '\'' +
                                ", title='" + title + '\'' +
                                ", icon='" + icon + '\'' +
                                ", res='" + res + '\'' +
                                ", md5='" + md5 + '\'' +
                                ", restype='" + restype + '\'' +
                                ", encrypt=" + encrypt +
                                ", filterid='" + filterid + '\'' +
                                ", filterTitle='" + filterTitle + '\'' +
                                ", filterImageUrl='" + filterImageUrl + '\'' +
                                ", isSelected=" + isSelected +
                                ", loading=" + loading +
                                '}';
                    }
                }

            }

        }
    }

}
