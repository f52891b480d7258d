package com.lorriria.nt.ability;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A plugin the game calls by name. Subclasses set name, version and apiList in their no-arg
 * constructor and hand their adapters over in onPrepareAdapters2Register.
 */
public abstract class Plugin<C> {
    protected String name;
    protected String version;
    protected ArrayList<String> apiList = new ArrayList<>();

    /** Adapters by name, in registration order. */
    final LinkedHashMap<String, PluginAdapter> adapters = new LinkedHashMap<>();

    protected void onPrepareAdapters2Register(ArrayList<PluginAdapter> adapters) {
    }
}
