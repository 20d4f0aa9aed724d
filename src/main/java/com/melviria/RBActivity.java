/*
 * Hosts a game whose logic lives in the native "game" library. Lifecycle callbacks, key and touch
 * input, typed characters, soft keyboard visibility, network changes and consent acceptance are
 * all forwarded to native methods. Public helpers report device, display and network facts and
 * show UI. onStart launches one worker thread that runs the native Run(), and showGL later builds
 * the rendering view and moves the text field into the same layout. Work on views is posted with
 * runOnUiThread, and the static inst field lets receivers, threads and dialog handlers reach the
 * live activity.
 */
package com.melviria;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.safedk.android.utils.Logger;

import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;

////////////////////////////////////////////////////////////////////////
public class RBActivity extends Activity implements TextWatcher, View.OnKeyListener
{
  public final static String     TAG = "rb-app";

  // Events carrying this flag bit are skipped
  private static final int       OnScreenInputDevice = 1;

  /**
   * Set at the start of onCreate and cleared at the end of onDestroy; the network receiver, the
   * advertising-id thread and the dialog handlers read through it, so it is null outside that
   * window.
   */
  public static RBActivity           inst          = null;

  private RBEditText                  edittext               = null;
  /**
   * Raised just before the text field is emptied, so the afterTextChanged call caused by emptying
   * it is ignored.
   */
  private boolean                     skip_next_sym          = false;
  protected Thread                    worker                 = null;
  private RBView                      view                   = null;
  private ViewGroup                   parentLayout           = null;
  private RBAssets                    assets                 = null;
  private BroadcastReceiver           net_receiver           = null;
  private String                      m_adid                 = null;
  /**
   * IME action bits last applied by showKeyboard, kept so that the next call can clear exactly
   * those bits before setting new ones.
   */
  private int                         imeActionMode          = EditorInfo.IME_ACTION_UNSPECIFIED;
  /**
   * Dialog texts are kept on the instance so the button handlers can show the same dialog again.
   */
  private String                      title;
  private String                      text;
  private String                      accept;
  private String                      terms;
  private String                      url;

  static
  {
    // Runs when the class loads, so the native methods are bound before onCreate calls NativeInit.
    System.loadLibrary("game");
  }

  //--------------------------------------------------------------------------
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    Thread.currentThread().setName("main");
    inst = this;

    // Runs before super.onCreate and before any view exists; getClass() passes the runtime class,
    // so a subclass arrives as itself.
    NativeInit(this.getClass());

    super.onCreate(savedInstanceState);
    // Window features must be requested before any content is added, which is why this precedes
    // all view setup.
    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(
      WindowManager.LayoutParams.FLAG_FULLSCREEN,
      WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // From Android P on, content may extend into the short-edge display cutout and past the
    // window's usual limits.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

    }

    // The asset registry starts from the installed package file at sourceDir.
    assets           = new RBAssets(getApplicationInfo().sourceDir);
    net_receiver     = new BroadcastReceiver()
      {
        @Override
        public void onReceive(Context contxt, Intent intent)
        {
          // Checked because a broadcast can still arrive after onDestroy has cleared inst.
          if (inst != null)
          {
            inst.NetworkChanged();
          }
        }
      };

    {
      Configuration cfg = getResources().getConfiguration();
      Log.i(TAG, "Configuration: " + cfg.toString());
    }

