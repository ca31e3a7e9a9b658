package com.torsatix.unitylib;

/**
 * One handler per Unity call type: takes the call's message and answers the result string.
 */
public interface UnityHandler {
    String handle(String msg);
}
