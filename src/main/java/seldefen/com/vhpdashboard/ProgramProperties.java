/*
 * Holds the app's session settings, date patterns and the option sets that report code shares. The
 * constructor sets fixed date patterns and a fixed reservation status table. When given
 * SharedPreferences, it restores device, connection and flag values, and it restores credentials,
 * service address and the VIP list only if the stored loggedIn flag is true. Three nested option
 * classes each keep one lazily created shared instance, reached through sharedSingleton, so every
 * caller reads and edits the same values. Those nested classes build their own ProgramProperties
 * with null preferences only to read the URL date pattern.
 */
package seldefen.com.vhpdashboard;

import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Most state is plain get/set pairs, but several fields are package-private or public, so code in
 * the package can also change them directly without going through the setters.
 */
public class ProgramProperties {

    private String username = null;
    private String userkey = null;
    private String userinit = null;
    boolean loggedIn = false;
    private boolean offline= false;
    boolean demoFlagActivated = false;

    public boolean signatureIsMandatory = true;
    private int userNr = 0;
    private int languageNr = 0;

    /**
     * -1 is the value kept when nothing is restored, matching the default passed to getInt in the
     * constructor.
     */
    private int userkeyChanged = -1;

    /**
     * Filled by the constructor so that the label for index n, from 0 through 11, is read back
     * with that same index.
     */
    JSONArray reservationStatusList = new JSONArray();
    String readDateFormat;
    String readTimeFormat;
    String showDateFormat;
    /**
     * Stays null until restored from preferences after a stored login, or set by a caller.
     */
    String webService = null;
    String urlDateFormat;
    String urlTimeFormat;
    String ipaddress = null;
    String licenseNr = null;

    String userPermissions = null;
    boolean tablet;
    String hotelName = "";
    String password = "";
    /**
     * Public and replaced wholesale when a stored list is parsed, so holders of the old reference
     * keep the old array.
     */
    public JSONArray vipNrList = new JSONArray();
    public JSONArray licenseList = new JSONArray();

