/*
 * Success and failure callbacks for an update check.
 */
package com.gallavia.yage.listener;

public interface UpdateCheckListener  {



    void onSuccess();


    void onFail();



}
