/*
 * Defines the model-view-presenter contract for the driver bookings screen. The view lists
 * bookings and shows details, progress, messages and filter controls. The presenter reacts to
 * taps, filter changes and scanned codes. The navigator opens the barcode scanner for release or
 * delivery, and scanned results come back through the two marked-to-set callbacks.
 */
package ae.norvarix.erpmobile.presentation.main.production.driver

import ae.norvarix.erpmobile.data.api.model.content.Booking
import ae.norvarix.erpmobile.presentation.common.MvpContract
import ae.norvarix.erpmobile.presentation.common.ProgressView

public interface DriverContract{
	 interface View: MvpContract.View<Presenter, Navigator>, ProgressView{
		 fun setToolbarSubtitle(title: String);
		 fun populateOrdersList(ordersList: ArrayList<Booking>);
		 fun showOrderDetails(booking: Booking);
		 fun hideOrderDetails();
		 fun showMessage(message: String);
		 fun setFilter(fromDate: String, toDate: String, statuses: Array<String>)
		 fun toggleFilters()
	 };

	abstract class Presenter: MvpContract.Presenter<View, Navigator>(){
		abstract fun onSetReleasedClicked()
		abstract fun onSetDeliveredClicked()
		abstract fun onRefresh();
		abstract fun onActionFiltersClicked()
		abstract fun applyFilter(fromDate: String, toDate: String, statuses: Array<String>)
		abstract fun onBookingClicked(bookingId: Int)

		abstract fun onMarkedToSetReleased(ids: ArrayList<String>)
		abstract fun onMarkedToSetDelivered(ids: ArrayList<String>)
	};

	interface Navigator: MvpContract.Navigator {
		/**
		 * The strings are regular expressions that scanned codes are expected to match.
		 */
		fun navigateToScanAwbForMarkReleased(acceptableRegex: ArrayList<String>)
		fun navigateToScanAwbForMarkDelivered(acceptableRegex: ArrayList<String>)
	}
}
