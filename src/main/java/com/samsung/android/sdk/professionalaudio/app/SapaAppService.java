package com.samsung.android.sdk.professionalaudio.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.android.sdk.professionalaudio.Sapa;

import java.lang.ref.WeakReference;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

/**
 * Manages connection to AudioConnectionService and provides interface to access it.
 *
 */
public final class SapaAppService {

	private static final String TAG = "professionalaudioconnection:library:j:" + SapaAppService.class.getSimpleName() + " ";
	
	private static final String AUDIO_APP_CONNECTION_SERVICE_PACKAGE_NAME 	= "com.samsung.android.sdk.professionalaudio.app.audioconnectionservice";
	private static final String AUDIO_APP_CONNECTION_SERVICE_FULL_NAME 		= AUDIO_APP_CONNECTION_SERVICE_PACKAGE_NAME + ".AudioConnectionService";

	private WeakReference<Context> 			mContext;
	private AudioAppConnectionService 		mAudioAppConnectionService;
	private boolean 						mIsConnected;

	private ArrayList<SapaServiceConnectListener>		mConnectionListeners;
	private ArrayList<SapaAppStateListener>	mStateListeners;
	private SapaActionDefinerInterface 		mActionDefiner;

	private static int counter = 0;
	private boolean 						mIsBound;

	/**
	 * Binding callbacks arrive on the main thread; this object is the one passed to bindService in
	 * connect() and unbindService in disconnect(), so it must stay the same instance for the
	 * unbind to match.
	 */
	private ServiceConnection mConnection 		= new ServiceConnection() {
		
		public void onServiceConnected(ComponentName className, IBinder service) {
			
			Log.d(TAG,"onServiceConnected" + getPackageName());
			
			mAudioAppConnectionService = AudioAppConnectionService.Stub.asInterface(service);
			
			// The remote listener is registered only on the first connect of this instance; a
			// repeated onServiceConnected without an intervening disconnect reuses the earlier
			// registration, so the service keeps one listener per package name.
			if(!mIsConnected) {
				try {
					mAudioAppConnectionService.addRemoteListener(getPackageName(), mRemoteListener);
					Log.d(TAG,"mAudioAppConnectionService.addRemoteStateListener " + getPackageName());
				} catch (RemoteException e) {
					Log.e(TAG,"Adding remote state listener was not possible");
				}
			}
			
			// Set before notifying so that notifyConnectionSet's own mIsConnected check passes and
			// isConnectedToRemote() is already true inside listener callbacks.
			mIsConnected = true;

			notifyConnectionSet();
		}

		public void onServiceDisconnected(ComponentName className) {

			Log.d(TAG,"onServiceDisconnected " + getPackageName());

			// The service process may already be gone here, so this call can fail; the failure is
			// only logged and the cleanup below still runs.
			try {
				mAudioAppConnectionService.removeRemoteListener(getPackageName());
			} catch (RemoteException e) {
				 Log.d(TAG,"mAudioAppConnectionService.removeRemoteListener " + getPackageName());
			}
			
			// Cleared before notifying so listeners that react to the disconnect see
			// isConnectedToRemote() as false and get SapaConnectionNotSetException from further
			// calls.
			mAudioAppConnectionService = null;
			mIsConnected = false;
			notifyConnectionClosed();
		}
	};

