/*
 * Works out the future value of a starting amount plus monthly deposits at a monthly rate. While
 * the screen is started, a task on a main-thread handler reads the four fields every 600 ms. When
 * all four are filled it turns the details button on, counts tool use, and calls calculate.
 * calculate stores invested and income, writes the result texts and gives the pie chart its data.
 * onValueSelected reads those same two fields to fill the chart's centre, and showDetails swaps to
 * the details layout.
 */
package com.ixtevik.mobillsedu.activities.calculators

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Bundle
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.android.material.button.MaterialButton
import com.ixtevik.mobillsedu.R
import com.ixtevik.mobillsedu.models.Feedback
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import unnamed.AppPreferences
import unnamed.BaseActivity
import unnamed.CompoundInterestDetailsClickListener
import unnamed.CompoundInterestResetListener
import unnamed.CurrencyTextWatcher
import unnamed.PercentTextWatcher
import unnamed.applyTint

/**
 * Compound-interest calculator: the initial value plus a monthly deposit at a monthly rate over a
 * number of months. Same screen shape as SimpleInterestActivity.
 */
class CompoundInterestActivity : BaseActivity(), OnChartValueSelectedListener {

    /**
     * Bound to the main looper, so updateTask runs on the UI thread and can touch views directly.
     */
    private val handler by lazy { Handler(mainLooper) }

    val appContextHelper by lazy { AppPreferences(applicationContext) }

    /** Set once the feedback sheet returned, so CompoundInterestResetListener does not ask again. */
    @JvmField var feedbackGiven = false

    /**
     * Written by calculate and read by onValueSelected. Both stay 0.0 until a calculation
     * succeeds.
     */
    private var invested = 0.0
    private var income = 0.0

    /** The inputs last counted in tools_used_count. */
    private var countedInputs: List<String>? = null

    /**
     * All four fields must be non-empty before updateTask calculates. Their texts, in this order,
     * are also the key for counting tool use.
     */
    private val fields = intArrayOf(
        R.id.initialValueField, R.id.interestRateField, R.id.interestMonthlyDepositField, R.id.interestPeriodField
    )

    fun findCachedView(id: Int): View = findViewById(id)

    /** A field's number as the text watchers wrote it, without currency symbol, % or grouping. */
    private fun fieldValue(id: Int): Double {
        val symbols = (DecimalFormat.getInstance() as DecimalFormat).decimalFormatSymbols
        return findViewById<AppCompatEditText>(id).text.toString()
            .removePrefix(Currency.getInstance(Locale.getDefault()).symbol).removeSuffix("%")
            .replace(symbols.groupingSeparator.toString(), "").trim()
            .replace(symbols.decimalSeparator.toString(), ".").toDouble()
    }

