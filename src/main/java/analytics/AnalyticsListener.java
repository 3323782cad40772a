package analytics;

import android.os.Bundle;

import c9.a_2;

import f9.f_2;

import g9.b_2;

import java.util.Locale;

class AnalyticsListener implements a_2.b_2 {
    private b_2 defaultTarget = null;

    private b_2 clxTarget = null;

    private static void dispatch(b_2 target, String name, Bundle payload) {
        if (target == null) {
            return;
        }
        target.P0(name, payload);
    }

    // Events carrying the Crashlytics origin go to the clx target, all others to the default one
    private void route(String eventName, Bundle payload) {
        boolean fromCrashlytics = "clx".equals(payload.getString("_o"));
        dispatch(fromCrashlytics ? clxTarget : defaultTarget, eventName, payload);
    }

    @Override
    public void a(int eventType, Bundle args) {
        f_2.f().i(String.format(Locale.US, "Analytics listener received message. ID: %d, Extras: %s", eventType, args));
        if (args == null) {
            return;
        }

        String trigger = args.getString("name");
        if (trigger != null) {
            Bundle extras = args.getBundle("params");
            if (extras == null) {
                extras = new Bundle();
            }
            route(trigger, extras);
        }
    }

    public void setDefaultTarget(b_2 target) {
        this.defaultTarget = target;
    }

    public void setClxTarget(b_2 target) {
        this.clxTarget = target;
    }
}
