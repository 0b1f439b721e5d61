// Stand-in for the Baidu location SDK: the listener a location client reports fixes to.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
