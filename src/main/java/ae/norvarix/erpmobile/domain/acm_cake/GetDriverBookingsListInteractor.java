/*
 * Loads bookings for the current customer over a date range and a set of statuses, then rewrites
 * each booking for display before passing the list to the caller's listener. The credential and
 * customer id come from AccountStorage, so AccountStorage.init must have run first. The range is
 * widened to whole days and the request goes through GetBookingsInteractorImpl. On success
 * DriverConverter trims each delivery date and turns numeric status codes into labels; a failure
 * goes straight to the listener.
 */
package ae.norvarix.erpmobile.domain.acm_cake;

import ae.norvarix.erpmobile.data.api.model.content.Booking;
import ae.norvarix.erpmobile.data.api.model.content.UserData;
import ae.norvarix.erpmobile.data.preferences.model.UserCredential;
import ae.norvarix.erpmobile.domain.AccountStorage;
import ae.norvarix.erpmobile.domain.acm_cake.interfaces.IGetBookingsInteractor;
import ae.norvarix.erpmobile.domain.acm_cake.interfaces.IGetDriverOrderListInteractor;
import ae.norvarix.erpmobile.presentation.main.production.driver.Filter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class GetDriverBookingsListInteractor implements IGetDriverOrderListInteractor {

    private DriverConverter driverConverter;

    public GetDriverBookingsListInteractor() {
        this.driverConverter = new DriverConverter();
    }

    @Override
    public void loadBookingsList(Filter filter, OnOrdersLoaded listener) {
        UserCredential userCredential = AccountStorage.getInstance().getUserCredential();
        UserData userData = AccountStorage.getInstance().getUserData();

        // Set the start time to 00:00:00
        Calendar calendarFrom = new GregorianCalendar();
        // The start is moved to midnight in the device's default time zone, so a time of 14:30 on
        // the start day becomes 00:00:00.000 of that same day.
        calendarFrom.setTime(filter.getDateFrom());
        calendarFrom.set(Calendar.HOUR_OF_DAY, 0);
        calendarFrom.set(Calendar.MINUTE, 0);
        calendarFrom.set(Calendar.SECOND, 0);
        calendarFrom.set(Calendar.MILLISECOND, 0);
        Date dateFrom = calendarFrom.getTime();

        // Set the end time to 23:59:59
        Calendar calendarTo = new GregorianCalendar();
        // The end is moved to the last millisecond of its day, 23:59:59.999, so bookings on the
        // final day are still inside the range.
        calendarTo.setTime(filter.getDateTo());
        calendarTo.set(Calendar.HOUR_OF_DAY, 23);
        calendarTo.set(Calendar.MINUTE, 59);
        calendarTo.set(Calendar.SECOND, 59);
        calendarTo.set(Calendar.MILLISECOND, 999);
        Date dateTo = calendarTo.getTime();

        IGetBookingsInteractor getBookingsInteractor = new GetBookingsInteractorImpl();
        // dateTo comes before dateFrom in this call, so keep this order matched to the parameter
        // order of getBookings when changing either side.
        getBookingsInteractor.getBookings(
                userCredential.getErpLink(),
                userCredential.getToken(),
                userData.getCustomerId(),
                dateTo,
                dateFrom,
                filter.getStatuses(),
                new IGetBookingsInteractor.OnGetBookingsResponseListener() {
                    @Override
                    public void onSuccess(ArrayList<Booking> orders) {
                        // A null response is treated as an empty list, which DriverConverter can
                        // process without a null dereference.
                        if (orders == null) {
                            orders = new ArrayList<>();
                        }
                        // With no listener, the converted result and any failure are silently
                        // dropped.
                        if (listener != null) {
                            listener.onLoad(driverConverter.getSuitableList(orders));
                        }
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        if (listener != null) {
                            listener.onFail(throwable);
                        }
                    }
                });
    }

    /**
     * Changes Booking objects in place: the lists it returns hold the same objects it received,
     * now with their fields rewritten.
     */
    class DriverConverter {

        public ArrayList<Booking> getSuitableList(ArrayList<Booking> orders) {
            // Dates are converted before statuses, but both steps write to the same objects, so
            // the order only matters if one step throws.
            return convertStatus(convertDate(orders));
        }

        /**
         * Codes "1" to "13" map to labels, and anything else becomes UNKNOWN STATUS. That includes
         * a label from an earlier pass, so converting the same booking twice loses its status. A
         * null status throws NullPointerException in the switch.
         */
        private String makeSuitableStatus(String status) {
            switch (status) {
                case "1":
                    status = "NEW";
                    break;
                case "2":
                    status = "QUOTED";
                    break;
                case "3":
                    status = "ON HOLD";
                    break;
                case "4":
                    status = "CONFIRMED";
                    break;
                case "5":
                    status = "APPROVED";
                    break;
                case "6":
                    status = "ACTIVE";
                    break;
                case "7":
                    status = "READY";
                    break;
                case "8":
                    status = "CHECKED";
                    break;
                case "9":
                    status = "RELEASED";
                    break;
                case "10":
                    status = "DELIVERED";
                    break;
                case "11":
                    status = "ACCEPTED";
                    break;
                case "12":
                    status = "COMPLETED";
                    break;
                case "13":
                    status = "CANCELLED";
                    break;
                default:
                    status = "UNKNOWN STATUS";
                    break;
            }
            return status;
        }

        private ArrayList<Booking> convertDate(ArrayList<Booking> orders) {
            // A shallow copy: the loop writes to the booking objects shared by both lists.
            ArrayList<Booking> results = new ArrayList<>(orders);

            for (Booking order : orders) {
                order.setDeliveryDate(makeSuitableDate(order.getDeliveryDate()));
            }

            return results;
        }

        /**
         * Drops the last three characters, so a 19-character value becomes its first 16. A value
         * shorter than three characters throws StringIndexOutOfBoundsException, and a null value
         * throws NullPointerException.
         */
        private String makeSuitableDate(String date) {
            return date.substring(0, date.length() - 3);
        }

        /**
         * Like convertDate, this copies the list but rewrites the shared bookings in place.
         */
        private ArrayList<Booking> convertStatus(ArrayList<Booking> orders) {
            ArrayList<Booking> results = new ArrayList<>(orders);

            for (Booking order : orders) {
                order.setStatus(makeSuitableStatus(order.getStatus()));
            }

            return results;
        }
    }
}
