/*
 * Click listener that cancels the dialog held by the DialogCarBuy passed to its constructor.
 */
package cn.symetix.gallavia.room.gift;

import android.view.View;

class DialogCarBuyCancelListener implements View.OnClickListener {
    final DialogCarBuy owner;

    DialogCarBuyCancelListener(DialogCarBuy dialogCarBuy) {
        this.owner = dialogCarBuy;
    }

    @Override
    public void onClick(View view) {
        this.owner.dialog.cancel();
    }
}
