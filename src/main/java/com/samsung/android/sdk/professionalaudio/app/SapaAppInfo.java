package com.samsung.android.sdk.professionalaudio.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.util.SparseArray;

import com.samsung.android.sdk.professionalaudio.SapaPort;
import com.samsung.android.sdk.professionalaudio.SapaProcessor;

import java.util.ArrayList;
import java.util.Set;

/**
 * Class for storing information about running app instance. SapaAppInfo is reference for
 * current state of application. Runtime information about available ports, actions, etc.
 * Implements Parcable interface to transfer information between app and AudioEngine.
 */

public class SapaAppInfo implements Parcelable {
    /**
     * Used by onStateChanged, to indicate that app
     * should prepare to activation.
     */
    public static final int STATE_ACTIVATING = 1;

    /**
     * Used by onStateChanged, to indicate that app should
     * prepare to deactivation.
     */
    public static final int STATE_DEACTIVATING = 2;

    /**
     * Constant value for support list of built in plugins.
     * Should be used in manifest file, in category tag,
     * for mark plugins app as instrument.
     */
    public static final int CATEGORY_INSTRUMENT = 1;
    /**
     * Constant value for support list of built in plugins.
     * Should be used in manifest file, in category tag,
     * for mark plugins app as effect.
     */
    public static final int CATEGORY_EFFECT = 2;

    /**
     * Constant value for support list of built in plugins.
     * Should be used in manifest file, in category tag,
     * for mark plugins app as utility.
     */
    public static final int CATEGORY_UTILITY = 3;
    private static final String KEY_CALLER_PACKAGE_NAME = "com.samsung.android.sdk.professionalaudio.key.callerpackagename";

    private static final String STATE_NAME = "com.samsung.android.sdk.professionalaudio.processname";

    private static final String APPINFO_PACKAGE_NAME = "com.samsung.android.sdk.professionalaudio.sapaappinfo.packagename";
    private static final String APPINFO_APP_NAME = "com.samsung.android.sdk.professionalaudio.sapaappinfo.appname";
    private static final String APPINFO_VERSION = "com.samsung.android.sdk.professionalaudio.sapaappinfo.version";
    private static final String APPINFO_CATEGORY = "com.samsung.android.sdk.professionalaudio.sapaappinfo.category";
    private static final String APPINFO_MULTIINSTANCE_ENABLED = "com.samsung.android.sdk.professionalaudio.sapaappinfo.multiinstanceenabled";
    private static final String APPINFO_SERVICE_ACTION = "com.samsung.android.sdk.professionalaudio.sapaappinfo.backgroundservice";
    private static final String APPINFO_INSTANCE_ID = "com.samsung.android.sdk.professionalaudio.sapaappinfo.instanceid";
    private static final String APPINFO_PORTS = "com.samsung.android.sdk.professionalaudio.sapaappinfo.ports";
    private static final String APPINFO_CONFIGURATION = "com.samsung.android.sdk.professionalaudio.sapaappinfo.configuration";
    private static final String APPINFO_ACTIONS = "com.samsung.android.sdk.professionalaudio.sapaappinfo.actions";
    private static final String APPINFO_PORT_MIDI_IN = "com.samsung.android.sdk.professionalaudio.sapaappinfo.midiinportcount";
    private static final String APPINFO_PORT_MIDI_OUT = "com.samsung.android.sdk.professionalaudio.sapaappinfo.midioutportcount";
    private static final String APPINFO_PORT_AUDIO_IN = "com.samsung.android.sdk.professionalaudio.sapaappinfo.audioinportcount";
    private static final String APPINFO_PORT_AUDIO_OUT = "com.samsung.android.sdk.professionalaudio.sapaappinfo.audiooutportcount";
    private static final String APPINFO_DESCRIPTION = "com.samsung.android.sdk.professionalaudio.sapaappinfo.description";
    private static final String APPINFO_PRODUCT_GROUP_NAME = "com.samsung.android.sdk.professionalaudio.sapaappinfo.productgroupname";
    private static final String APPINFO_VENDOR_NAME = "com.samsung.android.sdk.professionalaudio.sapaappinfo.vendorname";
    private static final String APPINFO_METADATA = "com.samsung.android.sdk.professionalaudio.sapaappinfo.metadata";

