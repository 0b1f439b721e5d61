package com.solrovel.djshow.ui.listener;

import com.solrovel.djshow.ui.bean.ResMetaInfo;

/**
 * Input from the comment keyboard's panels: emoji typed or deleted, and a picture or GIF of the
 * user's collection picked or removed.
 */
public interface KeyboardListener {

    void onEmojiClick(String text);

    /**
     * Carries nothing; the receiver decides what to remove from its text.
     */
    void onEmojiDelete();

    void onResMetaInfoSelect(ResMetaInfo resMetaInfo);

    void onResMetaInfoDelete(ResMetaInfo resMetaInfo);
}
