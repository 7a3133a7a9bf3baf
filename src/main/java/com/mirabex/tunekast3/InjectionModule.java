/*
 * Binds three separate AtlasCache instances, each under its own @Named key, so an injection point
 * chooses its cache by name.
 */
package com.mirabex.tunekast3;

import com.axhive.cache.atlas.AtlasCache;
import com.google.inject.AbstractModule;
import com.google.inject.name.Names;

/**
 * The app's Guice bindings beside RoboGuice's own; the string array roboguice_modules names it.
 */
public class InjectionModule extends AbstractModule {

    @Override
    protected void configure() {
        for (String name : new String[]{"podcasts_playlist", "current_master", "titles"}) {
            // toInstance makes each named cache one shared object for the whole injector.
            bind(AtlasCache.class).annotatedWith(Names.named(name)).toInstance(new AtlasCache());
        }
    }
}
