/*
 * Receives the content-ad-loaded callback over Binder and passes the ad on to a mediation
 * listener. asInterface wraps a binder as AdParams, using the local object when it lives in this
 * process and a proxy otherwise. dispatchTransaction handles only code 1: it unwraps the ad binder
 * the same way, wraps it in ContentAdImpl and a mapper, and calls onAdLoaded with the adapter held
 * by the listener.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.ads.mediation.AbstractAdViewAdapter;

public abstract class ContentAdLoadedListenerStub extends BinderStubBase
        implements AdParams
{
  public ContentAdLoadedListenerStub()
  {
    super("com.google.android.gms.ads.internal.formats.client.IOnContentAdLoadedListener");
  }

  public static AdParams asInterface(IBinder obj)
  {
    if (obj == null) {
      return null;
    }
    IInterface iin = obj.queryLocalInterface("com.google.android.gms.ads.internal.formats.client.IOnContentAdLoadedListener");
    if ((iin != null) && ((iin instanceof AdParams))) {
      return (AdParams)iin;
    }
    return new ContentAdLoadedListenerProxy(obj);
  }

  @Override
  public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException
  {
    switch (code)
    {
      case 1:
        IBinder binder = data.readStrongBinder();
        ContentAdInterface ad;
        // A null binder gives a null ad, which is still wrapped and reported.
        if (binder == null) {
          ad = null;
        } else {
          IInterface adInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.formats.client.INativeContentAd");
          ad = adInterface instanceof ContentAdInterface ? (ContentAdInterface) adInterface : new ContentAdInterfaceProxy(binder);
        }
        // The cast assumes this stub is a ContentAdLoadedListenerImpl; any other subclass throws
        // ClassCastException here.
        ContentAdFormat.LoadedListener listener = ((ContentAdLoadedListenerImpl) this).listener;
        ContentAdImpl contentAd = new ContentAdImpl(ad);
        AbstractAdViewAdapter.f adapterListener = (AbstractAdViewAdapter.f) listener;
        MediationAdListener mediationListener = adapterListener.b;
        AbstractAdViewAdapter adapter = adapterListener.a;
        AbstractAdViewAdapter.b mapper = new AbstractAdViewAdapter.b(contentAd);
        ((MediationAdListenerImpl) mediationListener).onAdLoaded(adapter, mapper);
        reply.writeNoException();
        return true;
    }
    // Any other code returns false, marking the transaction as not handled.
    return false;
  }
}
