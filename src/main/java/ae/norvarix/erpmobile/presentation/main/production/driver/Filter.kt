/*
 * Holds the date range and booking statuses that decide which driver bookings onRefresh loads.
 */
package ae.norvarix.erpmobile.presentation.main.production.driver

import java.util.Date

data class Filter(
		var dateFrom: Date,
		var dateTo: Date,
		var statuses: Array<String>
)
