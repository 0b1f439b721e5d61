// Stand-in for the Huawei audio kit (device karaoke): the init result callback.
package com.huawei.multimedia.audiokit.interfaces;

public interface IAudioKitCallback {
    void onResult(int resultCode);
}
