/*
 * Lets the user choose one of two check rows and an end date, then returns both to the caller as
 * an activity result. onCreate restores sorttype and toDate from the intent, marks the matching
 * row and builds the date-set listener. onClick either opens the date picker or moves the check
 * mark. Up and back both end in onBackPressed, which sends the values with RESULT_OK without any
 * validation.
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

public class DailyOperationReportOptionsActivity extends AppCompatActivity implements View.OnClickListener {
    CheckedTextView checkedTextViewSubCummulation, checkedTextViewEndCummulation;
    LinearLayout linearLayoutToDate;
    TextView textViewToDate;
    Calendar calendarToDate;
    ProgramProperties programProperties;
    DatePickerDialog.OnDateSetListener onDateSetListenerToDate;
    DatePickerDialog datePickerDialogToDate;
    Date tdate = new Date();
    /**
     * sortType is 1 for the sub row and 2 for the end row. 1 is also the fallback when the intent
     * carries no sorttype extra.
     */
    int sortType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_operation_report_options);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Option");

        programProperties = new ProgramProperties(getSharedPreferences("dashboardPref", Context.MODE_PRIVATE));
        checkedTextViewSubCummulation = findViewById(R.id.checked_textview_option_dor_sub_cumm);
        checkedTextViewEndCummulation = findViewById(R.id.checked_textview_option_dor_end_cumm);
        linearLayoutToDate = findViewById(R.id.linear_layout_option_option_dor_todate);
        textViewToDate = findViewById(R.id.textview_option_option_dor_todate_detail);

        checkedTextViewSubCummulation.setOnClickListener(this);
        checkedTextViewEndCummulation.setOnClickListener(this);
        linearLayoutToDate.setOnClickListener(this);

        // The key is lowercase sorttype, the same spelling onBackPressed writes.
        sortType = getIntent().getIntExtra("sorttype",sortType);
        calendarToDate = Calendar.getInstance();
        // A missing toDate gives -1, one millisecond before the epoch; that instant is shown and
        // returned until a day is picked.
        tdate.setTime(getIntent().getLongExtra("toDate", -1));
        calendarToDate.setTime(tdate);
        textViewToDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(tdate));

        // Both marks are cleared before one is set. Any sortType other than 1, not just 2, marks
        // the end row, yet the original value is kept and returned until a row is tapped; for
        // example, an incoming 3 shows the end row checked and still returns 3.
        checkedTextViewSubCummulation.setCheckMarkDrawable(null);
        checkedTextViewEndCummulation.setCheckMarkDrawable(null);

        if(sortType == 1){
            checkedTextViewSubCummulation.setCheckMarkDrawable(getResources().getDrawable(R.drawable.ic_check_black));
        }else {
            checkedTextViewEndCummulation.setCheckMarkDrawable(getResources().getDrawable(R.drawable.ic_check_black));
        }
        // The picked day is set on calendarToDate, formatted as yyyy-MM-dd and parsed with the
        // read format. Months are zero-based on both sides, so index 11 becomes 12 in the string.
        // A failed parse is only logged, leaving tdate and its text as before.
        onDateSetListenerToDate = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendarToDate.set(Calendar.YEAR, year);
                calendarToDate.set(Calendar.MONTH, monthOfYear);
                calendarToDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String sCurrDate = DateFormat.format("yyyy-MM-dd", calendarToDate).toString();
                try {
                    tdate = new SimpleDateFormat(programProperties.getReadDateFormat(), Locale.getDefault()).parse(sCurrDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                textViewToDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(tdate));
            }
        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.linear_layout_option_option_dor_todate:
                // A fresh dialog is created on each tap, starting from calendarToDate, so it
                // reopens on the last picked day.
                datePickerDialogToDate = new DatePickerDialog(this, onDateSetListenerToDate,
                        calendarToDate.get(Calendar.YEAR),
                        calendarToDate.get(Calendar.MONTH),
                        calendarToDate.get(Calendar.DAY_OF_MONTH));
                datePickerDialogToDate.show();
                break;
            // Each row case sets sortType and swaps both marks directly, keeping exactly one row
            // checked.
            case R.id.checked_textview_option_dor_sub_cumm:
                sortType = 1;
                checkedTextViewSubCummulation.setCheckMarkDrawable(getResources().getDrawable(R.drawable.ic_check_black));
                checkedTextViewEndCummulation.setCheckMarkDrawable(null);
                break;
            case R.id.checked_textview_option_dor_end_cumm:
                sortType = 2;
                checkedTextViewSubCummulation.setCheckMarkDrawable(null);
                checkedTextViewEndCummulation.setCheckMarkDrawable(getResources().getDrawable(R.drawable.ic_check_black));
                break;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up defers to onBackPressed so both exits deliver the same result.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // No range or value check is made here: the current tdate and sortType always go back with
        // RESULT_OK, and the screen finishes without calling super.
        Intent intent = new Intent();
        intent.putExtra("toDate",tdate.getTime());
        intent.putExtra("sorttype",sortType);
        setResult(RESULT_OK, intent);
        finish();
    }
}