	/**
	 * Callbacks from the remote service arrive on binder threads, not the main thread, so listener
	 * code must not assume the UI thread; the state listener list is copied under its lock first.
	 */
	private RemoteListener.Stub mRemoteListener 	= new RemoteListener.Stub() {
		
		@Override
		public void onAppInstalled(String app) throws RemoteException {

			Log.d(TAG,"RemoteStateListener onAppInstalled" + getPackageName());

			if(mStateListeners != null) {
				Log.d(TAG,"RemoteStateListener onAppInstalled. Listeners number: " + mStateListeners.size());
				for(SapaAppStateListener listener : copyStateListeners()) {
					// Install and uninstall events carry no instance, so the package name is used
					// for both fields of the SapaApp.
					listener.onAppInstalled(new SapaApp(app, app));
				}
			}
		}

		@Override
		public void onAppUninstalled(String app) throws RemoteException {
			
			Log.d(TAG,"RemoteStateListener onAppUninstalled" + getPackageName());
			
			if(mStateListeners != null) {
				Log.d(TAG,"RemoteStateListener onAppUninstalled. Listeners number: " + mStateListeners.size());
				for(SapaAppStateListener listener : copyStateListeners()) {
					listener.onAppUninstalled(new SapaApp(app, app));
				}
			}
		}

		@Override
		public void onAppActivated(String app, String instId) throws RemoteException {
			
			Log.d(TAG,"RemoteStateListener onAppActivated " + getPackageName());
			
			if(mStateListeners != null) {
				Log.d(TAG,"RemoteStateListener onAppActivated. Listeners number: " + mStateListeners.size());
				for(SapaAppStateListener listener : copyStateListeners()) {
					listener.onAppActivated(new SapaApp(app, instId));
				}
			}
		}

		@Override
		public void onAppDeactivated(String app, String instId) throws RemoteException {
			
			Log.d(TAG,"RemoteStateListener onAppDeactivated " + getPackageName());
			
			if(mStateListeners != null) {
				Log.d(TAG,"RemoteStateListener onAppDeactivated. Listeners number: " + mStateListeners.size());
				for(SapaAppStateListener listener : copyStateListeners()) {
					Log.d(TAG, "listener.onAppDeactivated(" + instId + ")");
					listener.onAppDeactivated(new SapaApp(app, instId));
				}
			}
		}

		@Override
		public void onAppChanged(String app, String instId) throws RemoteException {
			
			Log.d(TAG,"RemoteStateListener onAppChanged " + getPackageName());
			
			if(mStateListeners != null) {
				Log.d(TAG,"RemoteStateListener onAppChanged. Listeners number: " + mStateListeners.size());
				for(SapaAppStateListener listener : copyStateListeners()) {
					listener.onAppChanged(new SapaApp(app, instId));
				}
			}
		}

		@Override
		public void onActionCalled(String app, String instId, String action) throws RemoteException {
			
			Log.d(TAG,"onActionCalled ");
			
			if(mActionDefiner != null) {
				Runnable act = mActionDefiner.getActionDefinition(new SapaApp(app, instId), action);
				
				if(act != null) {
					// Each action runs on a new thread, so a slow action does not hold the binder
					// thread; two calls to the same action can run at the same time.
					new Thread(act).start();
				}
				else {
					Log.e(TAG, "Action [" + action + "] undefined on " + instId);
				}
			}
		}

		@Override
		public void onTransportMasterChanged(String appId) {
			
			if(mStateListeners != null) {
				for(SapaAppStateListener listener : copyStateListeners()) {
					// Only an application id is delivered, so it fills both the package and
					// instance fields.
					listener.onTransportMasterChanged(new SapaApp(appId, appId));
				}
			}
		}

		@Override
		public void check() throws RemoteException {
			
		}
	};


	/**
	 * Returns an empty string once the context has been collected; callers that compare package
	 * names then match nothing but an empty package name.
	 */
	String getPackageName() {

		if(mContext != null && mContext.get() != null) {
			return mContext.get().getPackageName();
		}

		return "";
	}

	private ArrayList<SapaAppStateListener> copyStateListeners() {
		synchronized(mStateListeners) {
			return new ArrayList<SapaAppStateListener>(mStateListeners);
		}
	}

