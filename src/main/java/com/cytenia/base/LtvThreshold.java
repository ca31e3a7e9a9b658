package com.cytenia.base;

/**
 * One platform's revenue report rule: the batch threshold in USD and how values are counted.
 */
public class LtvThreshold {
    private double threshold;
    private ReportValueType valueType;

    public double getThreshold() {
        return threshold;
    }

    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }

    public ReportValueType getValueType() {
        return valueType;
    }

    public void setValueType(ReportValueType valueType) {
        this.valueType = valueType;
    }

    @Override
    public String toString() {
        return "LtvThreshold{threshold=" + threshold + ", valueType=" + valueType + "}";
    }
}
