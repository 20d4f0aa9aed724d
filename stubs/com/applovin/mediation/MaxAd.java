// Stand-in for AppLovin MAX (an ad service, not served): the type the listeners receive.
package com.applovin.mediation;

/**
 * Declares no members, unlike the real MaxAd, which reports its ad unit and network.
 */
public interface MaxAd {
}