	/**
	 * Create empty SapaAppService.
	 * Before you use it you have to <code> connect() </code>.
	 * <code> SapaAppService </code> is mainly used to create the connection from Professional Audio Application to the Professional Audio Connection service.
	 * It also contains methods for getting information about Professional Audio Application.
	 *
	 * @param ctx Your application context
	 */
	public SapaAppService(Context ctx) {

		// Reading the version is only for logging; a missing package is logged and does not stop
		// construction.
		String ver = "";
		try {
			ver = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
			Log.d(TAG, "Library version v. " + ver);
		} catch (PackageManager.NameNotFoundException e) {
			Log.w(TAG, "Version could not be determined");
		}

		mIsConnected 			= false;
		// Held weakly so this object does not keep an Activity alive; every use checks get() for
		// null and skips the work when the context is gone.
		mContext 				= new WeakReference<Context>(ctx);
		mAudioAppConnectionService 	= null;
		mConnectionListeners 	= new ArrayList<SapaServiceConnectListener>();
		mActionDefiner 			= null;
		mStateListeners 		= new ArrayList<SapaAppStateListener>();

	}

	private void notifyConnectionSet() {

		Log.d(TAG,"notifyConnectionSet " + getPackageName());

		// Guarded by the state flag so a stale call after disconnect does not report a connection
		// that no longer exists.
		if(mIsConnected && mConnectionListeners != null) {

			for(SapaServiceConnectListener connectionListener : mConnectionListeners) {
				connectionListener.onServiceConnected();
			}
		}	
	}

	private void notifyConnectionClosed() {

		Log.d(TAG,"notifyConnectionClosed " + getPackageName());

		if(!mIsConnected && mConnectionListeners != null) {

			for(SapaServiceConnectListener connectionListener : mConnectionListeners) {
				connectionListener.onServiceDisconnected();
			}
		}	
	}

	/**
	 * Create application with given application information.
	 * Only this application's own package can be added.
	 *
	 * @param appInfo App information must be filled with app info. (package name, app name,...)
	 * @throws SapaConnectionNotSetException When you have not connected use SapaAppService.connect() method.
	 * @throws InvalidParameterException When your appInfo is null or not valid.
	 */
	public void addActiveApp(SapaAppInfo appInfo) throws SapaConnectionNotSetException, InvalidParameterException {

		// Only this application's own package can be activated through this call; a collected
		// context also rejects the call because the package cannot be compared.
		if(		appInfo 	== null ||
				appInfo.getPackageName() == null ||
				mContext 	== null ||
				mContext.get() == null ||
				!appInfo.getPackageName().equals(getPackageName())) {
			throw new InvalidParameterException("You can not use addActiveApp method to activate other app");
		}
		
		if(isConnectedToRemote()) {
			try {
				mAudioAppConnectionService.addActiveApp(appInfo);
			} catch (RemoteException e) {
				Log.e(TAG,"Adding active app was not possible due to RemoteException");
				if(e.getMessage() != null) {
					Log.e(TAG, e.getMessage());
				}
				// Any remote failure is reported as a lost connection, not as an invalid
				// parameter.
				throw new SapaConnectionNotSetException();
			}
		}
		else {
			throw new SapaConnectionNotSetException();
		}
	}

	/**
	 * Disconnect SapaAppService from AudioAppConnectionService.
	 */
	public synchronized void disconnect() {

		Log.d(TAG,"disconnect " + getPackageName());

		// Unregistering the listener first means the service stops sending callbacks before the
		// binding is dropped.
		if(mAudioAppConnectionService != null) {
			try {
				mAudioAppConnectionService.removeRemoteListener(getPackageName());
			} catch (RemoteException e) {
				Log.e(TAG,"Removing remote state listener was not possible due to RemoteException");
				if(e.getMessage() != null) {
					Log.e(TAG, e.getMessage());
				}
			}
		}

		// Only the instance that bound the service unbinds it; the platform rejects unbinding a
		// connection that was never bound.
		if(mIsBound) {

			if(mContext != null && mContext.get() != null)	{
				mContext.get().unbindService(mConnection);
			}
		}

		mAudioAppConnectionService 	= null;
		mIsConnected 		= false;

		// The count drops only for an instance that bound, so calling disconnect twice or without
		// connect is harmless to it.
		if(mIsBound) {
			mIsBound = false;
			counter = (counter > 0) ? --counter : 0;
		}

	}

