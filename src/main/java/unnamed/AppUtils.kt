/*
 * Collects shared helpers. The AppUtils object holds static versions that Java can call, and the
 * top-level functions below either forward to them as Kotlin extensions or add small helpers for
 * the keyboard, e-mail checks, dates and account age.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.util.Patterns
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.auth.FirebaseUser
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Helpers shared by the screens.
 */
object AppUtils {

    /** Share of right answers, from 0 to 1. */
    @JvmStatic
    fun computePerformance(hits: Int, total: Int): Double = if (total == 0) 0.0 else hits.toDouble() / total

    @JvmStatic
    fun createDialog(builder: MaterialAlertDialogBuilder): AlertDialog = builder.create()

    @JvmStatic
    @JvmOverloads
    fun applyTint(drawable: Drawable, color: Int, mode: PorterDuff.Mode = PorterDuff.Mode.SRC_IN) {
        // mutate gives this drawable its own state, so the filter does not tint other drawables
        // loaded from the same resource. SRC_IN keeps the drawable's shape and replaces its colors
        // with the given one.
        drawable.mutate().colorFilter = PorterDuffColorFilter(color, mode)
    }

    @JvmStatic
    fun openUrl(context: Context, url: String) {
        // startActivity throws ActivityNotFoundException when no installed app can view the URI.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /** Converts dp to pixels with the context's density, or the system's without a context. */
    @JvmStatic
    @JvmOverloads
    fun toPx(value: Number, context: Context? = null): Float =
        value.toFloat() * (context?.resources ?: Resources.getSystem()).displayMetrics.density

    /** A copy of the lessons in their course order. */
    @JvmStatic
    fun sortLessons(lessons: List<Lesson>): MutableList<Lesson> = lessons.sortedWith(LessonOrderComparator()).toMutableList()

    @JvmStatic
    fun getDrawableCompat(context: Context, id: Int): Drawable? = ContextCompat.getDrawable(context, id)

    @JvmStatic
    fun isOnline(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when there is no active network, and the comparison with true
        // turns that into false.
        return manager.activeNetworkInfo?.isConnected == true
    }
}

/**
 * The extensions below forward to AppUtils, so Kotlin and Java callers share one implementation.
 */
fun MaterialAlertDialogBuilder.createDialog(): AlertDialog = AppUtils.createDialog(this)

fun Drawable.applyTint(color: Int) = AppUtils.applyTint(this, color)

fun Context.getDrawableCompat(id: Int): Drawable? = AppUtils.getDrawableCompat(this, id)

fun Fragment.getDrawable(id: Int): Drawable? = AppUtils.getDrawableCompat(requireContext(), id)

fun List<Lesson>.sortLessons(): MutableList<Lesson> = AppUtils.sortLessons(this)

fun Activity.hideKeyboard() {
    // With no focused view there is no window token, so the keyboard is left as it is.
    val view = currentFocus ?: return
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * The whole string must match the platform's e-mail pattern, so leading or trailing spaces make it
 * fail.
 */
fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

/**
 * Always gives zero-padded day/month/four-digit-year in the pt-BR locale, whatever the device
 * language.
 */
fun formatDate(date: Date): String = SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR")).format(date)

/** Whole days since the account was created. */
fun FirebaseUser.daysQuantity(): Int =
    TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - (metadata?.creationTimestamp ?: System.currentTimeMillis())).toInt()
