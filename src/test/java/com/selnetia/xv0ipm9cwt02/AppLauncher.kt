/*
 * Runs the app end to end under Robolectric so a person can look at the result; it does not check
 * anything. It fills the login screen with the seed user's credentials, then starts the launcher
 * activity on the same stored state. Each wait is bounded by Screens.settle. The output is a PNG
 * plus text on standard output.
 */
package com.selnetia.xv0ipm9cwt02

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.EditText
import com.selnetia.app.ui.login.LoginActivity
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File

/**
 * "Starts the app" (`mvn -Pstart test`): brings up the API server stand-in on 127.0.0.1, points the
 * app at it, signs the seed user in through the login screen (a session from an earlier run), then
 * launches the manifest's LAUNCHER activity, lets it settle, writes a PNG (-Dshot=path, default
 * target/screen.png) and prints the view tree and what the app logged. It asserts nothing.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLauncher {
    @Test
    fun launch() {
        val url = TestServer.use()
        println("API server stand-in: $url")

        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.emailEditText).setText("alice")
        login.findViewById<EditText>(R.id.pwdEditText).setText("alice123")
        login.findViewById<View>(R.id.loginButton).performClick()
        // Returns early once the login activity is finishing; if it never finishes, the launch
        // still goes on after 5 s.
        Screens.settle(5000) { login.isFinishing }

        val ctx = RuntimeEnvironment.getApplication()
        // If there is no launcher intent, the test simply returns and prints nothing more.
        val launch: Intent = ctx.packageManager.getLaunchIntentForPackage(ctx.packageName) ?: return
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(launch.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(cls, launch).setup().get()
        // The screenshot is taken after this settle, so a larger -Dsettle.ms catches slower loads.
        Screens.settle(System.getProperty("settle.ms", "3000").toLong())
        val out = File(System.getProperty("shot", "target/screen.png"))
        Screens.screenshot(activity, out)
        println("Launched ${cls.name}; screenshot: ${out.absolutePath}")
        println(Screens.dump(activity.window.decorView))
        println("App log:")
        // Prints entries under the app's own tag at any level, plus every warning or error from
        // other tags; a thrown exception is appended in parentheses.
        ShadowLog.getLogs().filter { it.tag == "com.example.vpnclient" || it.type >= Log.WARN }
            .forEach { println("${it.type} ${it.tag}: ${it.msg}" + (it.throwable?.let { t -> " ($t)" } ?: "")) }
    }
}
