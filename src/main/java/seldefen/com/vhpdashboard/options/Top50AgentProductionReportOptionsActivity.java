/*
 * Lets the user choose between a by-year and a by-month ranking and pick a starting date, then
 * returns both to the caller as an activity result. onCreate reads sortType and fromDate from the
 * intent. The click handler moves the check mark and sets sortType, and the date listener updates
 * calendarFromDate and fdate. Back and up both reach onBackPressed, which writes the fields back
 * under the same extra keys.
 */
package seldefen.com.vhpdashboard.options;

import android.app.Activity;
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

public class Top50AgentProductionReportOptionsActivity extends AppCompatActivity implements View.OnClickListener {

    ProgramProperties programProperties;

    CheckedTextView checkedTextViewByYear;
    CheckedTextView checkedTextViewByMonth;
    LinearLayout linearLayout;
    TextView textViewFromDate;
    DatePickerDialog datePickerDialogFromDate;
    DatePickerDialog.OnDateSetListener onDateSetListenerFromDate;
    Calendar calendarFromDate;

    /**
     * This is 0 when the year row is chosen and 1 when the month row is; it is sent back under
     * "sortType".
     */
    int sortType;

    /**
     * The date returned under "fromDate". It is set from the extra, then replaced by each
     * successful pick.
     */
    Date fdate = new Date();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top50_agent_production_report_options);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Option");
        programProperties = new ProgramProperties(getSharedPreferences("dashboardPref", Context.MODE_PRIVATE));
        checkedTextViewByYear = findViewById(R.id.checked_textview_option_top50_by_year);
        checkedTextViewByMonth = findViewById(R.id.checked_textview_option_top50_by_month);
        linearLayout = findViewById(R.id.linear_layout_option_top50_from_month);
        textViewFromDate = findViewById(R.id.textview_option_top50_from_month_detail);

        checkedTextViewByYear.setOnClickListener(this);
        checkedTextViewByMonth.setOnClickListener(this);
        linearLayout.setOnClickListener(this);

        // The field's own default of 0 is the fallback, so a missing extra selects the year row.
        sortType = getIntent().getIntExtra("sortType", sortType);
        calendarFromDate = Calendar.getInstance();
        // A missing fromDate extra gives -1, one millisecond before the epoch, and the row shows
        // that instant.
        fdate.setTime(getIntent().getLongExtra("fromDate", -1));
        calendarFromDate.setTime(fdate);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault());
        textViewFromDate.setText(simpleDateFormat.format(fdate));

        // Only the unselected row loses its mark; the selected row keeps the mark the layout gives
        // it. Any value other than 0 is shown as the month row.
        if (sortType == 0) {
            checkedTextViewByMonth.setCheckMarkDrawable(null);
        } else {
            checkedTextViewByYear.setCheckMarkDrawable(null);
        }

        // The picked day is formatted as yyyy-MM-dd and parsed with the read format. On
        // ParseException fdate keeps its earlier value, which is then shown again.
        onDateSetListenerFromDate = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Only the date fields change; the calendar keeps its time of day, and monthOfYear
                // is zero-based.
                calendarFromDate.set(Calendar.YEAR, year);
                calendarFromDate.set(Calendar.MONTH, monthOfYear);
                calendarFromDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                String myFormat = "yyyy-MM-dd";
                String rdate = DateFormat.format(myFormat, calendarFromDate).toString();
                try {
                    fdate = new SimpleDateFormat(programProperties.getReadDateFormat(), Locale.getDefault()).parse(rdate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault());
                textViewFromDate.setText(simpleDateFormat.format(fdate));
            }
        };

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set on every exit, so the caller gets the current sortType and date even
        // when nothing was changed.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("fromDate", fdate.getTime());
        returnIntent.putExtra("sortType", sortType);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checked_textview_option_top50_by_year:
                // Each row sets sortType, gives itself the check drawable and clears the other
                // row's, so exactly one row shows a mark after any tap.
                sortType = 0;
                checkedTextViewByYear.setCheckMarkDrawable(getResources().getDrawable(R.drawable.ic_check_black));
                checkedTextViewByMonth.setCheckMarkDrawable(null);
                break;
            case R.id.checked_textview_option_top50_by_month:
                sortType = 1;
                checkedTextViewByMonth.setCheckMarkDrawable(getResources().getDrawable(R.drawable.ic_check_black));
                checkedTextViewByYear.setCheckMarkDrawable(null);
                break;
            case R.id.linear_layout_option_top50_from_month:
                // The dialog opens on the calendar's day, which is the incoming date or the last
                // pick.
                datePickerDialogFromDate = new DatePickerDialog(Top50AgentProductionReportOptionsActivity.this, onDateSetListenerFromDate,
                        calendarFromDate.get(Calendar.YEAR), calendarFromDate.get(Calendar.MONTH), calendarFromDate.get(Calendar.DAY_OF_MONTH));
                datePickerDialogFromDate.show();

                break;
        }
    }
}
