/*
 * Wraps a lambda in an AsyncTask, so executing the task runs the lambda on a background thread and
 * yields no result.
 */
package ae.norvarix.erpmobile.presentation.util

import android.os.AsyncTask

class doAsync(val handler: () -> Unit) : AsyncTask<Void, Void, Void>() {
	@Deprecated("Deprecated in Java")
	override fun doInBackground(vararg params: Void?): Void? {
		handler()
		return null
	}
}
