/*
 * Holds one record decoded from a JSON object. Gson's @SerializedName maps the snake_case keys
 * onto the camelCase fields. Every field carries @Expose with its default settings, so each one is
 * both read and written, even when Gson is set to skip unannotated fields. Most values, including
 * numeric-looking ones, are kept as raw strings; some fields are typed Object and five are
 * primitives. Getters and setters reach each field directly. equals, hashCode and toString each
 * cover all 74 fields, so two instances are equal only when every value matches.
 */
package ae.norvarix.erpmobile.data.api.model.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Nothing here validates, parses or normalizes a value, so each field keeps exactly what Gson or a
 * setter put in it. Instances are mutable and no method is synchronized, so sharing one across
 * threads needs outside coordination.
 */
public class FuelRateJava {
    
    /**
     * Typed as Object, so Gson stores whatever JSON value arrives: with its default handling an
     * object becomes a map, an array a list, a number a Double, text a String and true/false a
     * Boolean. JSON null or a missing key leaves null, so callers must check the runtime type
     * before casting.
     */
    @Expose
    @SerializedName("vendor")
    private Object vendor;
    /**
     * Loosely typed like vendor; its runtime type depends on the JSON value received, and equals
     * compares it through that type's own equals.
     */
    @Expose
    @SerializedName("vendor_type")
    private Object vendorType;
    /**
     * As a String field it accepts a JSON string, and for a JSON number or boolean Gson keeps the
     * literal text. A JSON object or array in this position makes Gson fail the whole parse rather
     * than skip the field.
     */
    @Expose
    @SerializedName("company")
    private String company;
    /**
     * customer and customerId are independent String fields; nothing here derives one from the
     * other or checks that they agree.
     */
    @Expose
    @SerializedName("customer")
    private String customer;
    /**
     * Held as text, so an identifier received as the JSON string "0042" keeps its leading zeros,
     * and equals compares it character by character: "42" and "042" are different ids.
     */
    @Expose
    @SerializedName("id")
    private String id;
    /**
     * This and the other *_id String fields hold references as raw text; nothing here checks that
     * the referenced record exists.
     */
    @Expose
    @SerializedName("market_id")
    private String marketId;
    @Expose
    @SerializedName("company_id")
    private String companyId;
    @Expose
    @SerializedName("vendor_id")
    private String vendorId;
    @Expose
    @SerializedName("into_plane_supplier_id")
    private String intoPlaneSupplierId;
    @Expose
    @SerializedName("customer_id")
    private String customerId;
    @Expose
    @SerializedName("airport_id")
    private String airportId;
    @Expose
    @SerializedName("terminal_id")
    private String terminalId;
    @Expose
    @SerializedName("general")
    private String general;
    /**
     * Both dates stay unparsed strings in whatever format the JSON carried. Ordering or comparing
     * them needs parsing by the caller, since string order matches date order only for fixed-width
     * formats such as yyyy-MM-dd.
     */
    @Expose
    @SerializedName("from_date")
    private String fromDate;
    @Expose
    @SerializedName("to_date")
    private String toDate;
    /**
     * Quantity kept as text: a JSON number 1000 is stored as "1000" and 1000.0 as "1000.0". Two
     * values that are equal as numbers can therefore still make equals return false.
     */
    @Expose
    @SerializedName("min_qty")
    private String minQty;
    @Expose
    @SerializedName("unit")
    private String unit;
    /**
     * Like fees, otherCharges, publicRate, extraMarkup and the *_rate fields, this amount is a
     * String. Arithmetic requires parsing, and a null or non-numeric value is the caller's case to
     * handle.
     */
    @Expose
    @SerializedName("diff_rate")
    private String diffRate;
    @Expose
    @SerializedName("fees")
    private String fees;
    @Expose
    @SerializedName("other_charges")
    private String otherCharges;
    /**
     * currencyId, feesCurrencyId, otherChargesCurrencyId and diffCurrencyId are four separate
     * String fields; nothing here ties one to another.
     */
    @Expose
    @SerializedName("currency_id")
    private String currencyId;
    @Expose
    @SerializedName("fees_currency_id")
    private String feesCurrencyId;
    @Expose
    @SerializedName("other_charges_currency_id")
    private String otherChargesCurrencyId;
    @Expose
    @SerializedName("other_charges_unit")
    private String otherChargesUnit;
    @Expose
    @SerializedName("fees_unit")
    private String feesUnit;
    @Expose
    @SerializedName("diff_currency_id")
    private String diffCurrencyId;
    @Expose
    @SerializedName("diff_unit")
    private String diffUnit;
    @Expose
    @SerializedName("exclusive_customer_id")
    private String exclusiveCustomerId;
    @Expose
    @SerializedName("public_rate")
    private String publicRate;
    /**
     * Object-typed, so any JSON shape is accepted here, including an object or array.
     */
    @Expose
    @SerializedName("other_charges_notes")
    private Object otherChargesNotes;
    @Expose
    @SerializedName("notes")
    private Object notes;
    @Expose
    @SerializedName("internal_notes")
    private Object internalNotes;
    /**
     * Declared String while the neighbouring note fields are Object. A JSON object or array
     * therefore fails the parse only at this key; the others accept any shape.
     */
    @Expose
    @SerializedName("external_notes")
    private String externalNotes;
    @Expose
    @SerializedName("recive_date")
    private String reciveDate;
    @Expose
    @SerializedName("quote_no")
    private String quoteNo;
    @Expose
    @SerializedName("buy_rate_id")
    private String buyRateId;
    @Expose
    @SerializedName("fuel_type")
    private String fuelType;
    /**
     * Stores the raw text of whatever value arrives: a JSON boolean becomes "true" or "false" and
     * a number keeps its digits. Callers testing it must match that exact text.
     */
    @Expose
    @SerializedName("imported")
    private String imported;
    @Expose
    @SerializedName("revenue_type1_id")
    private String revenueType1Id;
    @Expose
    @SerializedName("extra_markup")
    private String extraMarkup;
    @Expose
    @SerializedName("diff_rcr_id")
    private String diffRcrId;
    @Expose
    @SerializedName("fees_rcr_id")
    private String feesRcrId;
    @Expose
    @SerializedName("other_charges_rcr_id")
    private String otherChargesRcrId;
    @Expose
    @SerializedName("quote_rcr_id")
    private String quoteRcrId;
    @Expose
    @SerializedName("price_change")
    private String priceChange;
    /**
     * Declared String, so only a string, number or boolean is accepted here; a JSON array or
     * object at this key fails the parse.
     */
    @Expose
    @SerializedName("files")
    private String files;
    /**
     * Same raw-text handling as imported; equals treats "1" and "true" as different values.
     */
    @Expose
    @SerializedName("deleted")
    private String deleted;
    @Expose
    @SerializedName("creator_id")
    private String creatorId;
    /**
     * Kept as unparsed text like fromDate and toDate; no time zone or format is applied.
     */
    @Expose
    @SerializedName("create_date")
    private String createDate;
    @Expose
    @SerializedName("editor_id")
    private String editorId;
    @Expose
    @SerializedName("edit_date")
    private String editDate;
    /**
     * Object-typed companion of revenueType1Id; the two are set independently and nothing keeps
     * them consistent.
     */
    @Expose
    @SerializedName("revenue_type1")
    private Object revenueType1;
    /**
     * Kept as text only; no code here applies rounding to rate or any other value.
     */
    @Expose
    @SerializedName("rate_round")
    private String rateRound;
    @Expose
    @SerializedName("airport")
    private String airport;
    @Expose
    @SerializedName("icao")
    private String icao;
    @Expose
    @SerializedName("iata")
    private String iata;
    /**
     * otherChargesCurrency and feesCurrency are Object while currency below is String. currency
     * fails the parse on a JSON object, whereas these two accept one as a map.
     */
    @Expose
    @SerializedName("other_charges_currency")
    private Object otherChargesCurrency;
    @Expose
    @SerializedName("fees_currency")
    private Object feesCurrency;
    @Expose
    @SerializedName("currency")
    private String currency;
    @Expose
    @SerializedName("fuel_notes")
    private Object fuelNotes;
    @Expose
    @SerializedName("day")
    private String day;
    /**
     * Object here even though diffCurrencyRate below is String. The other *_custom_currency_id
     * fields are Object too and accept any JSON shape.
     */
    @Expose
    @SerializedName("diff_currency_currency_id")
    private Object diffCurrencyCurrencyId;
    @Expose
    @SerializedName("diff_currency_rate")
    private String diffCurrencyRate;
    @Expose
    @SerializedName("fees_custom_currency_id")
    private Object feesCustomCurrencyId;
    @Expose
    @SerializedName("fees_currency_rate")
    private String feesCurrencyRate;
    @Expose
    @SerializedName("other_charges_custom_currency_id")
    private Object otherChargesCustomCurrencyId;
    @Expose
    @SerializedName("other_charges_currency_rate")
    private String otherChargesCurrencyRate;
    @Expose
    @SerializedName("quote_custom_currency_id")
    private Object quoteCustomCurrencyId;
    @Expose
    @SerializedName("quote_custom_rate")
    private String quoteCustomRate;
    /**
     * Primitive double: a missing key or JSON null leaves 0.0, so a zero cannot be told apart from
     * an absent value. Gson's default number handling also reads a quoted number such as "1.5"
     * into it.
     */
    @Expose
    @SerializedName("rate_diff")
    private double rateDiff;
    /**
     * Primitive int: Gson accepts whole numbers, and 2.0 is read as 2. A fractional value such as
     * 2.5 fails the parse instead of being rounded, and a missing key leaves 0.
     */
    @Expose
    @SerializedName("other_charges_diff")
    private int otherChargesDiff;
    /**
     * Same int reading rules as otherChargesDiff: whole numbers only, 0 when absent.
     */
    @Expose
    @SerializedName("fees_diff")
    private int feesDiff;
    /**
     * Same int reading rules as otherChargesDiff.
     */
    @Expose
    @SerializedName("market_rate_diff")
    private int marketRateDiff;
    /**
     * Last declared field, a primitive double defaulting to 0.0. The constructor, equals, hashCode
     * and toString each name every field explicitly, so adding or removing a field means editing
     * all four, or the change is silently skipped in the ones left alone.
     */
    @Expose
    @SerializedName("rate")
    private double rate;