    private static final String CATEGORY_EFFECT_STRING = "effect";
    private static final String CATEGORY_INSTRUMENT_STRING = "instrument";
    private static final String CATEGORY_UTILITY_STRING = "utility";
    /**
     * The value returned by getVersionCode, identifying this implementation's version.
     */
    private static final int VERSION_CODE = 7;
    private static final String TAG = "professionalaudioconnection:library:j:SapaAppInfo ";

    private static final String APP_INFO = "com.samsung.android.sdk.professionalaudio.appinfo";
    public static final Creator<SapaAppInfo> CREATOR = new Creator<SapaAppInfo>() {

        @Override
        public SapaAppInfo createFromParcel(Parcel source) {
            return new SapaAppInfo(source);
        }

        @Override
        public SapaAppInfo[] newArray(int size) {
            return new SapaAppInfo[size];
        }
    };


    private SparseArray<SapaActionInfo> mActions;
    private int mCategory;
    private String mPackageName;
    private String mApplicationName;
    private String mBackgroundService;
    private boolean mMultiInstanceEnabled;
    private ArrayList<SapaPort> mPorts;
    private String mInstanceId;
    private String mVersionName;
    private Bundle mConfiguration;
    private int mMidiInputPortCount;
    private int mMidiOutputPortCount;
    private int mAudioInputPortCount;
    private int mAudioOutputPortCount;
    private Bundle mParcelInfo;
    private Bundle mMetaData;
    private String mDescription;
    private String mVendorName;
    private String mProductGroup;

    /**
     * Public constructor. For internal use only.
     */
    public SapaAppInfo() {
        // Starts with empty ports and actions and a fresh parcel bundle, so add, remove and lookup
        // work before any data is set. The strings and metadata stay null.
        super();
        mParcelInfo = new Bundle();
        mPorts = new ArrayList<>();
        mActions = new SparseArray<>();
    }

    /**
     * Public constructor. For internal use only.
     *
     * @param info
     */
    public SapaAppInfo(ResolveInfo info) throws RuntimeException {
        this();
        mPackageName = info.activityInfo.packageName;
        Bundle bundle = info.activityInfo.metaData;

        if (bundle != null) {
            // Category, app name and service action are required. If any is missing, or metadata
            // is absent altogether, construction fails with a RuntimeException.
            if (!bundle.containsKey(APPINFO_CATEGORY)
                    || !bundle.containsKey(APPINFO_APP_NAME)
                    || !bundle.containsKey(APPINFO_SERVICE_ACTION)) {
                throw new RuntimeException("Infomation about " + mPackageName + " was not prepared correctly");
            }
        } else {
            throw new RuntimeException("Infomation about " + mPackageName + " was not prepared correctly");
        }

        mBackgroundService = bundle.getString(APPINFO_SERVICE_ACTION);
        mApplicationName = bundle.getString(APPINFO_APP_NAME);
        // Throws if the category string is not one of the three known names. The comparison is
        // exact, so "Effect" is rejected.
        mCategory = getCategory(bundle.getString(APPINFO_CATEGORY));

        // Port counts are optional here and read as 0 when the key is absent.
        mMidiInputPortCount = bundle.getInt(APPINFO_PORT_MIDI_IN);
        mMidiOutputPortCount = bundle.getInt(APPINFO_PORT_MIDI_OUT);
        mAudioInputPortCount = bundle.getInt(APPINFO_PORT_AUDIO_IN);
        mAudioOutputPortCount = bundle.getInt(APPINFO_PORT_AUDIO_OUT);
        // Optional strings default to "" when absent from the manifest. After parcelling they can
        // still be null if the sender wrote null.
        mVersionName = bundle.containsKey(APPINFO_VERSION) ? bundle.getString(APPINFO_VERSION) : "";
        mVendorName = bundle.containsKey(APPINFO_VENDOR_NAME) ? bundle.getString(APPINFO_VENDOR_NAME) : "";
        mProductGroup = bundle.containsKey(APPINFO_PRODUCT_GROUP_NAME) ? bundle.getString(APPINFO_PRODUCT_GROUP_NAME) : "";
        mMultiInstanceEnabled = bundle.getBoolean(APPINFO_MULTIINSTANCE_ENABLED);
        mDescription = bundle.containsKey(APPINFO_DESCRIPTION) ? bundle.getString(APPINFO_DESCRIPTION) : "";
        // Strips the keys already turned into fields, leaving mMetaData with only the app's extra
        // metadata. This edits the metaData bundle taken from the ResolveInfo itself, not a copy.
        bundle.remove(APPINFO_CATEGORY);
        bundle.remove(APPINFO_APP_NAME);
        bundle.remove(APPINFO_SERVICE_ACTION);
        bundle.remove(APPINFO_PORT_MIDI_IN);
        bundle.remove(APPINFO_PORT_MIDI_OUT);
        bundle.remove(APPINFO_PORT_AUDIO_IN);
        bundle.remove(APPINFO_PORT_AUDIO_OUT);
        bundle.remove(APPINFO_VERSION);
        bundle.remove(APPINFO_VENDOR_NAME);
        bundle.remove(APPINFO_PRODUCT_GROUP_NAME);
        bundle.remove(APPINFO_MULTIINSTANCE_ENABLED);
        bundle.remove(APPINFO_DESCRIPTION);
        mMetaData = bundle;
        // A manifest-built instance uses the package name as its instance id.
        mInstanceId = mPackageName;
    }

