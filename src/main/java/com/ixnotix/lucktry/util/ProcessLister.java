package com.ixnotix.lucktry.util;

import android.app.ActivityManager;
import android.content.Context;

import com.ixnotix.lucktry.models.AndroidAppProcess;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists running app processes. From Android 5.1 getRunningAppProcesses reports only the caller,
 * so /proc is read: each numeric entry's cmdline gives the process name and its cgroup tells
 * whether it runs in the foreground (a cpuset or cpu group not named "bg_non_interactive" or
 * "background"). Where /proc gives nothing, the ActivityManager list is used.
 */
class ProcessLister {

    static List<AndroidAppProcess> getRunningAppProcesses(Context context) {
        List<AndroidAppProcess> processes = new ArrayList<>();
        File[] files = new File("/proc").listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.isDirectory() || !file.getName().matches("\\d+")) continue;
                int pid = Integer.parseInt(file.getName());
                String name = readFirstLine(new File(file, "cmdline"));
                if (name == null) continue;
                name = name.trim();
                // Only app processes carry a package-like name.
                if (!name.contains(".") || name.startsWith("/")) continue;
                String cgroup = readAll(new File(file, "cgroup"));
                if (cgroup == null) continue;
                boolean foreground = !cgroup.contains("bg_non_interactive") && !cgroup.contains("background");
                processes.add(new AndroidAppProcess(name, pid, foreground));
            }
        }
        if (processes.isEmpty()) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> infos = am == null ? null : am.getRunningAppProcesses();
            if (infos != null) {
                for (ActivityManager.RunningAppProcessInfo info : infos) {
                    processes.add(new AndroidAppProcess(info.processName, info.pid,
                            info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND));
                }
            }
        }
        return processes;
    }

    private static String readFirstLine(File file) {
        String text = readAll(file);
        if (text == null) return null;
        int zero = text.indexOf('\0');
        return zero >= 0 ? text.substring(0, zero) : text;
    }

    private static String readAll(File file) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            return sb.toString();
        } catch (IOException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
