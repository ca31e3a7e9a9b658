package com.cytenia.base;

/**
 * The valueType text of the revenue_report_threshold config.
 */
public enum ReportValueType {
    TYPE_TAICHI("taichi"),
    TYPE_ARO("aro"),
    TYPE_BLD("bld"),
    TYPE_IAP("iap");

    private final String value;

    ReportValueType(String value) {
        this.value = value;
    }

    // Case is ignored; an unknown or missing text counts as TAICHI, the default rule
    public static ReportValueType fromString(String text) {
        for (ReportValueType type : values()) {
            if (type.value.equalsIgnoreCase(text)) {
                return type;
            }
        }
        return TYPE_TAICHI;
    }
}
