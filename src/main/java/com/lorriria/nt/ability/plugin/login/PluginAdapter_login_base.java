/*
 * Base for the login adapters. onInit subscribes four listeners on Core.emitter, and each listener
 * unpacks its event and calls a hook with the host activity. Only onActivityResult must be written
 * by a subclass; the resume, pause and Back hooks do nothing unless overridden. A subclass that
 * overrides onInit must call super.onInit, or none of its hooks ever fire.
 */
package com.lorriria.nt.ability.plugin.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorriria.core.Core;
import com.lorriria.core.Emitter;
import com.lorriria.event.activity.ActivityEvent;
import com.lorriria.nt.ability.PluginAdapter;

/**
 * Base of the login adapters: hands the host activity's results, resume, pause and Back press,
 * which the activity reports on Core.emitter, to the adapter's hooks.
 */
public abstract class PluginAdapter_login_base extends PluginAdapter<Plugin_login> {

    @Override
    protected void onInit(Context context) {
        // The parent's setup runs before the listeners are added.
        super.onInit(context);
        Core.emitter.on(ActivityEvent.Data_onActivityResult.EVENT, new Emitter.Listener<ActivityEvent.Data_onActivityResult>() {
            @Override
            public void onEvent(String event, ActivityEvent.Data_onActivityResult data, Emitter emitter) {
                // The fields of the data object are passed in the order of the hook's parameters,
                // with data.intent arriving as the Intent parameter.
                onActivityResult(data.activity, data.requestCode, data.resultCode, data.intent);
            }
        });
        // The resume and pause events carry the Activity itself as their payload, unlike the
        // result and Back events, which wrap it in a data object.
        Core.emitter.on(Core.ON_RESUME, new Emitter.Listener<Activity>() {
            @Override
            public void onEvent(String event, Activity activity, Emitter emitter) {
                onResume(activity);
            }
        });
        Core.emitter.on(Core.ON_PAUSE, new Emitter.Listener<Activity>() {
            @Override
            public void onEvent(String event, Activity activity, Emitter emitter) {
                onPause(activity);
            }
        });
        Core.emitter.on(ActivityEvent.Data_onBackButton.EVENT, new Emitter.Listener<ActivityEvent.Data_onBackButton>() {
            @Override
            public void onEvent(String event, ActivityEvent.Data_onBackButton data, Emitter emitter) {
                onBackButton(data.activity);
            }
        });
    }

    /**
     * Every activity result reaches every login adapter, so an implementation should check
     * requestCode to skip results that belong to others.
     */
    protected abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    protected void onResume(Activity activity) {
    }

    protected void onPause(Activity activity) {
    }

    protected void onBackButton(Activity activity) {
    }
}
