package cn.gallavia.blackbeauty.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One live tab: its name and the rooms shown under it. Serializable so a tab can be handed to its
 * page fragment in the arguments.
 */
public class LiveTabInfo implements Serializable {

    /**
     * Read and written directly; only name has a getter and setter.
     */
    public String name;
    public List<Room> rooms;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
