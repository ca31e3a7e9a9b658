/*
 * Stand-in for the Unity engine's UnityPlayer: only what the project calls. The game side is not
 * rebuilt; each message sent to the game is printed and kept in order.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** The messages the game has received, oldest first. */
    public static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        System.out.println("UnitySendMessage(" + gameObject + ", " + methodName + "): " + message);
        synchronized (messages) {
            messages.add(message);
        }
    }
}
