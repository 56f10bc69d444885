/*
 * Holds one promoted app with its weight and the pick range that the selection code fills in.
 */
package com.synotix.ui.bean;

/**
 * A promoted app with its weight and its pick range [weightStart, weightEnd).
 */
public class RmdApp {
    private String appName;
    /**
     * Nothing here ties it to the range; the caller sets weight, weightStart and weightEnd
     * separately.
     */
    private int weight;
    private int weightStart;
    private int weightEnd;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getWeightStart() {
        return weightStart;
    }

    public void setWeightStart(int weightStart) {
        this.weightStart = weightStart;
    }

    public int getWeightEnd() {
        return weightEnd;
    }

    /**
     * For a half-open range, weight 30 starting at 10 should give weightEnd 40, covering 10..39.
     */
    public void setWeightEnd(int weightEnd) {
        this.weightEnd = weightEnd;
    }

    @Override
    public String toString() {
        return "RmdApp{" +
                "appName='" + appName + '\'' +
                ", weight=" + weight +
                ", weightStart=" + weightStart +
                ", weightEnd=" + weightEnd +
                '}';
    }
}
