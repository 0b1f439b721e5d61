package com.samsung.android.sdk.professionalaudio.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Action information
 */
public class SapaActionInfo implements Parcelable {
	private static final String ACTION_ID = "action_id";
	private static final String ICON_RES = "icon_res";
	private static final String NAME_RES = "name_res";
	private static final String ENABLED = "enabled";
	private static final String PACKAGE = "package";
	private static final String VISIBLE = "visible";
	private Bundle mParcelInfo;
	private String mId;
	private int mIconResId;
	private boolean mIsEnabled;
	private String mPackageName;
	private boolean mIsVisible;
	private int mNameResId;

	public static final Parcelable.Creator<SapaActionInfo> CREATOR = new Parcelable.Creator<SapaActionInfo>() {
		@Override
		public SapaActionInfo createFromParcel(Parcel parcel) {
			return new SapaActionInfo(parcel);
		}

		@Override
		public SapaActionInfo[] newArray(int size) {
			return new SapaActionInfo[size];
		}
	};

	/**
	 * Constructor
	 * 
	 * @param id
	 *            key name to distinguish it from other actions
	 * @param icon
	 *            res id of the icon
	 * @param pkg
	 *            package name of the application of the action
	 */
	public SapaActionInfo(String id, int icon, String pkg) {
		// New actions start enabled and visible with no name resource.
		mParcelInfo = new Bundle();
		this.mId = id;
		this.mIconResId = icon;
		this.mIsEnabled = true;
		this.mPackageName = pkg;
		this.mIsVisible = true;
		this.mNameResId = 0;
	}

	/**
	 * Constructor
	 * 
	 * @param id
	 *            key name to distinguish it from other actions
	 * @param icon
	 *            res id of the icon
	 * @param pkg
	 *            package name of the application of the action
	 * @param enabled
	 *            initial enabled state of the action
	 * @param visible
	 *            initial visible state of the action
	 *
	 */
	public SapaActionInfo(String id, int icon, String pkg, boolean enabled, boolean visible) {
		// Delegates first so the flags passed here override the defaults set there.
		this(id, icon, pkg);
		this.mIsEnabled = enabled;
		this.mIsVisible = visible;
	}

	/**
	 * Constructor
	 * 
	 * @param in
	 *            data from the parcel
	 */
	public SapaActionInfo(Parcel in) {
		// All fields, including the reused bundle, come from the parcel.
		readFromParcel(in);
	}
	
	/**
	 * Returns the unique id of the action
	 *
	 * @return The unique id of the action
	 *
	 */
	public final String getId() {
		return this.mId;
	}

	/**
	 * Sets the enabled state of the action
	 * 
	 * @param toggle
	 *            true if action is enabled
	 */
	public final void setEnabled(boolean toggle) {
		this.mIsEnabled = toggle;
	}

	/**
	 * Returns the enabled state of the action
	 * 
	 * @return true if action is enabled
	 */
	public final boolean isEnabled() {
		return mIsEnabled;
	}

	/**
	 * Sets the visible state of the action
	 * 
	 * @param toggle
	 *            true if action is visible
	 */
	public final void setVisible(boolean toggle) {
		mIsVisible = toggle;
	}

	/**
	 * Returns the visible state of the action
	 * 
	 * @return true if action is visible
	 */
	public final boolean isVisible() {
		return mIsVisible;
	}

	/**
	 * Sets Icon Resource Id of the action
	 * 
	 * @param icon
	 *            resource id of image
	 */
	public final void setIcon(int icon) {
		this.mIconResId = icon;
	}

	/**
	 * Sets Name Resource Id of the action
	 * 
	 * @param name
	 *            resource id of the name string
	 */
	public final void setName(int name) {
		this.mNameResId = name;
	}

