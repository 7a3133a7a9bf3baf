/*
 * Sets up the app process at start-up: logging, a link to a tester service, a recurring background
 * task, broadcast receivers, injected singletons, a storage migration, a crash handler, and a set
 * of optional modules switched on by configuration properties. onCreate runs these steps in a
 * fixed order, and each optional module is added, looked up and initialized through
 * ApplicationModuleFactory. A timer thread calls periodicActions every two minutes, and that call
 * may turn on file logging while a tester service is connected. The crash handler does its own
 * cleanup and then passes the crash to whatever default handler it replaced, adding recent log
 * lines to the exception. onTerminate unregisters the car-status receiver, cancels the timer,
 * closes logging and stops the tester service.
 */
package com.mirabex.tunekast3;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.mirabex.media.MediaPlayerService;
import com.mirabex.media.MediaServiceFacade;
import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.activities.YoutubeChannelActivity;
import com.mirabex.tunekast3.auto.AndroidAutoConnectedReceiver;
import com.mirabex.tunekast3.auto.AutoHelper;
import com.mirabex.tunekast3.auto.MediaMenuItem;
import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.controllers.EpisodeHistoryController;
import com.mirabex.tunekast3.controllers.ObjectManager;
import com.mirabex.tunekast3.controllers.ObjectManagerHelper;
import com.mirabex.tunekast3.location.LocationProvider;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.models.TrafficMaster;
import com.mirabex.tunekast3.modules.ApplicationModuleFactory;
import com.mirabex.tunekast3.modules.FileUploader;
import com.mirabex.tunekast3.modules.GoogleAnalytics;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.mirabex.tunekast3.parsers.ParserFactory;
import com.mirabex.tunekast3.ui.UiManager;
import com.mirabex.tunekast3.utils.AfterNotificationReceiver;
import com.mirabex.tunekast3.utils.MirabexAppUtils;
import com.mirabex.tunekast3.utils.MirabexHttpUtils;
import com.mirabex.tunekast3.utils.Config;
import com.mirabex.tunekast3.utils.LogCollector;
import com.mirabex.tunekast3.utils.StorageDAO;
import com.mirabex.tunekast3.utils.ads.AdBannerRequestController;
import com.mirabex.tunekast3.utils.ads.AdSyncController;
import com.mirabex.tunekast3.utils.ads.InterstitialController;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.axhive.cache.atlas.AtlasCache;
import com.axhive.logging.ContextGetter;
import com.axhive.logging.LogFactory;
import com.axhive.logging.SaveLastLogger;
import com.axhive.utils.CustomToast;
import com.axhive.utils.StringUtils;
import com.axhive.utils.TesterServiceAccessor;
import com.google.inject.Key;
import com.google.inject.name.Names;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import java.lang.reflect.Constructor;
import java.util.Timer;
import java.util.TimerTask;

import roboguice.RoboGuice;

/**
 * Serves as the process-wide Application object and also as the ContextGetter handed to LogFactory
 * in onCreate; other classes reach the running object through the static instance.
 */
public class Application extends MultiDexApplication implements ContextGetter {

    /**
     * Passed to MediaPlayerService by the static initializer below, so it is set when the class
     * loads, before onCreate runs.
     */
    public static final String packageName = "com.mirabex.tunekast1732_153";
    /**
     * Read in onCreate to decide whether a LogCollector is created and which SHARED_IS_DEBUG value
     * is stored, and read again in the crash handler to decide whether logs are saved; as a
     * mutable static it must be set before onCreate for that choice to apply.
     */
    public static boolean DEBUG_LOG = true;
    /**
     * Handed to LogCollector.saveLog when a crash is handled with DEBUG_LOG on.
     */
    public static boolean WRITE_HPROF = false;

    /**
     * Repeat interval of the periodic timer in milliseconds; 120000 ms is two minutes.
     */
    public static final long PERIODIC_ACTION_TIMEOUT = 120000;
    /**
     * Delay before the first periodic run in milliseconds, ten seconds after onCreate schedules
     * the timer.
     */
    public static final long FIRST_START_PERIODIC_ACTIONS_TIMEOUT = 10000;

    /**
     * Assigned at the start of onCreate and not cleared anywhere in this class, so it is null only
     * before the application object has been created.
     */
    public static Application instance;

    /**
     * Obtained from the injector only when DEBUG_LOG is true during onCreate; the crash handler
     * uses it only under the same flag.
     */
    private LogCollector logCollector;
    /**
     * The default handler that was in force before ourHandler took over; the crash handler
     * forwards to it after its own cleanup, and setOurUncaughtedExceptionsHandlerBeforeCurrent
     * replaces it when another handler has been put on top.
     */
    private Thread.UncaughtExceptionHandler previousHandler;
    private Thread.UncaughtExceptionHandler ourHandler;

    /**
     * Runs periodicActions on its own thread named AppPeriodicActions, not on the main thread, so
     * that work must not touch the UI.
     */
    private Timer periodicActionsTimer;
    /**
     * Created together with the object so that onTerminate unregisters the same instance that
     * onCreate registered.
     */
    private AndroidAutoConnectedReceiver androidAutoConnectedReceiver = new AndroidAutoConnectedReceiver();

