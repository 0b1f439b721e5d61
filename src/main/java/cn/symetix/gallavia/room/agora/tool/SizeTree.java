/*
 * Immutable node of a size tree: a key, a size and a list of child nodes.
 */
package cn.symetix.gallavia.room.agora.tool;

import java.util.Collections;
import java.util.List;

/**
 * 一个记录view size情况的树，所有view都会有一个key作为唯一标识，对于每一个key，需要存储自身的size，
 * 以及子view的数量等等，以形成一颗树结构
 */
public final class SizeTree {
    private final String key;
    private final int size;

    /**
     * Stored as the same list object passed in, without a copy.
     */
    private final List<SizeTree> subTrees;

    /**
     * A leaf node, whose child list is the immutable empty list.
     */
    SizeTree(String key, int size) {
        this(key, size, Collections.emptyList());
    }

    /**
     * Package-private, so only this package can build trees.
     */
    SizeTree(String key, int size, List<SizeTree> subTrees) {
        this.key = key;
        this.size = size;
        this.subTrees = subTrees;
    }

    public final String getKey() {
        return key;
    }

    public int getSize() {
        return size;
    }

    public List<SizeTree> getSubTrees() {
        return subTrees;
    }
}