	/**
	 * Start connecting to Professional Audio Connection service. You get a callback when the connection is made.
	 * At the same time you can make only one
	 * SapaAppService connected to Professional Audio Connection service!
	 *
	 */
	public synchronized void connect() {

		Log.d(TAG,"connect " + getPackageName());

		// Because counter is static, a second instance in the same process cannot connect until
		// the first disconnects, even though each instance has its own lock.
		if(counter > 0) {
			throw new UnsupportedOperationException("Only one SapaAppService from a package can be connected to Audio Connection Service");
		}

		Intent i = new Intent().setComponent(
				new ComponentName(AUDIO_APP_CONNECTION_SERVICE_PACKAGE_NAME,
						AUDIO_APP_CONNECTION_SERVICE_FULL_NAME));

		if(mContext != null && mContext.get() != null) {

			// A false result means the service package is absent or cannot be bound; counter is
			// not raised, so connect can be retried.
			if(!mContext.get().bindService(i, mConnection, Context.BIND_AUTO_CREATE)) {
				throw new RuntimeException("fail to bind service.");
			}

			counter++;
			mIsBound = true;

			// With no live context nothing is bound and the call returns silently; no connection
			// callback will follow.
			return;
		}
		
	}

	/**
	 * Add a listener ( callback ) to get notified when the connection is set or connection is closed.
	 *
	 * @param listener Your listener
	 */
	public void addConnectionListener(SapaServiceConnectListener listener) {

		mConnectionListeners.add(listener);

		// A listener added after the connection is made is told at once, so it does not miss the
		// earlier notification; a null listener is still stored in the list.
		if(mIsConnected && listener != null) {
			listener.onServiceConnected();
		}
	}

	/**
	 * Remove chosen connection listener.
	 *
	 * @param listener Your listener
	 */
	public void removeConnectionListener(SapaServiceConnectListener listener) {
		mConnectionListeners.remove(listener);
	}

	/**
	 * Add a listener ( callback ) to get notified when some other application is activated, deactivated, 
	 * installed or uninstalled or when some other application calls action on this application.
	 *
	 * @param 	listener Your listener
	 */
	public void addAppStateListener(SapaAppStateListener listener) {
		synchronized(mStateListeners) {
			mStateListeners.add(listener);
		}

		Log.d(TAG,"addAppStateListener " + listener);
	}

	/**
	 * Remove chosen state listener
	 *
	 * @param listener Your listener
	 */
	public void removeAppStateListener(SapaAppStateListener listener) {

		Log.d(TAG,"removeAppStateListener " + getPackageName());

		synchronized(mStateListeners) {
			mStateListeners.remove(listener);
		}
	}

	/**
	 * Change information about this session.
	 *
	 * @param info session information
	 * @throws SapaConnectionNotSetException When you have not connected use SapaAppService.connect() method.
	 */
	public void changeAppInfo(SapaAppInfo info) throws SapaConnectionNotSetException {

		if(isConnectedToRemote()) {
			
			try {
				/* Should check if info is about this application */
				if(info.getPackageName().equals(getPackageName())) {
					mAudioAppConnectionService.changeAppInfo(info.getApp().getInstanceId(), info);
				}
				else {
					Log.d(TAG,"Not allowed to change the other app info");
				}
			} catch (RemoteException e) {
				Log.e(TAG,"Changing app state was not possible due to RemoteException");
				if(e.getMessage() != null) {
					Log.e(TAG, e.getMessage());
				}
				throw new SapaConnectionNotSetException();
			}
		}
		else {
			throw new SapaConnectionNotSetException();
		}
	}