    static {
        // Runs once when the class is loaded, ahead of any instance method including onCreate.
        MediaPlayerService.initializeStaticValues(packageName);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Published first so that code run by the later steps of onCreate can already reach this
        // object through getInstance.
        instance = this;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // The context getter must be set before configure, and logging is configured before any
        // other step that writes log lines.
        LogFactory.setContextGetter(this);
        LogFactory.configure();

        LogFactory.get().i(Application.class, "----------------------------");
        LogFactory.get().i(Application.class, "			Start application");
        LogFactory.get().i(Application.class, "----------------------------");

        // The tester service accessor gets this context and is started here; periodicActions later
        // checks and restarts the service, and onTerminate stops it.
        TesterServiceAccessor.get().setAppContext(this);
        TesterServiceAccessor.get().start();

        // Cancels a timer left from an earlier call, so a repeated onCreate on the same object
        // does not leave two timers firing.
        if(null != periodicActionsTimer) {
            periodicActionsTimer.cancel();
        }
        periodicActionsTimer = new Timer("AppPeriodicActions");
        // Timer.schedule uses a fixed delay between runs: the first run comes about 10000 ms from
        // now, then roughly every 120000 ms after the previous one ends, so about 10 s, 130 s and
        // 250 s after start.
        periodicActionsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                periodicActions();
            }
        }, FIRST_START_PERIODIC_ACTIONS_TIMEOUT, PERIODIC_ACTION_TIMEOUT);

        // The receiver is the field, not a local, so onTerminate can unregister exactly this
        // instance.
        registerReceiver(androidAutoConnectedReceiver, new IntentFilter("com.google.android.gms.car.media.STATUS"));

        // These static notification defaults are set before any of the following set-up, using
        // resources of this application.
        MediaPlayerService.ICON_FOR_NOTIFICATION_RES = R.drawable.icon_notifications;
        MediaPlayerService.DEFAULT_NOTIFICATION_TITLE = getString(R.string.notification_message);

        BroadcastReceiver afterNotificationReceiver = new AfterNotificationReceiver();
        registerReceiver(afterNotificationReceiver, new IntentFilter(MediaPlayerService.AFTER_NOTIFICATION_ACTION));

        CustomToast.carModeInformationProvider = AutoHelper.getCarModeInformationProvider();

        // Creates the injected singletons up front, before the storage migration and the config
        // reads below ask the injector for some of them again.
        preloadSingletonObjects();

        // Copies only entries that are missing from files, so running it on every start leaves
        // already copied data as it is.
        upgradeStorageFromPreviousVersion();

        // SHARED_IS_DEBUG is written with commit, which writes synchronously, so the stored value
        // matches DEBUG_LOG before start-up goes on.
        if (DEBUG_LOG)
        {
            logCollector = RoboGuice.getBaseApplicationInjector(this).getInstance(LogCollector.class);
            preferences.edit().putBoolean("SHARED_IS_DEBUG", true).commit();
        }
        else
        {
            preferences.edit().putBoolean("SHARED_IS_DEBUG", false).commit();
        }
        // The handler is built before it is installed on the next line, and it keeps the default
        // handler that is current at this moment as previousHandler.
        CreateHandlerForUncaughtedExceptions();
        // Setup handler for uncaught exceptions.
        Thread.setDefaultUncaughtExceptionHandler(ourHandler);

        // Config supplies every property read below; a missing or empty property leaves the
        // matching feature off.
        Config config = RoboGuice.getBaseApplicationInjector(this).getInstance(Config.class);
        ApplicationModuleFactory moduleFactory = RoboGuice.getBaseApplicationInjector(this).getInstance(ApplicationModuleFactory.class);

        // The YouTube key, TV mode and test channel are passed on exactly as read, with no check
        // for empty values.
        String youtubeKey = config.getProperty("youtubeDeveloperKey");
        YoutubeChannelActivity.storeYoutubeDeveloperKey( this, youtubeKey);
        boolean tvMode = config.isEnabled("tvMode");
        RoboGuice.getInjector(this).getInstance(UiManager.class).setTvMode(tvMode);
        String youtubeTestChannel = config.getProperty("youtubeTestChannel");
        YoutubeChannelActivity.storeYoutubeTestChannel( this, youtubeTestChannel);

        // Each support flag below follows one pattern: a missing or empty property leaves it
        // false, otherwise Boolean.valueOf gives true only for the text true in any letter case,
        // so "TRUE" gives true while "yes" or "1" gives false. ComScore's three settings are read
        // whenever the flag property is non-empty, even when it parses to false.
        String comScoreActive = config.getProperty("supportComScore");
        String comScoreCustomerC2 = "", comScorePublisherSecret = "", comScoreAppName = "";
        boolean supportComScore = false;
        if (StringUtils.isNotEmpty(comScoreActive)) {
            supportComScore = Boolean.valueOf(comScoreActive);

            comScoreCustomerC2 = config.getProperty("comScoreCustomerC2");
            comScorePublisherSecret = config.getProperty("comScorePublisherSecret");
            comScoreAppName = config.getProperty("comScoreAppName");
        }
        String omnitureActive = config.getProperty("supportOmniture");
        String omnitureRsid = "", omnitureServer = "";
        boolean supportOmniture = false;
        // Omniture's two settings are read only when the flag parses to true; otherwise both stay
        // empty.
        if (StringUtils.isNotEmpty(omnitureActive)) {
            supportOmniture = Boolean.valueOf(omnitureActive);
            if (!supportOmniture) {
                omnitureRsid = "";
                omnitureServer = "";
            }
            else{
                omnitureRsid = config.getProperty("omnitureRsid");
                omnitureServer = config.getProperty("omnitureServer");
            }
        }
        String nielsenActive = config.getProperty("supportNielsen");
        String nielsenAppID = "",nielsenSType="";
        boolean supportNielsen = false;
        // Defaults to false and changes only when supportNielsen is true and nielsenDebug is
        // non-empty.
        Boolean nielsenDebug = false;
        if (StringUtils.isNotEmpty(nielsenActive)) {
            supportNielsen = Boolean.valueOf(nielsenActive);

            if (supportNielsen){
                nielsenAppID = config.getProperty("nielsenAppId");
                nielsenSType = config.getProperty("nielsenStationType");
                String nielsenDebugStr = config.getProperty("nielsenDebug");
                if (!TextUtils.isEmpty(nielsenDebugStr)) {
                    nielsenDebug = Boolean.valueOf(nielsenDebugStr);
                }

            }

        }

        String hockeyAppActive = config.getProperty("supportHockeyApp");
        String hockeyAppID = "";
        boolean supportHockeyApp = false;
        if (StringUtils.isNotEmpty(hockeyAppActive)) {
            supportHockeyApp = Boolean.valueOf(hockeyAppActive);

            // When the flag parses to false the ID stays empty.
            hockeyAppID = supportHockeyApp? config.getProperty("hockeyAppId"):"";
        }

        String adIdProviderActive = config.getProperty("supportAdIdProvider");
        boolean supportAdIdProvider = false;
        if (StringUtils.isNotEmpty(adIdProviderActive)) {
            supportAdIdProvider = Boolean.valueOf(adIdProviderActive);
        }

        String freckleActive = config.getProperty("supportFreckle");
        boolean supportFreckle = false;
        if (StringUtils.isNotEmpty(freckleActive)) {
            supportFreckle = Boolean.valueOf(freckleActive);

        }

        String groundtruthActive = config.getProperty("supportGroundTruth");
        boolean supportGroundTruth = false;
        if (StringUtils.isNotEmpty(groundtruthActive)) {
            supportGroundTruth = Boolean.valueOf(groundtruthActive);

        }

        // The flag for the OneSignal module comes from supportOneSignal into oneAudienceActive;
        // the log line for the off case, at the module step, names it One Audience.
        String oneAudienceActive = config.getProperty("supportOneSignal");
        boolean supportOneSignalActive = false;
        if (!TextUtils.isEmpty(oneAudienceActive)) {
            supportOneSignalActive = Boolean.valueOf(oneAudienceActive);
        }

        String testingActive = config.getProperty("supportTesting");
        // testerClass is read whether or not testing is on, but it is used only after the Testing
        // module has initialized.
        String testerFullClassName = config.getProperty("testerClass");
        String testingProperties = null;
        boolean supportTesting = false;
        if (StringUtils.isNotEmpty(testingActive)) {
            supportTesting = Boolean.valueOf(testingActive);
            if (supportTesting) {
                testingProperties = config.getProperty("testingProperties");
                String fakeLatitude = config.getProperty("fakeLatitude");
                String fakeLongitude = config.getProperty("fakeLongitude");
                // Fake coordinates go to TestingHelper as raw strings as soon as testing is on,
                // before any module is initialized.
                TestingHelper.setFakeLocation(fakeLatitude, fakeLongitude);
            }

        }

        String flurryActive = config.getProperty("supportFlurry");
        String flurryId = "";
        boolean supportFlurry = false;

        if (!TextUtils.isEmpty(flurryActive)) {
            supportFlurry = Boolean.valueOf(flurryActive);
            if (supportFlurry) {
                flurryId = config.getProperty("flurryApiKey");
            }
        }

        String amazonS3Active = config.getProperty("supportAmazonS3");
        // With no "uploader" property this defaults to "Mirabex". The later check ignores case, so
        // lowercasing here does not change which value matches.
        String uploaderType = config.getProperty("uploader",  "Mirabex");
        uploaderType = uploaderType.toLowerCase();

        boolean supportAmazonS3 = false;
        if (!TextUtils.isEmpty(amazonS3Active)) {
            supportAmazonS3 = Boolean.valueOf(amazonS3Active);
        }

        boolean supportGigya = false;
        String gigyaActive = config.getProperty("supportGigya");
        String gigyaApiKey = "";

        String gigyaScreenSetNameLogin = "";
        String gigyaScreenSetNameUpdateProfile = "";
        String gigyaRegSourceName = "";
        String gigyaSiteID = "";
        // Stays false when Gigya is off. When Gigya is on it becomes true if the property is
        // missing or reading it throws, and otherwise follows Boolean.parseBoolean, where "false"
        // and also "no" give false.
        boolean closeAppWhenBackPressed = false;
        if (!TextUtils.isEmpty(gigyaActive)) {
            supportGigya = Boolean.valueOf(gigyaActive);
            if (supportGigya) {
                gigyaApiKey = config.getProperty("gigyaApiKey");
                gigyaScreenSetNameLogin = config.getProperty("gigyaScreenSetLogin");
                gigyaScreenSetNameUpdateProfile = config.getProperty("gigyaScreenSetUpdateProfile");
                gigyaRegSourceName = config.getProperty("gigyaRegSource");
                gigyaSiteID = config.getProperty("gigyaSiteID");
                try{
                    String closeAppBackPressed = config.getProperty("gigyaCloseAppWhenBackPressed");
                    if (!StringUtils.isEmpty(closeAppBackPressed)) {
                        closeAppWhenBackPressed = Boolean.parseBoolean(closeAppBackPressed);
                    }
                    else{
                        // A missing value means true here, unlike the false the flag keeps when
                        // Gigya is off.
                        LogFactory.get().w(Application.class, "Value is not set: closeAppWhenBackPressed - use default value = true ");
                        closeAppWhenBackPressed = true;
                    }

                }
                catch (Exception e){
                    LogFactory.get().e(Application.class, "Fail to parse closeAppWhenBackPressed - use default value = true", e);
                    closeAppWhenBackPressed = true;
                }
            }
        }

        // The plain key is added as read, while the numbered keys in the loop below are trimmed
        // before they are added.
        String googleAnalyticId = config.getProperty("GoogleAnalyticsId");

        if (!TextUtils.isEmpty(googleAnalyticId)) {
            GoogleAnalytics.GA_TRACKING_IDS.add(googleAnalyticId);
        }

        // Checks GoogleAnalyticsId0 through GoogleAnalyticsId9, ten keys in all, after the plain
        // key; empty ones are skipped, so up to eleven IDs are added, the plain one first.
        for (int i = 0; i < 10; i++) {
            String currentField = "GoogleAnalyticsId" + i;
            String currentGoogleId = config.getProperty(currentField);
            if (!TextUtils.isEmpty(currentGoogleId)) {
                GoogleAnalytics.GA_TRACKING_IDS.add(currentGoogleId.trim());
            }
        }

        //Send hits immediately
        String sendImmediatelyGA = config.getProperty("sendGAHitsImmediately");
        //GA Update Period
        String updatePeriodGA = config.getProperty("GAUpdatePeriod");

        // Null means no value was given, and it is passed on as null to
        // GoogleAnalytics.initialize.
        Boolean sendImmediatelyGAValue = null;
        if (!TextUtils.isEmpty(sendImmediatelyGA)) {
            try {
                sendImmediatelyGAValue = Boolean.parseBoolean(sendImmediatelyGA);
            } catch (Exception e) {
                //Nothing
            }
        }

        // Stays null for an empty or non-numeric value: "60" gives 60, while "60s" makes parseInt
        // throw and leaves null.
        Integer updatePeriodGAValue = null;
        if (!TextUtils.isEmpty(updatePeriodGA)) {
            try {
                updatePeriodGAValue = Integer.parseInt(updatePeriodGA);
            } catch (Exception e) {
                //Nothing
            }
        }

        // Throwable is caught, so even an Error from analytics set-up is only logged and start-up
        // goes on.
        try {
            log(Application.class, "initialize Google analytics");
            GoogleAnalytics.initialize(this, sendImmediatelyGAValue, updatePeriodGAValue);
        } catch (Throwable e) {
            log(Application.class, "Can`t initialize Google analytics, reson:" + String.valueOf(e));
        }

        // Each optional module below follows one order: addModule, then getModule with the same
        // name, then initialize with its settings. Any Throwable from those steps is logged and
        // removeModule is called with that name to undo the add, so one failing module does not
        // stop the rest of onCreate. When the flag is false only a not-used line is logged.
        if (supportFlurry) {
            try {
                log(Application.class, "initialize module: Flurry");
                moduleFactory.addModule("Flurry");
                moduleFactory.getModule("Flurry").initialize(getApplicationContext(), flurryId);
            } catch (Throwable e) {
                log(Application.class, "Can`t initialize or get module: Flurry reson:" + String.valueOf(e));
                moduleFactory.removeModule("Flurry");
            }
        } else {
            log(Application.class, "module not used: Flurry");
        }

        if (supportComScore) {
            try {
                log(Application.class, "initialize module: ComScore");
                moduleFactory.addModule("ComScore");
                moduleFactory.getModule("ComScore").initialize(getApplicationContext(),
                        comScoreCustomerC2, comScorePublisherSecret, comScoreAppName);
            } catch (Throwable e) {
                log(Application.class, "Can`t initialize or get module: ComScore reson:" + String.valueOf(e));
                moduleFactory.removeModule("ComScore");
            }
        } else {
            log(Application.class, "module not used: ComScore");
        }

        if (supportOmniture) {
            try {
                log(Application.class, "initialize module: Omniture");
                moduleFactory.addModule("Omniture");
                moduleFactory.getModule("Omniture").initialize(getApplicationContext(), omnitureRsid, omnitureServer);

            } catch (Throwable e) {
                log(Application.class, "Can`t initialize or get module: Omniture reson:" + String.valueOf(e));
                moduleFactory.removeModule("Omniture");
            }
        } else {
            log(Application.class, "module not used: Omniture");
        }

        if (supportNielsen) {
            try {
                log(Application.class, "initialize module: Nielsen");
                moduleFactory.addModule("Nielsen");
                // Nielsen and HockeyApp are initialized without a context as the first argument;
                // HockeyApp gets this object as its last argument.
                moduleFactory.getModule("Nielsen").initialize(nielsenAppID, nielsenSType, nielsenDebug);
            } catch (Throwable e) {
                log(Application.class, "Can`t initialize or get module: Nielsen reson:" + String.valueOf(e));
                moduleFactory.removeModule("Nielsen");
            }
        } else {
            log(Application.class, "module not used: Nielsen");
        }

        if (supportHockeyApp) {
            try {
                log(Application.class, "initialize module: HockeyApp");
                moduleFactory.addModule("HockeyApp");
                moduleFactory.getModule("HockeyApp").initialize(hockeyAppID, this);
            } catch (Throwable e) {
                log(Application.class, "Can`t initialize or get module: HockeyApp reson:" + String.valueOf(e));
                moduleFactory.removeModule("HockeyApp");
            }
        } else {
            log(Application.class, "module not used: HockeyApp");
        }

        if (supportAdIdProvider) {
            try {
                // The store property is read only when this module is enabled, inside the try.
                String store = config.getProperty("store");
                log(Application.class, "initialize module: AdIdProvider");
                moduleFactory.addModule("AdIdProvider");
                moduleFactory.getModule("AdIdProvider").initialize(store);
            } catch (Throwable e) {
                log(Application.class, "Can`t initialize or get module: AdIdProvider reson:" + String.valueOf(e));
                moduleFactory.removeModule("AdIdProvider");
            }
        } else {
            log(Application.class, "module not used: AdIdProvider");
        }

        if (supportFreckle) {
            try {
                String freckleKey = config.getProperty("freckleKey");
                log(Application.class, "initialize module: Freckle");
                moduleFactory.addModule("Freckle");
                // getContext returns getApplicationContext, so Freckle and GroundTruth get the
                // same context as the other modules.
                moduleFactory.getModule("Freckle").initialize(getContext(), freckleKey);
            } catch (Throwable e) {
                log(Application.class, "Can`t initialize or get module: Freckle reson:" + String.valueOf(e));
                moduleFactory.removeModule("Freckle");
            }
        } else {
            log(Application.class, "module not used: Freckle");
        }

        if (supportGroundTruth) {
            try {
                String gtKey = config.getProperty("groundtruthKey");
                String gtPass = config.getProperty("groundtruthPass");
                log(Application.class, "initialize module: GroundTruth");
                moduleFactory.addModule("GroundTruth");
                moduleFactory.getModule("GroundTruth").initialize(getContext(), gtKey, gtPass);
            } catch (Throwable e) {
                log(Application.class, "Can`t initialize or get module: GroundTruth reson:" + String.valueOf(e));
                moduleFactory.removeModule("GroundTruth");
            }
        } else {
            log(Application.class, "module not used: GroundTruth");
        }

        if (supportOneSignalActive) {
            try {
                log(Application.class, "initialize module: OneSignal");
                moduleFactory.addModule("OneSignal");
                moduleFactory.getModule("OneSignal").initialize(getApplicationContext());
            } catch (Throwable e) {
                log(Application.class, "Can`t initialize or get module: OneSignal reson:" + String.valueOf(e));
                moduleFactory.removeModule("OneSignal");
            }
        } else {
            log(Application.class, "module not used: One Audience");
        }


        if (supportGigya) {
            try {
                log(Application.class, "initialize module: Gigya");
                moduleFactory.addModule("Gigya");
                // closeAppWhenBackPressed carries the value worked out in the Gigya block above.
                moduleFactory.getModule("Gigya").initialize(getApplicationContext(), gigyaApiKey, gigyaScreenSetNameLogin, gigyaScreenSetNameUpdateProfile,
                        gigyaRegSourceName, gigyaSiteID, closeAppWhenBackPressed);
            } catch (Throwable e) {
                log(Application.class, "Can`t initialize or get module: Gigya reson:" + String.valueOf(e));
                moduleFactory.removeModule("Gigya");
            }
        } else {
            log(Application.class, "module not used: Gigya");
        }

        // AmazonS3 becomes the uploader only if three things hold: supportAmazonS3 is true,
        // "uploader" equals AmazonS3 ignoring case, and initialize succeeds. In every other case
        // the value falls back to "Mirabex". For example, supportAmazonS3=true with
        // uploader="amazons3" and an initialize that throws gives "Mirabex".
        boolean useAmazon = false;
        if(supportAmazonS3 && uploaderType.equalsIgnoreCase("AmazonS3")){
            try {
                log(Application.class, "initialize module: AmazonS3");
                moduleFactory.addModule("AmazonS3");
                moduleFactory.getModule("AmazonS3").initialize(getApplicationContext());
                useAmazon = true;
            } catch (Throwable e) {
                log(Application.class, "Can`t initialize or get module: AmazonS3 reson:" + String.valueOf(e));
            }
        }
        // From here uploaderType holds one of two exact spellings, whatever letter case the
        // property used, and FileUploader receives that value.
        uploaderType = useAmazon? "AmazonS3": "Mirabex";
        RoboGuice.getInjector(this).getInstance(FileUploader.class).setUploaderType(uploaderType);

        // Twitter is set up after the other modules and before Testing; any Exception is caught
        // inside initializeTwitter.
        initializeTwitter(config);

        // Testing is the last step of onCreate. The tester is created only when the module
        // initializes and testerClass is non-empty, and a Throwable from either step removes the
        // Testing module.
        if (supportTesting){
            try {
                log(Application.class, "initialize module: Testing");
                moduleFactory.addModule("Testing");
                moduleFactory.getModule("Testing").initialize(getApplicationContext(), testingProperties);
                if (!TextUtils.isEmpty(testerFullClassName)){
                    TestingHelper.getInstance(this).createAndSetTesterForName(this, testerFullClassName);
                }
            }catch (Throwable e) {
                log(Application.class, "Can`t initialize or get module: Testing reson:" + String.valueOf(e));
                moduleFactory.removeModule("Testing");
            }
        } else {
            log(Application.class, "module not used: Testing");
        }
    }

    /**
     * Copies saved data from the temp store to the files store for three kinds of entries: the
     * traffic editor data, every key in temp matching StationProfile.* in private mode, and the
     * car menu item. A key is copied only when files lacks it and temp has it, so entries already
     * in files are not overwritten and keys absent from both are left alone.
     */
    private void upgradeStorageFromPreviousVersion() {
        StorageDAO storageDAO = RoboGuice.getBaseApplicationInjector(this).getInstance(StorageDAO.class);
        log(Application.class, "upgradeStorageFromPreviousVersion");

        if (!storageDAO.hasInFiles("TrafficEditorData")) {
            log(Application.class, "TrafficEditorData not found in files");
            if (storageDAO.hasInTemp("TrafficEditorData")) {
                log(Application.class, "TrafficEditorData found in temp");
                // Read back as a TrafficMaster and written to files under the same key name.
                TrafficMaster trafficMaster = storageDAO.restoreDataFromTemp(TrafficMaster.class, "TrafficEditorData");
                log(Application.class, "TrafficEditorData read from temp" + (trafficMaster==null?"<null>":trafficMaster));
                storageDAO.backupDataToFiles("TrafficEditorData", trafficMaster);
                log(Application.class, "TrafficEditorData saved to files");
            }
        }

        // Each key found in temp is handled on its own; a profile already present in files is
        // skipped.
        String[] profileKeys = storageDAO.getKeysInTemp("StationProfile.*", Context.MODE_PRIVATE);
        for (String key:profileKeys){
            log(Application.class, "found stationProfile key in temp: " + key);
            if (!storageDAO.hasInFiles(key)) {
                log(Application.class, key + " not found in files");
                if (storageDAO.hasInTemp(key)) {
                    log(Application.class, key + " found in temp");
                    // Passes Boolean.FALSE as the extra argument when reading each profile.
                    StationProfile stationProfile = storageDAO.restoreDataFromTempWithParam(StationProfile.class, key, Boolean.FALSE);
                    log(Application.class, key + " read from temp" + (stationProfile==null?"<null>":stationProfile));
                    storageDAO.backupDataToFiles(key, stationProfile);
                    log(Application.class, key + " saved to files");
                }
            }
        }


        if (!storageDAO.hasInFiles("AUTO_MENU_STORAGE")) {
            log(Application.class, "AUTO_MENU_STORAGE not found in files");
            if (storageDAO.hasInTemp("AUTO_MENU_STORAGE")) {
                log(Application.class, "AUTO_MENU_STORAGE found in temp");
                // The menu item goes through the serializable read and write calls rather than the
                // typed calls used above.
                MediaMenuItem menuItem = storageDAO.restoreSerialazableFromTemp("AUTO_MENU_STORAGE");
                log(Application.class, "AUTO_MENU_STORAGE read from temp" + (menuItem==null?"<null>":menuItem));
                storageDAO.backupSerializableToFiles("AUTO_MENU_STORAGE", menuItem);
                log(Application.class, "AUTO_MENU_STORAGE saved to files");
            }
        }
    }

    /**
     * Runs on the timer thread every two minutes: it first has the tester service checked and
     * started, then decides whether file logging should be turned on.
     */
    private void periodicActions() {
        TesterServiceAccessor.get().checkAndStartService();
        checkLoggerAndTesting();
    }

    private void checkLoggerAndTesting() {
        // Acts only when the tester service is connected and reports debug enabled; otherwise
        // nothing changes on this tick.
        if (TesterServiceAccessor.get().connected() && TesterServiceAccessor.get().isDebugEnabled()) {
            LogFactory.ConfigurationHelper configHelper = new LogFactory.ConfigurationHelper();
            // Once the file logger is enabled this check is false, so the loggers are restarted
            // once and not on every two-minute tick.
            if(!configHelper.isLoggerEnabled(LogFactory.LogNames.SAVE_TO_FILE_NO_ENCRYPT)) {
                //ok - enable logger to file
                LogFactory.get().i(Application.class, "-------- Stop loggers, enable save to file and restart --------");
                configHelper.enableLogger(LogFactory.LogNames.SAVE_TO_FILE_NO_ENCRYPT);
                // The config is saved before close and configure so that configure reads the
                // updated logger list; without the restart the new logger would not take effect in
                // this process.
                configHelper.saveConfig();
                LogFactory.get().close();
                LogFactory.configure();
            }
        }
    }

    /**
     * Writes each message both to LogFactory and to the platform log, tagged with the class simple
     * name, or with (no class) when clazz is null.
     */
    private void log(Class clazz, String message) {
        LogFactory.get().i(clazz, message);
        if (clazz != null) {
            Log.d(clazz.getSimpleName(), message);
        } else {
            Log.d("(no class)", message);
        }
    }

    /**
     * Builds ourHandler and records the current default handler as previousHandler; installing
     * ourHandler is left to the caller.
     */
    private void CreateHandlerForUncaughtedExceptions() {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        ourHandler = new Thread.UncaughtExceptionHandler()
        {

            @Override
            public void uncaughtException(Thread thread, Throwable ex)
            {
                // The handler clears the running flags, cancels the notification whose id is
                // R.layout.main_screen and closes LogFactory, and only after that forwards the
                // crash to previousHandler.
                Log.e(getPackageName(), "Unhandled exception", ex);

                MirabexAppUtils.setRunningInstance(getApplicationContext(), false);

                MainActivity.mainActivityRunning = false;

                if (DEBUG_LOG)
                {
                    Log.e(getPackageName(), "Unhandled exception", ex);
                    logCollector.saveLog(WRITE_HPROF);
                }
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if(notificationManager != null) {
                    notificationManager.cancel(R.layout.main_screen);
                }
                LogFactory.get().e(Application.class, "---------------");
                LogFactory.get().e(Application.class, "    !CRASH!");
                LogFactory.get().e(Application.class, "Uncaught Exception", ex);
                LogFactory.get().close();
                // When previousHandler is null the crash handling ends here and nothing is
                // forwarded.
                if (null != previousHandler)
                {
                    Throwable updatedException = null;
                    try {
                        // Reads the recent lines from the SAVE_LAST logger and builds a new
                        // exception of the same class whose message is the original message, a
                        // newline, logs:, a newline and those lines. A (String, Throwable)
                        // constructor is tried first, then (String), and otherwise a plain
                        // Throwable wrapping ex is used.
                        com.axhive.logging.Log fileLogger = LogFactory.getBy(LogFactory.LogNames.SAVE_LAST);
                        if ((null != fileLogger) && (fileLogger instanceof SaveLastLogger)) {
                            String msg = ((SaveLastLogger) fileLogger).getLastLogs();
                            Class<? extends Throwable> tClass = ex.getClass();
                            Constructor targetConstructor = null;
                            try {
                                // For example an IllegalStateException has a public (String,
                                // Throwable) constructor, so it is rebuilt through it and keeps ex
                                // as its cause.
                                targetConstructor = tClass.getConstructor(new Class[]{String.class, Throwable.class});
                            } catch (Throwable ignore) {
                            }
                            //check can we construct such exception?
                            if (null == targetConstructor) {
                                //search for other constructors
                                try {
                                    targetConstructor = tClass.getConstructor(new Class[]{String.class});
                                } catch (Throwable ignore) {
                                }
                                try {
                                    if (null != targetConstructor) {
                                        // The String-only path sets no cause, but the stack trace
                                        // copied below still points at the original throw site.
                                        updatedException = (Throwable) targetConstructor.newInstance(new Object[]{ex.getMessage() + "\nlogs:\n" + msg});
                                    } else {
                                        //default exception type
                                        updatedException = new Throwable(ex.getMessage() + "\nlogs:\n" + msg, ex);
                                    }
                                } catch (Throwable ignore) {
                                }
                            } else {
                                try {
                                    updatedException = (Throwable) targetConstructor.newInstance(new Object[]{ex.getMessage() + "\nlogs:\n" + msg, ex});
                                } catch (Throwable ignore) {
                                }
                            }
                            if (null != updatedException) {
                                // Copies the original frames so the forwarded exception reports
                                // where ex was thrown, not where it was rebuilt here.
                                updatedException.setStackTrace(ex.getStackTrace());
                            }
                        }
                    } catch (Throwable ignore) {
                        // Any failure while rebuilding falls back to forwarding the original
                        // exception unchanged.
                        updatedException = null;
                    }
                    if (null != updatedException) {
                        previousHandler.uncaughtException(thread, updatedException);
                    } else {
                        previousHandler.uncaughtException(thread, ex);
                    }
                }
            }
        };
    }

    /**
     * Puts ourHandler back as the default when another handler has replaced it, and makes that
     * handler the next one in the chain. If ourHandler is already the default nothing changes,
     * because setting previousHandler to ourHandler would make the handler forward to itself
     * without end.
     */
    public void setOurUncaughtedExceptionsHandlerBeforeCurrent() {
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();

        if (currentHandler != ourHandler) {
            previousHandler = currentHandler;
            Thread.setDefaultUncaughtExceptionHandler(ourHandler);
        }
    }

    /**
     * Asks the base injector for each class once so their singleton instances exist before other
     * code needs them; the returned objects are discarded. Three AtlasCache instances are fetched
     * by their named keys podcasts_playlist, current_master and titles.
     */
    private void preloadSingletonObjects()
    {
        //get object modules
        RoboGuice.getBaseApplicationInjector(this).getInstance(ApplicationModuleFactory.class);
        RoboGuice.getBaseApplicationInjector(this).getInstance(ObjectManager.class);
        RoboGuice.getBaseApplicationInjector(this).getInstance(ObjectManagerHelper.class);

        RoboGuice.getBaseApplicationInjector(this).getInstance(ParserFactory.class);

        RoboGuice.getBaseApplicationInjector(this).getInstance(MediaServiceFacade.class);
        RoboGuice.getBaseApplicationInjector(this).getInstance(AudioServiceController.class);

        RoboGuice.getBaseApplicationInjector(this).getInstance(LocationProvider.class);

        RoboGuice.getBaseApplicationInjector(this).getInstance(InterstitialController.class);
        RoboGuice.getBaseApplicationInjector(this).getInstance(AdSyncController.class);

        RoboGuice.getBaseApplicationInjector(this).getInstance(MirabexHttpUtils.class);
        RoboGuice.getBaseApplicationInjector(this).getInstance(Key.get(AtlasCache.class, Names.named("podcasts_playlist")));
        RoboGuice.getBaseApplicationInjector(this).getInstance(Key.get(AtlasCache.class, Names.named("current_master")));
        RoboGuice.getBaseApplicationInjector(this).getInstance(Key.get(AtlasCache.class, Names.named("titles")));
        RoboGuice.getBaseApplicationInjector(this).getInstance(Config.class);
        RoboGuice.getBaseApplicationInjector(this).getInstance(LogCollector.class);
        RoboGuice.getBaseApplicationInjector(this).getInstance(StorageDAO.class);
        RoboGuice.getBaseApplicationInjector(this).getInstance(UiCalculations.class);
        RoboGuice.getBaseApplicationInjector(this).getInstance(EpisodeHistoryController.class);
        RoboGuice.getBaseApplicationInjector(this).getInstance(AdBannerRequestController.class);

        // AutoHelper is created only on Lollipop (API 21) and above.
        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.LOLLIPOP) {
            RoboGuice.getBaseApplicationInjector(this).getInstance(AutoHelper.class);
        }
    }

    /**
     * Implements ContextGetter for LogFactory and hands back the application context rather than
     * this object.
     */
    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    /**
     * Undoes start-up steps: unregisters the car-status receiver, clears the same running flags
     * the crash handler clears, closes logging, cancels the timer and stops the tester service.
     */
    @Override
    public void onTerminate()
    {
        super.onTerminate();
        unregisterReceiver(androidAutoConnectedReceiver);
        MirabexAppUtils.setRunningInstance(getApplicationContext(), false);
        MainActivity.mainActivityRunning = false;
        LogFactory.get().close();
        if(null != periodicActionsTimer) {
            periodicActionsTimer.cancel();
            // Set to null so that a later onCreate on this object starts with no timer to cancel.
            periodicActionsTimer = null;
        }
        TesterServiceAccessor.get().stop();
    }

    /**
     * Builds the Twitter SDK config from the twitterAppId and twitterAppSecret properties, with an
     * INFO-level logger and debug on. Any Exception from building or initializing is logged and
     * not rethrown, so a missing or bad setting does not stop onCreate.
     */
    private void initializeTwitter(Config config){
        try {
            Twitter.initialize(
                    new TwitterConfig.Builder(this)
                            .logger(new DefaultLogger(Log.INFO))
                            .twitterAuthConfig(
                                    new TwitterAuthConfig(config.getProperty("twitterAppId"),
                                            config.getProperty("twitterAppSecret")))
                            .debug(true).build());
        }
        catch(Exception e){
            LogFactory.get().e(Application.class, "Initialize twitter error", e);
        }

    }

    /**
     * Returns the object stored by onCreate, or null if called before onCreate has run.
     */
    public static Application getInstance() {
        return instance;
    }
}