    /**
     * Leaves every reference field null and every primitive at zero. Gson uses a no-argument
     * constructor when one exists, then assigns only the keys present in the JSON, so fields for
     * absent keys keep these defaults.
     */
    public FuelRateJava() {
    }

    /**
     * Assigns all 74 fields positionally, in declaration order. Long runs of adjacent String and
     * Object parameters mean two swapped arguments still compile and are stored in the wrong
     * fields without any error.
     */
    public FuelRateJava(Object vendor, Object vendorType, String company, String customer, String id, String marketId, String companyId, String vendorId, String intoPlaneSupplierId, String customerId, String airportId, String terminalId, String general, String fromDate, String toDate, String minQty, String unit, String diffRate, String fees, String otherCharges, String currencyId, String feesCurrencyId, String otherChargesCurrencyId, String otherChargesUnit, String feesUnit, String diffCurrencyId, String diffUnit, String exclusiveCustomerId, String publicRate, Object otherChargesNotes, Object notes, Object internalNotes, String externalNotes, String reciveDate, String quoteNo, String buyRateId, String fuelType, String imported, String revenueType1Id, String extraMarkup, String diffRcrId, String feesRcrId, String otherChargesRcrId, String quoteRcrId, String priceChange, String files, String deleted, String creatorId, String createDate, String editorId, String editDate, Object revenueType1, String rateRound, String airport, String icao, String iata, Object otherChargesCurrency, Object feesCurrency, String currency, Object fuelNotes, String day, Object diffCurrencyCurrencyId, String diffCurrencyRate, Object feesCustomCurrencyId, String feesCurrencyRate, Object otherChargesCustomCurrencyId, String otherChargesCurrencyRate, Object quoteCustomCurrencyId, String quoteCustomRate, double rateDiff, int otherChargesDiff, int feesDiff, int marketRateDiff, double rate) {
        super();
        // Each argument is stored as given, with no copy or check. A null becomes a null field,
        // and a mutable Object argument such as a map stays shared with the caller.
        this.vendor = vendor;
        this.vendorType = vendorType;
        this.company = company;
        this.customer = customer;
        this.id = id;
        this.marketId = marketId;
        this.companyId = companyId;
        this.vendorId = vendorId;
        this.intoPlaneSupplierId = intoPlaneSupplierId;
        this.customerId = customerId;
        this.airportId = airportId;
        this.terminalId = terminalId;
        this.general = general;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.minQty = minQty;
        this.unit = unit;
        this.diffRate = diffRate;
        this.fees = fees;
        this.otherCharges = otherCharges;
        this.currencyId = currencyId;
        this.feesCurrencyId = feesCurrencyId;
        this.otherChargesCurrencyId = otherChargesCurrencyId;
        this.otherChargesUnit = otherChargesUnit;
        this.feesUnit = feesUnit;
        this.diffCurrencyId = diffCurrencyId;
        this.diffUnit = diffUnit;
        this.exclusiveCustomerId = exclusiveCustomerId;
        this.publicRate = publicRate;
        this.otherChargesNotes = otherChargesNotes;
        this.notes = notes;
        this.internalNotes = internalNotes;
        this.externalNotes = externalNotes;
        this.reciveDate = reciveDate;
        this.quoteNo = quoteNo;
        this.buyRateId = buyRateId;
        this.fuelType = fuelType;
        this.imported = imported;
        this.revenueType1Id = revenueType1Id;
        this.extraMarkup = extraMarkup;
        this.diffRcrId = diffRcrId;
        this.feesRcrId = feesRcrId;
        this.otherChargesRcrId = otherChargesRcrId;
        this.quoteRcrId = quoteRcrId;
        this.priceChange = priceChange;
        this.files = files;
        this.deleted = deleted;
        this.creatorId = creatorId;
        this.createDate = createDate;
        this.editorId = editorId;
        this.editDate = editDate;
        this.revenueType1 = revenueType1;
        this.rateRound = rateRound;
        this.airport = airport;
        this.icao = icao;
        this.iata = iata;
        this.otherChargesCurrency = otherChargesCurrency;
        this.feesCurrency = feesCurrency;
        this.currency = currency;
        this.fuelNotes = fuelNotes;
        this.day = day;
        this.diffCurrencyCurrencyId = diffCurrencyCurrencyId;
        this.diffCurrencyRate = diffCurrencyRate;
        this.feesCustomCurrencyId = feesCustomCurrencyId;
        this.feesCurrencyRate = feesCurrencyRate;
        this.otherChargesCustomCurrencyId = otherChargesCustomCurrencyId;
        this.otherChargesCurrencyRate = otherChargesCurrencyRate;
        this.quoteCustomCurrencyId = quoteCustomCurrencyId;
        this.quoteCustomRate = quoteCustomRate;
        this.rateDiff = rateDiff;
        this.otherChargesDiff = otherChargesDiff;
        this.feesDiff = feesDiff;
        this.marketRateDiff = marketRateDiff;
        this.rate = rate;
    }

