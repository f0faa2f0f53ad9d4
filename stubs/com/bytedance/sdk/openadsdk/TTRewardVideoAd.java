// Stand-in for the ad network SDK, not the real one: a reward video ad.
package com.bytedance.sdk.openadsdk;

public class TTRewardVideoAd {
}
