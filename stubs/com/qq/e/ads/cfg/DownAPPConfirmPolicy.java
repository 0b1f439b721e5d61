// Stand-in for the Tencent GDT ads SDK: the app-download confirmation policy values.
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    Default, NOConfirm
}
