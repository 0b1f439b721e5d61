/*
 * Lists voice effects, each with a numeric id and a Chinese display name.
 */
package com.garretra.songstudio;

public enum EffectType {

	UnKnow(-1, "未知"),
	KongLin(0, "空灵"),
	HeSheng(1, "和声"),
	DianYin(2, "电音"),
	Bady(3, "娃娃音"),
	Warcraft(4, "魔兽"),
	LuYinPeng(5, "录音棚"),
	WenNuan(6, "温暖"),
	KTV(7, "KTV"),
	QingCui(8, "清脆"),
	MingLiang(9, "明亮"),
	LaoChangPian(10, "老唱片"),
	MoHuan(11, "魔幻"),
	YuanChang(12, "原声"),

	YinYueTing(13, "音乐厅"),

	XiaoLiTang(14, "小礼堂"),

	DaFangJian(15, "大房间"),

	XiaoFangJian(16, "小房间");
	
	
	private int id;
	private String name;
	
	private EffectType(int ID, String value) {
		this.id = ID;
		this.name = value;
	}
	
	public int getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Linear search over all constants; an id that matches none, such as 17, yields UnKnow rather
	 * than null.
	 */
	public static EffectType getEffectType(int id) {
		EffectType[] types = EffectType.values();
		for (EffectType effetType : types) {
			if (effetType.getId() == id) {
				return effetType;
			}
		}
		return UnKnow;
	}
}
