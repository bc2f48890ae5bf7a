/*
 * Lets the user pick a from and to date and set three boolean switches, then returns them to the
 * launching activity as a result. onCreate fills every control from the launching intent's extras.
 * It connects the two date rows to DatePickerDialogs and the switches to onClick. The picker
 * listeners write the chosen day into both the Calendar fields and fdate/tdate. Back and the Up
 * arrow both end in onBackPressed. It refuses to close while the from date is later than the to
 * date, and otherwise returns all five values under the extra keys onCreate reads.
 */
package seldefen.com.vhpdashboard.options;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import seldefen.com.vhpdashboard.ProgramProperties;
import seldefen.com.vhpdashboard.R;

public class MonthlyForecastOfRoomOccupancyOption extends AppCompatActivity implements View.OnClickListener {

    /**
     * These hold the current range ends. The picker listeners replace them, and onBackPressed
     * reads them for the range check and the result. The Calendars below follow them so each
     * dialog opens on the current day.
     */
    Date fdate = new Date();
    Date tdate = new Date();
    Calendar calendarFromDate;
    Calendar calendarToDate;
    DatePickerDialog.OnDateSetListener onDateSetListenerFromDate;
    DatePickerDialog datePickerDialogFromDate;
    DatePickerDialog.OnDateSetListener onDateSetListenerToDate;
    DatePickerDialog datePickerDialogToDate;
    LinearLayout linearLayoutFromDate;
    LinearLayout linearLayoutToDate;
    TextView textViewFromDate;
    TextView textViewToDate;
    Switch switchShowAvailOOO;
    Switch switchIncTentative;
    Switch switchExcludeComp;
    private ProgramProperties programProperties;
    /**
     * These flags hold the returned switch states. onClick keeps each one equal to its switch by
     * flipping the flag and writing it back to the switch.
     */
    private boolean checkboxShowAvailOOO;
    private boolean checkboxIncTentative;
    private boolean checkboxExcludeComp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthly_forecast_of_occupancy_option);
        // requireNonNull makes a missing action bar fail here with a NullPointerException instead
        // of at the method call.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle("Option");

        // The display and parse date patterns both come from the "dashboardPref" preferences
        // through ProgramProperties.
        SharedPreferences preferences = this.getSharedPreferences("dashboardPref", Context.MODE_PRIVATE);
        programProperties = new ProgramProperties(preferences);

        linearLayoutFromDate = findViewById(R.id.linear_layout_option_fo_turnover_bydept_fromdate);
        linearLayoutToDate = findViewById(R.id.linear_layout_option_fo_turnover_bydept_todate);
        textViewFromDate = findViewById(R.id.textview_option_fo_turnover_bydept_fromdate_detail);
        textViewToDate = findViewById(R.id.textview_option_fo_turnover_bydept_todate_detail);

        switchShowAvailOOO = findViewById(R.id.switch_option_show_avail_room_ooo);
        switchIncTentative = findViewById(R.id.switch_option_show_occ_inc_tentative);
        switchExcludeComp = findViewById(R.id.switch_option_show_occ_exc_comp);

        linearLayoutFromDate.setOnClickListener(this);
        linearLayoutToDate.setOnClickListener(this);
        switchShowAvailOOO.setOnClickListener(this);
        switchIncTentative.setOnClickListener(this);
        switchExcludeComp.setOnClickListener(this);

        // An absent extra defaults to false, so a switch starts off unless the caller passes its
        // flag.
        checkboxShowAvailOOO = getIntent().getBooleanExtra("showavailoo", false);
        checkboxIncTentative = getIntent().getBooleanExtra("showinctentative", false);
        checkboxExcludeComp = getIntent().getBooleanExtra("showexcludecomp", false);

        switchShowAvailOOO.setChecked(checkboxShowAvailOOO);
        switchIncTentative.setChecked(checkboxIncTentative);
        switchExcludeComp.setChecked(checkboxExcludeComp);

        calendarFromDate = Calendar.getInstance();
        // A missing fromDate extra gives -1, which Date reads as one millisecond before the epoch.
        // The calendar copies the same instant so the picker opens on it.
        fdate.setTime(getIntent().getLongExtra("fromDate", -1));
        calendarFromDate.setTime(fdate);
        textViewFromDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(fdate));

        calendarToDate = Calendar.getInstance();
        tdate.setTime(getIntent().getLongExtra("toDate", -1));
        calendarToDate.setTime(tdate);
        textViewToDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(tdate));

        onDateSetListenerFromDate = new DatePickerDialog.OnDateSetListener() {
            @SuppressWarnings("MagicConstant")
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, like Calendar.MONTH, so they pass straight
                // through. For example, the third month arrives as 2 and is formatted as 03 below.
                calendarFromDate.set(Calendar.YEAR, year);
                calendarFromDate.set(Calendar.MONTH, month);
                calendarFromDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // The calendar is turned into a year-month-day string and parsed back with the
                // read pattern to rebuild fdate. The result therefore depends on that pattern. A
                // ParseException is only logged, so fdate keeps its previous value and the label
                // shows it again.
                String date = DateFormat.format("yyyy-MM-dd", calendarFromDate).toString();
                try {
                    fdate = new SimpleDateFormat(programProperties.getReadDateFormat()).parse(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                textViewFromDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat()).format(fdate));
            }
        };

        // This listener follows the same steps as the from listener, updating calendarToDate and
        // tdate instead.
        onDateSetListenerToDate = new DatePickerDialog.OnDateSetListener() {
            @SuppressWarnings("MagicConstant")
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendarToDate.set(Calendar.YEAR, year);
                calendarToDate.set(Calendar.MONTH, month);
                calendarToDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String date = DateFormat.format("yyyy-MM-dd", calendarToDate).toString();
                try {
                    tdate = new SimpleDateFormat(programProperties.getReadDateFormat(), Locale.getDefault()).parse(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                textViewToDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(tdate));
            }
        };
    }

    @Override
    public void onClick(View view) {
        // A date row opens a picker, and a switch id flips its flag.
        switch (view.getId()) {
            case R.id.linear_layout_option_fo_turnover_bydept_fromdate:
                // A new dialog is built on each tap, set from calendarFromDate, so it reopens on
                // the most recently chosen day.
                datePickerDialogFromDate = new DatePickerDialog(this, onDateSetListenerFromDate, calendarFromDate.get(Calendar.YEAR), calendarFromDate.get(Calendar.MONTH), calendarFromDate.get(Calendar.DAY_OF_MONTH));
                datePickerDialogFromDate.show();
                break;
            case R.id.linear_layout_option_fo_turnover_bydept_todate:
                datePickerDialogToDate = new DatePickerDialog(this, onDateSetListenerToDate, calendarToDate.get(Calendar.YEAR), calendarToDate.get(Calendar.MONTH), calendarToDate.get(Calendar.DAY_OF_MONTH));
                datePickerDialogToDate.show();
                break;
            case R.id.switch_option_show_avail_room_ooo:
                // The flag is flipped and written back instead of being read from the switch. It
                // stays right only because onCreate starts flag and switch equal.
                checkboxShowAvailOOO = !checkboxShowAvailOOO;
                switchShowAvailOOO.setChecked(checkboxShowAvailOOO);
                break;
            case R.id.switch_option_show_occ_inc_tentative:
                checkboxIncTentative = !checkboxIncTentative;
                switchIncTentative.setChecked(checkboxIncTentative);
                break;
            case R.id.switch_option_show_occ_exc_comp:
                checkboxExcludeComp = !checkboxExcludeComp;
                switchExcludeComp.setChecked(checkboxExcludeComp);
                break;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // This sends the action-bar Up arrow through the same range check and result path as Back.
        onBackPressed();
        return true;
    }


    @Override
    public void onBackPressed() {
        // Date.after is strict, so equal from and to dates pass. A from date one day after the to
        // date shows the toast, and the screen stays open for correction.
        if (fdate.after(tdate)) {
            Toast.makeText(this, "From Date cannot be greater than To Date", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            // Dates go back as epoch milliseconds under the same keys onCreate reads, so the
            // result's extras could be fed into a new launch unchanged.
            intent.putExtra("fromDate", fdate.getTime());
            intent.putExtra("toDate", tdate.getTime());
            intent.putExtra("showavailoo", checkboxShowAvailOOO);
            intent.putExtra("showinctentative", checkboxIncTentative);
            intent.putExtra("showexcludecomp", checkboxExcludeComp);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
