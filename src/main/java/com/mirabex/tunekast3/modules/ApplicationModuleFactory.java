/*
 * Creates ApplicationModule implementations by name through reflection and keeps them in a map for
 * lookup and removal.
 */
package com.mirabex.tunekast3.modules;

import com.google.inject.Singleton;

import java.util.HashMap;
import java.util.Map;

@Singleton
public class ApplicationModuleFactory {

    private final Map<String, ApplicationModule> modules = new HashMap<String, ApplicationModule>();

    /** Fails when this build has no module of that name. */
    public void addModule(String name) throws ReflectiveOperationException {
        // The name "Testing" loads com.mirabex.tunekast3.modules.TestingModule, which needs a
        // no-argument constructor.
        Class<?> moduleClass = Class.forName("com.mirabex.tunekast3.modules." + name + "Module");
        // Adding a name again replaces the earlier instance.
        modules.put(name, (ApplicationModule) moduleClass.getDeclaredConstructor().newInstance());
    }

    public ApplicationModule getModule(String name) {
        // Null for a name that was never added or has been removed.
        return modules.get(name);
    }

    public void removeModule(String name) {
        modules.remove(name);
    }
}
