// Stand-in for the SolteBex mediation host's rewarded-video reward.
package com.soltebex.models;

public class MAdvertiseVideoReward {
    public final String currency;
    public final double amount;

    public MAdvertiseVideoReward(String currency, double amount) {
        this.currency = currency;
        this.amount = amount;
    }
}