    private int getCategory(String strCatecory) throws RuntimeException {
        if (strCatecory.equals(CATEGORY_INSTRUMENT_STRING)) {
            return CATEGORY_INSTRUMENT;
        } else if (strCatecory.equals(CATEGORY_EFFECT_STRING)) {
            return CATEGORY_EFFECT;
        } else if (strCatecory.equals(CATEGORY_UTILITY_STRING)) {
            return CATEGORY_UTILITY;
        } else {
            throw new RuntimeException("Infomation about " + mPackageName + " was not prepared correctly");
        }
    }

    /**
     * Public constructor. For internal use only.
     *
     * @param in
     */
    public SapaAppInfo(Parcel in) {
        // Does not chain to the no-arg constructor, so mPorts, mActions and mParcelInfo all come
        // from the parcel.
        readFromParcel(in);

    }

    /**
     * Method for getting a port specified by its name.
     *
     * @param name the name of port to retrieve.
     * @return SapaPort that has given name, or null if there is none.
     */
    public final SapaPort getPortByName(String name) {
        // Returns the first port whose name matches. getName() is called on every port visited.
        SapaPort retVal = null;

        for (SapaPort p : mPorts) {
            if (p.getName().equals(name)) {
                retVal = p;

                break;
            }
        }

        return retVal;
    }

    /**
     * Method for getting description specified for this application.
     *
     * @return The string description for this application that might be used in plugin chooser.
     */
    public final String getDescription() {
        return (mDescription == null) ? null : mDescription.trim();
    }

    /**
     * Method for updating port information. This method is supposed to be used internally.
     *
     * @param ports ArrayList filled with port information.
     */
    public final void setPorts(final ArrayList<SapaPort> ports) {
        // Copies the given elements into the existing list and then rebuilds the counters from
        // scratch.
        mPorts.clear();
        mPorts.addAll(ports);
        setMarkers();
    }

    /**
     * Method for getting meta data specified for this application.
     *
     * @return Bundle contains extra data specified for this application
     */
    public final Bundle getMetaData() {
        return mMetaData;
    }

    /**
     * Method for update port information according to given SapaProcessor
     *
     * @param proc - SapaProcessor, which holds all port information
     */
    public final void setPortFromSapaProcessor(final SapaProcessor proc) {
        // A null processor, or one with no port list, leaves no ports and all counters at 0.
        mPorts.clear();

        if ((proc != null) && (proc.getPorts() != null)) {
            mPorts.addAll(proc.getPorts());
        }

        setMarkers();
    }

    /**
     * Does nothing when there is no metadata bundle.
     */
    void putCallerPackageName(final String packageName) {
        if (mMetaData != null) {
            mMetaData.putString(KEY_CALLER_PACKAGE_NAME, packageName);
        }
    }

    /**
     * Recomputes all four counters from mPorts. An in/out type of 2 counts as input and any other
     * value as output. A signal type of 1 counts as audio and any other value as MIDI. For
     * example, ports (in/out 2, signal 1) and (in/out 1, signal 2) give audioIn=1 and midiOut=1.
     */
    private void setMarkers() {
        clearMarkers();

        for (int i = 0; i < mPorts.size(); i++) {
            final SapaPort port = mPorts.get(i);

            // in/out type 2 is an input port, signal type 1 is audio
            if (port.getInOutType() == 2) {
                if (port.getSignalType() == 1) {
                    mAudioInputPortCount++;

                } else {
                    mMidiInputPortCount++;
                }

            } else {
                if (port.getSignalType() == 1) {
                    mAudioOutputPortCount++;

                } else {
                    mMidiOutputPortCount++;
                }
            }
        }
    }