	/**
	 * Remove chosen application from a list of active applications.
	 *
	 * @param app Application instance
	 * @throws SapaConnectionNotSetException When you have not connected use SapaAppService.connect() method.
	 */
	public void removeFromActiveApps(SapaApp app) throws SapaConnectionNotSetException {

		if(isConnectedToRemote()) {
			try {
				/* Should check if info is about this app */
				SapaAppInfo appInfo = mAudioAppConnectionService.getActiveAppInfo(app.getInstanceId());
				// Unknown instances and instances of other packages are ignored silently.
				if(appInfo != null) {
					if(appInfo.getPackageName().equals(getPackageName())) {
						mAudioAppConnectionService.removeFromActiveApps(app.getInstanceId());
					}
				}
			} catch (RemoteException e) {
				Log.e(TAG,"Removing app from active was not possible due to RemoteException");
				if(e.getMessage() != null) {
					Log.e(TAG, e.getMessage());
				}
				throw new SapaConnectionNotSetException();
			}
		}
		else {
			throw new SapaConnectionNotSetException();
		}
	}

	/**
	 * Get a list of all active applications.
	 *
	 * @return Active application list
	 * @throws SapaConnectionNotSetException When you have not connected use SapaAppService.connect() method.
	 */
	public List<SapaAppInfo> getAllActiveApp() throws SapaConnectionNotSetException {

		if(isConnectedToRemote()) {
			try {
				return mAudioAppConnectionService.getAllActiveApp();
			} catch (RemoteException e) {
				Log.e(TAG,"Getting active app list was not possible due to RemoteException");
				if(e.getMessage() != null) {
					Log.e(TAG, e.getMessage());
				}
				throw new SapaConnectionNotSetException();
			}
		}
		else {
			throw new SapaConnectionNotSetException();
		}
	}

	/**
	 * Get a list of all installed applications.
	 *
	 * @return List of all installed Professional Audio apps
	 * @throws SapaConnectionNotSetException When you have not connected use SapaAppService.connect() method.
	 */
	public List<SapaAppInfo> getAllInstalledApp() throws SapaConnectionNotSetException {

		if(isConnectedToRemote()) {
			try {
				return mAudioAppConnectionService.getAllInstalledApp();
			} catch (RemoteException e) {
				Log.e(TAG,"Getting installed app list was not possible due to RemoteException");
				if(e.getMessage() != null) {
					Log.e(TAG, e.getMessage());
				}
				throw new SapaConnectionNotSetException();
			}
		}

		throw new SapaConnectionNotSetException();
	}

	/**
	 * Get the application configuration for the given instance id of the application.
	 *
	 * @param 	app Instance id of the application
	 * @return 	Application configuration an <code>null</code> if there is no active application with the given instance id.
	 * @throws 	SapaConnectionNotSetException When you have not connected use SapaAppService.connect() method.
	 */
	public SapaAppInfo getActiveApp(SapaApp app) throws SapaConnectionNotSetException {

		if(isConnectedToRemote()) {
			try {
				return mAudioAppConnectionService.getActiveAppInfo(app.getInstanceId());
			} catch (RemoteException e) {
				Log.e(TAG,"Getting active app info was not possible due to RemoteException");
				if(e.getMessage() != null) {
					Log.e(TAG, e.getMessage());
				}
				throw new SapaConnectionNotSetException();
			}
		}
		else {
			throw new SapaConnectionNotSetException();
		}
	}

	/**
	 * Get the application information from the package name.
	 *
	 * @param app Application's package name
	 * @return App information
	 * @throws SapaConnectionNotSetException When you have not connected use SapaAppService.connect() method.
	 */
	public SapaAppInfo getInstalledApp(String app) throws SapaConnectionNotSetException {
		if(isConnectedToRemote()) {
			try {
				return mAudioAppConnectionService.getInstalledAppInfo(app);
			} catch (RemoteException e) {
				Log.e(TAG,"Getting installed app info was not possible due to RemoteException");
				if(e.getMessage() != null) {
					Log.e(TAG, e.getMessage());
				}
				throw new SapaConnectionNotSetException();
			}
		}
		else {
			throw new SapaConnectionNotSetException();
		}
	}

