package com.melviria;

import android.os.Bundle;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/*
	Extend from this activity to use flurry analytics
*/
public class RBFlurryActivity extends RBNotificationsActivity
{	
	private final String TAG = "RBFlurryActivity";
	//flurry stuff
	private String api_key = null;//if this is non-null then the session has been started
	
	@Override 
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		PlatformInitStatistics(this.getClass() );
	}
	
	@Override
	protected void onStop()
	{	
		//end flurry session if it has been started
		if(api_key != null) FlurryAgent.onEndSession(this);
		super.onStop();
	}
	//called by game thread
	protected void StartSession(final String key)
	{	
		final RBFlurryActivity activity = this;
		this.runOnUiThread(new Runnable()
		{		
			public void run()
			{
				//store the key
				api_key = key;
				
				new FlurryAgent.Builder()
				.withLogEnabled(true)
				.withCaptureUncaughtExceptions(true)
				.withContinueSessionMillis(10)
				.withLogLevel(Log.VERBOSE)
				.build(activity, api_key);
			}
		} );
	}
	@Override
	protected void onPause()
	{
		//end flurry session if it has been started
		if(api_key != null) FlurryAgent.onEndSession(this);
		
		super.onPause();
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		
		//start session if it has been initialized from game thread
		if(api_key != null) FlurryAgent.onStartSession(this);
	}
    
	/**
	 * Banner ads are never offered here, and ShowBannerFlurry does nothing.
	 */
	public boolean CanShowBannerFlurry(){ return false; }
	public void ShowBannerFlurry(){}
	
	private native void PlatformInitStatistics(Class self);
	
	// platform tries to use this function
	protected void StartEvent(String event_id, String data, boolean log_params)
	{
		if(data == null) FlurryAgent.logEvent(event_id, log_params);
		else FlurryAgent.logEvent(event_id, convertParams(data), log_params);
	}
	protected void EndEvent(String event_id, String data)
	{
		if(data == null) FlurryAgent.logEvent(event_id);
		else FlurryAgent.logEvent(event_id, convertParams(data) );
	}
	//parse any parameters from a string and add them to our map
	private Map<String,String> convertParams(String p)
	{
		Map<String,String> params = new HashMap<>();
		
		// Tokens alternate key and value, so "a;;1;;b;;2" gives {a=1, b=2}. An odd token count
		// yields an empty map, and a repeated key keeps its last value.
		String[] tokens = p.split(";;");
		
		int length = tokens.length;
		if ( (length%2) == 0)
		{
			for(int i=0;i<length;i+=2)
			{
				String k = tokens[i];
				String v = tokens[i+1];
				
				params.put(k,v);
			}
		}
		
		return params;
	}
}
