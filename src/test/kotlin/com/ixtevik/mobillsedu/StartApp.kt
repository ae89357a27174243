/*
 * Renders the app's first screen off screen so it can be looked at. start asks the package manager
 * for the launch intent and builds that activity through its lifecycle. It then runs the main
 * looper for 700 ms so posted work can settle, draws the window's decor view into an ARGB bitmap
 * and writes the bitmap as a PNG.
 */
package com.ixtevik.mobillsedu

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Not a test: starts the app's launcher activity as a phone would and saves the screen to
 * target/screens/start.png. Run with `mvn test -Pstart`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @After fun tearDown() { stopKoin() }

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        val view = activity.window.decorView
        // If layout left the decor view at zero size, the display size is used instead:
        // w360dp-h640dp at xhdpi (density 2) gives 720 x 1280 pixels.
        val w = view.width.takeIf { it > 0 } ?: activity.resources.displayMetrics.widthPixels
        val h = view.height.takeIf { it > 0 } ?: activity.resources.displayMetrics.heightPixels
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val out = File("target/screens/start.png")
        // mkdirs creates target/screens when it does not exist yet.
        out.parentFile.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("StartApp: ${launcher.simpleName} drawn to ${out.path} (${w}x$h)")
        // A non-empty file is the only check made.
        assertTrue(out.length() > 0)
    }
}
