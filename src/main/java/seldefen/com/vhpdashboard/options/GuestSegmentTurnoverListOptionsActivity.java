/*
 * Lets the user pick a from date and a to date and returns them to the activity that started this
 * one. onCreate loads both dates from the launching intent, shows them in the detail labels and
 * builds one date-set listener for each date. Tapping either row opens a date picker that starts
 * on that row's calendar day. Back or the up arrow returns the dates as epoch milliseconds with
 * RESULT_OK, unless the from date is after the to date.
 */
package seldefen.com.vhpdashboard.options;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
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

public class GuestSegmentTurnoverListOptionsActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Current dates. Each listener replaces its object with a newly parsed one, and onBackPressed
     * reads them.
     */
    Date fdate =new Date();
    Date tdate =new Date();

    ProgramProperties programProperties;

    LinearLayout linearLayoutToDate;
    LinearLayout linearLayoutFromDate;
    TextView textViewFromDate;
    TextView textViewToDate;

    Calendar calendarFromDate;
    Calendar calendarToDate;

    DatePickerDialog.OnDateSetListener onDateSetListenerFromDate;
    DatePickerDialog datePickerDialogFromDate;
    DatePickerDialog.OnDateSetListener onDateSetListenerToDate;
    DatePickerDialog datePickerDialogToDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_segment_turnover_list_options);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Option");

        programProperties = new ProgramProperties(
                getSharedPreferences("dashboardPref", Context.MODE_PRIVATE));

        // A missing extra gives -1, one millisecond before the Unix epoch, and that value seeds
        // both the label and the picker.
        fdate.setTime(getIntent().getLongExtra("fromDate", -1));

        tdate.setTime(getIntent().getLongExtra("toDate", -1));

        linearLayoutFromDate =findViewById(R.id.linear_layout_option_gsegment_turnover_fromdate);
        linearLayoutToDate = findViewById(R.id.linear_layout_option_gsegment_turnover_todate);
        textViewFromDate = findViewById(R.id.textview_option_gsegment_turnover_fromdate_detail);
        textViewToDate = findViewById(R.id.textview_option_gsegment_turnover_todate_detail);

        linearLayoutFromDate.setOnClickListener(this);
        linearLayoutToDate.setOnClickListener(this);

        // The listeners use calendarFromDate and calendarToDate, which are only assigned further
        // down. That order works because a listener runs only after onClick opens a dialog, and
        // that happens after onCreate returns.
        onDateSetListenerFromDate = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                calendarFromDate.set(Calendar.YEAR, year);
                calendarFromDate.set(Calendar.MONTH, month);
                calendarFromDate.set(Calendar.DAY_OF_MONTH, day);
                // The picked day goes through yyyy-MM-dd text; the month is zero-based, as in
                // Calendar. The text is then parsed with the read pattern from ProgramProperties.
                // On a ParseException, fdate keeps its old value, while the calendar already holds
                // the new day.
                String date = DateFormat.format("yyyy-MM-dd", calendarFromDate).toString();
                try {
                    fdate = new SimpleDateFormat(programProperties.getReadDateFormat(),
                            Locale.getDefault()).parse(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                textViewFromDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(),
                        Locale.getDefault()).format(fdate));
            }
        };

        onDateSetListenerToDate = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                calendarToDate.set(Calendar.YEAR, year);
                calendarToDate.set(Calendar.MONTH, month);
                calendarToDate.set(Calendar.DAY_OF_MONTH, day);
                String date = DateFormat.format("yyyy-MM-dd", calendarToDate).toString();
                try {
                    tdate = new SimpleDateFormat(programProperties.getReadDateFormat(),
                            Locale.getDefault()).parse(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                textViewToDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(),
                        Locale.getDefault()).format(tdate));
            }
        };

        // The calendars start from the intent dates, so the first picker opens on the caller's
        // day.
        calendarFromDate = Calendar.getInstance();
        calendarFromDate.setTime(fdate);
        textViewFromDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(),Locale.getDefault()).format(fdate));

        calendarToDate = Calendar.getInstance();
        calendarToDate.setTime(tdate);
        textViewToDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(),Locale.getDefault()).format(tdate));


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linear_layout_option_gsegment_turnover_fromdate:
                // A new dialog is built on each click and opens on the calendar's day, which
                // tracks the last pick.
                datePickerDialogFromDate = new DatePickerDialog(GuestSegmentTurnoverListOptionsActivity.this,
                                                                onDateSetListenerFromDate,
                                                                calendarFromDate.get(Calendar.YEAR),
                                                                calendarFromDate.get(Calendar.MONTH),
                                                                calendarFromDate.get(Calendar.DAY_OF_MONTH));
                datePickerDialogFromDate.show();
                break;
            case R.id.linear_layout_option_gsegment_turnover_todate:
                datePickerDialogToDate = new DatePickerDialog(GuestSegmentTurnoverListOptionsActivity.this,
                                                              onDateSetListenerToDate,
                                                              calendarToDate.get(Calendar.YEAR),
                                                              calendarToDate.get(Calendar.MONTH),
                                                              calendarToDate.get(Calendar.DAY_OF_MONTH));
                datePickerDialogToDate.show();
                break;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // The strict comparison lets equal dates through. A later from date shows a toast and
        // leaves the activity open with no result set. The up arrow reaches this same check
        // through onSupportNavigateUp.
        if(fdate.after(tdate)){
            Toast.makeText(this,"From Date cannot be greater than To Date",Toast.LENGTH_SHORT).show();
        }else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("fromDate", fdate.getTime());
            returnIntent.putExtra("toDate", tdate.getTime());
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }

    }
}
