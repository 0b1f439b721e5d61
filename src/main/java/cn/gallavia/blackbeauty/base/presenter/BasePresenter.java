/*
 * Base for presenters tied to one view interface. It holds the context and the attached UI
 * implementation, builds API instances through the fast-API entry point, and gives subclasses
 * empty onCreate and onDestroy hooks.
 */
package cn.gallavia.blackbeauty.base.presenter;

import android.app.Activity;
import android.content.Context;

import cn.gallavia.blackbeauty.base.presenter.view.UIInterface;

import org.dortevel.fastapi.API;

public abstract class BasePresenter<T extends UIInterface> {

    protected String TAG;

    private T         mUIImpletation;

    private Context context;


    public BasePresenter(Context context) {
        this.context = context;
        TAG = getClass().getSimpleName();
    }

    public void setUIImpletation(T impletation) {
        mUIImpletation = impletation;
    }

    public Context getContext() {
        return context;
    }

    public T getUIImpletation() {
        return mUIImpletation;
    }

    public <A> A getApi(Class<A> aClass) {
        // The context must be an Activity, or this cast throws ClassCastException.
        return API.get((Activity) context, aClass);
    }

    public void onCreate() {}

    public void onDestroy() {

    }
}
