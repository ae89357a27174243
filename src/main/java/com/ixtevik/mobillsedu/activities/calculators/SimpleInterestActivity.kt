/*
 * Computes simple interest (total = principal + principal × rate/100 × period) from three text
 * fields and shows the result, a breakdown and a two-slice pie chart. From onStart to onStop,
 * updateTask runs on a main-looper handler every 600 ms. Each pass checks the fields, counts new
 * input sets in prefs and calls calculate, which writes the shared principal and interest fields
 * and fills the result views and chart. Tapping the details button runs showDetails, which swaps
 * layouts and rebinds the button. onValueSelected then reads principal and interest to label the
 * tapped slice in the chart centre.
 */
package com.ixtevik.mobillsedu.activities.calculators

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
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
import unnamed.BaseActivity
import unnamed.CalculateAgainClickListener
import unnamed.CurrencyTextWatcher
import unnamed.PercentTextWatcher
import unnamed.AppPreferences
import unnamed.applyTint
import unnamed.hideKeyboard

class SimpleInterestActivity : BaseActivity(), OnChartValueSelectedListener {

    /**
     * Bound to the main looper so updateTask touches views on the UI thread; lazy so mainLooper is
     * read only once the activity exists.
     */
    private val handler by lazy { Handler(mainLooper) }

    val prefs by lazy { AppPreferences(applicationContext) }

    /**
     * Set to true whenever request code 256 returns, whatever the result code or feedback rating.
     */
    @JvmField var feedbackRequested = false

    /**
     * Null until calculate first parses the initial value; afterwards onValueSelected dereferences
     * both with !!.
     */
    private var principal: Double? = null
    private var interest: Double? = null

    /** The inputs last counted in tools_used_count. */
    private var countedInputs: List<String>? = null

