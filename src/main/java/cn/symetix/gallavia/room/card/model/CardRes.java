package cn.symetix.gallavia.room.card.model;

import cn.gallavia.blackbeauty.base.bean.BaseModel;

import java.util.Map;

/**
 * The card picture packs: for each game name, the url of the zip holding its card pictures.
 */
public class CardRes extends BaseModel {
    /**
     * Keyed by game name such as "ddz"; each value is the url of that game's zip.
     */
    public Map<String, String> res;
}
