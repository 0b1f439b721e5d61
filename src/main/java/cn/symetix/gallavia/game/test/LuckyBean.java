/*
 * Holds one wheel slot: an id matched against a game id, an image url, a label and an optional
 * bitmap.
 */
package cn.symetix.gallavia.game.test;

import android.graphics.Bitmap;

public class LuckyBean {
	public String id;
	public String url = "http://cdn.example/starface/yy/gifticon/1134_s.png?1436334088";
	public String text = "谢谢参与";
	public Bitmap bitmap;
	public LuckyBean()
	{
	}
	public void setBitmap(Bitmap One)
	{
		bitmap = One;
	}
}
