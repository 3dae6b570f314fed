// Stand-in for the Amplify rating-prompt library (com.github.stkent.amplify), served by no
// registry: decides from its rules whether the rating prompt may show, counts the prompt's
// events, and hands the user's answer to the feedback collectors.
package com.github.stkent.amplify.c;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.github.stkent.amplify.c.a.d_2;
import com.github.stkent.amplify.e_2;
import com.github.stkent.amplify.f;
import com.github.stkent.amplify.prompt.DefaultLayoutPromptView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class a_2 implements com.github.stkent.amplify.c.a.f {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static a_2 shared;

    private final Application app;
    private final SharedPreferences events;
    private List<com.github.stkent.amplify.a.c_2> positiveCollectors = new ArrayList<>();
    private List<com.github.stkent.amplify.a.c_2> criticalCollectors = new ArrayList<>();
    private final List<com.github.stkent.amplify.c.a.b_2> environmentRules = new ArrayList<>();
    private final Map<d_2, com.github.stkent.amplify.c.c.b_2> countRules = new LinkedHashMap<>();
    private final Map<d_2, com.github.stkent.amplify.c.c.c_2> versionRules = new LinkedHashMap<>();
    private int installCooldownDays;
    private int updateCooldownDays;

    private a_2(Application app) {
        this.app = app;
        this.events = app.getSharedPreferences("amplify_events", 0);
    }

    /** Sets up the shared instance. */
    public static a_2 a(Application app) {
        shared = new a_2(app);
        return shared;
    }

    /** The shared instance, null before a(Application). */
    public static a_2 b() {
        return shared;
    }

    /** Collectors for a positive opinion, tried in order until one takes the feedback. */
    public a_2 a(com.github.stkent.amplify.a.c_2... collectors) {
        positiveCollectors = Arrays.asList(collectors);
        return this;
    }

    /** Collectors for a critical opinion. */
    public a_2 b(com.github.stkent.amplify.a.c_2... collectors) {
        criticalCollectors = Arrays.asList(collectors);
        return this;
    }

    /** The default rules: none besides the ones added. */
    public a_2 c() {
        return this;
    }

    /** The prompt shows only while the event never happened. */
    public a_2 a(b_2 event, com.github.stkent.amplify.c.c.b_2 rule) {
        countRules.put(event, rule);
        return this;
    }

    /** The prompt shows again after the event only with a new app version. */
    public a_2 b(b_2 event, com.github.stkent.amplify.c.c.c_2 rule) {
        versionRules.put(event, rule);
        return this;
    }

    public a_2 a(com.github.stkent.amplify.c.a.b_2 rule) {
        environmentRules.add(rule);
        return this;
    }

    /** Days after installing, and after the prompt last showed, before it shows. */
    public a_2 a(int days) {
        installCooldownDays = days;
        return this;
    }

    /** Days after the last update before the prompt shows. */
    public a_2 b(int days) {
        updateCooldownDays = days;
        return this;
    }

    /** Shows the prompt in the view when every rule allows it. */
    public void a(DefaultLayoutPromptView view) {
        if (d()) {
            view.a(this);
        }
    }

    /** Whether every rule allows the prompt now. */
    public boolean d() {
        f environment = new f(app);
        for (com.github.stkent.amplify.c.a.b_2 rule : environmentRules) {
            if (!rule.a(environment)) return false;
        }
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            long now = System.currentTimeMillis();
            long since = Math.max(info.firstInstallTime, events.getLong(c_2.PROMPT_SHOWN + ".time", 0));
            if (now - since < installCooldownDays * DAY_MILLIS) return false;
            if (now - info.lastUpdateTime < updateCooldownDays * DAY_MILLIS) return false;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        for (Map.Entry<d_2, com.github.stkent.amplify.c.c.b_2> rule : countRules.entrySet()) {
            if (!rule.getValue().a(events.getInt(rule.getKey() + ".count", 0))) return false;
        }
        for (Map.Entry<d_2, com.github.stkent.amplify.c.c.c_2> rule : versionRules.entrySet()) {
            if (!rule.getValue().a(events.getLong(rule.getKey() + ".version", -1))) return false;
        }
        return true;
    }

    /** Counts the event and keeps the app version and the time it happened at. */
    @Override
    public void a(d_2 event) {
        long version = new com.github.stkent.amplify.c.c.c_2(app).b();
        events.edit()
                .putInt(event + ".count", events.getInt(event + ".count", 0) + 1)
                .putLong(event + ".version", version)
                .putLong(event + ".time", System.currentTimeMillis())
                .apply();
    }

    /** Hands the feedback to the first collector that takes it. */
    public boolean a(Activity activity, boolean positive) {
        for (com.github.stkent.amplify.a.c_2 collector : positive ? positiveCollectors : criticalCollectors) {
            if (collector.a(activity, new com.github.stkent.amplify.d_2(app), new f(app), new e_2())) {
                return true;
            }
        }
        return false;
    }
}
