package com.solrovel.djshow.ui.addlrc;

/**
 * Actions of the lyric edit menu. The menu itself is the bottom sheet built by
 * DialogUtil.showScurryBottomMenuDialog / showEditLrcBottomMenuDialog; this class names what its
 * items hand back to the screen that opened it.
 */
public class DJEditLrcDialog {

    public interface OnClickListener {
        /**
         * @param edit_type 1 adds lines above the chosen one, 2 below it, 3 rewrites it
         */
        void editLrc(int edit_type);

        /** Removes the chosen line. */
        void deleteLrc();

        /** Removes the chosen line's time mark, keeping its text. */
        void deleteMark();
    }

    /**
     * Holds only the listener type and is never created.
     */
    private DJEditLrcDialog() {
    }
}
