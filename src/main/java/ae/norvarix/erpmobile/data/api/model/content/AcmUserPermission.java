/*
 * Permission key strings grouped by area: dashboard widgets, accounts receivable and payable, AWB
 * database browsing, AWB creation and editing, driver bookings, chat, fuel rates and the kitchen
 * menu.
 */
package ae.norvarix.erpmobile.data.api.model.content;

public class AcmUserPermission {

    public static final String DASHBOARD_FLIGHT_TIME = "FlightTime";
    public static final String DASHBOARD_PROFIT_LOSS = "ProfitLoss";
    public static final String DASHBOARD_ENQUIRY_NOTIFICATION = "EnquiryNotification";

    public static final String ACCOUNTS_RECEIVABLE = "AccountsReceivable";
    public static final String ACCOUNTS_PAYABLE = "AccountsPayable";

    /**
     * This key is snake_case, while the keys above are Pascal case and the keys below are camel
     * case, so each spelling must be kept exactly as written.
     */
    public static final String AWB_DATABASE_BROWSE = "awb_database_browse";

    public static final String ALLOW_CREATE_AWB = "allowCreateAWB";
    public static final String DISABLE_EDIT_AWB = "disableEditAwb";
    public static final String VIEW_DRIVERS_BOOKINGS = "viewDriversBookings";

    public static final String SHOW_WHATS_APP_CHAT = "showWhatsAppChat";

    public static final String VIEW_BUY_FUEL_RATES = "viewBuyFuelRates";
    public static final String VIEW_KITCHEN_MENU = "viewKitchenMenu";
    public static final String VIEW_SELL_FUEL_RATES = "viewSellFuelRates";


}
