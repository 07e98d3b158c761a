/*
 * JUnit rule that gives each test a running StandInServer and the application, and signs in the
 * way the sign-in screens would. before starts the server and clears FileProvider's static root
 * cache. after stops whichever server is current at that point. useData swaps in a server built
 * from edited data and must come before signIn, because signIn writes the server's address into
 * the account and into the update settings. waitFor lets tests block on results that arrive from
 * background threads by repeatedly draining the main looper.
 */
package com.jaltetec.didgah.edms;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Looper;

import com.jaltetec.didgah.common.BaseApplication;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import account.AccountStore;
import stubs.server.StandInServer;

/**
 * Test rule: runs the stand-in server on a free port of 127.0.0.1 and signs in as the sign-in screens would, by adding
 * the account the app looks up, pointed at that server.
 */
public class StandIn extends ExternalResource {
    /**
     * Replaced by useData, so tests should read it again after that call instead of keeping an
     * older reference.
     */
    public StandInServer server;
    public BaseApplication app;

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the server take a free port, so the address is known only after start and
        // tests can run side by side.
        server = StandInServer.start(0);
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        forgetFileProviderRoots();
    }

    @Override
    protected void after() {
        // Stops the current server, which after useData is the replacement, not the one started in
        // before.
        server.stop();
    }

    /** Restarts the stand-in on a copy of its data changed by edit (call before signIn). */
    public void useData(Consumer<JsonObject> edit) throws IOException {
        // Always starts from the default data file, so a second useData call does not build on the
        // first one's edits.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(StandInServer.defaultDataFile()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        edit.accept(data);
        // deleteOnExit removes the temporary data file when the JVM ends rather than at the end of
        // the test.
        Path file = Files.createTempFile("stand-in", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        // The old server is stopped before the new one starts; the new one gets a new free port,
        // so any address saved earlier points at a closed server.
        server.stop();
        server = StandInServer.start(0, file);
    }

    /** Adds the account with its user data and makes the app ready, as a finished sign-in does. */
    public Account signIn() {
        AccountManager accountManager = AccountManager.get(app);
        Account account = new Account("tester", AccountStore.ACCOUNT_TYPE);
        shadowOf(accountManager).addAccount(account);
        // The account user data holds the server address the app reads, and it is taken from the
        // current server here.
        accountManager.setUserData(account, "serverAddress", server.getAddress());
        accountManager.setUserData(account, "displayName", "Test User");
        // the update check's address setting points at the stand-in too; unless a test set its time, it counts as
        // checked just now, so that no update dialog comes between a test and its screen
        android.content.SharedPreferences config = app.getSharedPreferences("client_config", 0);
        config.edit().putString("update_address", server.getAddress()).commit();
        // Only written when absent, so a test that stored its own last check time before signIn
        // keeps it.
        if (!config.contains("last_check_update")) {
            config.edit().putLong("last_check_update", System.currentTimeMillis()).commit();
        }
        // Runs after the account and settings are written, so initialization sees a signed-in
        // user; then the app is marked ready.
        BaseApplication.initialize(app);
        app.setReady(true);
        return account;
    }

    /**
     * FileProvider keeps its roots in a static cache, while Robolectric gives each test a new data
     * folder: forget the roots of earlier tests.
     */
    public static void forgetFileProviderRoots() {
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(
                androidx.core.content.FileProvider.class, "sCache")).clear();
    }

    /** Runs the main looper until the condition holds (Volley answers arrive from its own threads). */
    public static void waitFor(BooleanSupplier condition) {
        // Deadline of 20 seconds. Each pass first drains the main looper so posted callbacks run,
        // then tests the condition, so a condition already true costs a single pass.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // A 20 ms pause lets background threads post their answers before the next drain;
                // an interrupt is reported as an assertion failure.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