	/**
	 * Returns name based on current locale
	 * 
	 * @param context
	 *            application context to access resource
	 *
	 * @return The name of the action, or null if no name is set
	 *
	 * @throws Resources.NotFoundException
	 * @throws PackageManager.NameNotFoundException
	 */
	public final String getName(Context context)
			throws Resources.NotFoundException, PackageManager.NameNotFoundException {
		// Zero is the "no name" marker, set by the first constructor, so a name resource id of 0
		// cannot be used.
		if (mNameResId != 0) {
			// load from the resources of the action's package
			PackageManager pm = context.getPackageManager();
			// The name is resolved against the action's own package, not the caller's, so the
			// resource id must belong to mPackageName.
			Resources res = pm.getResourcesForApplication(mPackageName);
			return res.getString(mNameResId);
		}
		return null;
	}

	/**
	 * Returns icon drawable
	 * 
	 * @param context
	 *            application context to access resource
	 *
	 * @return Loaded icon drawable data
	 *
	 * @throws Resources.NotFoundException
	 * @throws PackageManager.NameNotFoundException
	 */
	public final Drawable getIcon(Context context)
			throws Resources.NotFoundException, PackageManager.NameNotFoundException {
		// load from the resources of the action's package
		PackageManager pm = context.getPackageManager();
		// Unlike getName, there is no zero check; an icon id of 0 is passed straight to
		// getDrawable and fails there with NotFoundException.
		Resources res = pm.getResourcesForApplication(mPackageName);
		return res.getDrawable(mIconResId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Packs data for transmission
	 * 
	 * @param dest
	 *            A Parcel object, in which the object is written
	 * @param flag
	 *            Additional flags about how the object should be written
	 */
	@Override
	public void writeToParcel(Parcel dest, int flag) {
		// The bundle is reused across calls, so each key is overwritten on every write; keys must
		// match the ones read back in readFromParcel.
		mParcelInfo.putString(ACTION_ID, mId);
		mParcelInfo.putInt(ICON_RES, mIconResId);
		mParcelInfo.putInt(NAME_RES, mNameResId);
		mParcelInfo.putBoolean(ENABLED, mIsEnabled);
		mParcelInfo.putString(PACKAGE, mPackageName);
		mParcelInfo.putBoolean(VISIBLE, mIsVisible);
		dest.writeBundle(mParcelInfo);
	}

	/**
	 * Unpacks data in parcel and recovers API data
	 * 
	 * @param in
	 *            Data to be recovered
	 */
	private void readFromParcel(Parcel in) {
		// readBundle returns null when a null bundle was written; writeToParcel always writes a
		// non-null one, so any parcel made by this class unpacks here without a null check.
		mParcelInfo = in.readBundle();
		// The bundle is unparcelled lazily, so the class loader must be set before the first get
		// call below.
		mParcelInfo.setClassLoader(getClass().getClassLoader());
		mId = mParcelInfo.getString(ACTION_ID);
		mIconResId = mParcelInfo.getInt(ICON_RES);
		mNameResId = mParcelInfo.getInt(NAME_RES);
		mIsEnabled = mParcelInfo.getBoolean(ENABLED);
		mPackageName = mParcelInfo.getString(PACKAGE);
		mIsVisible = mParcelInfo.getBoolean(VISIBLE);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + mIconResId;
		// Null id or package contributes 0, matching equals, which treats two null fields as
		// equal.
		result = prime * result + ((mId == null) ? 0 : mId.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		result = prime * result + (mIsEnabled ? 1231 : 1237);
		result = prime * result + (mIsVisible ? 1231 : 1237);
		result = prime * result + mNameResId;
		result = prime * result + ((mPackageName == null) ? 0 : mPackageName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof SapaActionInfo))
			return false;
		SapaActionInfo other = (SapaActionInfo) obj;
		// Every field that hashCode mixes is compared here, keeping equal objects at equal hash
		// codes.
		if (mIconResId != other.mIconResId)
			return false;
		if (mNameResId != other.mNameResId)
			return false;
		if (mId == null) {
			if (other.mId != null)
				return false;
		} else if (!mId.equals(other.mId))
			return false;
		if (mIsEnabled != other.mIsEnabled)
			return false;
		if (mIsVisible != other.mIsVisible)
			return false;
		if (mPackageName == null) {
			if (other.mPackageName != null)
				return false;
		} else if (!mPackageName.equals(other.mPackageName))
			return false;
		return true;
	}
}
