package com.ak.torch.core;

import java.util.HashMap;
import java.util.Map;

/** The SDK's shared state: download network types and the components the host registers. */
public class Core {
    private static final Core instance = new Core();

    private int[] downloadNetworkTypes;
    private final Map<Object, Object> components = new HashMap<>();

    public static Core getInstance() {
        return instance;
    }

    /** Null until the host sets them. */
    public int[] getDownloadNetworkTypes() {
        return downloadNetworkTypes;
    }

    public void setDownloadNetworkTypes(int... types) {
        downloadNetworkTypes = types;
    }

    /** Registers component under id; 101 is the host's ApkListener. */
    public synchronized void registerComponent(int id, Object component) {
        components.put(id, component);
    }

    /** The component registered under args[0], or null. */
    public synchronized Object getComponent(Object[] args) {
        return components.get(args[0]);
    }
}