    private void clearMarkers() {
        mAudioInputPortCount = 0;
        mAudioOutputPortCount = 0;
        mMidiInputPortCount = 0;
        mMidiOutputPortCount = 0;
    }

    /**
     * Method for updating port information.
     *
     * @param port port information about port that should be added to SapaAppInfo.
     */
    public final void addPort(final SapaPort port) {
        // The first port added to an empty list zeroes the counters, so values loaded from the
        // manifest or a parcel do not carry over. From then on the counters track only added
        // ports.
        if (mPorts.isEmpty()) {
            clearMarkers();
        }

        // A null port is ignored and changes no counter.
        if (port != null) {
            mPorts.add(port);
            if (port.getInOutType() == 2) {
                if (port.getSignalType() == 1) {
                    mAudioInputPortCount++;

                } else {
                    mMidiInputPortCount++;
                }

            } else {
                if (port.getSignalType() == 1) {
                    mAudioOutputPortCount++;

                } else {
                    mMidiOutputPortCount++;
                }
            }
        }
    }

    /**
     * Method for updating port information.
     *
     * @param port port information about port that should be removed to SapaAppInfo.
     */
    public final void removePort(final SapaPort port) {
        // On an empty list the counters are reset and nothing is removed.
        if (mPorts.isEmpty()) {
            clearMarkers();
            return;
        }

        // Decrements a counter only when the list actually contained the port, as judged by
        // SapaPort.equals. Removing an unknown port leaves the counts unchanged.
        if (mPorts.remove(port)) {
            if (port.getInOutType() == 2) {
                if (port.getSignalType() == 1) {
                    mAudioInputPortCount--;

                } else {
                    mMidiInputPortCount--;
                }

            } else {
                if (port.getSignalType() == 1) {
                    mAudioOutputPortCount--;

                } else {
                    mMidiOutputPortCount--;
                }
            }
        }

    }


    /**
     * Method for getting information about running plugin ports.
     *
     * @return SparseArray of SapaPort objects that contains runtime
     * information about ports.
     */
    public final SparseArray<SapaPort> getPorts() {
        // Builds a fresh SparseArray keyed 0..n-1 in list order. Changes to the returned array do
        // not affect mPorts.
        final SparseArray<SapaPort> mPortsArray = new SparseArray<SapaPort>();
        int offset = 0;
        for (final SapaPort p : mPorts) {
            mPortsArray.append(offset++, p);
        }

        return mPortsArray;
    }

    /**
     * This method and provide package name of application.
     *
     * @return - package name string
     */
    public final String getPackageName() {
        return mPackageName;
    }

    /**
     * This method provides the name of application.
     *
     * @return - application name string
     */
    public final String getName() {
        return mApplicationName;
    }

    /**
     * Get the application icon. Returns null if the context or its package manager is not available.
     *
     * @param context Application context
     * @return icon if it exist, otherwise null.
     * @throws PackageManager.NameNotFoundException - allowed by getApplicationIcon()
     */
    public final Drawable getIcon(Context context) throws PackageManager.NameNotFoundException {
        if (context != null && context.getPackageManager() != null) {
            return context.getPackageManager().getApplicationIcon(mPackageName);
        }

        return null;
    }

    /**
     * Get the vendor name which was stored in Manifest file, under APPINFO_VENDOR_NAME key.
     *
     * @return vendorName if it was stored, otherwise an empty string or null.
     */
    public final String getVendorName() {
        return mVendorName;
    }

    /**
     * Get the version name which was stored in Manifest file, under “APPINFO_VERSION” key.
     *
     * @return versionName if it was stored, otherwise an empty string or null.
     */
    public final String getVersionName() {
        return mVersionName;
    }

    /**
     * Get the product group name which was stored in Manifest file, under APPINFO_PRODUCT_GROUP_NAME key.
     *
     * @return productGroupName if it was stored, otherwise an empty string or null.
     */
    public final String getProductGroupName() {
        return mProductGroup;
    }

