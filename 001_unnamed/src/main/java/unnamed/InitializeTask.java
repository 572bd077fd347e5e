/*
 * Runs one initialization of the measurement service owned by a MeasurementClient. execute resets
 * the client's listener list and keeps the app id, the instance id and the client's log tag only
 * when MeasurementClient.hasValidIds accepts them. It then creates the service and picks a module
 * version and a local-module flag from two DynamiteModule.a lookups. These go with the bundle into
 * the service's initialize call. A RemoteException from the try block goes to the client's
 * reportError.
 */
package unnamed;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamic.IObjectWrapper;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.dynamite.DynamiteModule;
import com.google.android.gms.internal.measurement.zzx;

import java.util.ArrayList;

/**
 * 该类只是负责调用远程的初始化方法
 */
public final class InitializeTask extends MeasurementClient.ServiceStubBase {
    public final Context context;
    public final Bundle params;
    public final String appId;
    public final String appInstanceId;
    public final MeasurementClient service;

    public InitializeTask(MeasurementClient client, String appId, String appInstanceId, Context context, Bundle bundle) {
        // The base class is an inner class of MeasurementClient, so the outer instance is named
        // explicitly, and true goes to that constructor.
        client.super(true);
        this.service = client;
        this.appId = appId;
        this.appInstanceId = appInstanceId;
        this.context = context;
        this.params = bundle;
    }

    @Override
    public final void execute() {
        try {
            // Each run replaces the list with a new, empty one.
            this.service.listeners = new ArrayList<>();
            String appIdValue;
            String instanceIdValue;
            String origin;
            boolean useDynamite;
            if (MeasurementClient.hasValidIds(this.appId, this.appInstanceId)) {
                instanceIdValue = this.appInstanceId;
                appIdValue = this.appId;
                origin = this.service.logTag;
            } else {
                // When the ids fail the check, origin, app id and instance id are all sent as
                // null.
                origin = null;
                appIdValue = null;
                instanceIdValue = null;
            }
            // initStatics runs before createService and before the DynamiteModule.a lookups.
            MeasurementClient.initStatics(this.context);
            // Example: with forceRemoteModule false, valid ids give useDynamite true and invalid
            // ids give false.
            if (MeasurementClient.forceRemoteModule || appIdValue != null) {
                useDynamite = true;
            } else {
                useDynamite = false;
            }
            this.service.measurementService = this.service.createService(this.context, useDynamite);
            // Returns without calling initialize and without reporting an error.
            if (this.service.measurementService == null) {
                String tag = this.service.logTag;
                return;
            }
            int localVersion = DynamiteModule.a(this.context, "com.google.android.gms.measurement.dynamite");
            int remoteVersion = DynamiteModule.a(this.context, "com.google.android.gms.measurement.dynamite", false);
            int moduleVersion;
            boolean useLocalModule;
            // Examples with useDynamite: localVersion 5 and remoteVersion 3 give 5 and true; 3 and
            // 5 give 5 and false; equal values give false. Without it: localVersion 0 and
            // remoteVersion 7 give 7 and false; localVersion 2 gives 2 and true.
            if (useDynamite) {
                moduleVersion = Math.max(localVersion, remoteVersion);
                if (remoteVersion < localVersion) {
                    useLocalModule = true;
                } else {
                    useLocalModule = false;
                }
            } else {
                moduleVersion = localVersion > 0 ? localVersion : remoteVersion;
                if (localVersion > 0) {
                    useLocalModule = true;
                } else {
                    useLocalModule = false;
                }
            }
            zzx initParams = new zzx(16250L, moduleVersion, useLocalModule, origin, appIdValue, instanceIdValue, this.params);
            ActivityLifecycleService measurementService = this.service.measurementService;
            IObjectWrapper objectWrapper = ObjectWrapper.wrap(this.context);
            // The context is wrapped for the call; timestamp comes from the base class.
            measurementService.initialize(objectWrapper, initParams, timestamp);
        } catch (RemoteException e) {
            // Only RemoteException is caught; any other exception leaves execute.
            this.service.reportError(e, true, false);
        }
    }
}
