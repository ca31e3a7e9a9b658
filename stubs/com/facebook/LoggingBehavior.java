/*
 * Stand-in for the Facebook SDK's logging behaviours.
 */
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