    /**
     * Get the application logo. Returns null if the context or its package manager is not available.
     *
     * @param context Application context
     * @return logo if it exist, otherwise null.
     * @throws PackageManager.NameNotFoundException - allowed by getApplicationLogo()
     */
    public final Drawable getLogo(Context context) throws PackageManager.NameNotFoundException {
        if (context != null && context.getPackageManager() != null)
            return context.getPackageManager().getApplicationLogo(mPackageName);
        return null;
    }

    /**
     * Method for getting an action specified by its identifier.
     *
     * @param actionId Action identifier. The identifier is unique within the single app.
     * @return SapaActionInfo with given identifier, or null if there is none.
     */
    public final SapaActionInfo getActionInfo(String actionId) {

        // Returns null for a null id, or before any actions are set.
        if ((mActions == null) || (actionId == null)) {
            return null;
        }
        // Searches by the action's string id, not by its SparseArray key, with a linear scan over
        // all entries.
        for (int i = 0; i < mActions.size(); i++) {
            final int key = mActions.keyAt(i);

            final SapaActionInfo info = mActions.get(key);
            if (info != null && actionId.equals(info.getId())) {
                return info;
            }

        }

        return null;
    }

    public final SparseArray<SapaActionInfo> getActions() {
        return mActions;
    }

    /**
     * A non-null array is stored by reference, so later changes to it are visible here. A null
     * argument yields an empty array and never a null field.
     */
    public final void setActions(SparseArray<SapaActionInfo> parcelableArray) {
        if (parcelableArray != null) {
            mActions = parcelableArray;
        } else {
            if (mActions == null) {
                mActions = new SparseArray<SapaActionInfo>();
            } else {
                mActions.clear();
            }
        }
    }

    public final SapaApp getApp() {
        return new SapaApp(mPackageName, mInstanceId);
    }

    public final boolean isMultiInstanceEnabled() {
        return mMultiInstanceEnabled;
    }

    public final void setConfiguration(Bundle conf) {
        mConfiguration = conf;
    }

    public final Bundle getConfiguration() {
        return mConfiguration;
    }

    public final int getCategory() {
        return mCategory;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes everything into mParcelInfo and sends it as one Bundle. This bundle is reused
        // across calls, so keys written earlier stay in it and are overwritten on each write.
        mParcelInfo.putString(APPINFO_PACKAGE_NAME, mPackageName);
        mParcelInfo.putString(APPINFO_VENDOR_NAME, mVendorName);
        mParcelInfo.putString(APPINFO_PRODUCT_GROUP_NAME, mProductGroup);
        mParcelInfo.putString(APPINFO_APP_NAME, mApplicationName);
        mParcelInfo.putString(APPINFO_VERSION, mVersionName);
        mParcelInfo.putInt(APPINFO_CATEGORY, mCategory);
        mParcelInfo.putBoolean(APPINFO_MULTIINSTANCE_ENABLED, mMultiInstanceEnabled);
        mParcelInfo.putString(APPINFO_SERVICE_ACTION, mBackgroundService);
        mParcelInfo.putString(APPINFO_INSTANCE_ID, mInstanceId);
        mParcelInfo.putParcelableArrayList(APPINFO_PORTS, mPorts);
        mParcelInfo.putBundle(APPINFO_CONFIGURATION, mConfiguration);
        mParcelInfo.putSparseParcelableArray(APPINFO_ACTIONS, getActions());
        mParcelInfo.putInt(APPINFO_PORT_MIDI_IN, mMidiInputPortCount);
        mParcelInfo.putInt(APPINFO_PORT_MIDI_OUT, mMidiOutputPortCount);
        mParcelInfo.putInt(APPINFO_PORT_AUDIO_IN, mAudioInputPortCount);
        mParcelInfo.putInt(APPINFO_PORT_AUDIO_OUT, mAudioOutputPortCount);
        mParcelInfo.putString(APPINFO_DESCRIPTION, mDescription);
        mParcelInfo.putBundle(APPINFO_METADATA, mMetaData);
        dest.writeBundle(mParcelInfo);

    }

