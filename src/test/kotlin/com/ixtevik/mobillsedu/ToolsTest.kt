/*
 * Tests of the interest calculators opened from the tools tab, and of the feedback sheet they can
 * ask for. openTool signs in a synchronized user, opens the third tab of MainActivity, taps a
 * calculator and builds the screen from the intent that tap started. Tests type digits the way a
 * keyboard would, let the screen's 600 ms poll compute, and read the results, the pie chart slices
 * and the counters kept in the "app" preferences. The counters are tools_used_count,
 * calculate_again_count and negative_feedback_count, and the last two decide when a new
 * calculation starts the feedback sheet with request code 256.
 */
package com.ixtevik.mobillsedu

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import com.github.mikephil.charting.charts.PieChart
import com.google.firebase.firestore.FirebaseFirestore
import com.ixtevik.mobillsedu.activities.MainActivity
import com.ixtevik.mobillsedu.activities.calculators.CompoundInterestActivity
import com.ixtevik.mobillsedu.activities.calculators.SimpleInterestActivity
import com.ixtevik.mobillsedu.fragments.main.ToolsFragment
import com.ixtevik.mobillsedu.models.Feedback
import com.ixtevik.mobillsedu.utils.FeedbackBottomSheetActivity
import com.ixtevik.mobillsedu.views.LBottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.NumberFormat
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ToolsTest {
    /**
     * The preferences are read fresh on each use, so counters the screens wrote are seen.
     */
    private val appPrefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("app", Context.MODE_PRIVATE)

    @Before fun setUp() = resetServers()
    @After fun tearDown() = stopKoin()

    /** Opens the tools tab, taps a calculator there and starts the screen it asked for. */
    private fun <T : Activity> openTool(button: Int, type: Class<T>): T {
        val user = signInNewUser()
        // The write is awaited, so MainActivity sees the user as synchronized from the start.
        FirebaseFirestore.getInstance().document("users/${user.uid}").set(mapOf("synchronized" to true)).result
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Index 2 is the tools tab. The fragment appears only after the swap runs, hence the wait.
        main.findViewById<LBottomNavigationView>(R.id.mainNavigation).setSelection(2)
        assertTrue(idleUntil { main.supportFragmentManager.findFragmentById(R.id.navHost) is ToolsFragment })
        main.findViewById<View>(button).performClick()
        val intent = shadowOf(main).nextStartedActivity
        shadowOf(main).nextStartedActivityForResult // the same start, also kept in the for-result list
        assertEquals(type.name, intent.component!!.className)
        // The calculator is built from that same intent, as the system would build it.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Types the digits one by one, as the keyboard would. */
    private fun Activity.type(id: Int, digits: String) =
        findViewById<EditText>(id).run { digits.forEach { append(it.toString()) } }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /** Lets the screen's 600 ms poll run. */
    private fun poll() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))

    /**
     * Money is formatted in the default locale, like the screen does, so whole strings can be
     * compared.
     */
    private fun money(value: Double) = NumberFormat.getCurrencyInstance().format(value)

    private fun simple() = openTool(R.id.toolsSimpleInterest, SimpleInterestActivity::class.java)

    private fun compound() = openTool(R.id.toolsCompoundInterest, CompoundInterestActivity::class.java)

    /** 1000 at 10% over 12 periods, then "more details" and "new calculation". */
    private fun SimpleInterestActivity.calculateAgain() {
        type(R.id.initialValueField, "100000")
        type(R.id.interestRateField, "1000")
        type(R.id.interestPeriodField, "12")
        poll()
        click(R.id.interestMoreDetails)
        // The first tap opens the details. The second tap, on the same button, starts a new
        // calculation and counts it in calculate_again_count.
        click(R.id.interestMoreDetails)
    }

    @Test
    fun simpleInterestShowsTotalAndChart() {
        val activity = simple()
        activity.type(R.id.initialValueField, "100000")
        activity.type(R.id.interestRateField, "1000")
        activity.type(R.id.interestPeriodField, "12")
        // The typed 100000 reads as 1000.00, and the typed 1000 as 10.00%.
        assertEquals(money(1000.0), activity.text(R.id.initialValueField))
        assertEquals("10.00%", activity.text(R.id.interestRateField))
        poll()
        // Simple interest: 1000 + 1000 x 0.10 x 12 = 1000 + 1200 = 2200.
        assertEquals(money(2200.0), activity.text(R.id.interestResult))
        poll() // the same inputs polled again count no second use
        assertEquals(1, appPrefs.getInt("tools_used_count", 0))

        activity.click(R.id.interestMoreDetails)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.simpleInterestDetailsLayout).visibility)
        assertEquals(money(1200.0), activity.text(R.id.simpleInterestIncome))
        assertEquals(money(1000.0), activity.text(R.id.simpleInterestAmountInvested))
        val chart = activity.findViewById<PieChart>(R.id.simpleInterestChart)
        val slices = chart.data.dataSet
        // Invested is the first slice and income the second.
        assertEquals(1000f, slices.getEntryForIndex(0).y)
        assertEquals(1200f, slices.getEntryForIndex(1).y)

        // A tap on the left of the pie falls on the income slice (it runs clockwise after invested).
        poll()
        // The tap point is 50 dp left of the centre and a little above the middle.
        val x = chart.width / 2f - 50 * chart.resources.displayMetrics.density
        val y = chart.height * 0.45f
        val now = SystemClock.uptimeMillis()
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0))
        // The income share is 1200 / 2200 = 54.545…%, which shows as 54.55%. If the check fails,
        // the centre text itself is the message.
        assertTrue(chart.centerText.toString(), chart.centerText.toString().contains("54.55%"))
    }

    @Test
    fun amountsFromAThousandUpWhereASpaceGroupsTheDigits() {
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.forLanguageTag("en-ZA")) // R10 000,00
        try {
            val activity = simple()
            // The typed 1000000 is 10000.00, formatted with the locale's space grouping.
            activity.type(R.id.initialValueField, "1000000")
            activity.type(R.id.interestRateField, "1000000")
            activity.type(R.id.interestPeriodField, "1")
            assertEquals(money(10000.0), activity.text(R.id.initialValueField))
            // The rate field groups digits like money but drops the "R" symbol and adds a percent
            // sign.
            assertEquals(money(10000.0).removePrefix("R") + "%", activity.text(R.id.interestRateField))
            poll()
            // 10 000 x 100 = 1 000 000 of interest, plus the 10 000 invested.
            assertEquals(money(1010000.0), activity.text(R.id.interestResult)) // 10 000 at 10 000% for one period
        } finally {
            // The default locale is global to the JVM, so it is put back even when an assertion
            // fails.
            Locale.setDefault(locale)
        }
    }

    @Test
    fun emptyRateShowsNoResultAndCountsNoUse() {
        val activity = simple()
        activity.type(R.id.initialValueField, "100000")
        activity.type(R.id.interestPeriodField, "12")
        poll()
        // Without a rate nothing is computed: the result stays at zero, the details button stays
        // disabled and no use is counted.
        assertEquals(money(0.0), activity.text(R.id.interestResult))
        assertFalse(activity.findViewById<View>(R.id.interestMoreDetails).isEnabled)
        assertEquals(0, appPrefs.getInt("tools_used_count", 0))
    }

    @Test
    fun compoundInterestShowsFutureValue() {
        val activity = compound()
        activity.type(R.id.initialValueField, "100000")
        activity.type(R.id.interestRateField, "100")
        activity.type(R.id.interestMonthlyDepositField, "10000")
        activity.type(R.id.interestPeriodField, "12")
        poll()
        // 1000 * 1.01^12 = 1126.83 and 100 * (1.01^12 - 1) / 0.01 = 1268.25: 2395.08 in all.
        assertEquals(money(2395.08), activity.text(R.id.interestResult))
        poll()
        assertEquals(1, appPrefs.getInt("tools_used_count", 0))

        activity.click(R.id.interestMoreDetails)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.compoundInterestDetailsLayout).visibility)
        val slices = activity.findViewById<PieChart>(R.id.compoundInterestChart).data.dataSet
        assertEquals(2200f, slices.getEntryForIndex(0).y) // 1000 + 12 * 100 invested
        // 2395.08 − 2200 = 195.08 of interest, checked to within one cent.
        assertEquals(195.08f, slices.getEntryForIndex(1).y, 0.01f)
    }

    @Test
    fun newCalculationClearsTheForm() {
        val activity = simple()
        activity.calculateAgain()
        listOf(R.id.initialValueField, R.id.interestRateField, R.id.interestPeriodField).forEach {
            assertEquals("", activity.text(it))
        }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.simpleInterestDetailsLayout).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.simpleInterestCalculationLayout).visibility)
        assertNull(activity.findViewById<PieChart>(R.id.simpleInterestChart).data)
        assertEquals(activity.getString(R.string.more_details), activity.text(R.id.interestMoreDetails))
        assertEquals(1, appPrefs.getInt("calculate_again_count", 0))
        assertNull(shadowOf(activity).nextStartedActivityForResult) // not yet at the second time
    }

    @Test
    fun compoundNewCalculationClearsTheForm() {
        val activity = compound()
        // These type 1.00, 1.00% and 1.00 monthly over 3 periods, just enough to give a result so
        // the details can open.
        activity.type(R.id.initialValueField, "100")
        activity.type(R.id.interestRateField, "100")
        activity.type(R.id.interestMonthlyDepositField, "100")
        activity.type(R.id.interestPeriodField, "3")
        poll()
        activity.click(R.id.interestMoreDetails)
        activity.click(R.id.interestMoreDetails)
        // The monthly deposit, a field only this calculator has, is cleared too.
        assertEquals("", activity.text(R.id.interestMonthlyDepositField))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.compoundInterestCalculationLayout).visibility)
        assertNull(activity.findViewById<PieChart>(R.id.compoundInterestChart).data)
        assertEquals(1, appPrefs.getInt("calculate_again_count", 0))
    }

    @Test
    fun aFiveFromTheSheetComesBackAndIsNotAskedAgain() {
        val activity = simple()
        activity.calculateAgain()
        // The second new calculation starts the feedback sheet for a result, with request 256.
        activity.calculateAgain()
        val asked = shadowOf(activity).nextStartedActivityForResult
        assertEquals(256, asked.requestCode)
        assertEquals(FeedbackBottomSheetActivity::class.java.name, asked.intent.component!!.className)

        val sheet = Robolectric.buildActivity(FeedbackBottomSheetActivity::class.java, asked.intent).setup().get()
        // Five stars counts as a positive rating.
        sheet.findViewById<RatingBar>(R.id.feedbackRating).rating = 5f
        sheet.click(R.id.feedbackSend)
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).resultCode)
        val result = shadowOf(sheet).resultIntent
        assertEquals(Feedback(5), result.getSerializableExtra("feedback"))
        assertTrue(sheet.isFinishing)

        // The sheet's result goes back to the calculator, which keeps the positive feedback so the
        // sheet is not asked for again.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, result)
        activity.calculateAgain()
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        // Nor on another visit: a positive feedback is kept.
        val again = Robolectric.buildActivity(SimpleInterestActivity::class.java).setup().get()
        // A new instance reads the same preferences, so the kept feedback still holds.
        again.calculateAgain()
        assertNull(shadowOf(again).nextStartedActivityForResult)
    }

    @Test
    fun afterALowRateTheSheetReturnsOnlyAtTheFifthNewCalculation() {
        // The sheet is built with no intent. It works on its own and counts a rating of 2 as
        // negative in the preferences.
        val sheet = Robolectric.buildActivity(FeedbackBottomSheetActivity::class.java).setup().get()
        sheet.findViewById<RatingBar>(R.id.feedbackRating).rating = 2f
        sheet.click(R.id.feedbackSend)
        assertEquals(Feedback(2), shadowOf(sheet).resultIntent.getSerializableExtra("feedback"))
        assertEquals(1, appPrefs.getInt("negative_feedback_count", 0))

        val activity = simple()
        // With one negative rating stored, four new calculations start no sheet and the fifth one
        // does.
        repeat(4) { activity.calculateAgain() }
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        activity.calculateAgain()
        assertEquals(256, shadowOf(activity).nextStartedActivityForResult.requestCode)
    }
}
