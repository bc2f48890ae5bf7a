/*
 * Lets the user choose the end date for the company production report and returns it to the
 * caller. onCreate reads toDate from the launch Intent, shows it with the display pattern from
 * ProgramProperties, and builds the listener for the date picker that onClick opens. Back
 * delegates to onSupportNavigateUp, which always returns the chosen date with RESULT_OK and closes
 * the screen.
 */
package seldefen.com.vhpdashboard.options;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import seldefen.com.vhpdashboard.ProgramProperties;
import seldefen.com.vhpdashboard.R;

public class CompanyProductionReportOptionsActivity extends AppCompatActivity implements View.OnClickListener {

    LinearLayout linearLayoutToDate;
    TextView textViewToDate;
    Calendar calendarToDate;
    /**
     * Holds the date that is returned. It starts as the current moment but is overwritten from the
     * Intent, where a missing extra gives -1 ms from the epoch.
     */
    Date tdate = new Date();
    DatePickerDialog.OnDateSetListener onDateSetListenerToDate;
    DatePickerDialog datePickerDialogToDate;
    ProgramProperties programProperties;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_production_report_options);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.setTitle("Option");
        programProperties = new ProgramProperties(getSharedPreferences("dashboardPref", Context.MODE_PRIVATE));
        linearLayoutToDate = findViewById(R.id.linear_layout_option_company_production_todate);
        textViewToDate = findViewById(R.id.textview_option_company_production_todate_detail);
        linearLayoutToDate.setOnClickListener(this);
        textViewToDate.setOnClickListener(this);
        // The calendar is seeded from the passed date so the first picker opens on that day.
        calendarToDate = Calendar.getInstance();
        tdate.setTime(getIntent().getLongExtra("toDate", -1));
        calendarToDate.setTime(tdate);
        textViewToDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(tdate));
        // Writes the picked day into the calendar, formats it as yyyy-MM-dd and parses that text
        // with the read pattern. Calendar months are zero-based, so month 0 becomes 01 in the
        // text. If parsing fails, tdate and the shown text keep their old value.
        onDateSetListenerToDate = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendarToDate.set(Calendar.YEAR, year);
                calendarToDate.set(Calendar.MONTH, month);
                calendarToDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String formateddate = DateFormat.format("yyyy-MM-dd", calendarToDate).toString();
                try {
                    tdate = new SimpleDateFormat(programProperties.getReadDateFormat(), Locale.getDefault()).parse(formateddate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                textViewToDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(tdate));
            }
        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The row and its date label open the picker. The picker starts at the calendar's
            // current day, which follows the last pick.
            case R.id.linear_layout_option_company_production_todate:
            case R.id.textview_option_company_production_todate_detail:

                datePickerDialogToDate = new DatePickerDialog(this, onDateSetListenerToDate,
                        calendarToDate.get(Calendar.YEAR),
                        calendarToDate.get(Calendar.MONTH),
                        calendarToDate.get(Calendar.DAY_OF_MONTH));
                datePickerDialogToDate.show();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back and Up share one exit, and that exit always returns tdate.
        onSupportNavigateUp();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Only toDate is returned, because it is the only option on this screen.
        Intent intent = new Intent();
        intent.putExtra("toDate", tdate.getTime());
        setResult(RESULT_OK, intent);
        finish();
        return true;
    }
}