    /**
     * Settings may be null, as the nested option classes pass. In that case only the date
     * patterns, the status table and the field defaults apply.
     */
    public ProgramProperties(SharedPreferences settings) {
        // These patterns are fixed here and do not depend on anything stored in preferences.
        setShowDateFormat("dd/MM/yyyy");
        setReadDateFormat("yyyy-MM-dd");
        setReadTimeFormat("HH:mm:ss");

        setUrlDateFormat("MM/dd/yyyy");

        if(settings != null )
        {
            setTablet(settings.getBoolean("isTablet", false));
            setLicenseNr(settings.getString("licenseNr", null));
            setIpaddress(settings.getString("ipaddress", null));
            // Each contains check overwrites a field only when its key was stored, so a missing
            // key leaves the field at its declared default.
            if(settings.contains("loggedIn"))
            {
                loggedIn = settings.getBoolean("loggedIn", false);
                setLoggedIn(loggedIn);
            }
            if(settings.contains("isOffline"))
            {
                offline = settings.getBoolean("isOffline", false);
                setOffline(offline);
            }
            if(settings.contains("demoFlagActivated"))
            {
                demoFlagActivated = settings.getBoolean("demoFlagActivated", false);
                setDemoFlagActivated(demoFlagActivated);
            }

            // Login-related values load only when the stored loggedIn was true. Otherwise
            // username, userkey, userinit, userPermissions and webService stay null, password and
            // hotelName stay "", and userkeyChanged stays -1.
            if(loggedIn) {
                setUsername(settings.getString("username", null));
                setUserkey(settings.getString("userkey", null) );
                setUserinit(settings.getString("userinit", null) );
                setUserPermissions(settings.getString("userPermissions", null) );
                setWebService(settings.getString("webService", null) );
                setPassword(settings.getString("password", "") );

                // The key is "hotelname" in lower case, unlike the field name, so whatever writes
                // it must use that exact spelling.
                setHotelName(settings.getString("hotelname", ""));
                setUserkeyChanged(settings.getInt("userkeyChanged", -1) );

                if(settings.contains("vipNrList"))
                {
                    // If the stored text is not a valid JSON array, the exception is printed and
                    // vipNrList keeps the empty array from its initializer.
                    try {
                        vipNrList = new JSONArray(settings.getString("vipNrList", null));
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            // Sits outside the loggedIn check, so this flag is restored even when no login is
            // stored.
            if(settings.contains("isSVFirstChartRProduction")) {
                isSVFirstChartRProduction = settings.getBoolean("isSVFirstChartRProduction", false);
                setSVFirstChartRProduction(isSVFirstChartRProduction);
            }

        }
        // Consecutive indexes from 0 to 11 build a twelve-entry array. A JSONException from put is
        // printed and leaves the entries written before it in place.
        try {
            reservationStatusList.put(0, "Guaranted");
            reservationStatusList.put(1, "6 PM");
            reservationStatusList.put(2, "Tentative");
            reservationStatusList.put(3, "Waiting List");
            reservationStatusList.put(4, "Verbal Confirm");
            reservationStatusList.put(5, "Inhouse");
            reservationStatusList.put(6, "");
            reservationStatusList.put(7, "Departed");
            reservationStatusList.put(8, "Cancelled");
            reservationStatusList.put(9, "No Show");
            reservationStatusList.put(10, "Share Reservation");
            reservationStatusList.put(11, "Room Sharer");
        }catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }
    /**
     * Returns the field itself, so any change a caller makes to the array is seen by every later
     * reader.
     */
    public JSONArray getReservationStatusList() {
        return reservationStatusList;
    }
    public int getLanguageNr() {
        return languageNr;
    }

    public void setLanguageNr(int languageNr) {
        this.languageNr = languageNr;
    }

    public boolean isDemoFlagActivated() {
        return demoFlagActivated;
    }

    public void setDemoFlagActivated(boolean demoFlagActivated) {
        this.demoFlagActivated = demoFlagActivated;
    }

    public String getHotelName() {
        return hotelName;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Options for the AR aging report. A single shared instance lets every caller of
     * sharedSingleton work on the same selections.
     */
    public static class ARAgingReportOptions {

        public static ARAgingReportOptions shared;
        /**
         * A fresh ProgramProperties with null preferences, used here only for its fixed URL date
         * pattern "MM/dd/yyyy".
         */
        ProgramProperties programProperties = new ProgramProperties(null);
        /**
         * Set to the current time in the constructor but not linked to dateSelection, because
         * setDateSelection leaves this calendar unchanged.
         */
        public Calendar dateSelectionCalendar;

        public String getFromArtName() {
            return fromArtName;
        }

        public void setFromArtName(String fromArtName) {
            this.fromArtName = fromArtName;
        }

        public String getToArtName() {
            return toArtName;
        }

        public void setToArtName(String toArtName) {
            this.toArtName = toArtName;
        }

        public String getCaseType() {
            return caseType;
        }

        public void setCaseType(String caseType) {
            this.caseType = caseType;
        }

        public String getToDate() {
            return toDate;
        }

        public void setToDate(String toDate) {
            this.toDate = toDate;
        }

        public String getFromArt() {
            return fromArt;
        }

        public void setFromArt(String fromArt) {
            this.fromArt = fromArt;
        }

        public String getToArt() {
            return toArt;
        }

        public void setToArt(String toArt) {
            this.toArt = toArt;
        }

        public String getFromName() {
            return fromName;
        }

        public void setFromName(String fromName) {
            this.fromName = fromName;
        }

        public String getToName() {
            return toName;
        }

        /**
         * Also sets caseType: an empty name gives "1" and any other name gives "2". For example,
         * setToName("") followed by getCaseType() returns "1". A null argument throws
         * NullPointerException from equals. A later setCaseType call overrides the derived value,
         * and a later setToName call overwrites it again.
         */
        public void setToName(String toName) {

            if(toName.equals("")) {
                caseType = "1";
            } else {
                caseType = "2";
            }
            this.toName = toName;
        }

        public String getDisptype() {
            return disptype;
        }

        public void setDisptype(String disptype) {
            this.disptype = disptype;
        }

        public boolean getMiBill() {
            return miBill;
        }

        public void setMiBill(boolean miBill) {
            this.miBill = miBill;
        }

        public String getDay1() {
            return day1;
        }

        public void setDay1(String day1) {
            this.day1 = day1;
        }

        public String getDay2() {
            return day2;
        }

        public void setDay2(String day2) {
            this.day2 = day2;
        }

        public String getDay3() {
            return day3;
        }

        public void setDay3(String day3) {
            this.day3 = day3;
        }

        public boolean getDetailed() {
            return detailed;
        }

        public void setDetailed(boolean detailed) {
            this.detailed = detailed;
        }

        public Date getDateSelection() {
            return dateSelection;
        }

        public void setDateSelection(Date dateSelection) {
            this.dateSelection = dateSelection;
        }

        public Date dateSelection;
        String fromArtName;
        String toArtName;
        String caseType;
        String toDate;
        String fromArt;
        String toArt;
        String fromName;
        String toName;
        String disptype;
        boolean miBill;
        String day1;
        String day2;
        String day3;
        boolean detailed;

        /**
         * The first call constructs the instance, and later calls return that same object. Because
         * shared is public, setting it to null makes the next call build a fresh instance with
         * default values.
         */
        public static ARAgingReportOptions sharedSingleton()
        {
            if (ARAgingReportOptions.shared == null) {
                ARAgingReportOptions.shared = new ARAgingReportOptions();
            }
            return ARAgingReportOptions.shared;
        }

        /**
         * The defaults are empty article and name ranges, caseType "1" to match the empty toName,
         * disptype "0", day values "30", "60" and "90", and both flags false.
         */
        public ARAgingReportOptions(){
            setDateSelection(new Date());
            dateSelectionCalendar = Calendar.getInstance();
            dateSelectionCalendar.setTime(new Date());
            fromArtName = "";
            toArtName = "";
            caseType = "1";
            // toDate is formatted once here as MM/dd/yyyy in US digits; later changes to
            // dateSelection do not update it.
            toDate = new SimpleDateFormat(programProperties.getUrlDateFormat(), Locale.US).format(getDateSelection());
            fromArt = "";
            toArt = "";
            fromName = "";
            toName = "";
            disptype = "0";
            miBill = false;
            day1 = "30";
            day2 = "60";
            day3 = "90";
            detailed = false;
        }
    }

    /**
     * Uses the same shared-instance pattern as ARAgingReportOptions but holds fewer options. It
     * likewise keeps a separate calendar that setDateSelection does not touch.
     */
    public static class APAgingReportOptions {

        public static APAgingReportOptions shared;
        /**
         * Built with null preferences only to supply the URL date pattern for toDate.
         */
        ProgramProperties programProperties = new ProgramProperties(null);
        public Calendar dateSelectionCalendar;

        public Date dateSelection;
        public boolean isDetailed() {
            return detailed;
        }

        public void setDetailed(boolean detailed) {
            this.detailed = detailed;
        }

        boolean detailed;

        public Date getDateSelection() {
            return dateSelection;
        }

        public void setDateSelection(Date dateSelection) {
            this.dateSelection = dateSelection;
        }

        public String getFromName() {
            return fromName;
        }

        public void setFromName(String fromName) {
            this.fromName = fromName;
        }

        public String getToName() {
            return toName;
        }

        public void setToName(String toName) {
            this.toName = toName;
        }

        String fromName;
        String toName;

        public static APAgingReportOptions sharedSingleton()
        {
            if (APAgingReportOptions.shared == null) {
                APAgingReportOptions.shared = new APAgingReportOptions();
            }
            return APAgingReportOptions.shared;
        }

        /**
         * Starts with today's date, both flags false and empty name bounds.
         */
        public APAgingReportOptions(){
            setDateSelection(new Date());
            dateSelectionCalendar = Calendar.getInstance();
            dateSelectionCalendar.setTime(new Date());
            detailed = false;
            miBill = false;
            fromName = "";
            toName = "";
            // The string is fixed from the date at construction, and only setToDate changes it
            // afterwards.
            toDate = new SimpleDateFormat(programProperties.getUrlDateFormat(), Locale.US).format(getDateSelection());
        }


        public boolean isMiBill() {
            return miBill;
        }

        public void setMiBill(boolean miBill) {
            this.miBill = miBill;
        }

        boolean miBill;

        public String getToDate() {
            return toDate;
        }

        public void setToDate(String toDate) {
            this.toDate = toDate;
        }

        String toDate;

    }

    /**
     * Options for the in-house guest list. It holds two pairs of mutually exclusive flags, view
     * mode and sort order, kept consistent by their setters.
     */
    public static class InHouseGuestListOptions {

        boolean summaryView;
        boolean detailView;

        public int getSortType() {
            return sortType;
        }

        public void setSortType(int sortType) {
            this.sortType = sortType;
        }

        int sortType;

        public static InHouseGuestListOptions shared;

        public boolean isDetailView() {
            return detailView;
        }

        /**
         * Keeps summaryView the inverse of detailView, so after either view setter exactly one of
         * the two is true.
         */
        public void setDetailView(boolean detailView) {
            this.detailView = detailView;
            this.summaryView = !detailView;
        }

        public boolean isSummaryView() {
            return summaryView;
        }

        /**
         * Mirror of setDetailView: summaryView is set to the argument and detailView to its
         * inverse.
         */
        public void setSummaryView(boolean summaryView) {
            this.summaryView = summaryView;
            this.detailView = !summaryView;
        }

        public String getFromRoomNumber() {
            return fromRoomNumber;
        }

        public void setFromRoomNumber(String fromRoomNumber) {
            this.fromRoomNumber = fromRoomNumber;
        }

        public String getToRoomNumber() {
            return toRoomNumber;
        }

        public void setToRoomNumber(String toRoomNumber) {
            this.toRoomNumber = toRoomNumber;
        }

        public boolean isExcludeDepartingGuests() {
            return excludeDepartingGuests;
        }

        public void setExcludeDepartingGuests(boolean excludeDepartingGuests) {
            this.excludeDepartingGuests = excludeDepartingGuests;
        }

        public boolean isIncludeGuestComments() {
            return includeGuestComments;
        }

        public void setIncludeGuestComments(boolean includeGuestComments) {
            this.includeGuestComments = includeGuestComments;
        }

        public boolean isIncludeReservationComments() {
            return includeReservationComments;
        }

        public void setIncludeReservationComments(boolean includeReservationComments) {
            this.includeReservationComments = includeReservationComments;
        }

        public boolean isSortByRoomNumber() {
            return sortByRoomNumber;
        }

        /**
         * Keeps sortByCompany opposite to the argument and sets sortType to 1, while
         * setSortByCompany does the reverse and sets 2. Calling setSortType alone changes only the
         * number, not the two flags.
         */
        public void setSortByRoomNumber(boolean sortByRoomNumber) {
            this.sortByRoomNumber = sortByRoomNumber;
            this.sortByCompany = !sortByRoomNumber;
            sortType = 1;
        }

        public boolean isSortByCompany() {
            return sortByCompany;
        }

        public void setSortByCompany(boolean sortByCompany) {
            this.sortByCompany = sortByCompany;
            this.sortByRoomNumber = !sortByCompany;
            sortType = 2;
        }

        public Date getDateSelection() {
            return dateSelection;
        }

        public void setDateSelection(Date dateSelection) {
            this.dateSelection = dateSelection;
        }

        public Calendar dateSelectionCalendar;

        public Date dateSelection;

        boolean sortByRoomNumber;
        boolean sortByCompany;

        String fromRoomNumber;
        String toRoomNumber;
        boolean excludeDepartingGuests;

        boolean includeGuestComments;

        boolean includeReservationComments;

        /**
         * The first call builds the instance with its defaults, and later calls return that same
         * object until shared is reassigned.
         */
        public static InHouseGuestListOptions sharedSingleton()
        {
            if (InHouseGuestListOptions.shared == null) {
                InHouseGuestListOptions.shared = new InHouseGuestListOptions();
            }
            return InHouseGuestListOptions.shared;
        }

        /**
         * Sets detail view (so summary view is false) and room-number sorting (so sortType is 1).
         * Because the constructor is package-private, code outside the package must go through
         * sharedSingleton.
         */
        InHouseGuestListOptions() {
            this.setDetailView(true);
            this.setSortByRoomNumber(true);
            this.setFromRoomNumber("");
            this.setToRoomNumber("");
            this.setExcludeDepartingGuests(false);
            this.setIncludeGuestComments(false);
            this.setIncludeReservationComments(false);
            // Like the other option classes, the date and the calendar are each set to now
            // separately and are not kept in step afterwards.
            this.setDateSelection(new Date());
            dateSelectionCalendar = Calendar.getInstance();
            dateSelectionCalendar.setTime(new Date());
        }
    }

    public String getShowDateFormat() {
        return showDateFormat;
    }

    public void setShowDateFormat(String showDateFormat) {
        this.showDateFormat = showDateFormat;
    }

    public String getReadDateFormat() {
        return readDateFormat;
    }

    public void setReadDateFormat(String readDateFormat) {
        this.readDateFormat = readDateFormat;
    }

    public String getReadTimeFormat() {
        return readTimeFormat;
    }

    public void setReadTimeFormat(String readTimeFormat) {
        this.readTimeFormat = readTimeFormat;
    }

    public String getUrlDateFormat() {
        return urlDateFormat;
    }

    public void setUrlDateFormat(String urlDateFormat) {
        this.urlDateFormat = urlDateFormat;
    }

    public String getUserPermissions() {
        return userPermissions;
    }

    public void setUserPermissions(String userPermissions) {
        this.userPermissions = userPermissions;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserkey() {
        return userkey;
    }

    public void setUserkey(String userkey) {
        this.userkey = userkey;
    }

    public String getWebService() {
        return webService;
    }

    public void setWebService(String webService) {
        this.webService = webService;
    }

    public int getUserNr() {
        return userNr;
    }

    public void setUserNr(int userNr) {
        this.userNr = userNr;
    }

    public String getUserinit() {
        return userinit;
    }

    public void setUserinit(String userinit) {
        this.userinit = userinit;
    }

    public String getIpaddress() {
        return ipaddress;
    }

    public void setIpaddress(String ipaddress) {
        this.ipaddress = ipaddress;
    }

    public String getLicenseNr() {
        return licenseNr;
    }

    public void setLicenseNr(String licenseNr) {
        this.licenseNr = licenseNr;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    /**
     * Despite the is prefix, returns the stored int, which is -1 when nothing was restored.
     */
    public int isUserkeyChanged() {
        return userkeyChanged;
    }

    public void setUserkeyChanged(int userkeyChanged) {
        this.userkeyChanged = userkeyChanged;
    }

    /**
     * Defaults to true and is never read from preferences, so only a setter call or a direct field
     * write changes it.
     */
    public boolean isSignatureIsMandatory() {
        return signatureIsMandatory;
    }

    public void setSignatureIsMandatory(boolean signatureIsMandatory) {
        this.signatureIsMandatory = signatureIsMandatory;
    }

    public boolean isTablet() {
        return tablet;
    }

    public void setTablet(boolean tablet) {
        this.tablet = tablet;
    }

    /**
     * The request codes are distinct values from 1 to 5, so a new code needs a value not already
     * used.
     */
    public static final int REVENUE_FRAGMENT_REQUEST_CODE = 2;

    public static final int IN_HOUSE_GUEST_LIST_ACTIVITY_REQUEST_CODE = 1;

    public static final int AR_AGING_REPORT_ACTIVITY_REQUEST_CODE = 3;

    public static final int AR_AGING_REPORT_OPTIONS_ACTIVITY_REQUEST_CODE = 4;

    public static final int AP_AGING_REPORT_ACTIVITY_REQUEST_CODE = 5;

    /**
     * A single constant shared by its users, so changing it affects every place that reads it.
     */
    public static final int REQUEST_TIME_OUT = 50000;

    /**
     * The initializer value true applies before the constructor body runs, so the stored
     * preference replaces it only when that key exists.
     */
    public boolean isSVFirstChartRProduction = true;

    public boolean isSVFirstChartRProduction() {
        return isSVFirstChartRProduction;
    }

    public void setSVFirstChartRProduction(boolean SVFirstChartRProduction) {
        isSVFirstChartRProduction = SVFirstChartRProduction;
    }
}
