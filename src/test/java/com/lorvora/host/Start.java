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
 * saves target/screens/NN.png (and starts the services it asked to start; a screen that closed itself gives way
 * to the one under it). -Dlogin=phone:password first logs that user in with the backend and keeps the
 * session as the login screen does, for screens that need a logged-in user.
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
            logIn(login.substring(0, login.indexOf(':')), login.substring(login.indexOf(':') + 1));
        }
        Activity activity;
        try {
            activity = open.isEmpty() ? Host.launch() : Host.open(open, extras);
        } catch (ClassNotFoundException e) {
            System.out.println("== " + e.getMessage() + " is not in the build yet");
            return;
        }
        int shot = 0;
        java.util.ArrayDeque<Activity> shown = new java.util.ArrayDeque<>();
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
                Activity opened = Host.open(step.substring(5), new Bundle());
                if (opened != null) {
                    shown.push(activity);
                    activity = opened;
                }
            } else if (step.startsWith("wait:")) {
                Host.idle(Long.parseLong(step.substring(5)));
            } else {
                continue;
            }
            System.out.println("-- " + step);
            startServices();
            for (Activity next = Host.next(); next != null; next = Host.next()) {
                shown.push(activity);
                activity = next;
            }
            // A screen that closed itself gives way to the one under it, as Back would show.
            while (activity.isFinishing() && !shown.isEmpty()) {
                activity = shown.pop();
            }
            show(activity, shot++);
        }
    }

    /**
     * Logs the user in with the backend (auth/login/wkNormal) and keeps the session as LoginActivity
     * does: login state, token and the CustomerBean; the image domain as the splash screen sets it.
     */
    public static void logIn(String phone, String password) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                new java.net.URL(Host.serverUrl() + "api/auth/login/wkNormal").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        com.google.gson.JsonObject body = new com.google.gson.JsonObject();
        body.addProperty("name", phone);
        body.addProperty("password", password);
        connection.getOutputStream().write(body.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        com.google.gson.JsonObject answer;
        try (java.io.Reader in = new java.io.InputStreamReader(connection.getInputStream(), java.nio.charset.StandardCharsets.UTF_8)) {
            answer = com.google.gson.JsonParser.parseReader(in).getAsJsonObject();
        }
        if (answer.get("code").getAsInt() != 0) {
            throw new IllegalStateException("login refused: " + answer.get("message"));
        }
        com.lorvora.lib.api_net.CustomerBean customer = new com.google.gson.Gson()
                .fromJson(answer.get("data"), com.lorvora.lib.api_net.CustomerBean.class);
        com.lorvora.lib.content.TasksLocalDataSource.saveLoginState(true);
        com.lorvora.lib.content.TasksLocalDataSource.saveToken(customer.getTokenId());
        com.lorvora.lib.content.TasksLocalDataSource.savePersonalInfo(customer);
        com.lorvora.lib.content.TasksLocalDataSource.setImageDomain(Host.serverUrl());
    }

    /** Creates and starts each service the app asked to start, as the system does. */
    @SuppressWarnings("unchecked")
    private static void startServices() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        for (android.content.Intent intent = org.robolectric.Shadows.shadowOf(app).getNextStartedService(); intent != null;
                intent = org.robolectric.Shadows.shadowOf(app).getNextStartedService()) {
            Class<? extends android.app.Service> type = (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
            org.robolectric.Robolectric.buildService(type, intent).create().startCommand(0, 1);
            System.out.println("-- started " + type.getName());
            Host.idle(500);
        }
    }

    private static void show(Activity activity, int shot) throws Exception {
        File png = new File("target/screens/" + String.format("%02d", shot) + "-" + activity.getClass().getSimpleName() + ".png");
        Host.png(activity, png);
        System.out.println("== " + activity.getClass().getName() + " (" + png + ")\n" + Host.text(activity));
    }
}
