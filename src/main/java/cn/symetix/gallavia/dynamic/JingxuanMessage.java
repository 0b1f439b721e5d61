/*
 * A BillboardMessage variant whose getKey always returns 36.
 */
package cn.symetix.gallavia.dynamic;

/**
 * 精选
 *
 */
public class JingxuanMessage extends BillboardMessage {
    @Override
    public int getKey() {
        return 36;
    }
}
