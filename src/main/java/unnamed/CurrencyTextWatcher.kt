/*
 * Keeps an EditText showing a currency amount. After each edit, it strips the default currency
 * symbol and separators from the text and reads the remaining digits as cents. It then writes the
 * amount back, formatted for the default locale, with the cursor at the end.
 */
package unnamed

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import java.util.regex.Pattern

class CurrencyTextWatcher(private val editText: EditText) : TextWatcher {
   override fun afterTextChanged(s: Editable) {
      val str = s.toString()
      if (str.isEmpty()) {
         return
      }
      // Detached so that the setText below does not re-enter this method; both returns below
      // re-attach it.
      this.editText.removeTextChangedListener(this)
      val symbol = Currency.getInstance(Locale.getDefault()).symbol
      // Strips the currency symbol and separators (spaces too, as some locales group with them)
      // so only the digits are left
      val numberWithWhitespaces: Pattern = Pattern.compile("[" + symbol + ",.\\s\u00A0\u202F]")
      val cleanString = numberWithWhitespaces.matcher(str).replaceAll("").trim()
      if (cleanString.isEmpty()) {
         this.editText.addTextChangedListener(this)
         return
      }
      // The digits are read as cents
      val oldValue: BigDecimal = BigDecimal(cleanString).setScale(2, 3)
      // The scale of 2 is kept, so typed digits 1234 become 1234.00 / 100 = 12.34 before
      // formatting.
      val newValue: BigDecimal = oldValue.divide(BigDecimal(100), 3)
      val formatted: String = NumberFormat.getCurrencyInstance().format(newValue)
      this.editText.setText(formatted)
      this.editText.setSelection(formatted.length)
      this.editText.addTextChangedListener(this)
   }

   override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
   }

   override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
   }
}