    /**
     * Restores every field from the single Bundle that writeToParcel wrote. Fields are looked up
     * by key, so the order of the reads does not matter. Keys the bundle lacks come back as null,
     * 0 or false.
     */
    private void readFromParcel(final Parcel in) {

        mParcelInfo = in.readBundle();
        // Sets the class loader before any typed read, so the bundle can unmarshal the SapaPort
        // list, the SapaActionInfo array and the nested bundles.
        mParcelInfo.setClassLoader(getClass().getClassLoader());

        mPackageName = mParcelInfo.getString(APPINFO_PACKAGE_NAME);
        mVendorName = mParcelInfo.getString(APPINFO_VENDOR_NAME);
        mProductGroup = mParcelInfo.getString(APPINFO_PRODUCT_GROUP_NAME);
        mApplicationName = mParcelInfo.getString(APPINFO_APP_NAME);
        mVersionName = mParcelInfo.getString(APPINFO_VERSION);
        mCategory = mParcelInfo.getInt(APPINFO_CATEGORY);
        mMultiInstanceEnabled = mParcelInfo.getBoolean(APPINFO_MULTIINSTANCE_ENABLED);
        mBackgroundService = mParcelInfo.getString(APPINFO_SERVICE_ACTION);
        mInstanceId = mParcelInfo.getString(APPINFO_INSTANCE_ID);
        mConfiguration = mParcelInfo.getBundle(APPINFO_CONFIGURATION);
        mPorts = mParcelInfo.getParcelableArrayList(APPINFO_PORTS);

        if (!mParcelInfo.containsKey(APPINFO_PORT_MIDI_IN)) {
            Log.w(TAG,
                    "com.samsung.android.sdk.professionalaudio.sapaappinfo.midiinportcount not included in parcel.");
        }
        if (!mParcelInfo.containsKey(APPINFO_PORT_MIDI_OUT)) {
            Log.w(TAG,
                    "com.samsung.android.sdk.professionalaudio.sapaappinfo.midioutportcount not included in parcel.");
        }
        if (!mParcelInfo.containsKey(APPINFO_PORT_AUDIO_IN)) {
            Log.w(TAG,
                    "com.samsung.android.sdk.professionalaudio.sapaappinfo.audioinportcount not included in parcel.");
        }
        if (!mParcelInfo.containsKey(APPINFO_PORT_AUDIO_OUT)) {
            Log.w(TAG,
                    "com.samsung.android.sdk.professionalaudio.sapaappinfo.audiooutportcount not included in parcel.");
        }

        // A count missing from the parcel is warned about above and then read as 0,
        // Bundle.getInt's default.
        mMidiInputPortCount = mParcelInfo.getInt(APPINFO_PORT_MIDI_IN);
        mMidiOutputPortCount = mParcelInfo.getInt(APPINFO_PORT_MIDI_OUT);
        mAudioInputPortCount = mParcelInfo.getInt(APPINFO_PORT_AUDIO_IN);
        mAudioOutputPortCount = mParcelInfo.getInt(APPINFO_PORT_AUDIO_OUT);
        final SparseArray<SapaActionInfo> actions = mParcelInfo.getSparseParcelableArray(APPINFO_ACTIONS);
        mDescription = mParcelInfo.getString(APPINFO_DESCRIPTION);
        mMetaData = mParcelInfo.getBundle(APPINFO_METADATA);

        // Goes through setActions, so a parcel without actions still leaves mActions as an empty
        // SparseArray rather than null.
        setActions(actions);
    }

    /**
     * Method is used to get SapaAppInfo object from intent
     *
     * @param intent it is intent from professionalaudiomanager with new audio plugin
     *               command.
     * @return SapaAppInfo object that is used to initialize plugin, otherwise null
     */
    public static final SapaAppInfo getAppInfo(final Intent intent) {
        if (intent == null) {
            return null;
        }

        // Reads the SapaAppInfo stored under the APP_INFO extra and returns null when it is
        // absent.
        return intent.getParcelableExtra(APP_INFO);
    }

    /**
     * Method is used to get SapaApp object from intent
     *
     * @param intent it is intent from professionalaudiomanager with new audio plugin
     *               command.
     * @return SapaApp
     */
    public static final SapaApp getApp(final Intent intent) {
        // Both the instance id and the package name extras must be present. Otherwise an empty
        // SapaApp is returned.
        String instanceId = null;
        String packageName = null;

        if (intent != null) {
            instanceId = intent.getStringExtra(APPINFO_INSTANCE_ID);
            packageName = intent.getStringExtra(APPINFO_PACKAGE_NAME);
        }

        if ((instanceId == null) || (packageName == null)) {
            return new SapaApp();
        }

        return new SapaApp(packageName, instanceId);
    }

