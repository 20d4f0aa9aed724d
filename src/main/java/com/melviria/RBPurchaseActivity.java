package com.melviria;

/**
 * The link of the activity chain between AppLovin and AppsFlyer. Its subclasses call nothing of
 * it beyond Activity, so it adds nothing.
 */
public class RBPurchaseActivity extends RBAppLovinActivity {
}