    companion object {
        private fun calculate(activity: SimpleInterestActivity) = activity.run {
            val currencySymbol = Currency.getInstance(Locale.getDefault()).symbol
            val symbols = (DecimalFormat.getInstance() as DecimalFormat).decimalFormatSymbols
            val decimalSep = symbols.decimalSeparator.toString()
            val groupingSep = symbols.groupingSeparator.toString()

            val initialValueInput =
                findViewById<AppCompatEditText>(R.id.initialValueField).text
                    .toString().removePrefix(currencySymbol).replace(groupingSep, "")
            principal = initialValueInput.trim().replace(decimalSep, ".").toDouble()
            val rateInput =
                findViewById<AppCompatEditText>(R.id.interestRateField).text
                    .toString().removeSuffix("%").replace(groupingSep, "")
            val rate = rateInput.trim().replace(decimalSep, ".").toDouble() / 100
            val periodInput =
                findViewById<AppCompatEditText>(R.id.interestPeriodField).text
                    .toString().toInt()

            interest = principal!! * rate * periodInput

            val formatter = NumberFormat.getCurrencyInstance()
            findViewById<AppCompatTextView>(R.id.interestResult).text =
                formatter.format(principal!! + interest!!)
            findViewById<AppCompatTextView>(R.id.interestResult).setTextColor(
                ContextCompat.getColor(
                    this, R.color.colorOnBackground
                )
            )
            // updateTask has already enabled the button, so a zero total switches it back off and
            // leaves the details and chart from the previous calculation in place.
            if (principal!! + interest!! == 0.0) {
                findViewById<MaterialButton>(R.id.interestMoreDetails).isEnabled = false
            } else {
                findViewById<AppCompatTextView>(R.id.simpleInterestTotal).text =
                    formatter.format(principal!! + interest!!)
                findViewById<AppCompatTextView>(R.id.simpleInterestIncome).text =
                    formatter.format(interest)
                findViewById<AppCompatTextView>(R.id.simpleInterestAmountInvested).text =
                    formatter.format(principal)
                // Entry order fixes the indices onValueSelected switches on: 0 is the amount
                // invested, 1 is the income.
                val chartEntries = arrayListOf(
                    PieEntry(principal!!.toFloat(), getString(R.string.amount_invested)),
                    PieEntry(interest!!.toFloat(), getString(R.string.income))
                )
                val chartDataSet = PieDataSet(chartEntries, "")
                chartDataSet.setColors(
                    ContextCompat.getColor(this, R.color.colorPrimary),
                    ContextCompat.getColor(this, R.color.colorPrimaryLight)
                )
                val chartData = PieData(chartDataSet)
                // Slice values are not drawn, so the text colour only applies if drawing is turned
                // back on.
                chartData.setDrawValues(false)
                chartData.setValueTextColor(Color.WHITE)
                findViewById<PieChart>(R.id.simpleInterestChart).data = chartData
            }
        }

        /**
         * Expects calculate to have filled the detail views already. Polling continues while the
         * details layout is shown, so those views keep tracking the inputs. The button's listener
         * is replaced, so the next tap goes to CalculateAgainClickListener instead of coming back
         * here.
         */
        fun showDetails(activity: SimpleInterestActivity) = activity.run {
            findViewById<LinearLayout>(R.id.simpleInterestDetailsLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.simpleInterestCalculationLayout).visibility = View.GONE
            findViewById<PieChart>(R.id.simpleInterestChart).animateY(600, Easing.Linear)

            // API 21 and later get the animated close icon, started only when the drawable really
            // is an AnimatedVectorDrawable; older versions get the static ic_close vector.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val icon = ContextCompat.getDrawable(this, R.drawable.avd_close_in)
                icon?.applyTint(Color.WHITE)
                supportActionBar?.setHomeAsUpIndicator(icon)
                if (icon is AnimatedVectorDrawable) icon.start()
            } else {
                supportActionBar?.setHomeAsUpIndicator(VectorDrawableCompat.create(
                    resources, R.drawable.ic_close, theme)?.apply {
                        applyTint(Color.WHITE)
                    }
                )
            }
            findViewById<MaterialButton>(R.id.interestMoreDetails).setText(R.string.new_calculation)
            findViewById<MaterialButton>(R.id.interestMoreDetails).setOnClickListener(CalculateAgainClickListener(this@run))
        }
    }

    /**
     * Only sets up views and listeners; the polling that drives every calculation starts in
     * onStart.
     */
    override fun onCreate(savedInstanceState: Bundle?) = run {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_interest)
        setSupportActionBar(findViewById(R.id.simpleInterestToolbar))
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(
                VectorDrawableCompat.create(
                    resources, R.drawable.ic_arrow_back, theme
                )?.apply { applyTint(Color.WHITE) }
            )
        }
        logEvent("TOOLS_OPENED") {
            param("TOOL", "JS")
        }

        // The period field gets no watcher, and calculate reads it as a plain integer with toInt.
        findViewById<AppCompatEditText>(R.id.initialValueField).addTextChangedListener(
            CurrencyTextWatcher(findViewById<AppCompatEditText>(R.id.initialValueField))
        )
        findViewById<AppCompatEditText>(R.id.interestRateField).addTextChangedListener(
            PercentTextWatcher(findViewById<AppCompatEditText>(R.id.interestRateField))
        )
        findViewById<MaterialButton>(R.id.interestMoreDetails).setOnClickListener {
            hideKeyboard()
            showDetails(this@SimpleInterestActivity)
        }

        findViewById<PieChart>(R.id.simpleInterestChart).run {
            setDrawEntryLabels(false)
            description.isEnabled = false
            // MPAndroidChart takes this as a percentage of the chart radius, which leaves room for
            // the centre text that onValueSelected writes.
            holeRadius = 60f
            setHoleColor(ContextCompat.getColor(this@SimpleInterestActivity, R.color.colorBackground))
            setCenterTextSize(12f)
            setCenterTextTypeface(ResourcesCompat.getFont(this@SimpleInterestActivity, R.font.maven_pro_medium))
        }
        findViewById<PieChart>(R.id.simpleInterestChart).legend.run {
            setTextSize(14f)
            xEntrySpace = 16f
            yEntrySpace = 12f
            typeface = ResourcesCompat.getFont(this@SimpleInterestActivity, R.font.maven_pro)
            textColor = ContextCompat.getColor(this@SimpleInterestActivity, R.color.colorOnBackground)
        }
        findViewById<PieChart>(R.id.simpleInterestChart).setOnChartValueSelectedListener(this)
    }

    // Re-evaluates the input fields every 600 ms while the activity is started.
    private val updateTask = object : Runnable {
        // When any field is empty, the button is turned off and the result shows a
        // currency-formatted zero in the alternate colour.
        override fun run() {
            if (isActivityAlive()) {
                if (findViewById<AppCompatEditText>(R.id.initialValueField).text.toString()
                        .isNotEmpty() && findViewById<AppCompatEditText>(R.id.interestRateField).text.toString()
                        .isNotEmpty() && findViewById<AppCompatEditText>(R.id.interestPeriodField).text.toString().isNotEmpty()) {
                    findViewById<MaterialButton>(R.id.interestMoreDetails).isEnabled = true
                    // Counted once per set of inputs, not on every poll.
                    val inputs = listOf(R.id.initialValueField, R.id.interestRateField, R.id.interestPeriodField)
                        .map { findViewById<AppCompatEditText>(it).text.toString() }
                    // The count goes up only when the three texts differ from the last counted
                    // list. For example, "1000", "5%", "3" counts once however many polls pass,
                    // and changing "3" to "4" counts again. Counting happens before parsing, so
                    // input that later fails to parse is still counted.
                    if (inputs != countedInputs) prefs.getInt("tools_used_count", 0).also {
                        countedInputs = inputs
                        prefs.putInt("tools_used_count", it + 1)
                        analytics.setUserProperty("tools_quantity", (it + 1).toString())
                    }
                    // Parse errors from half-typed input keep the polling loop running, with the
                    // details button off until the input parses.
                    runCatching {
                        calculate(this@SimpleInterestActivity)
                    }.onFailure { findViewById<MaterialButton>(R.id.interestMoreDetails).isEnabled = false }
                } else {
                    findViewById<MaterialButton>(R.id.interestMoreDetails).isEnabled = false
                    findViewById<AppCompatTextView>(R.id.interestResult).text =
                        NumberFormat.getCurrencyInstance().format(0L)
                    findViewById<AppCompatTextView>(R.id.interestResult).setTextColor(
                        ContextCompat.getColor(
                            this@SimpleInterestActivity, R.color.colorOnBackgroundAlt
                        )
                    )
                }
            }
            // Reposts on every pass, including when isActivityAlive() is false, so only
            // removeCallbacks in onStop ends the loop.
            handler.postDelayed(this, 600)
        }
    }

    /**
     * Delegates straight to findViewById, so each call does a fresh lookup.
     */
    fun findCachedView(id: Int): View = findViewById(id)

    /**
     * Shows the tapped slice's formatted amount, plus its share of the total, in the chart centre.
     * With 1000 invested and 150 income, slice 0 gets 1000/1150 ≈ "86.96%" and slice 1 gets
     * "13.04%", because the percent format multiplies by 100 and keeps at most two decimals. Any
     * exception, such as a null entry failing the cast, is printed and the centre text stays as it
     * was.
     */
    override fun onValueSelected(e: Entry?, h: Highlight?) {
        try {
            val ds = findViewById<PieChart>(R.id.simpleInterestChart).data
                .getDataSetForEntry(e)
            val pos = ds.getEntryIndex(e as PieEntry)
            val percentFormatter = NumberFormat.getPercentInstance()
            percentFormatter.maximumFractionDigits = 2

            when (pos) {
                0 -> {
                    // text1 holds the same string the builder starts with, so its length spans
                    // just the first line, which is enlarged 1.33×; the percentage line keeps
                    // normal size.
                    val text1 = SpannableString(
                        findViewById<AppCompatTextView>(R.id.simpleInterestAmountInvested).text.toString()
                    )
                    val text2 = SpannableStringBuilder(
                        findViewById<AppCompatTextView>(R.id.simpleInterestAmountInvested).text.toString()
                    ).also {
                        it.append(
                            "\n " + percentFormatter.format(
                                principal?.let { value -> value / (principal!! + interest!!) }
                            ).toString() + " ${getString(R.string.total_compound_percent)}"
                        ).setSpan(RelativeSizeSpan(1.33f), 0, text1.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    }
                    findViewById<PieChart>(R.id.simpleInterestChart).centerText = text2
                    findViewById<PieChart>(R.id.simpleInterestChart).setCenterTextColor(
                        ContextCompat.getColor(this@SimpleInterestActivity, R.color.colorPrimary)
                    )
                }
                // Same layout as slice 0, using the income text, the interest share and the
                // lighter primary colour.
                1 -> {
                    val text1 = SpannableString(
                        findViewById<AppCompatTextView>(R.id.simpleInterestIncome).text.toString()
                    )
                    val text2 = SpannableStringBuilder(
                        findViewById<AppCompatTextView>(R.id.simpleInterestIncome).text.toString()
                    ).also {
                        it.append(
                            "\n " + percentFormatter.format(
                                interest?.let { value -> value / (principal!! + interest!!) }
                            ).toString() + " ${getString(R.string.total_compound_percent)}"
                        ).setSpan(RelativeSizeSpan(1.33f), 0, text1.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    }
                    findViewById<PieChart>(R.id.simpleInterestChart).centerText = text2
                    findViewById<PieChart>(R.id.simpleInterestChart).setCenterTextColor(
                        ContextCompat.getColor(this@SimpleInterestActivity, R.color.colorPrimaryLight)
                    )
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Clears the centre text when the selection goes away.
     */
    override fun onNothingSelected() {
        findViewById<PieChart>(R.id.simpleInterestChart).centerText = ""
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A rating of 5 triggers requestReview() only if the result is RESULT_OK and carries data.
        when (requestCode) {
            256 -> {
                feedbackRequested = true
                if (resultCode == Activity.RESULT_OK && data != null) {
                    if ((data.getSerializableExtra("feedback") as Feedback)
                            .rate == 5
                    ) {
                        requestReview()
                    }
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Finishes on the toolbar home button, which shows the back arrow or the close icon
            // depending on the layout; super still gets the item.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // The first poll comes 600 ms after start; onStop removes the pending task, so each
        // start/stop cycle has a single loop.
        handler.postDelayed(updateTask, 600L)
    }

    override fun onStop() = run {
        super.onStop()
        // Stops polling while the activity is not visible; the next onStart posts it again.
        handler.removeCallbacks(updateTask)
    }

}
