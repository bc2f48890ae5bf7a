/*
 * Lets the user edit the accumulated room turnover report options and returns them to the calling
 * screen. onCreate reads the current choices from the launch Intent extras. It shows them as check
 * marks, a switch, a room-number field and formatted dates, and it builds the two date listeners
 * that the date rows' click handler passes to date picker dialogs. onClick keeps sorttype, the
 * three flags and both dates in step with the widgets. Up and Back both go through
 * onSupportNavigateUp, which returns every option under the same extra keys with RESULT_OK and
 * closes the screen.
 */
package seldefen.com.vhpdashboard.options;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.EditText;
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

import seldefen.com.vhpdashboard.ProgramProperties;
import seldefen.com.vhpdashboard.R;

public class AccumulatedRoomTurnoverReportOptionsActivity extends AppCompatActivity implements View.OnClickListener {

    CheckedTextView checkedTextSortByRoomNumber, checkedTextViewByCategory, checkedTextViewYearToDate, checkedTextViewFromDateToDate;
    LinearLayout linearLayoutFromDate, linearLayoutToDate;
    EditText editTextRoomNumber;
    Switch switchLodgingRev;
    /**
     * dateFlag selects a from/to range and yearToDateFlag a year-to-date period. onClick always
     * sets them opposite each other, but the values from the Intent may both be true or both be
     * false.
     */
    boolean dateFlag, yearToDateFlag, lodgingRevenueFlag;
    /**
     * 1 means sort by room number and 2 means by category; any other value shows neither sort
     * check mark.
     */
    int sorttype;
    TextView textViewFromDate, textViewToDate, textViewTitleFromDate;
    Calendar calendarFromDate, calendarToDate;
    DatePickerDialog.OnDateSetListener onDateSetListenerFromDate, onDateSetListenerToDate;
    DatePickerDialog datePickerDialogFromDate, datePickerDialogToDate;
    /**
     * Both dates start as the current moment, but onCreate overwrites them from the Intent and
     * each date pick replaces them.
     */
    Date fromDate = new Date();
    Date toDate = new Date();
    ProgramProperties programProperties;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accumulated_room_turnover_report_options);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.setTitle("Option");
        programProperties = new ProgramProperties(getSharedPreferences("dashboardPref", Context.MODE_PRIVATE));
        checkedTextSortByRoomNumber = findViewById(R.id.checked_textview_option_accumulated_room_turnover_byroomnr);
        checkedTextViewByCategory = findViewById(R.id.checked_textview_option_accumulated_room_turnover_bycategory);
        editTextRoomNumber = findViewById(R.id.editText_accumulated_room_turnover_roomnr);
        linearLayoutFromDate = findViewById(R.id.linear_layout_option_accumulated_room_turnover_fromdate);
        linearLayoutToDate = findViewById(R.id.linear_layout_option_accumulated_room_turnover_todate);
        switchLodgingRev = findViewById(R.id.switch_option_accumulated_room_turnover_lodging_rev);
        textViewFromDate = findViewById(R.id.textview_option_accumulated_room_turnover_fromdate_detail);
        textViewToDate = findViewById(R.id.textview_option_accumulated_room_turnover_todate_detail);
        textViewTitleFromDate = findViewById(R.id.textview_title_option_accumulated_room_turnover_fromdate);
        checkedTextViewYearToDate = findViewById(R.id.checked_textview_option_accumulated_room_turnover_yeartodate);
        checkedTextViewFromDateToDate = findViewById(R.id.checked_textview_option_accumulated_room_turnover_fromdate_todate);

        checkedTextSortByRoomNumber.setOnClickListener(this);
        checkedTextViewByCategory.setOnClickListener(this);
        checkedTextViewYearToDate.setOnClickListener(this);
        checkedTextViewFromDateToDate.setOnClickListener(this);
        linearLayoutFromDate.setOnClickListener(this);
        linearLayoutToDate.setOnClickListener(this);
        switchLodgingRev.setOnClickListener(this);
        // Each extra falls back to the field's Java default (false or 0) when it is absent.
        dateFlag = getIntent().getBooleanExtra("dateFlag", dateFlag);
        yearToDateFlag = getIntent().getBooleanExtra("yearToDateFlag", yearToDateFlag);
        lodgingRevenueFlag = getIntent().getBooleanExtra("lodgingRevenueFlag", lodgingRevenueFlag);
        sorttype = getIntent().getIntExtra("sortType", sorttype);
        // A missing date extra gives -1 ms, one millisecond before the Unix epoch, and that value
        // is shown and returned as is.
        fromDate.setTime(getIntent().getLongExtra("fromDate", -1));
        toDate.setTime(getIntent().getLongExtra("toDate", -1));
        editTextRoomNumber.setText(getIntent().getStringExtra("roomNr"));

        // The calendars hold the day each picker opens on, so they are seeded from the dates
        // passed in.
        calendarFromDate = Calendar.getInstance();
        calendarFromDate.setTime(fromDate);
        textViewFromDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(fromDate));

        calendarToDate = Calendar.getInstance();
        calendarToDate.setTime(toDate);
        textViewToDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(toDate));

        // Copies the picked day into the calendar, renders it as yyyy-MM-dd and parses that text
        // with the read pattern from ProgramProperties to get the new fromDate. Months are
        // zero-based, so month 2 and day 5 give text ending in -03-05. If parsing fails, the old
        // fromDate stays and is shown again.
        onDateSetListenerFromDate = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendarFromDate.set(Calendar.YEAR, year);
                calendarFromDate.set(Calendar.MONTH, month);
                calendarFromDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String formateddate = DateFormat.format("yyyy-MM-dd", calendarFromDate).toString();
                try {
                    fromDate = new SimpleDateFormat(programProperties.getReadDateFormat(), Locale.getDefault()).parse(formateddate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                textViewFromDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(fromDate));
            }
        };

        // Does the same steps as the from-date listener, using toDate and its own calendar.
        onDateSetListenerToDate = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendarToDate.set(Calendar.YEAR, year);
                calendarToDate.set(Calendar.MONTH, month);
                calendarToDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String formateddate = DateFormat.format("yyyy-MM-dd", calendarToDate).toString();
                try {
                    toDate = new SimpleDateFormat(programProperties.getReadDateFormat(), Locale.getDefault()).parse(formateddate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                textViewToDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(toDate));
            }
        };

        switchLodgingRev.setChecked(lodgingRevenueFlag);
        // All four check marks are cleared first, so only the branches below decide which ones
        // show.
        checkedTextSortByRoomNumber.setCheckMarkDrawable(null);
        checkedTextViewByCategory.setCheckMarkDrawable(null);
        checkedTextViewYearToDate.setCheckMarkDrawable(null);
        checkedTextViewFromDateToDate.setCheckMarkDrawable(null);
        if (sorttype == 1) {
            checkedTextSortByRoomNumber.setCheckMarkDrawable(R.drawable.ic_check_black);
        } else if (sorttype == 2) {
            checkedTextViewByCategory.setCheckMarkDrawable(R.drawable.ic_check_black);
        }

        // When both flags are equal, neither branch runs: no period check mark is set and the
        // from-date row keeps its visibility from the layout.
        if (yearToDateFlag == true && dateFlag == false) {
            checkedTextViewYearToDate.setCheckMarkDrawable(R.drawable.ic_check_black);
            textViewTitleFromDate.setVisibility(View.GONE);
            linearLayoutFromDate.setVisibility(View.GONE);
        } else if (yearToDateFlag == false && dateFlag == true) {
            checkedTextViewFromDateToDate.setCheckMarkDrawable(R.drawable.ic_check_black);
            textViewTitleFromDate.setVisibility(View.VISIBLE);
            linearLayoutFromDate.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Handles every registered view. Date rows open a picker on the calendar's current day, and
     * option rows update both the fields and the check marks so the returned values match the
     * screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linear_layout_option_accumulated_room_turnover_fromdate:
                datePickerDialogFromDate = new DatePickerDialog(this, onDateSetListenerFromDate,
                        calendarFromDate.get(Calendar.YEAR),
                        calendarFromDate.get(Calendar.MONTH),
                        calendarFromDate.get(Calendar.DAY_OF_MONTH));
                datePickerDialogFromDate.show();
                break;

            case R.id.linear_layout_option_accumulated_room_turnover_todate:
                datePickerDialogToDate = new DatePickerDialog(this, onDateSetListenerToDate,
                        calendarToDate.get(Calendar.YEAR),
                        calendarToDate.get(Calendar.MONTH),
                        calendarToDate.get(Calendar.DAY_OF_MONTH));
                datePickerDialogToDate.show();
                break;
            // The sort choices exclude each other: selecting one clears the other's mark.
            case R.id.checked_textview_option_accumulated_room_turnover_byroomnr:
                sorttype = 1;
                checkedTextSortByRoomNumber.setCheckMarkDrawable(R.drawable.ic_check_black);
                checkedTextViewByCategory.setCheckMarkDrawable(null);
                break;
            case R.id.checked_textview_option_accumulated_room_turnover_bycategory:
                sorttype = 2;
                checkedTextSortByRoomNumber.setCheckMarkDrawable(null);
                checkedTextViewByCategory.setCheckMarkDrawable(R.drawable.ic_check_black);
                break;
            // Choosing a date range resets toDate and its calendar to the current moment while
            // fromDate keeps its prior value. The range check on leaving compares that value with
            // now.
            case R.id.checked_textview_option_accumulated_room_turnover_fromdate_todate:
                yearToDateFlag = false;
                dateFlag = true;
                checkedTextViewYearToDate.setCheckMarkDrawable(null);
                checkedTextViewFromDateToDate.setCheckMarkDrawable(R.drawable.ic_check_black);
                textViewTitleFromDate.setVisibility(View.VISIBLE);
                linearLayoutFromDate.setVisibility(View.VISIBLE);
                toDate = new Date();
                calendarToDate.setTime(toDate);
                textViewToDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(toDate));
                break;
            case R.id.checked_textview_option_accumulated_room_turnover_yeartodate:
                // Year-to-date hides the from-date row and sets fromDate to the current moment; the
                // date check in onSupportNavigateUp applies only to the date range.
                yearToDateFlag = true;
                dateFlag = false;
                checkedTextViewYearToDate.setCheckMarkDrawable(R.drawable.ic_check_black);
                checkedTextViewFromDateToDate.setCheckMarkDrawable(null);
                textViewTitleFromDate.setVisibility(View.GONE);
                linearLayoutFromDate.setVisibility(View.GONE);
                fromDate = new Date();
                calendarFromDate.setTime(fromDate);
                textViewFromDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(fromDate));
                break;
            case R.id.switch_option_accumulated_room_turnover_lodging_rev:
                // The switch has already toggled itself on the tap. setChecked keeps it equal to
                // the flag, and the flag is what gets returned.
                lodgingRevenueFlag = !lodgingRevenueFlag;
                switchLodgingRev.setChecked(lodgingRevenueFlag);
                break;
        }
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Equal dates pass this check. If it fails, the activity stays open. Back is routed here
        // too, so the screen cannot be left until the dates of a date range are in order.
        if (dateFlag && fromDate.after(toDate)) {
            Toast.makeText(AccumulatedRoomTurnoverReportOptionsActivity.this, "From Date cannot be greater than To Date", Toast.LENGTH_SHORT).show();
        } else {
            // The keys match those read in onCreate. roomNr is the field's raw text and may be
            // empty.
            Intent intent = new Intent();
            intent.putExtra("dateFlag", dateFlag);
            intent.putExtra("yearToDateFlag", yearToDateFlag);
            intent.putExtra("lodgingRevenueFlag", lodgingRevenueFlag);
            intent.putExtra("roomNr", editTextRoomNumber.getText().toString());
            intent.putExtra("sortType", sorttype);
            intent.putExtra("fromDate", fromDate.getTime());
            intent.putExtra("toDate", toDate.getTime());
            setResult(RESULT_OK, intent);
            finish();
        }
        // Returns true in both branches, so the Up press counts as handled even when the screen
        // stays open.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same date check and result as Up instead of simply closing.
        onSupportNavigateUp();
    }
}
