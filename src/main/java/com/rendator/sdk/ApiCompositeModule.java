package com.rendator.sdk;

import com.google.protobuf.nano.MessageNano;

import java.util.HashMap;

/**
 * Holds API modules keyed by class. Each module is built on first request.
 */
abstract class ApiCompositeModule<B extends MessageNano> extends ApiModule {

    /**
     * Maps each module class to its built instance. A null instance is never stored here, so a
     * failed build is retried on the next request.
     */
    private HashMap<Class<?>, ApiModule> modules = new HashMap<>();

    private <X extends ApiModule> X getModule(Class<X> cls) {
        return (X) modules.get(cls);
    }

    /**
     * Returns the cached module for cls, building and caching it on first use. A null build result
     * is returned but not cached.
     */
    public <X extends ApiModule> X getModule(Class<X> cls, ModuleBuilder<X> builder) {
        X module = getModule(cls);
        if (module == null) {
            module = builder.build();
            modules.put(cls, module);
        }

        return module;
    }

}