    // Starts a background lookup; getADID() returns null until that lookup succeeds.
    updateADID();
  }

  //--------------------------------------------------------------------------
  protected void onDestroy()
  {
    DestroyEvent();
    super.onDestroy();
    inst = null;
  }

  //--------------------------------------------------------------------------
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Returning false leaves the event to default handling after native code has seen it.
    if ((event.getFlags() & OnScreenInputDevice) == 0)
      Key(event);

    return false;
  }

  //--------------------------------------------------------------------------
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    if ((event.getFlags() & OnScreenInputDevice) == 0)
      Key(event);

    return false;
  }

  //--------------------------------------------------------------------------
  public boolean onKey(View v, int keyCode, KeyEvent event)
  {
    if ((event.getFlags() & OnScreenInputDevice) == 0)
    {
      // Only Enter and Delete from the text field go to native code here; other characters arrive
      // through afterTextChanged, and returning true keeps the field from also handling these two
      // keys.
      if (keyCode == KeyEvent.KEYCODE_ENTER ||
          keyCode == KeyEvent.KEYCODE_DEL)
      {
        Key(event);
        if (keyCode == KeyEvent.KEYCODE_ENTER)
        {
          hideKeyboard();
        }

        return true;
      }
    }
    // A Back key-down on the field hides the keyboard and is consumed; all other keys return false
    // for default handling.
    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK)
    {
      hideKeyboard();
      return true;
    }
    return false;
  }

  //--------------------------------------------------------------------------
  public boolean onTouchEvent(MotionEvent event)
  {
    if ((event.getFlags() & OnScreenInputDevice) == 0)
    {
      // After each touch is passed to native code, the view's parameters are reapplied, but only
      // once showGL has created the view.
      Touch(event);
      if(view != null)
        view.SetupViewParams(view.getClass());
    }
    return false;
  }

  //--------------------------------------------------------------------------
  protected void onStart()
  {
    super.onStart();

    // Guarded so a stop and restart of the activity does not start a second worker; nothing here
    // stops the existing one.
    if (worker == null)
    {
      worker = new Thread()
        {
          public void run()
          {
            Run();
          }
        };

      worker.start();
    }
  }

  //--------------------------------------------------------------------------
  protected void onPause()
  {
    PauseEvent();
    // Unregistered here because onResume registers it again, so exactly one registration exists
    // while resumed.
    unregisterReceiver(net_receiver);
    // Lowered rather than stopped, so the worker keeps running while paused; onResume restores
    // normal priority.
    worker.setPriority(Thread.MIN_PRIORITY);
    super.onPause();
  }

  //--------------------------------------------------------------------------
  protected void onResume()
  {
    // worker is already set, since onStart always runs before onResume.
    worker.setPriority(Thread.NORM_PRIORITY);
    ResumeEvent();
    registerReceiver(net_receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    // Called directly because broadcasts were not received while paused, so native code gets the
    // current state on resume.
    NetworkChanged();
    super.onResume();
  }

  //--------------------------------------------------------------------------
  public void onLowMemory()
  {
    LowMemoryEvent();
    super.onLowMemory();
  }

  //--------------------------------------------------------------------------
  public void onWindowFocusChanged(boolean hasFocus)
  {
    FocusEvent(hasFocus);
    super.onWindowFocusChanged(hasFocus);

    // The immersive flags are reapplied each time focus returns, on KitKat and later where the
    // sticky flag exists.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
      if (hasFocus)
        hideSystemUI();
  }

  //--------------------------------------------------------------------------
  @TargetApi(Build.VERSION_CODES.KITKAT)
  private void hideSystemUI()
  {
    getWindow().getDecorView().setSystemUiVisibility(
      View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
    View.SYSTEM_UI_FLAG_FULLSCREEN |
    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
  }

  //--------------------------------------------------------------------------
  public void onConfigurationChanged(Configuration cfg)
  {
    Log.i(TAG, "Configuration changed. " + cfg.toString());
    super.onConfigurationChanged(cfg);
  }

  //--------------------------------------------------------------------------
  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  //--------------------------------------------------------------------------
  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
  }

  //--------------------------------------------------------------------------
  public void afterTextChanged(Editable editable)
  {
    if (skip_next_sym)
    {
      skip_next_sym = false;
      return;
    }

    // Only the first character is sent: typing "a" calls PutChar('a'), then setText("") re-enters
    // this method, finds the flag set, clears it and returns; a pasted "ab" sends only 'a'.
    String s = editable.toString();
    if (!s.isEmpty())
    {
      skip_next_sym = true;
      PutChar(s.charAt(0));
      edittext.setText("");
    }
  }

  //--------------------------------------------------------------------------
  public void showKeyboard(final int _ime_action, final int _input_type)
  {
    //native side already sent the values and calls showkeyboard function.
    runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          edittext.setEnabled(true);
          edittext.requestFocus();
          edittext.requestFocusFromTouch();

          // replace the previous IME action with the new one
          int options = (edittext.getImeOptions() | imeActionMode) ^ imeActionMode;
          imeActionMode = _ime_action;

          // With options 0x10000005 and previous action 5, the OR then XOR above leaves
          // 0x10000000, and a new action 6 gives 0x10000006.
          edittext.setImeOptions(options | _ime_action);
          edittext.setInputType(_input_type);

          edittext.setOnEditorActionListener(new TextView.OnEditorActionListener()
            {
              @Override
              public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
          {
            // Next becomes an Enter down/up pair, so native code sees it as that key; other
            // actions return false and keep their default behavior.
            if (actionId == EditorInfo.IME_ACTION_NEXT)
            {
              KeyEvent keyDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
              Key(keyDown);
              KeyEvent keyUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER);
              Key(keyUp);

              return true;
            }
            return false;
          }
          });

          InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
          // The keyboard's final state reaches native code from this callback; a ResultReceiver
          // built with a null handler receives results on an arbitrary thread.
          mgr.showSoftInput(edittext, 0, new ResultReceiver(null)
            {
              @Override
              protected void onReceiveResult(int resultCode, Bundle resultData)
          {
            if (resultCode == InputMethodManager.RESULT_HIDDEN)
            {
              Log.i(TAG, "Result code RESULT_HIDDEN");
              KeyboardChanged(false);
            }
            else if (resultCode == InputMethodManager.RESULT_SHOWN)
            {
              Log.i(TAG, "Result code RESULT_SHOWN");
              KeyboardChanged(true);
            }
          }
          });
        }
      });
  }

  //--------------------------------------------------------------------------
  public void hideKeyboard()
  {
    runOnUiThread(new Runnable()
      {
        @Override
        public void run()
    {
      InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
      mgr.hideSoftInputFromWindow(edittext.getWindowToken(), 0, new ResultReceiver(null)
        {
          @Override
          protected void onReceiveResult(int resultCode, Bundle resultData)
      {
        if (resultCode == InputMethodManager.RESULT_HIDDEN)
        {
          KeyboardChanged(false);
        }
        else if (resultCode == InputMethodManager.RESULT_SHOWN)
        {
          KeyboardChanged(true);
        }
      }
        });

      // Disabled after hiding, so the field takes no input until showKeyboard enables it again.
      edittext.setEnabled(false);
    }
      });
  }

  //--------------------------------------------------------------------------
  public void setSurfaceParam()
  {
    runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          if(view != null)
          {
            view.setSystemUiVisibility(
              View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
            View.SYSTEM_UI_FLAG_FULLSCREEN |
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            view.SetupViewParams(view.getClass());
          }
        }
      });
  }

  //--------------------------------------------------------------------------
  public void showGL()
  {
    Log.i(TAG, "showGL");
    runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          Log.i(TAG, "new thread run");
          // Builds the view only once; later calls do nothing. setEditText must already have run,
          // because the field is detached from its current parent and reattached here.
          if (view == null)
          {
            Log.i(TAG, "view exists");
            view = new RBView(inst);
            ViewGroup.LayoutParams viewPars = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(viewPars);
            view.SetupViewParams(view.getClass());

            ViewGroup.LayoutParams activityParams
              = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            parentLayout = new RelativeLayout(inst);
            parentLayout.addView(view);
            parentLayout.setLayoutParams(activityParams);

            addContentView(parentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

            ViewGroup parent = ((ViewGroup)edittext.getParent());
            parent.removeView(edittext);
            // The field stays in the hierarchy, full width and one pixel tall at the top, so it
            // can hold focus and take keyboard input above the full-screen view.
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            parentLayout.addView(edittext, param);
          }
        }
      });

    Log.i(TAG, "showGL threat was started.");
  }

  //--------------------------------------------------------------------------
  public void setEditText(View v)
  {
    // Only the first call has any effect; later views are ignored.
    if (edittext == null)
    {
      edittext = (RBEditText) v;
      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M)
      {
        edittext.setAccessibilityDelegate(new View.AccessibilityDelegate()
          {
            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args)
          {
            // On Android M and below, text set through accessibility is cut to the field's length
            // limit before it is applied. With several LengthFilters the last one wins, and with
            // none max stays 0, so the text becomes empty. Returning true reports every action as
            // handled without the default behavior.
            if (action == AccessibilityNodeInfo.ACTION_SET_TEXT)
            {
              InputFilter[] filters = edittext.getFilters();
              int max = 0;

              for (InputFilter each : filters)
              {
                if (each instanceof InputFilter.LengthFilter)
                  max = ((InputFilter.LengthFilter)each).getMax();
              }

              Set<String> keys = args.keySet();

              for (String key : keys)
              {
                CharSequence text;
                if (args.get(key) instanceof CharSequence)
                {
                  text = (CharSequence)(args.get(key));

                  if (text != null)
                  {
                    text = text.subSequence(0, Math.min(max, text.length()));
                    args.putCharSequence(key, text);
                    edittext.setText(args.getCharSequence(key));
                  }
                }
              }
            }

            return true;
          }
          });
      }
      edittext.addTextChangedListener(this);
      edittext.setOnKeyListener(this);
      int options = edittext.getImeOptions();
      // Keeps the keyboard from opening its full-screen editing view, for example in landscape.
      edittext.setImeOptions(options | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }
  }

  //--------------------------------------------------------------------------
  public boolean isTablet()
  {
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    // The diagonal in inches is pixels divided by the averaged dpi: 1600x2560 at 320 dpi gives 5
    // and 8 inches, about 9.4 diagonal, so true; 1080x1920 at 480 dpi gives 2.25 and 4, about 4.6,
    // so false.
    double x = Math.pow(dm.widthPixels/(double)getDpi(), 2);
    double y = Math.pow(dm.heightPixels/(double)getDpi(), 2);
    double screenInches = Math.sqrt(x+y);

    return screenInches > getPhoneMaxScreenSize();
  }

  //--------------------------------------------------------------------------
  public double getPhoneMaxScreenSize()
  {
    // isTablet counts diagonals strictly above this many inches as tablets; subclasses may
    // override it.
    return 6.5;
  }

  //--------------------------------------------------------------------------
  public String getCmd()
  {
    return "";
  }

  //--------------------------------------------------------------------------
  public String getOSVer()
  {
    return Build.VERSION.RELEASE;
  }

  //--------------------------------------------------------------------------
  public int getSDKVer()
  {
    return Build.VERSION.SDK_INT;
  }

  //--------------------------------------------------------------------------
  public String getDeviceModel()
  {
    return Build.MODEL;
  }

  //--------------------------------------------------------------------------
  public String getDeviceVendor()
  {
    return Build.MANUFACTURER;
  }

  //--------------------------------------------------------------------------
  public String getUUID()
  {
    // nameUUIDFromBytes builds an MD5-based version 3 UUID, so the same model, serial and
    // manufacturer always yield the same string; getBytes uses the platform default charset.
    return UUID.nameUUIDFromBytes((Build.MODEL + Build.SERIAL + Build.MANUFACTURER).getBytes()).toString();
  }

  //--------------------------------------------------------------------------
  public String getUUID2()
  {
    // The result is the Android ID followed by the Wi-Fi MAC with colons removed, all lowercased;
    // each empty part is replaced by a fixed placeholder of digits.
    String device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    if (device_id.isEmpty())
    {
      device_id = "0000000000000000";
    }

    WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
    WifiInfo wInfo = wifiManager.getConnectionInfo();
    String mac_address = wInfo.getMacAddress();
    if (mac_address.isEmpty())
    {
      mac_address = "000000000000";
    }
    else
    {
      mac_address = mac_address.replaceAll(":", "");
    }
    return (device_id + mac_address).toLowerCase();
  }

  //--------------------------------------------------------------------------
  private void updateADID()
  {
    new Thread()
    {
      public void run()
      {
        // use reflection to retrieve adid
        // (no compile time dependency on Google Play Services)
        try
        {
          Class<?> AdvertisingIdClient = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");

          Method getAdvertisingIdInfo = AdvertisingIdClient.getMethod("getAdvertisingIdInfo", Context.class);
          Object adInfo = getAdvertisingIdInfo.invoke(null, RBActivity.inst);
          Method isLimitAdTrackingEnabled = adInfo.getClass().getMethod("isLimitAdTrackingEnabled");
          Method getId = adInfo.getClass().getMethod("getId");

          ((Boolean)isLimitAdTrackingEnabled.invoke(adInfo)).booleanValue();
          // m_adid is set only on success; a missing class or method, or any failure in the calls,
          // ends in the catch below and leaves it unchanged.
          m_adid = (String)getId.invoke(adInfo);
        }
        catch (Throwable e)
        {
          // ignore any error
        }
      }
    }
    .start();
  }

  //--------------------------------------------------------------------------
  public String getADID()
  {
    return m_adid;
  }

  //--------------------------------------------------------------------------
  public float getLogicalDensity()
  {
    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    return metrics.density;
  }

  //--------------------------------------------------------------------------
  public float getDpi()
  {
    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    // Averages horizontal and vertical dpi: 400 and 410 give 405.
    return (float)((metrics.xdpi + metrics.ydpi) * 0.5);
  }

  //--------------------------------------------------------------------------
  public int getNativeMemory()
  {
    // The long heap size is narrowed to int, so values of 2^31 bytes or more wrap.
    return (int)Debug.getNativeHeapAllocatedSize();
  }

  //--------------------------------------------------------------------------
  public String getAppVersion()
  {
    try
    {
      PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
      return pInfo.versionName;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return "1.0.0.0";
    }
  }

  //--------------------------------------------------------------------------
  public void openUrl(String url)
  {
    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    try
    {
      // Failures such as no app being able to open the link are printed and ignored.
      safedk_RBActivity_startActivity(this, browserIntent);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  //--------------------------------------------------------------------------
  public void showGDPRDialog(String _title, String _text, String _accept, String _terms, String _url)
  {
    title = _title;
    text = _text;
    accept = _accept;
    terms = _terms;
    url = _url;
    //method will be invoked from main thread
    runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          AlertDialog.Builder builder = new AlertDialog.Builder(inst);
          // Not cancelable, so the two buttons are the only ways to close it.
          builder.setCancelable(false);
          builder.setTitle(inst.title);
          builder.setMessage(inst.text);
          builder.setPositiveButton(inst.accept, new DialogInterface.OnClickListener()
            {
              public void onClick(DialogInterface dialog,int id)
          {
            dialog.dismiss();
            // Accept is the only button that reports to native code.
            TermsAccepted();
          }
            });
          builder.setNegativeButton(inst.terms, new DialogInterface.OnClickListener()
            {
              public void onClick(DialogInterface dialog,int id)
          {
            // Terms opens the link and then shows the same dialog again, so the dialog keeps
            // returning until Accept is pressed.
            openUrl(inst.url);
            dialog.dismiss();
            showGDPRDialog(inst.title, inst.text, inst.accept, inst.terms, inst.url);
          }
            });
          builder.show();
        }
      });
  }

  //--------------------------------------------------------------------------
  public void addAssetsPack(String name)
  {
    assets.add(name);
  }

  //--------------------------------------------------------------------------
  public int getInternetConnectionState()
  {

    ConnectivityManager cm
      = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

    if (activeNetwork != null && activeNetwork.isConnected())
    {
      // Wi-Fi, WiMAX, Ethernet and Bluetooth all count as 2 and mobile as 1; any other type, or no
      // connected network, falls through to 0.
      if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI || activeNetwork.getType() == ConnectivityManager.TYPE_WIMAX || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET || activeNetwork.getType() == ConnectivityManager.TYPE_BLUETOOTH)
      {
        return 2;  //2 - WIFI
      }
      else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
      {
        return 1;  //1 - MOBILE
      }
    }

    return 0; //0 - no internet
  }


  //--------------------------------------------------------------------------
  public ViewGroup getMainLayout()
  {
    // Null until showGL's UI-thread task has run.
    return parentLayout;
  }

  //--------------------------------------------------------------------------
  private native void NativeInit(Class c);
  /**
   * Implemented in the "game" library; Run executes on the worker thread, and the event methods
   * run on whichever thread delivers the callback.
   */
  private native void PutChar(char c);
  private native void Key(KeyEvent evt);
  private native void FocusEvent(boolean focus_gained);
  private native void Touch(MotionEvent evt);
  private native void KeyboardChanged(boolean keyboard_shown);
  private native void LowMemoryEvent();
  private native void DestroyEvent();
  private native void ResumeEvent();
  private native void PauseEvent();
  private native void NetworkChanged();
  private native void TermsAccepted();
  private native void Run();
  public static void safedk_RBActivity_startActivity(RBActivity activity, Intent intent) {
    Logger.d("SafeDK-Special|SafeDK: Call> Lcom/melviria/RBActivity;->startActivity(Landroid/content/Intent;)V");
    // A null intent is ignored; otherwise the call is logged and passed on to startActivity.
    if (intent == null)
      return ;

    activity.startActivity(intent);
  }

}
