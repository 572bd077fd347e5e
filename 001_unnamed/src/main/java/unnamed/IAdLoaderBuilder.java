/*
 * Binder interface to an ad-loader builder: getAdLoader returns the loader result, and the other
 * methods pass in listeners, options or a custom template with its two callbacks. Every method can
 * throw RemoteException because the implementation may live in another process.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzady;

public interface IAdLoaderBuilder extends IInterface
{
  public abstract AdsResult getAdLoader()
   throws RemoteException;
  public abstract void setAdListener(zzady paramzzady)
    throws RemoteException;

  
  public abstract void addCustomTemplate(String paramString, CustomTemplateAdLoadedListener paramCustomTemplateAdLoadedListener,AdCallback paramAdCallback)
    throws RemoteException;

  public abstract void setNativeAdListener(AdOptions paramAdOptions)
    throws RemoteException;

  public abstract void setOnContentAdListener(AdParams paramAdParams)
    throws RemoteException;

  public abstract void setOnPublisherAdListener(AdSource paramAdSource)
    throws RemoteException;

  public abstract void setAdOptions(AdsListener paramAdsListener)
    throws RemoteException;
}