    private fun calculate() {
        val principal = fieldValue(R.id.initialValueField)
        // The field holds a percent, so "1" becomes a rate of 0.01 per month.
        val rate = fieldValue(R.id.interestRateField) / 100
        val deposit = fieldValue(R.id.interestMonthlyDepositField)
        // This field has no text watcher, so it is read with toInt directly. Non-integer text
        // throws, and updateTask catches it.
        val periods = findViewById<AppCompatEditText>(R.id.interestPeriodField).text.toString().toInt()
        // Future value with each deposit made at the end of a month: P(1 + i)^n + D((1 + i)^n - 1) / i,
        // or P + D n at a zero rate.
        val growth = Math.pow(1 + rate, periods.toDouble())
        // Worked example: P = 1000, i = 0.01, D = 100, n = 12 gives growth ≈ 1.126825. That makes
        // 1126.83 + 100 × 0.126825 / 0.01 ≈ 1268.25, so the total is ≈ 2395.08. The zero-rate
        // branch avoids dividing 0 by 0.
        val total = principal * growth + if (rate == 0.0) deposit * periods else deposit * (growth - 1) / rate
        // In the same example, invested = 1000 + 100 × 12 = 2200 and income ≈ 195.08.
        invested = principal + deposit * periods
        income = total - invested

        val formatter = NumberFormat.getCurrencyInstance()
        findViewById<AppCompatTextView>(R.id.interestResult).text = formatter.format(total)
        findViewById<AppCompatTextView>(R.id.interestResult)
            .setTextColor(ContextCompat.getColor(this, R.color.colorOnBackground))
        // A zero total, for example when every input is 0, leaves the detail texts and chart as
        // they were. Each poll turns the button on before calling here, and this turns it off
        // again.
        if (total == 0.0) {
            findViewById<MaterialButton>(R.id.interestMoreDetails).isEnabled = false
            return
        }
        findViewById<AppCompatTextView>(R.id.compoundInterestTotal).text = formatter.format(total)
        findViewById<AppCompatTextView>(R.id.compoundInterestIncome).text = formatter.format(income)
        findViewById<AppCompatTextView>(R.id.compoundInterestAmountInvested).text = formatter.format(invested)
        // Invested at index 0 and income at index 1, as onValueSelected reads them.
        val dataSet = PieDataSet(
            arrayListOf(
                PieEntry(invested.toFloat(), getString(R.string.amount_invested)),
                PieEntry(income.toFloat(), getString(R.string.income))
            ), ""
        )
        // The colours follow the entry order, invested then income. onValueSelected uses the same
        // two colours for the centre text.
        dataSet.setColors(
            ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.colorPrimaryLight)
        )
        val data = PieData(dataSet)
        data.setDrawValues(false)
        data.setValueTextColor(Color.WHITE)
        findViewById<PieChart>(R.id.compoundInterestChart).data = data
    }

    /** Switches to the details and turns the button into "new calculation". */
    fun showDetails() {
        // Shows the details in place of the input form. The chart is animated each time the
        // details open.
        findCachedView(R.id.compoundInterestDetailsLayout).visibility = View.VISIBLE
        findCachedView(R.id.compoundInterestCalculationLayout).visibility = View.GONE
        findViewById<PieChart>(R.id.compoundInterestChart).animateY(600, Easing.Linear)
        val icon = ContextCompat.getDrawable(this, R.drawable.avd_close_in)
        icon?.applyTint(Color.WHITE)
        supportActionBar?.setHomeAsUpIndicator(icon)
        // Only a platform AnimatedVectorDrawable is started. Any other drawable is shown as it is.
        if (icon is AnimatedVectorDrawable) icon.start()
        findViewById<MaterialButton>(R.id.interestMoreDetails).setText(R.string.new_calculation)
        // From now on taps go to the reset listener rather than the details listener set in
        // onCreate.
        findViewById<MaterialButton>(R.id.interestMoreDetails).setOnClickListener(CompoundInterestResetListener(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_compound_interest)
        setSupportActionBar(findViewById(R.id.compoundInterestToolbar))
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(
                VectorDrawableCompat.create(resources, R.drawable.ic_arrow_back, theme)?.apply { applyTint(Color.WHITE) }
            )
        }
        // Logged on every onCreate, so a recreated activity logs it again.
        logEvent("TOOLS_OPENED") { param("TOOL", "JC") }

        // The two money fields get currency formatting and the rate gets a percent sign.
        // fieldValue strips exactly those.
        for (id in intArrayOf(R.id.initialValueField, R.id.interestMonthlyDepositField)) {
            findViewById<AppCompatEditText>(id).run { addTextChangedListener(CurrencyTextWatcher(this)) }
        }
        findViewById<AppCompatEditText>(R.id.interestRateField).run { addTextChangedListener(PercentTextWatcher(this)) }
        findViewById<MaterialButton>(R.id.interestMoreDetails).setOnClickListener(CompoundInterestDetailsClickListener(this))

        // Entry labels are off because the legend names the slices. The hole holds the centre text
        // that onValueSelected sets.
        findViewById<PieChart>(R.id.compoundInterestChart).run {
            setDrawEntryLabels(false)
            description.isEnabled = false
            holeRadius = 60f
            setHoleColor(ContextCompat.getColor(this@CompoundInterestActivity, R.color.colorBackground))
            setCenterTextSize(12f)
            setCenterTextTypeface(ResourcesCompat.getFont(this@CompoundInterestActivity, R.font.maven_pro_medium))
            legend.setTextSize(14f)
            legend.xEntrySpace = 16f
            legend.yEntrySpace = 12f
            legend.typeface = ResourcesCompat.getFont(this@CompoundInterestActivity, R.font.maven_pro)
            legend.textColor = ContextCompat.getColor(this@CompoundInterestActivity, R.color.colorOnBackground)
            setOnChartValueSelectedListener(this@CompoundInterestActivity)
        }
    }

    // Re-evaluates the fields every 600 ms while the activity is started, like SimpleInterestActivity.
    private val updateTask = object : Runnable {
        override fun run() {
            // When the activity is not alive the fields are skipped, but the task still posts
            // itself again below. Polling only stops when onStop removes it.
            if (isActivityAlive()) {
                val button = findViewById<MaterialButton>(R.id.interestMoreDetails)
                if (fields.all { findViewById<AppCompatEditText>(it).text.toString().isNotEmpty() }) {
                    button.isEnabled = true
                    // Counted once per set of inputs, not on every poll.
                    val inputs = fields.map { findViewById<AppCompatEditText>(it).text.toString() }
                    // List equality compares the four texts in order. countedInputs is not saved
                    // in instance state, so a recreated activity counts its restored inputs once
                    // more.
                    if (inputs != countedInputs) {
                        countedInputs = inputs
                        appContextHelper.incrementCount("tools_used_count")
                        // The user property gets the count as read back after the increment, as a
                        // string.
                        analytics.setUserProperty("tools_quantity", appContextHelper.getInt("tools_used_count", 0).toString())
                    }
                    // Half-typed input that does not parse is skipped until the next poll, with
                    // the details button off.
                    runCatching { calculate() }.onFailure { button.isEnabled = false }
                } else {
                    // Any empty field resets the result to a formatted zero in the secondary
                    // colour and turns the button off.
                    button.isEnabled = false
                    findViewById<AppCompatTextView>(R.id.interestResult).run {
                        text = NumberFormat.getCurrencyInstance().format(0L)
                        setTextColor(ContextCompat.getColor(this@CompoundInterestActivity, R.color.colorOnBackgroundAlt))
                    }
                }
            }
            // Posted again on every run, alive or not, so the poll repeats every 600 ms.
            handler.postDelayed(this, 600)
        }
    }

    override fun onValueSelected(e: Entry?, h: Highlight?) {
        val chart = findViewById<PieChart>(R.id.compoundInterestChart)
        // getEntryIndex finds the tapped entry in the single data set. A null entry or missing
        // data leaves the centre text as it was.
        val pos = chart.data?.dataSet?.getEntryIndex(e ?: return) ?: return
        val value = if (pos == 0) invested else income
        val amount = NumberFormat.getCurrencyInstance().format(value)
        val percent = NumberFormat.getPercentInstance().apply { maximumFractionDigits = 2 }
        chart.centerText = SpannableStringBuilder(amount).apply {
            setSpan(RelativeSizeSpan(1.33f), 0, amount.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            // In the example above, selecting income shows 195.08 / 2395.08, about 8.15%. The
            // percent format keeps at most two decimals.
            append("\n ${percent.format(value / (invested + income))} ${getString(R.string.total_compound_percent)}")
        }
        chart.setCenterTextColor(
            ContextCompat.getColor(this, if (pos == 0) R.color.colorPrimary else R.color.colorPrimaryLight)
        )
    }

    override fun onNothingSelected() {
        // A cleared selection empties the centre of the chart.
        findViewById<PieChart>(R.id.compoundInterestChart).centerText = ""
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // feedbackGiven is set for any result on this request, a cancelled one too.
        if (requestCode == 256) {
            feedbackGiven = true
            // A review is requested only for a rate of 5.
            if (resultCode == Activity.RESULT_OK && (data?.getSerializableExtra("feedback") as? Feedback)?.rate == 5) {
                requestReview()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button closes the screen, and the superclass's return value is kept.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // The first poll comes 600 ms after start. onStop removes any pending run, so each start
        // begins exactly one polling loop.
        handler.postDelayed(updateTask, 600L)
    }

    override fun onStop() {
        super.onStop()
        handler.removeCallbacks(updateTask)
    }
}
