// Stand-in for androidx.multidex, which no registry here serves: on this host every class is in
// one dex, so the application base needs nothing more than Application.
package androidx.multidex;

/**
 * Unlike androidx, attachBaseContext calls no MultiDex.install.
 */
public class MultiDexApplication extends android.app.Application {
}