    /**
     * Method is used to get informaction when plugin state change - e.g. changing state from ‘background’ to ‘active’.
     *
     * @param intent it is intent from professionalaudiomanager for activating or
     *               deactivating plugin.
     * @return integer value one of STATE_DEACTIVATING or STATE_ACTIVATING values or -1 when
     * the value is not defined.
     */
    public static final int getState(final Intent intent) {
        if (intent == null) {
            return -1;
        }

        // -1 means the intent was null, the state extra was missing, or the extra held -1.
        int retVal = -1;

        if (intent.hasExtra(STATE_NAME)) {
            retVal = intent.getIntExtra(STATE_NAME, -1);
        }

        return retVal;
    }

    @Override
    public int hashCode() {
        // Uses the same fields that equals compares. Port counts, description, vendor, product
        // group, category and metadata are left out of both.
        final int prime = 31;
        int result = 1;
        result = (prime * result) + ((mActions == null) ? 0 : mActions.size());
        result = (prime * result) + ((mVersionName == null) ? 0 : mVersionName.hashCode());
        result = (prime * result)
                + ((mApplicationName == null) ? 0 : mApplicationName.hashCode());
        result = (prime * result)
                + ((mConfiguration == null) ? 0 : mConfiguration.keySet().hashCode());
        result = (prime * result) + ((mInstanceId == null) ? 0 : mInstanceId.hashCode());
        result = (prime * result) + (mMultiInstanceEnabled ? 1231 : 1237);
        result = (prime * result)
                + ((mPackageName == null) ? 0 : mPackageName.hashCode());
        result = (prime * result) + ((mPorts == null) ? 0 : mPorts.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof SapaAppInfo)) {
            return false;
        }
        SapaAppInfo other = (SapaAppInfo) obj;
        if (mPackageName == null) {
            if (other.mPackageName != null) {
                return false;
            }
        } else if (!mPackageName.equals(other.mPackageName)) {
            return false;
        }

        if (mInstanceId == null) {
            if (other.mInstanceId != null) {
                return false;
            }
        } else if (!mInstanceId.equals(other.mInstanceId)) {
            return false;
        }

        // Actions are compared pairwise by position in each SparseArray. The keys themselves are
        // not compared, only the values at the same index.
        if (mActions.size() != other.mActions.size()) {
            return false;
        } else {
            for (int i = 0; i < mActions.size(); i++) {
                int key = mActions.keyAt(i);
                int otherKey = other.mActions.keyAt(i);
                SapaActionInfo action = mActions.get(key);
                SapaActionInfo otherAction = other.mActions.get(otherKey);

                if (action == null) {
                    if (otherAction != null) {
                        return false;
                    }
                } else if (!action.equals(otherAction)) {
                    return false;
                }
            }
        }

        if (mVersionName == null) {
            if (other.mVersionName != null) {
                return false;
            }
        } else if (!mVersionName.equals(other.mVersionName)) {
            return false;
        }
        // Configurations are equal when they have the same key set and each value is equal by
        // equals(). Both null counts as equal, and only one null counts as different.
        if (mConfiguration != null) {
            if (other.mConfiguration != null) {
                Set<String> thisKeys = mConfiguration.keySet();
                Set<String> otherKeys = other.mConfiguration.keySet();
                if (otherKeys.size() != thisKeys.size()) {
                    return false;
                }
                for (String thisKey : thisKeys) {
                    if (otherKeys.contains(thisKey)) {
                        if (!mConfiguration.get(thisKey).equals(
                                other.mConfiguration.get(thisKey))) {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            } else {
                return false;
            }
        } else if (other.mConfiguration != null) {
            return false;
        }

        if (mMultiInstanceEnabled != other.mMultiInstanceEnabled) {
            return false;
        }
        if (mPorts == null) {
            if (other.mPorts != null) {
                return false;
            }
        } else if (!mPorts.equals(other.mPorts)) {
            return false;
        }
        return true;
    }

    public int getMidiInputPortCount() {
        return mMidiInputPortCount;
    }

    public int getMidiOutputPortCount() {
        return mMidiOutputPortCount;
    }

    public int getAudioInputPortCount() {
        return mAudioInputPortCount;
    }

    public int getAudioOutputPortCount() {
        return mAudioOutputPortCount;
    }

    /**
     * Return version code of AppInfo implementation used in application.
     *
     * @param context not used
     * @return version code of this implementation
     */
    public static int getVersionCode(Context context) {
        return VERSION_CODE;
    }

}
