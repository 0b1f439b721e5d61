// Stand-in for the Samsung Professional Audio SDK: identifies one running instance of an audio app
// (package name and instance id).
package com.samsung.android.sdk.professionalaudio.app;

public final class SapaApp {
    private final String mPackageName;
    private final String mInstanceId;

    public SapaApp() {
        this(null, null);
    }

    public SapaApp(String packageName, String instanceId) {
        mPackageName = packageName;
        mInstanceId = instanceId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SapaApp)) return false;
        SapaApp other = (SapaApp) o;
        return java.util.Objects.equals(mPackageName, other.mPackageName)
                && java.util.Objects.equals(mInstanceId, other.mInstanceId);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(mPackageName, mInstanceId);
    }
}
