package com.lorvora.host;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * README's start command: runs the program from its launcher (or opens -Dopen=/route or a class
 * name, with -Dextras=key=value,...), then does -Dsteps, separated by ';': tap:id (a view id name), type:id=text,
 * press:text (taps what shows that text), open:/route or class (opens it as -Dopen does, e.g. after
 * logging in), wait:ms, allow / deny (answers
 * the permission request). After each step it follows any activity the app started, prints the screen's text and
 * saves target/screens/NN.png (a screen that closed itself gives way to the one under it, resumed). -Dlogin=phone:password logs that user in first, as the login screen does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        String open = System.getProperty("open", "");
        Bundle extras = new Bundle();
        for (String pair : System.getProperty("extras", "").split(",")) {
            if (pair.contains("=")) {
                extras.putString(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        Host.backend();
        String login = System.getProperty("login", "");
        if (login.contains(":")) {
            Host.login(login.substring(0, login.indexOf(':')), login.substring(login.indexOf(':') + 1));
        }
        Activity activity;
        try {
            activity = open.isEmpty() ? Host.launch() : Host.open(open, extras);
        } catch (ClassNotFoundException e) {
            System.out.println("== " + e.getMessage() + " is not in the build yet");
            return;
        }
        int shot = 0;
        show(activity, shot++);
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.startsWith("tap:")) {
                Host.tap(activity, step.substring(4));
            } else if (step.startsWith("press:")) {
                Host.press(activity, step.substring(6));
            } else if (step.startsWith("type:")) {
                String[] parts = step.substring(5).split("=", 2);
                Host.type(activity, parts[0], parts[1]);
            } else if (step.equals("allow") || step.equals("deny")) {
                Host.answerPermissions(activity, step.equals("allow"));
            } else if (step.startsWith("open:")) {
                Host.open(step.substring(5), new Bundle());
            } else if (step.startsWith("wait:")) {
                Host.idle(Long.parseLong(step.substring(5)));
            } else {
                continue;
            }
            System.out.println("-- " + step);
            while (Host.next() != null) {
                continue;
            }
            Host.idle(0);
            // A screen that closed itself gives way to the one under it, which is resumed.
            activity = Host.current() == null ? activity : Host.current();
            show(activity, shot++);
        }
    }

    private static void show(Activity activity, int shot) throws Exception {
        File png = new File("target/screens/" + String.format("%02d", shot) + "-" + activity.getClass().getSimpleName() + ".png");
        Host.png(activity, png);
        System.out.println("== " + activity.getClass().getName() + " (" + png + ")\n" + Host.text(activity));
    }
}