    /**
     * Returns the stored reference itself. If Gson put a map or list here, changes made through it
     * alter this instance and therefore its equals and hashCode results.
     */
    public Object getVendor() {
        return vendor;
    }

    /**
     * Accepts any object without a type check, so later readers must cope with whatever type is
     * set here.
     */
    public void setVendor(Object vendor) {
        this.vendor = vendor;
    }

    public Object getVendorType() {
        return vendorType;
    }

    public void setVendorType(Object vendorType) {
        this.vendorType = vendorType;
    }

    /**
     * May return null when the JSON lacked the key or held null. This and every other String
     * getter return the stored reference with no default substituted.
     */
    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    /**
     * The id takes part in equals like every other field, so two records with the same id but one
     * differing note are still unequal.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMarketId() {
        return marketId;
    }

    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public String getIntoPlaneSupplierId() {
        return intoPlaneSupplierId;
    }

    public void setIntoPlaneSupplierId(String intoPlaneSupplierId) {
        this.intoPlaneSupplierId = intoPlaneSupplierId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getAirportId() {
        return airportId;
    }

    public void setAirportId(String airportId) {
        this.airportId = airportId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getGeneral() {
        return general;
    }

    public void setGeneral(String general) {
        this.general = general;
    }

    /**
     * Returns the date text exactly as received, unparsed.
     */
    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    /**
     * Returns the quantity text unparsed. Double.parseDouble on it throws NumberFormatException
     * for non-numeric text and NullPointerException for null.
     */
    public String getMinQty() {
        return minQty;
    }