	/**
	 * Activate app that has installed application information.
	 *
	 * @param appInfo App information
	 * @return Application instance
	 * @throws SapaConnectionNotSetException When you have not connected use SapaAppService.connect() method.
	 * @throws InvalidParameterException When your appInfo is null or not valid.
	 */
	public SapaApp activateApp(SapaAppInfo appInfo) throws SapaConnectionNotSetException, InvalidParameterException {
		
		if(mContext != null && mContext.get() != null) {
			// Logging runs before the connection check, so it happens even when the call then
			// fails.
			SapaLog.insertLog(new Sapa(), mContext.get(), "activateApp");
		}
		
		if(isConnectedToRemote()) {
			try {
				
				if(mContext != null && mContext.get() != null) {
					// Records which package asked for the activation, before the request is sent.
					appInfo.putCallerPackageName(mContext.get().getPackageName());
				}
				
				String instanceId = mAudioAppConnectionService.activateApp(appInfo);
				
				// The service signals refusal with a null or empty instance id.
				if(instanceId == null || instanceId.length() == 0) {
					throw new InvalidParameterException("Application can not be added");
				}
				
				return new SapaApp(appInfo.getPackageName(), instanceId);
				
			} catch (RemoteException e) {
				Log.e(TAG,"Getting active app configuration was not possible due to RemoteException");
				if(e.getMessage() != null) {
					Log.e(TAG, e.getMessage());
				}
				throw new SapaConnectionNotSetException();
			}
		}

		throw new SapaConnectionNotSetException();
	}

	/**
	 * Deactivate active application with given instance id.
	 *
	 * @param instId Application instance id
	 * @throws SapaConnectionNotSetException When you have not connected use SapaAppService.connect() method.
	 * @throws IllegalAccessException When there is no application with instance id, you set.
	 */
	public void deactivateApp(SapaApp instId) throws SapaConnectionNotSetException, IllegalAccessException {

		if(isConnectedToRemote()) {
			try {
				
				boolean success = mAudioAppConnectionService.deactivateApp(instId.getInstanceId());
				
				if(!success) {
					throw new IllegalAccessException("Application " + instId.getInstanceId() + " is not responsive or is not active");
				}
				
			} catch (RemoteException e) {
				Log.e(TAG,"Deactivating app was not possible due to RemoteException");
				if(e.getMessage() != null) {
					Log.e(TAG, e.getMessage());
				}
				throw new SapaConnectionNotSetException();
			}
		}
		else {
			throw new SapaConnectionNotSetException();
		}
	}

	/**
	 * Call action on active Professional Audio Application.
	 * Target application must declare action.
	 *
	 * @param app Application instance
	 * @param actionName Name of the action, you want to execute
	 * @throws SapaConnectionNotSetException When you have not connected use SapaAppService.connect() method.
	 * @throws SapaUndeclaredActionException When the action is not declared <code>SapaUndeclaredActionException</code> is thrown.
	 */
	public void callAction(SapaApp app, String actionName) throws SapaConnectionNotSetException, SapaUndeclaredActionException {

		if(isConnectedToRemote()) {
			try {
				SapaAppInfo appInfo = mAudioAppConnectionService.getActiveAppInfo(app.getInstanceId());

				// Checked locally against the target's declared actions so an undeclared action
				// fails here without a remote run call.
				if(appInfo != null && appInfo.getActionInfo(actionName) != null) {
					mAudioAppConnectionService.runAction(app.getPackageName(), app.getInstanceId(), actionName);
				}
				else {
					throw new SapaUndeclaredActionException("Action [" + actionName + "] was not declared on " + app.getInstanceId());
				}

			} catch (RemoteException e) {
				Log.e(TAG," Calling action was not possible due to RemoteException");
				if(e.getMessage() != null) {
					Log.e(TAG, e.getMessage());
				}
				throw new SapaConnectionNotSetException();
			}
		}
		else {
			throw new SapaConnectionNotSetException();
		}
	}

