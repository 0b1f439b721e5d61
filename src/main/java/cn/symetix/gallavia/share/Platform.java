/*
 * Holds a share platform's name plus icon and text resource ids, and maps the name to a
 * SharePlatformType.
 */
package cn.symetix.gallavia.share;

import cn.symetix.gallavia.share.PlatformGridView.SharePlatformType;

public class Platform {

	public String name;

	public int iconId;

	public int textId;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public SharePlatformType getType () {
		return SharePlatformType.getType(name);
	}
}
