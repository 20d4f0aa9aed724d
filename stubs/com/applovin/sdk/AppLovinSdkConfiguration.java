// Stand-in for AppLovin MAX (an ad service, not served): what the init callback receives.
package com.applovin.sdk;

/**
 * Declares no members, unlike the real configuration, which reports things such as the country
 * code.
 */
public class AppLovinSdkConfiguration {
}
