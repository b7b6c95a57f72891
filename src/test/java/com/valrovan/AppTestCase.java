/*
 * Robolectric base for tests that drive the whole app. Before each test it clears the app's static
 * state, as a new process would find it, and starts the Backend on its default port; after each
 * test it stops the Backend. Helpers run the main looper until a condition holds and open the
 * activities the app started. They read the WebView's last loaded URL to see both page loads and
 * JavaScript callbacks, so a test can script a page call, a guest login and the page's answer.
 */
package com.valrovan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrovan.h5frame.MainActivity;
import com.valrovan.h5frame.reactive.WebViewJavaScriptFunctionImpl;
import com.valrovan.official.activity.IndexActivity;
import com.valrovan.official.activity.SaveAccountActivity;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.vo.CertResult;
import com.valrovan.official.vo.InitialResult;
import com.valrovan.official.vo.UserBean;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.stub.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Each test starts like a new process of the app, against a fresh backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Prefix that startGame matches the loaded game page against.
     */
    protected static final String GAME_URL = "http://127.0.0.1:8370/game?from=app";

    protected Backend backend;

    @Before
    public void startFresh() throws Exception {
        resetStatics();
        backend = Backend.start(Backend.DEFAULT_PORT);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * The app keeps its singletons in static fields named sXxx; a new process starts with none.
     */
    private static void resetStatics() throws Exception {
        // The class file is com/valrovan/official/common/ValroVanContext.class, so five getParent
        // steps (common, official, valrovan, com, then the root) reach the classes directory.
        Path classes = new File(ClassLoader.getSystemResource("com/valrovan/official/common/ValroVanContext.class").toURI())
                .toPath().getParent().getParent().getParent().getParent().getParent();
        List<String> names;
        try (Stream<Path> files = Files.walk(classes.resolve("com/valrovan"))) {
            // For example, "com/valrovan/a/B.class" becomes "com.valrovan.a.B". Nested classes
            // keep their $ names and are reset too. The stub package is skipped so the test
            // backend's own statics survive.
            names = files.map(p -> classes.relativize(p).toString())
                    .filter(n -> n.endsWith(".class") && !n.startsWith("com/valrovan/stub/"))
                    .map(n -> n.substring(0, n.length() - 6).replace('/', '.'))
                    .collect(Collectors.toList());
        }
        for (String name : names) {
            // Passing false loads each class without running its static initializer.
            for (Field field : Class.forName(name, false, AppTestCase.class.getClassLoader()).getDeclaredFields()) {
                int mod = field.getModifiers();
                // Only static, non-final fields named s plus a capital letter are cleared, which
                // includes the sInstance singletons.
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && field.getName().matches("s[A-Z].*")) {
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    // A boolean becomes false, an int 0 and anything else null; a field of any
                    // other primitive type would make set throw.
                    field.set(null, type == boolean.class ? false : type == int.class ? 0 : null);
                }
            }
        }
        // These context fields do not follow the sXxx pattern, so they are put back to their
        // starting values one by one.
        ValroVanContext.isLogin = false;
        ValroVanContext.initStatus = ValroVanContext.NEED_INIT;
        ValroVanContext.clound_game = "0";
        ValroVanContext.host = null;
        ValroVanContext.context = null;
        ValroVanContext.initResultBean = new InitialResult();
        ValroVanContext.loginResponse = null;
        ValroVanContext.currentUser = new UserBean();
        ValroVanContext.certResult = new CertResult();
        ValroVanContext.appInfo = null;
        FusionSdkContext.fusionAppId = null;
        FusionSdkContext.fusionAppKey = null;
        FusionSdkContext.fusionVer = null;
        FusionSdkContext.fusionAdVer = null;
        FusionSdkContext.host = null;
        FusionSdkContext.isNotAutoLogin = false;
        FusionSdkContext.initContext = null;
        FusionSdkContext.initResult = null;
    }

    /**
     * Runs the main looper until the condition holds (the app's requests answer on other threads).
     */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // Each wait has a 15-second limit.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling first runs posted main-thread work, such as AsyncTask results, before the
            // condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails the test with the description once the time is up.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T> T waitFor(String what, Supplier<T> value) {
        // The one-element array lets the lambda keep the last non-null value it saw.
        Object[] found = new Object[1];
        waitUntil(what, () -> (found[0] = value.get()) != null);
        @SuppressWarnings("unchecked")
        T result = (T) found[0];
        return result;
    }

    /**
     * Opens the next screen the app started, as the system would.
     */
    protected static <T extends Activity> T next(Class<T> screen) {
        Intent intent = waitFor(screen.getSimpleName(), () -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Started intents for other screens are taken off the queue and dropped during the
            // search.
            while (started != null && !screen.getName().equals(started.getComponent().getClassName())) {
                started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return started;
        });
        // Passing the intent gives the screen its extras; setup runs create, start and resume.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Starts the game screen and waits until init has finished and the game page is loaded.
     */
    protected static MainActivity startGame() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // String.valueOf turns a not-yet-loaded null URL into "null", so startsWith cannot fail on
        // null.
        waitUntil("the game page", () -> String.valueOf(lastUrl(main)).startsWith(GAME_URL));
        return main;
    }

    protected static WebView findWebView(View view) {
        // Depth-first search in child order; the first WebView found is returned.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static String lastUrl(MainActivity main) {
        return shadowOf(findWebView(main.getWindow().getDecorView())).getLastLoadedUrl();
    }

    /**
     * The page calls valrovanJS.call(name, paramsJson).
     */
    protected static void pageCall(MainActivity main, String name, String paramsJson) {
        WebView web = findWebView(main.getWindow().getDecorView());
        ((WebViewJavaScriptFunctionImpl) shadowOf(web).getJavascriptInterface("valrovanJS")).call(name, paramsJson);
        // Runs the main-thread work the call posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the page's valrovanH5Sdk.callback({...}) under that function name and returns its argument.
     */
    protected static JsonObject pageCallback(MainActivity main, String funcName) {
        String prefix = "javascript:valrovanH5Sdk.callback(";
        return waitFor("the page callback " + funcName, () -> {
            String url = lastUrl(main);
            // Only the latest loaded URL is checked, so a callback followed by another load is not
            // seen.
            if (url == null || !url.startsWith(prefix)) {
                return null;
            }
            // The substring drops the prefix and the last two characters; e.g.
            // javascript:valrovanH5Sdk.callback({"funcName":"doLogin"}); leaves
            // {"funcName":"doLogin"}.
            JsonObject request = JsonParser.parseString(url.substring(prefix.length(), url.length() - 2)).getAsJsonObject();
            return funcName.equals(request.get("funcName").getAsString()) ? request : null;
        });
    }

    /**
     * The page asks for a login and the player takes the guest path; returns the page's callback.
     */
    protected static JsonObject loginAsGuest(MainActivity main) {
        // The page's doLogin call opens IndexActivity; the guest button there leads to
        // SaveAccountActivity, and confirming it makes the app answer the page.
        pageCall(main, "doLogin", "[]");
        IndexActivity index = next(IndexActivity.class);
        ((CheckBox) view(index, "ln5_account_regist_protocal_chk")).setChecked(true);
        click(index, "ln5_index_guest_btn");
        click(next(SaveAccountActivity.class), "ln_save_account_confirm_btn");
        return pageCallback(main, "doLogin");
    }

    protected static View view(Activity screen, String id) {
        // Ids are found by resource name through the shared resource finder.
        return screen.findViewById(ResourcesUtil.get(screen).getId(id));
    }

    protected static void type(Activity screen, String id, String text) {
        ((TextView) view(screen, id)).setText(text);
    }

    protected static void click(Activity screen, String id) {
        view(screen, id).performClick();
        // Idles so that work posted by the click runs before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