	/**
	 * Set an application interface, that is used for running your declared actions. 
	 * Instance has to implement <code>getActionDefinition()</code>.
	 *
	 * @param ai Instance of object that implements that interface
	 */
	public void setActionDefiner(SapaActionDefinerInterface ai) {
		mActionDefiner = ai;
	}

	/**
	 * Remove a application interface, that is used for running your declared actions. 
	 * If you have previously set an action definer, you do not need it anymore.
	 *
	 */
	public void removeActionDefiner() {
		mActionDefiner = null;
	}

	/**
	 * Get the intent of an application that you can use to start the desired application.
	 *
	 * @param instId Instance id of target application
	 * @return Application's intent
	 * @throws SapaConnectionNotSetException When you have not connected use SapaAppService.connect() method.
	 * @throws IllegalAccessException When there is no application with instance id.
	 *
	 */
	public Intent getLaunchIntent(SapaApp instId) throws SapaConnectionNotSetException, IllegalAccessException {

		if(isConnectedToRemote()) {
			try {
				Intent ret =  mAudioAppConnectionService.getLaunchIntent(instId.getInstanceId());
				
				// The service returns an intent with no action for an unknown or inactive
				// instance; a null intent from the service would throw NullPointerException here.
				if(ret.getAction() == null || ret.getAction().length() == 0) {
					throw new IllegalAccessException("Application " + instId.getInstanceId() + " is not responsive or is not active");
				}
				
				return ret;
				
			} catch (RemoteException e) {
				Log.e(TAG,"Getting launch intent was not possible due to RemoteException");
				if(e.getMessage() != null) {
					Log.e(TAG, e.getMessage());
				}
				throw new SapaConnectionNotSetException();
			}
		}
		else {
			throw new SapaConnectionNotSetException();
		}
	}
	
	/**
	 * Both are required: the flag alone can be true while the binder reference is being replaced
	 * in onServiceConnected.
	 */
	private boolean isConnectedToRemote() {
		return mIsConnected && mAudioAppConnectionService != null;
	}

	/**
	 * Declare that you are the one who will control transport of music playback.
	 * 
	 * @throws SapaConnectionNotSetException When you have not connected use SapaAppService.connect() method.
	 */
	public void declareTransportMaster() throws SapaConnectionNotSetException {
		
		if(isConnectedToRemote()) {
			try {
				mAudioAppConnectionService.declareBeingTransportMaster(getPackageName());
			} catch (RemoteException e) {
				Log.e(TAG,"Declaring being transport master was not possible due to RemoteException");
				if(e.getMessage() != null) {
					Log.e(TAG, e.getMessage());
				}
				throw new SapaConnectionNotSetException();
			}
		}
		else {
			throw new SapaConnectionNotSetException();
		}
	}
	
	/**
	 * Get identification of application that is declared to be transport master.
	 * 
	 * @throws SapaConnectionNotSetException When you have not connected use SapaAppService.connect() method.
	 */
	public String getTransportMaster() throws SapaConnectionNotSetException {
		
		if(isConnectedToRemote()) {
			try {
				return mAudioAppConnectionService.getTransportMaster();
			} catch (RemoteException e) {
				Log.e(TAG,"Getting transport master was not possible due to RemoteException");
				if(e.getMessage() != null) {
					Log.e(TAG, e.getMessage());
				}
				throw new SapaConnectionNotSetException();
			}
		}
		else {
			throw new SapaConnectionNotSetException();
		}
	}
	
}
