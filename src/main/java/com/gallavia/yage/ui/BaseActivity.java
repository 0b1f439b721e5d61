package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import com.kuaiyuhudong.djshow.R;
import com.gallavia.base.bean.KSong;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.service.OnAudioPlayerListener;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's screens: sets the layout named by getContentView, binds its views, keeps the
 * screen's requests in mSubscriptions and cancels them when the screen is destroyed. While it
 * exists the screen hears the player's events; the on-Audio methods do nothing here, screens
 * override those they show.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, OnAudioPlayerListener {

    /**
     * Created with the screen and cancelled in onDestroy. Once unsubscribed, a
     * CompositeSubscription also unsubscribes anything added to it later.
     */
    protected CompositeSubscription mSubscriptions = new CompositeSubscription();
    /** The screen's title bar (id base_toolbar), where its layout has one. */
    protected Toolbar toolbar;
    private Unbinder unbinder;

    /**
     * @return the layout resource of this screen
     */
    public abstract int getContentView();

    @Override
    public abstract void onClick(View v);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before binding and before the toolbar lookup, because both search its
        // views.
        setContentView(getContentView());
        unbinder = ButterKnife.bind(this);
        toolbar = findViewById(R.id.base_toolbar);
        if (toolbar != null) {
            // Only a layout with base_toolbar gets a support action bar. Otherwise
            // getSupportActionBar may be null, which H5Activity checks.
            setSupportActionBar(toolbar);
        }
        // Every screen registers itself; onDestroy removes it so the player holds no destroyed
        // screen.
        AudioPlayer.getInstance().addOnPlayEventListener(this);
    }

    /** The title bar's back arrow (a layout's navigationIcon) goes back. */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onAudioChange(KSong music) {
    }

    @Override
    public void onAudioStart() {
    }

    @Override
    public void onAudioPause() {
    }

    @Override
    public void onAudioProgress(long position, long duration) {
    }

    @Override
    public void onAudioBufferingUpdate(int percent) {
    }

    @Override
    public void onAudioLoading(boolean isLoading) {
    }

    /**
     * Lets anonymous callbacks, where this is the listener, reach the screen.
     */
    public BaseActivity getActivity() {
        return this;
    }

    /**
     * Reads a value from the saved state when the screen is recreated, else from the intent.
     */
    public Parcelable getIntentBundleParcelable(Bundle savedInstanceState, String key) {
        // Once recreated, only the saved state counts: a key the screen did not save reads as null
        // or the default, and the intent is not consulted. The same rule holds for the getters
        // below.
        if (savedInstanceState != null) {
            return savedInstanceState.getParcelable(key);
        }
        return getIntent() == null ? null : getIntent().getParcelableExtra(key);
    }

    public String getIntentBundleString(Bundle savedInstanceState, String key) {
        if (savedInstanceState != null) {
            return savedInstanceState.getString(key);
        }
        return getIntent() == null ? null : getIntent().getStringExtra(key);
    }

    public long getIntentBundleLong(Bundle savedInstanceState, String key, long defaultValue) {
        if (savedInstanceState != null) {
            return savedInstanceState.getLong(key, defaultValue);
        }
        return getIntent() == null ? defaultValue : getIntent().getLongExtra(key, defaultValue);
    }

    public int getIntentBundleInt(Bundle savedInstanceState, String key, int defaultValue) {
        if (savedInstanceState != null) {
            return savedInstanceState.getInt(key, defaultValue);
        }
        return getIntent() == null ? defaultValue : getIntent().getIntExtra(key, defaultValue);
    }

    public boolean getIntentBundleBoolean(Bundle savedInstanceState, String key, boolean defaultValue) {
        if (savedInstanceState != null) {
            return savedInstanceState.getBoolean(key, defaultValue);
        }
        return getIntent() == null ? defaultValue : getIntent().getBooleanExtra(key, defaultValue);
    }

    public <T extends Parcelable> ArrayList<T> getParcelableArrayListExtra(Bundle savedInstanceState, String key) {
        if (savedInstanceState != null) {
            return savedInstanceState.getParcelableArrayList(key);
        }
        return getIntent() == null ? null : getIntent().<T>getParcelableArrayListExtra(key);
    }

    /**
     * Starts the given screen; from a context that is not an activity it starts in a new task.
     */
    public static void open(Context context, Class<? extends Activity> cls) {
        Intent intent = new Intent(context, cls);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // The listener is removed and the requests cancelled before the views are unbound, so
        // neither can reach them afterwards.
        AudioPlayer.getInstance().removeOnPlayEventListener(this);
        mSubscriptions.unsubscribe();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }
}