    public void setMinQty(String minQty) {
        this.minQty = minQty;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getDiffRate() {
        return diffRate;
    }

    public void setDiffRate(String diffRate) {
        this.diffRate = diffRate;
    }

    public String getFees() {
        return fees;
    }

    public void setFees(String fees) {
        this.fees = fees;
    }

    public String getOtherCharges() {
        return otherCharges;
    }

    public void setOtherCharges(String otherCharges) {
        this.otherCharges = otherCharges;
    }

    public String getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(String currencyId) {
        this.currencyId = currencyId;
    }

    public String getFeesCurrencyId() {
        return feesCurrencyId;
    }

    public void setFeesCurrencyId(String feesCurrencyId) {
        this.feesCurrencyId = feesCurrencyId;
    }

    public String getOtherChargesCurrencyId() {
        return otherChargesCurrencyId;
    }

    public void setOtherChargesCurrencyId(String otherChargesCurrencyId) {
        this.otherChargesCurrencyId = otherChargesCurrencyId;
    }

    public String getOtherChargesUnit() {
        return otherChargesUnit;
    }

    public void setOtherChargesUnit(String otherChargesUnit) {
        this.otherChargesUnit = otherChargesUnit;
    }

    public String getFeesUnit() {
        return feesUnit;
    }

    public void setFeesUnit(String feesUnit) {
        this.feesUnit = feesUnit;
    }

    public String getDiffCurrencyId() {
        return diffCurrencyId;
    }

    public void setDiffCurrencyId(String diffCurrencyId) {
        this.diffCurrencyId = diffCurrencyId;
    }

    public String getDiffUnit() {
        return diffUnit;
    }

    public void setDiffUnit(String diffUnit) {
        this.diffUnit = diffUnit;
    }

    public String getExclusiveCustomerId() {
        return exclusiveCustomerId;
    }

    public void setExclusiveCustomerId(String exclusiveCustomerId) {
        this.exclusiveCustomerId = exclusiveCustomerId;
    }

    public String getPublicRate() {
        return publicRate;
    }

    public void setPublicRate(String publicRate) {
        this.publicRate = publicRate;
    }

    /**
     * Returns whatever Gson stored. Under Gson's default object handling a JSON number here
     * arrives as a Double, so 5 reads back as 5.0.
     */
    public Object getOtherChargesNotes() {
        return otherChargesNotes;
    }

    public void setOtherChargesNotes(Object otherChargesNotes) {
        this.otherChargesNotes = otherChargesNotes;
    }

    public Object getNotes() {
        return notes;
    }

    public void setNotes(Object notes) {
        this.notes = notes;
    }

    public Object getInternalNotes() {
        return internalNotes;
    }

    public void setInternalNotes(Object internalNotes) {
        this.internalNotes = internalNotes;
    }

    public String getExternalNotes() {
        return externalNotes;
    }

    public void setExternalNotes(String externalNotes) {
        this.externalNotes = externalNotes;
    }

    public String getReciveDate() {
        return reciveDate;
    }

    public void setReciveDate(String reciveDate) {
        this.reciveDate = reciveDate;
    }

    public String getQuoteNo() {
        return quoteNo;
    }

    public void setQuoteNo(String quoteNo) {
        this.quoteNo = quoteNo;
    }

    public String getBuyRateId() {
        return buyRateId;
    }

    public void setBuyRateId(String buyRateId) {
        this.buyRateId = buyRateId;
    }

    public String getFuelType() {
        return fuelType;
    }

    public void setFuelType(String fuelType) {
        this.fuelType = fuelType;
    }

    public String getImported() {
        return imported;
    }

    public void setImported(String imported) {
        this.imported = imported;
    }

    public String getRevenueType1Id() {
        return revenueType1Id;
    }

    public void setRevenueType1Id(String revenueType1Id) {
        this.revenueType1Id = revenueType1Id;
    }

    public String getExtraMarkup() {
        return extraMarkup;
    }

    public void setExtraMarkup(String extraMarkup) {
        this.extraMarkup = extraMarkup;
    }

    public String getDiffRcrId() {
        return diffRcrId;
    }

    public void setDiffRcrId(String diffRcrId) {
        this.diffRcrId = diffRcrId;
    }

    public String getFeesRcrId() {
        return feesRcrId;
    }

    public void setFeesRcrId(String feesRcrId) {
        this.feesRcrId = feesRcrId;
    }

    public String getOtherChargesRcrId() {
        return otherChargesRcrId;
    }

    public void setOtherChargesRcrId(String otherChargesRcrId) {
        this.otherChargesRcrId = otherChargesRcrId;
    }

    public String getQuoteRcrId() {
        return quoteRcrId;
    }

    public void setQuoteRcrId(String quoteRcrId) {
        this.quoteRcrId = quoteRcrId;
    }

    public String getPriceChange() {
        return priceChange;
    }

    public void setPriceChange(String priceChange) {
        this.priceChange = priceChange;
    }

    public String getFiles() {
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    /**
     * Returns the raw flag text; callers must compare it against the exact text the JSON carried.
     */
    public String getDeleted() {
        return deleted;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getEditorId() {
        return editorId;
    }

    public void setEditorId(String editorId) {
        this.editorId = editorId;
    }

    public String getEditDate() {
        return editDate;
    }

    public void setEditDate(String editDate) {
        this.editDate = editDate;
    }

    public Object getRevenueType1() {
        return revenueType1;
    }

    public void setRevenueType1(Object revenueType1) {
        this.revenueType1 = revenueType1;
    }

    public String getRateRound() {
        return rateRound;
    }

    public void setRateRound(String rateRound) {
        this.rateRound = rateRound;
    }

    public String getAirport() {
        return airport;
    }

    public void setAirport(String airport) {
        this.airport = airport;
    }

    public String getIcao() {
        return icao;
    }

    public void setIcao(String icao) {
        this.icao = icao;
    }

    public String getIata() {
        return iata;
    }

    public void setIata(String iata) {
        this.iata = iata;
    }

    public Object getOtherChargesCurrency() {
        return otherChargesCurrency;
    }

    public void setOtherChargesCurrency(Object otherChargesCurrency) {
        this.otherChargesCurrency = otherChargesCurrency;
    }

    public Object getFeesCurrency() {
        return feesCurrency;
    }

    public void setFeesCurrency(Object feesCurrency) {
        this.feesCurrency = feesCurrency;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Object getFuelNotes() {
        return fuelNotes;
    }

    public void setFuelNotes(Object fuelNotes) {
        this.fuelNotes = fuelNotes;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public Object getDiffCurrencyCurrencyId() {
        return diffCurrencyCurrencyId;
    }

    public void setDiffCurrencyCurrencyId(Object diffCurrencyCurrencyId) {
        this.diffCurrencyCurrencyId = diffCurrencyCurrencyId;
    }

    public String getDiffCurrencyRate() {
        return diffCurrencyRate;
    }

    public void setDiffCurrencyRate(String diffCurrencyRate) {
        this.diffCurrencyRate = diffCurrencyRate;
    }

    public Object getFeesCustomCurrencyId() {
        return feesCustomCurrencyId;
    }

    public void setFeesCustomCurrencyId(Object feesCustomCurrencyId) {
        this.feesCustomCurrencyId = feesCustomCurrencyId;
    }

    public String getFeesCurrencyRate() {
        return feesCurrencyRate;
    }

    public void setFeesCurrencyRate(String feesCurrencyRate) {
        this.feesCurrencyRate = feesCurrencyRate;
    }

    public Object getOtherChargesCustomCurrencyId() {
        return otherChargesCustomCurrencyId;
    }

    public void setOtherChargesCustomCurrencyId(Object otherChargesCustomCurrencyId) {
        this.otherChargesCustomCurrencyId = otherChargesCustomCurrencyId;
    }

    public String getOtherChargesCurrencyRate() {
        return otherChargesCurrencyRate;
    }

    public void setOtherChargesCurrencyRate(String otherChargesCurrencyRate) {
        this.otherChargesCurrencyRate = otherChargesCurrencyRate;
    }

    public Object getQuoteCustomCurrencyId() {
        return quoteCustomCurrencyId;
    }

    public void setQuoteCustomCurrencyId(Object quoteCustomCurrencyId) {
        this.quoteCustomCurrencyId = quoteCustomCurrencyId;
    }

    public String getQuoteCustomRate() {
        return quoteCustomRate;
    }

    public void setQuoteCustomRate(String quoteCustomRate) {
        this.quoteCustomRate = quoteCustomRate;
    }

    /**
     * Returns 0.0 both when the JSON gave 0 and when the key was missing.
     */
    public double getRateDiff() {
        return rateDiff;
    }

    public void setRateDiff(double rateDiff) {
        this.rateDiff = rateDiff;
    }

    /**
     * Returns 0 both for a JSON 0 and for an absent key.
     */
    public int getOtherChargesDiff() {
        return otherChargesDiff;
    }

    public void setOtherChargesDiff(int otherChargesDiff) {
        this.otherChargesDiff = otherChargesDiff;
    }

    public int getFeesDiff() {
        return feesDiff;
    }

    public void setFeesDiff(int feesDiff) {
        this.feesDiff = feesDiff;
    }

    public int getMarketRateDiff() {
        return marketRateDiff;
    }

    public void setMarketRateDiff(int marketRateDiff) {
        this.marketRateDiff = marketRateDiff;
    }

    /**
     * Returns the primitive rate, 0.0 when the JSON lacked the key.
     */
    public double getRate() {
        return rate;
    }

    /**
     * Every setter, this one included, changes a value that hashCode reads. An instance must not
     * be modified while it is a key in a HashMap or a member of a HashSet, or later lookups will
     * miss it.
     */
    public void setRate(double rate) {
        this.rate = rate;
    }

    /**
     * Value equality over all 74 fields. The five primitives are compared first because those
     * checks are cheapest, then every reference field in declaration order, returning false at the
     * first mismatch.
     */
    @Override
    public boolean equals(Object o) {
        // Same reference: skip all field checks.
        if (this == o)
            return true;
        // getClass rather than instanceof means an instance of a subclass is never equal to a
        // plain FuelRateJava, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass())
            return false;

        // The cast cannot fail because the class check above already matched.
        FuelRateJava that = (FuelRateJava) o;

        // Double.compare, unlike ==, treats NaN as equal to NaN and 0.0 as different from -0.0.
        // For example, Double.compare(0.0, -0.0) returns 1, so those two records are unequal.
        // hashCode uses the bit patterns of these same fields, which agrees with this rule.
        if (Double.compare(that.rateDiff, rateDiff) != 0)
            return false;
        // int fields compare directly with !=.
        if (otherChargesDiff != that.otherChargesDiff)
            return false;
        if (feesDiff != that.feesDiff)
            return false;
        if (marketRateDiff != that.marketRateDiff)
            return false;
        if (Double.compare(that.rate, rate) != 0)
            return false;
        // Each reference check treats two nulls as equal and null against non-null as unequal.
        // Otherwise it delegates to the field's own equals, so String fields compare by text and
        // Object fields by their runtime type, for instance maps entry by entry.
        if (vendor != null ? !vendor.equals(that.vendor) : that.vendor != null)
            return false;
        if (vendorType != null ? !vendorType.equals(that.vendorType) : that.vendorType != null)
            return false;
        if (company != null ? !company.equals(that.company) : that.company != null)
            return false;
        if (customer != null ? !customer.equals(that.customer) : that.customer != null)
            return false;
        if (id != null ? !id.equals(that.id) : that.id != null)
            return false;
        if (marketId != null ? !marketId.equals(that.marketId) : that.marketId != null)
            return false;
        if (companyId != null ? !companyId.equals(that.companyId) : that.companyId != null)
            return false;
        if (vendorId != null ? !vendorId.equals(that.vendorId) : that.vendorId != null)
            return false;
        if (intoPlaneSupplierId != null ? !intoPlaneSupplierId.equals(that.intoPlaneSupplierId) : that.intoPlaneSupplierId != null)
            return false;
        if (customerId != null ? !customerId.equals(that.customerId) : that.customerId != null)
            return false;
        if (airportId != null ? !airportId.equals(that.airportId) : that.airportId != null)
            return false;
        if (terminalId != null ? !terminalId.equals(that.terminalId) : that.terminalId != null)
            return false;
        if (general != null ? !general.equals(that.general) : that.general != null)
            return false;
        if (fromDate != null ? !fromDate.equals(that.fromDate) : that.fromDate != null)
            return false;
        if (toDate != null ? !toDate.equals(that.toDate) : that.toDate != null)
            return false;
        if (minQty != null ? !minQty.equals(that.minQty) : that.minQty != null)
            return false;
        if (unit != null ? !unit.equals(that.unit) : that.unit != null)
            return false;
        if (diffRate != null ? !diffRate.equals(that.diffRate) : that.diffRate != null)
            return false;
        if (fees != null ? !fees.equals(that.fees) : that.fees != null)
            return false;
        if (otherCharges != null ? !otherCharges.equals(that.otherCharges) : that.otherCharges != null)
            return false;
        if (currencyId != null ? !currencyId.equals(that.currencyId) : that.currencyId != null)
            return false;
        if (feesCurrencyId != null ? !feesCurrencyId.equals(that.feesCurrencyId) : that.feesCurrencyId != null)
            return false;
        if (otherChargesCurrencyId != null ? !otherChargesCurrencyId.equals(that.otherChargesCurrencyId) : that.otherChargesCurrencyId != null)
            return false;
        if (otherChargesUnit != null ? !otherChargesUnit.equals(that.otherChargesUnit) : that.otherChargesUnit != null)
            return false;
        if (feesUnit != null ? !feesUnit.equals(that.feesUnit) : that.feesUnit != null)
            return false;
        if (diffCurrencyId != null ? !diffCurrencyId.equals(that.diffCurrencyId) : that.diffCurrencyId != null)
            return false;
        if (diffUnit != null ? !diffUnit.equals(that.diffUnit) : that.diffUnit != null)
            return false;
        if (exclusiveCustomerId != null ? !exclusiveCustomerId.equals(that.exclusiveCustomerId) : that.exclusiveCustomerId != null)
            return false;
        if (publicRate != null ? !publicRate.equals(that.publicRate) : that.publicRate != null)
            return false;
        // Object note fields compare through their runtime type: a Double 5.0 equals another 5.0,
        // but never the String "5", even though both came from similar JSON text.
        if (otherChargesNotes != null ? !otherChargesNotes.equals(that.otherChargesNotes) : that.otherChargesNotes != null)
            return false;
        if (notes != null ? !notes.equals(that.notes) : that.notes != null)
            return false;
        if (internalNotes != null ? !internalNotes.equals(that.internalNotes) : that.internalNotes != null)
            return false;
        if (externalNotes != null ? !externalNotes.equals(that.externalNotes) : that.externalNotes != null)
            return false;
        if (reciveDate != null ? !reciveDate.equals(that.reciveDate) : that.reciveDate != null)
            return false;
        if (quoteNo != null ? !quoteNo.equals(that.quoteNo) : that.quoteNo != null)
            return false;
        if (buyRateId != null ? !buyRateId.equals(that.buyRateId) : that.buyRateId != null)
            return false;
        if (fuelType != null ? !fuelType.equals(that.fuelType) : that.fuelType != null)
            return false;
        if (imported != null ? !imported.equals(that.imported) : that.imported != null)
            return false;
        if (revenueType1Id != null ? !revenueType1Id.equals(that.revenueType1Id) : that.revenueType1Id != null)
            return false;
        if (extraMarkup != null ? !extraMarkup.equals(that.extraMarkup) : that.extraMarkup != null)
            return false;
        if (diffRcrId != null ? !diffRcrId.equals(that.diffRcrId) : that.diffRcrId != null)
            return false;
        if (feesRcrId != null ? !feesRcrId.equals(that.feesRcrId) : that.feesRcrId != null)
            return false;
        if (otherChargesRcrId != null ? !otherChargesRcrId.equals(that.otherChargesRcrId) : that.otherChargesRcrId != null)
            return false;
        if (quoteRcrId != null ? !quoteRcrId.equals(that.quoteRcrId) : that.quoteRcrId != null)
            return false;
        if (priceChange != null ? !priceChange.equals(that.priceChange) : that.priceChange != null)
            return false;
        if (files != null ? !files.equals(that.files) : that.files != null)
            return false;
        if (deleted != null ? !deleted.equals(that.deleted) : that.deleted != null)
            return false;
        if (creatorId != null ? !creatorId.equals(that.creatorId) : that.creatorId != null)
            return false;
        if (createDate != null ? !createDate.equals(that.createDate) : that.createDate != null)
            return false;
        if (editorId != null ? !editorId.equals(that.editorId) : that.editorId != null)
            return false;
        if (editDate != null ? !editDate.equals(that.editDate) : that.editDate != null)
            return false;
        if (revenueType1 != null ? !revenueType1.equals(that.revenueType1) : that.revenueType1 != null)
            return false;
        if (rateRound != null ? !rateRound.equals(that.rateRound) : that.rateRound != null)
            return false;
        if (airport != null ? !airport.equals(that.airport) : that.airport != null)
            return false;
        if (icao != null ? !icao.equals(that.icao) : that.icao != null)
            return false;
        if (iata != null ? !iata.equals(that.iata) : that.iata != null)
            return false;
        if (otherChargesCurrency != null ? !otherChargesCurrency.equals(that.otherChargesCurrency) : that.otherChargesCurrency != null)
            return false;
        if (feesCurrency != null ? !feesCurrency.equals(that.feesCurrency) : that.feesCurrency != null)
            return false;
        if (currency != null ? !currency.equals(that.currency) : that.currency != null)
            return false;
        if (fuelNotes != null ? !fuelNotes.equals(that.fuelNotes) : that.fuelNotes != null)
            return false;
        if (day != null ? !day.equals(that.day) : that.day != null)
            return false;
        if (diffCurrencyCurrencyId != null ? !diffCurrencyCurrencyId.equals(that.diffCurrencyCurrencyId) : that.diffCurrencyCurrencyId != null)
            return false;
        if (diffCurrencyRate != null ? !diffCurrencyRate.equals(that.diffCurrencyRate) : that.diffCurrencyRate != null)
            return false;
        if (feesCustomCurrencyId != null ? !feesCustomCurrencyId.equals(that.feesCustomCurrencyId) : that.feesCustomCurrencyId != null)
            return false;
        if (feesCurrencyRate != null ? !feesCurrencyRate.equals(that.feesCurrencyRate) : that.feesCurrencyRate != null)
            return false;
        if (otherChargesCustomCurrencyId != null ? !otherChargesCustomCurrencyId.equals(that.otherChargesCustomCurrencyId) : that.otherChargesCustomCurrencyId != null)
            return false;
        if (otherChargesCurrencyRate != null ? !otherChargesCurrencyRate.equals(that.otherChargesCurrencyRate) : that.otherChargesCurrencyRate != null)
            return false;
        if (quoteCustomCurrencyId != null ? !quoteCustomCurrencyId.equals(that.quoteCustomCurrencyId) : that.quoteCustomCurrencyId != null)
            return false;
        // The final reference field returns its comparison directly, which ends the chain.
        return quoteCustomRate != null ? quoteCustomRate.equals(that.quoteCustomRate) : that.quoteCustomRate == null;

    }

    /**
     * Mixes every field that equals compares, so equal instances always hash alike. Each step
     * multiplies the running value by 31 and adds the next field's hash; int overflow simply wraps
     * around.
     */
    @Override
    public int hashCode() {
        // result accumulates the hash; temp holds a double's 64-bit pattern while it is folded to
        // 32 bits.
        int result;
        long temp;
        // A null field contributes 0, in line with equals, where two nulls match.
        result = vendor != null ? vendor.hashCode() : 0;
        // With vendor null, result is 0 here, so this line yields just vendorType's hash. Because
        // each earlier value is multiplied by 31, the order matters: swapping the values of two
        // fields usually changes the result.
        result = 31 * result + (vendorType != null ? vendorType.hashCode() : 0);
        result = 31 * result + (company != null ? company.hashCode() : 0);
        result = 31 * result + (customer != null ? customer.hashCode() : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (marketId != null ? marketId.hashCode() : 0);
        result = 31 * result + (companyId != null ? companyId.hashCode() : 0);
        result = 31 * result + (vendorId != null ? vendorId.hashCode() : 0);
        result = 31 * result + (intoPlaneSupplierId != null ? intoPlaneSupplierId.hashCode() : 0);
        result = 31 * result + (customerId != null ? customerId.hashCode() : 0);
        result = 31 * result + (airportId != null ? airportId.hashCode() : 0);
        result = 31 * result + (terminalId != null ? terminalId.hashCode() : 0);
        result = 31 * result + (general != null ? general.hashCode() : 0);
        result = 31 * result + (fromDate != null ? fromDate.hashCode() : 0);
        result = 31 * result + (toDate != null ? toDate.hashCode() : 0);
        result = 31 * result + (minQty != null ? minQty.hashCode() : 0);
        result = 31 * result + (unit != null ? unit.hashCode() : 0);
        result = 31 * result + (diffRate != null ? diffRate.hashCode() : 0);
        result = 31 * result + (fees != null ? fees.hashCode() : 0);
        result = 31 * result + (otherCharges != null ? otherCharges.hashCode() : 0);
        result = 31 * result + (currencyId != null ? currencyId.hashCode() : 0);
        result = 31 * result + (feesCurrencyId != null ? feesCurrencyId.hashCode() : 0);
        result = 31 * result + (otherChargesCurrencyId != null ? otherChargesCurrencyId.hashCode() : 0);
        result = 31 * result + (otherChargesUnit != null ? otherChargesUnit.hashCode() : 0);
        result = 31 * result + (feesUnit != null ? feesUnit.hashCode() : 0);
        result = 31 * result + (diffCurrencyId != null ? diffCurrencyId.hashCode() : 0);
        result = 31 * result + (diffUnit != null ? diffUnit.hashCode() : 0);
        result = 31 * result + (exclusiveCustomerId != null ? exclusiveCustomerId.hashCode() : 0);
        result = 31 * result + (publicRate != null ? publicRate.hashCode() : 0);
        result = 31 * result + (otherChargesNotes != null ? otherChargesNotes.hashCode() : 0);
        result = 31 * result + (notes != null ? notes.hashCode() : 0);
        result = 31 * result + (internalNotes != null ? internalNotes.hashCode() : 0);
        result = 31 * result + (externalNotes != null ? externalNotes.hashCode() : 0);
        result = 31 * result + (reciveDate != null ? reciveDate.hashCode() : 0);
        result = 31 * result + (quoteNo != null ? quoteNo.hashCode() : 0);
        result = 31 * result + (buyRateId != null ? buyRateId.hashCode() : 0);
        result = 31 * result + (fuelType != null ? fuelType.hashCode() : 0);
        result = 31 * result + (imported != null ? imported.hashCode() : 0);
        result = 31 * result + (revenueType1Id != null ? revenueType1Id.hashCode() : 0);
        result = 31 * result + (extraMarkup != null ? extraMarkup.hashCode() : 0);
        result = 31 * result + (diffRcrId != null ? diffRcrId.hashCode() : 0);
        result = 31 * result + (feesRcrId != null ? feesRcrId.hashCode() : 0);
        result = 31 * result + (otherChargesRcrId != null ? otherChargesRcrId.hashCode() : 0);
        result = 31 * result + (quoteRcrId != null ? quoteRcrId.hashCode() : 0);
        result = 31 * result + (priceChange != null ? priceChange.hashCode() : 0);
        result = 31 * result + (files != null ? files.hashCode() : 0);
        result = 31 * result + (deleted != null ? deleted.hashCode() : 0);
        result = 31 * result + (creatorId != null ? creatorId.hashCode() : 0);
        result = 31 * result + (createDate != null ? createDate.hashCode() : 0);
        result = 31 * result + (editorId != null ? editorId.hashCode() : 0);
        result = 31 * result + (editDate != null ? editDate.hashCode() : 0);
        result = 31 * result + (revenueType1 != null ? revenueType1.hashCode() : 0);
        result = 31 * result + (rateRound != null ? rateRound.hashCode() : 0);
        result = 31 * result + (airport != null ? airport.hashCode() : 0);
        result = 31 * result + (icao != null ? icao.hashCode() : 0);
        result = 31 * result + (iata != null ? iata.hashCode() : 0);
        result = 31 * result + (otherChargesCurrency != null ? otherChargesCurrency.hashCode() : 0);
        result = 31 * result + (feesCurrency != null ? feesCurrency.hashCode() : 0);
        result = 31 * result + (currency != null ? currency.hashCode() : 0);
        result = 31 * result + (fuelNotes != null ? fuelNotes.hashCode() : 0);
        result = 31 * result + (day != null ? day.hashCode() : 0);
        result = 31 * result + (diffCurrencyCurrencyId != null ? diffCurrencyCurrencyId.hashCode() : 0);
        result = 31 * result + (diffCurrencyRate != null ? diffCurrencyRate.hashCode() : 0);
        result = 31 * result + (feesCustomCurrencyId != null ? feesCustomCurrencyId.hashCode() : 0);
        result = 31 * result + (feesCurrencyRate != null ? feesCurrencyRate.hashCode() : 0);
        result = 31 * result + (otherChargesCustomCurrencyId != null ? otherChargesCustomCurrencyId.hashCode() : 0);
        result = 31 * result + (otherChargesCurrencyRate != null ? otherChargesCurrencyRate.hashCode() : 0);
        result = 31 * result + (quoteCustomCurrencyId != null ? quoteCustomCurrencyId.hashCode() : 0);
        result = 31 * result + (quoteCustomRate != null ? quoteCustomRate.hashCode() : 0);
        // Reference fields are mixed first and primitives last, the reverse of the order equals
        // checks them. Consistency needs only the same set of fields, and the set is the same.
        temp = Double.doubleToLongBits(rateDiff);
        // Folds 64 bits into 32 by XOR of the high and low halves, the same value Double.hashCode
        // gives. doubleToLongBits gives 0.0 and -0.0 different patterns, so they contribute
        // different amounts, matching equals, which also tells them apart.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        // ints are added as they are: feesDiff 3 adds 3 after the running total is multiplied by
        // 31.
        result = 31 * result + otherChargesDiff;
        result = 31 * result + feesDiff;
        result = 31 * result + marketRateDiff;
        temp = Double.doubleToLongBits(rate);
        // Worked fold for rate 1.0: the bits are 0x3FF0000000000000, and shifting right 32 gives
        // 0x3FF00000. The XOR is 0x3FF000003FF00000, and the int cast keeps 0x3FF00000, that is
        // 1072693248.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    /**
     * Lists every field in declaration order inside FuelRateJava{...}. String fields are wrapped
     * in single quotes and Object and primitive fields are not, so a null String prints as 'null'
     * while a null Object prints as bare null.
     */
    @Override
    public String toString() {
        // String concatenation turns nulls into the text null and doubles into their
        // Double.toString form, such as 0.0 for an unset rate. Object fields print through their
        // own toString, so a map from Gson shows as {key=value}. A record with only company set to
        // abc begins FuelRateJava{vendor=null, vendorType=null, company='abc', customer='null'.
        return "FuelRateJava{" +
                "vendor=" + vendor +
                ", vendorType=" + vendorType +
                ", company='" + company + '\'' +
                ", customer='" + customer + '\'' +
                ", id='" + id + '\'' +
                ", marketId='" + marketId + '\'' +
                ", companyId='" + companyId + '\'' +
                ", vendorId='" + vendorId + '\'' +
                ", intoPlaneSupplierId='" + intoPlaneSupplierId + '\'' +
                ", customerId='" + customerId + '\'' +
                ", airportId='" + airportId + '\'' +
                ", terminalId='" + terminalId + '\'' +
                ", general='" + general + '\'' +
                ", fromDate='" + fromDate + '\'' +
                ", toDate='" + toDate + '\'' +
                ", minQty='" + minQty + '\'' +
                ", unit='" + unit + '\'' +
                ", diffRate='" + diffRate + '\'' +
                ", fees='" + fees + '\'' +
                ", otherCharges='" + otherCharges + '\'' +
                ", currencyId='" + currencyId + '\'' +
                ", feesCurrencyId='" + feesCurrencyId + '\'' +
                ", otherChargesCurrencyId='" + otherChargesCurrencyId + '\'' +
                ", otherChargesUnit='" + otherChargesUnit + '\'' +
                ", feesUnit='" + feesUnit + '\'' +
                ", diffCurrencyId='" + diffCurrencyId + '\'' +
                ", diffUnit='" + diffUnit + '\'' +
                ", exclusiveCustomerId='" + exclusiveCustomerId + '\'' +
                ", publicRate='" + publicRate + '\'' +
                ", otherChargesNotes=" + otherChargesNotes +
                ", notes=" + notes +
                ", internalNotes=" + internalNotes +
                ", externalNotes='" + externalNotes + '\'' +
                ", reciveDate='" + reciveDate + '\'' +
                ", quoteNo='" + quoteNo + '\'' +
                ", buyRateId='" + buyRateId + '\'' +
                ", fuelType='" + fuelType + '\'' +
                ", imported='" + imported + '\'' +
                ", revenueType1Id='" + revenueType1Id + '\'' +
                ", extraMarkup='" + extraMarkup + '\'' +
                ", diffRcrId='" + diffRcrId + '\'' +
                ", feesRcrId='" + feesRcrId + '\'' +
                ", otherChargesRcrId='" + otherChargesRcrId + '\'' +
                ", quoteRcrId='" + quoteRcrId + '\'' +
                ", priceChange='" + priceChange + '\'' +
                ", files='" + files + '\'' +
                ", deleted='" + deleted + '\'' +
                ", creatorId='" + creatorId + '\'' +
                ", createDate='" + createDate + '\'' +
                ", editorId='" + editorId + '\'' +
                ", editDate='" + editDate + '\'' +
                ", revenueType1=" + revenueType1 +
                ", rateRound='" + rateRound + '\'' +
                ", airport='" + airport + '\'' +
                ", icao='" + icao + '\'' +
                ", iata='" + iata + '\'' +
                ", otherChargesCurrency=" + otherChargesCurrency +
                ", feesCurrency=" + feesCurrency +
                ", currency='" + currency + '\'' +
                ", fuelNotes=" + fuelNotes +
                ", day='" + day + '\'' +
                ", diffCurrencyCurrencyId=" + diffCurrencyCurrencyId +
                ", diffCurrencyRate='" + diffCurrencyRate + '\'' +
                ", feesCustomCurrencyId=" + feesCustomCurrencyId +
                ", feesCurrencyRate='" + feesCurrencyRate + '\'' +
                ", otherChargesCustomCurrencyId=" + otherChargesCustomCurrencyId +
                ", otherChargesCurrencyRate='" + otherChargesCurrencyRate + '\'' +
                ", quoteCustomCurrencyId=" + quoteCustomCurrencyId +
                ", quoteCustomRate='" + quoteCustomRate + '\'' +
                ", rateDiff=" + rateDiff +
                ", otherChargesDiff=" + otherChargesDiff +
                ", feesDiff=" + feesDiff +
                ", marketRateDiff=" + marketRateDiff +
                ", rate=" + rate +
                '}';
    }
}
