// Stand-in for the Samsung Professional Audio SDK: describes one processing-module plugin.
package com.samsung.android.sdk.professionalaudio;

public final class SapaPluginInfo {
    private final String mName;
    private final int mVersion;
    private final String mVersionName;
    private final String mPackageName;
    final String mModuleFileName;
    final String mSetupArguments;
    private final String mDescription;

    SapaPluginInfo(String name, int version, String versionName, String packageName, String moduleFileName,
                   String setupArguments, String description) {
        mName = name;
        mVersion = version;
        mVersionName = versionName;
        mPackageName = packageName;
        mModuleFileName = moduleFileName;
        mSetupArguments = setupArguments;
        mDescription = description;
    }

    public String getName() {
        return mName;
    }

    public int getVersion() {
        return mVersion;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getDescription() {
        return mDescription;
    }
}
