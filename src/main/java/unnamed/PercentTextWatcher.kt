package unnamed

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import java.util.regex.Pattern

class PercentTextWatcher(private val editText: EditText) : TextWatcher {
   override fun afterTextChanged(s: Editable) {
      val str = s.toString()
      if (str.isEmpty()) {
         return
      }
      // Detached while rewriting, since setText would otherwise re-enter this watcher.
      this.editText.removeTextChangedListener(this)
      val symbol = Currency.getInstance(Locale.getDefault()).symbol
      // Strips the currency symbol, separators (spaces too, as some locales group with them) and
      // the percent sign so only the digits are left
      val numberWithWhitespaces: Pattern = Pattern.compile("[" + symbol + ",.\\s\u00A0\u202F]")
      // The percent sign is stripped too, because this watcher appends it itself.
      val cleanString = numberWithWhitespaces.matcher(str).replaceAll("").replace("%", "").trim()
      if (cleanString.isEmpty()) {
         this.editText.addTextChangedListener(this)
         return
      }
      // The digits are read as hundredths; the currency format is reused without its symbol
      val oldValue: BigDecimal = BigDecimal(cleanString).setScale(2, 3)
      val newValue: BigDecimal = oldValue.divide(BigDecimal(100), 3)
      // Example: typed "525" gives 5.25, formatted with the currency symbol, then the symbol
      // removed.
      val formatted: String = NumberFormat.getCurrencyInstance().format(newValue).replace(symbol, "")
      this.editText.setText(formatted + "%")
      // Cursor goes before the trailing %, so new digits land ahead of it.
      this.editText.setSelection(formatted.length)
      this.editText.addTextChangedListener(this)
   }

   override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
   }

   override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
   }
}
