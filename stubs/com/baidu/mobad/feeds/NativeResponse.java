// Stand-in for the Baidu mobads SDK: one native ad (no instance is ever handed out).
package com.baidu.mobad.feeds;

import android.view.View;

public interface NativeResponse {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImageUrl();

    String getBrandName();

    boolean isDownloadApp();

    void recordImpression(View view);

    void handleClick(View view);
}
