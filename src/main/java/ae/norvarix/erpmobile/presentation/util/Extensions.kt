/*
 * Collects extension helpers that turn Android listener interfaces into single-lambda callbacks
 * and add small utilities for parsing dates, filtering digits and checking installed packages.
 * Each listener helper installs an anonymous implementation whose other methods are empty, so only
 * the one event of interest reaches the caller's lambda.
 */
package ae.norvarix.erpmobile.presentation.util

import android.content.Context
import android.content.pm.PackageManager
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.SeekBar

import androidx.appcompat.widget.SwitchCompat

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun EditText.afterTextChanged(afterTextChanged: (String) -> Unit) {
	// addTextChangedListener adds rather than replaces, so each call stacks another watcher, and a
	// null Editable reaches the lambda as the string "null".
	addTextChangedListener(object : TextWatcher {
		override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

		override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

		override fun afterTextChanged(editable: Editable?) {
			afterTextChanged(editable.toString())
		}
	})
}

fun SeekBar.onProgressChanged(zoomUpdated: () -> Unit) {
	// The lambda runs on every progress change, whether from the user or from code, and gets no
	// value. Setting this listener replaces any earlier one.
	setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
		override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
			zoomUpdated()
		}

		override fun onStartTrackingTouch(seekBar: SeekBar?) {
		}

		override fun onStopTrackingTouch(seekBar: SeekBar?) {
		}

	})
}

fun SwitchCompat.onCheckedChanged(function: (buttonView: CompoundButton?, isChecked: Boolean) -> Unit) {
	setOnCheckedChangeListener { buttonView, isChecked ->
		function(buttonView, isChecked)
	}
}

fun MenuItem.keepPopMenuExpanded(context: Context) {
	// The empty view makes the item a collapsible action view. Both callbacks return false, so
	// expanding and collapsing are both suppressed.
	setActionView(View(context))
	setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
		override fun onMenuItemActionExpand(item: MenuItem): Boolean {
			return false
		}

		override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
			return false
		}
	})
}

fun Animation.setAnimationEndListener(onAnimationEnd: (Animation?) -> Unit) {
	setAnimationListener(object : Animation.AnimationListener {
		override fun onAnimationRepeat(animation: Animation?) {

		}

		override fun onAnimationStart(animation: Animation?) {

		}

		override fun onAnimationEnd(animation: Animation?) {
			onAnimationEnd(animation)
		}

	})
}

fun Date.parseFromString(
	simpleDateFormatPattern: String,
	dateString: String
): Date {
	// The epoch is returned when parsing fails. The pattern is read with English month and day
	// names.
	var date = Date(0)
	try {
		date = SimpleDateFormat(simpleDateFormatPattern, Locale.ENGLISH).parse(dateString)
	} catch (e: ParseException) {
	} catch (e: NullPointerException) {
		e.printStackTrace()
	}

	return date
}

fun String.extractDigits(): String {
	if (isEmpty()) {
		return ""
	}
	// Keeps only the characters that Char.isDigit accepts, and that includes non-ASCII decimal
	// digits. For example, "+971 (50) 12" yields "9715012".
	val builder = StringBuilder()
	for (i in indices) {
		if (get(i).isDigit()) {
			builder.append(get(i))
		}
	}
	return builder.toString()
}

fun PackageManager.isPackageInstalled(packageName: String): Boolean {
	return try {
		// Flags 0 asks for basic package info only. An absent package raises
		// NameNotFoundException, which is returned as false.
		getPackageInfo(packageName, 0)
		true
	} catch (e: PackageManager.NameNotFoundException) {
		false
	}
}
