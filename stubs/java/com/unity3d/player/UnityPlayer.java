// Stand-in for Unity's UnityPlayer: Unity itself can't run here. It holds the activity that
// Unity would set, and prints and keeps each message sent to Unity's C# side.
package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Each message as "object method message", in the order sent; a host or a test reads it. */
    public static final List<String> sentMessages = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String object, String method, String message) {
        String line = object + " " + method + " " + message;
        System.out.println("UnitySendMessage " + line);
        sentMessages.add(line);
    }
}
