/*
 * Stand-in for AppLovin MAX's MaxReward: the reward handed to onUserRewarded (its fields are not read).
 */
package com.applovin.mediation;

public class MaxReward {
}
