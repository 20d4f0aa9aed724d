/*
 * Extends the game activity with App Center. After the base setup, onCreate hands the class to
 * native code. StartSession_AppCenter stores the secret and the service switches. On the UI thread
 * it then configures App Center, starts the chosen services, installs a native crash listener once
 * the minidump directory is known, and forwards the resume to Distribute. onResume repeats the
 * start whenever a secret is stored, so after the first call the session is set up again on each
 * resume.
 */
package com.melviria;

import android.os.Bundle;
import android.util.Log;

import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.microsoft.appcenter.distribute.Distribute;
import com.microsoft.appcenter.utils.async.AppCenterConsumer;

////////////////////////////////////////////////////////////////////////
public class RBAppCenterActivity extends RBActivity
{
  final private String TAG = "RBAppCenterActivity";
  /**
   * Set before super.onCreate, so the UI-thread task can pass this activity to Distribute.
   */
  private RBAppCenterActivity activity = null;

  /**
   * Starts empty, so onResume skips the start until a secret has been supplied.
   */
  private String _secret = new String();
  private boolean _analytics = false;
  private boolean _distribute = false;
  private boolean _crashes = false;

  @Override
  protected void onResume()
  {
    super.onResume();

    if(!_secret.isEmpty())
    {
      StartSession_AppCenter(_secret, _analytics, _distribute, _crashes);
    }
  }

  //--------------------------------------------------------------------------
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    activity = this;
    super.onCreate(savedInstanceState);
    PlatformInitAppCenter(this.getClass());
  }

  //--------------------------------------------------------------------------
  public void StartSession_AppCenter(String secret, boolean analytics, boolean distribute, boolean crashes)
  {
    _secret = secret;
    _analytics = analytics;
    _crashes = crashes;
    _distribute = distribute;

    runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          AppCenter.setLogLevel(Log.VERBOSE);
          AppCenter.configure(getApplication(), _secret);
          if(AppCenter.isConfigured())
          {
            if(_analytics)
              AppCenter.start(Analytics.class);
            if(_crashes)
              AppCenter.start(Crashes.class);
            if(_distribute)
              AppCenter.start(Distribute.class);
          }
          // The directory is requested whether or not Crashes was started; the listener is set up
          // only when a non-null directory arrives.
          Crashes.getMinidumpDirectory().thenAccept(new AppCenterConsumer<String>()
            {
              @Override
              public void accept(String directory)
              {
                // Set up the native crash listener once the minidump directory is known
                if(directory != null)
                {
                  SetupNativeCrashesListener(RBAppCenterActivity.class, directory);
                }
              }
            });

          if(Distribute.getInstance() != null)
          {
            Distribute.getInstance().onActivityResumed(activity);
          }
        }
      });
  }

  //--------------------------------------------------------------------------
  private native void PlatformInitAppCenter(Class c);
  private native void SetupNativeCrashesListener(Class c, String dir);
}
