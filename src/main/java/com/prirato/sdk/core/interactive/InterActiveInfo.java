/*
 * Mutable holder for interactive progress: whether it was triggered, plus rewarded, current and
 * maximum counts. The values are only set through setters and are read back only through toString,
 * which prints all four, for example InterActiveInfo{triggered=true, rewarded=1, current=2,
 * max=5}.
 */
package com.prirato.sdk.core.interactive;

public class InterActiveInfo {
    private boolean triggeredStatus;
    private int rewardedNumber;
    private int currentNumber;
    private int maxNumber;

    public void setTriggeredStatus(boolean triggeredStatus) {
        this.triggeredStatus = triggeredStatus;
    }

    public void setRewardedNumber(int rewardedNumber) {
        this.rewardedNumber = rewardedNumber;
    }

    public void setCurrentNumber(int currentNumber) {
        this.currentNumber = currentNumber;
    }

    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
    }

    @Override
    public String toString() {
        return "InterActiveInfo{triggered=" + triggeredStatus + ", rewarded=" + rewardedNumber
                + ", current=" + currentNumber + ", max=" + maxNumber + "}";
    }
}
