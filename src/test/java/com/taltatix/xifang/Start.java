package com.taltatix.xifang;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.taltatix.xifang.activity.HomeActivity;
import com.taltatix.xifang.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.ApiServer;

import static org.junit.Assert.assertTrue;

/**
 * The start: the API stand-in server, then the app in Robolectric from WelcomeActivity, signed in
 * through LoginActivity with a seeded user, to HomeActivity and its tabs; a PNG of each screen
 * goes to target/screens/.
 *     mvn -B -ntp test -Dtest=Start
 * (main runs the same from the test class path.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    public static void main(String[] args) throws Exception {
        // as the pom's surefire argLine: android-all from the local Maven repository, instrumented here
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        // the argLine's JVM flags (java.io opened for native graphics' decodeFile, umeng's classes
        // unverified) can't be set from here: without them, main runs itself again in a JVM with them
        if (!Object.class.getModule().isOpen("java.io", Start.class.getModule())) {
            List<String> java = new ArrayList<>(Arrays.asList(ProcessHandle.current().info().command().orElse("java"),
                    "--add-opens", "java.base/java.io=ALL-UNNAMED", "-XX:+UnlockDiagnosticVMOptions", "-XX:-BytecodeVerificationRemote"));
            java.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
            java.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), Start.class.getName()));
            System.exit(new ProcessBuilder(java).inheritIO().start().waitFor());
        }
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        File screens = new File(System.getProperty("screens.dir", "target/screens"));
        ApiServer server = ApiServer.start();
        // the code's fixed hosts (the version host, Welcome's central login) are served by the stand-in
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        try {
            AppRun run = new AppRun(server);
            JsonObject user = server.store().all("users").get(0);

            run.launch(WelcomeActivity.class);
            run.screenshot(screens, "WelcomeActivity");
            run.pass(Duration.ofSeconds(1)); // Welcome checks the login after 1 s
            run.follow();
            if (!(run.activity() instanceof com.taltatix.xifang.activity.LoginActivity)) {
                run.screenshot(screens, "GuideActivity"); // first use
                run.click(R.id.tv_guide_enter);
                run.follow();
            }

            ((EditText) run.activity().findViewById(R.id.et_login_mobile)).setText(user.get("mobile").getAsString());
            ((EditText) run.activity().findViewById(R.id.et_login_password)).setText(user.get("password").getAsString());
            run.screenshot(screens, "LoginActivity");
            run.click(R.id.tv_login_submit);
            run.follow();

            assertTrue("ended on " + run.activity(), run.activity() instanceof HomeActivity);
            run.screenshot(screens, "HomeActivity-home");
            run.pass(Duration.ofMillis(400)); // a user's pause between taps (xUtils drops a click within 300 ms)
            run.click(R.id.rb_project_tab_attendance);
            run.screenshot(screens, "HomeActivity-work");
            run.pass(Duration.ofMillis(400));
            run.click(R.id.rb_project_tab_my);
            run.screenshot(screens, "HomeActivity-my");
            System.out.println("Start: HomeActivity reached; screens in " + screens.getAbsolutePath());
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop();
        }
    }
}
