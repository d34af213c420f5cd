package com.pelvemex.mba.tsoperator

import android.content.Intent
import android.os.Looper
import android.view.View

import com.pelvemex.mba.tsoperator.activity.HomeActivity
import com.pelvemex.mba.tsoperator.activity.MainActivity
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager

import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

// Starts the API stand-in (stubs/api) as its own process and returns its base URL.
fun startStandIn(port: String): String {
    val java = ProcessHandle.current().info().command().get()
    val process = ProcessBuilder(java, "stubs/api/ApiServer.java", port).redirectErrorStream(true).start()
    Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
    return process.inputStream.bufferedReader().readLine().substringAfter("listening on ")
}

// One stand-in on a free port serves all tests.
object StandIn {
    val baseUrl by lazy { startStandIn("0") }
}

@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    @Before
    fun useStandIn() {
        APIClient.baseUrl = StandIn.baseUrl
    }
}

// Runs the main thread's tasks until the condition holds (answers arrive from OkHttp's threads).
fun waitFor(condition: () -> Boolean) {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out")
}

// Starts MainActivity and returns the intent it opens once the configuration is loaded.
fun loadConfiguration(): Intent {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    waitFor { shadowOf(main).peekNextStartedActivity() != null }
    return shadowOf(main).nextStartedActivity
}

// The app from its start to the home screen, with its destination pairs and deals calls answered.
fun startHome(): ActivityController<HomeActivity> {
    val home = Robolectric.buildActivity(HomeActivity::class.java, loadConfiguration()).setup()
    waitFor {
        ModelPreferencesManager.getOriginCity().isNotEmpty() &&
            home.get().findViewById<View>(R.id.progress_bar).visibility == View.GONE
    }
    return home
}
