/*
 * Lets the user pick a single date that arrives and leaves as epoch milliseconds under the
 * "toDate" extra. onCreate seeds toDate and a Calendar from the incoming extra and shows it
 * formatted. Tapping the date row opens a picker whose listener rewrites toDate and the label.
 * Back or the up arrow puts the current toDate into a new intent and finishes with RESULT_OK, so
 * the caller gets a result whether or not the date changed.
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

public class AccumulatedDiscountListOptionsActivity extends AppCompatActivity implements View.OnClickListener {

    ProgramProperties programProperties;
    DatePickerDialog.OnDateSetListener onDateSetListenerCurrDate;
    TextView textViewDate;
    Calendar calendarCurrDate;
    DatePickerDialog datePickerDialogCurrDate;
    /**
     * The value that is returned; onCreate overwrites it from the incoming extra.
     */
    Date toDate = new Date();
    LinearLayout linearLayoutDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accumulated_discount_list_options);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Option");
        programProperties = new ProgramProperties(getSharedPreferences("dashboardPref", Context.MODE_PRIVATE));

        linearLayoutDate = findViewById(R.id.linear_layout_option_room_revenue_breakdown_fromdate);
        textViewDate = findViewById(R.id.textview_option_room_revenue_breakdown_fromdate_detail);
        linearLayoutDate.setOnClickListener(this);

        calendarCurrDate = Calendar.getInstance();
        Intent intent = getIntent();
        // Without the extra, the default -1 yields a Date one millisecond before the epoch, and
        // that value is shown and returned.
        toDate.setTime(intent.getLongExtra("toDate", -1));
        calendarCurrDate.setTime(toDate);
        SimpleDateFormat dateFormatCurrdate = new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault());
        textViewDate.setText(dateFormatCurrdate.format(toDate));
        onDateSetListenerCurrDate = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendarCurrDate.set(Calendar.YEAR, year);
                calendarCurrDate.set(Calendar.MONTH, month);
                calendarCurrDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // The picked date passes through a "yyyy-MM-dd" string parsed with the read-format
                // pattern, so the calendar's time of day is not carried into toDate. If parsing
                // fails, toDate and the label keep the earlier date while the calendar, and so the
                // next picker, already holds the new one.
                CharSequence charSequence = DateFormat.format("yyyy-MM-dd", calendarCurrDate);
                try {
                    toDate = new SimpleDateFormat(programProperties.getReadDateFormat(), Locale.getDefault()).
                            parse(charSequence.toString());
                }
                catch (ParseException e) {
                    e.printStackTrace();
                }
                textViewDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault())
                        .format(toDate));
            }
        };

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_layout_option_room_revenue_breakdown_fromdate:
                // A new dialog is built on each tap, opening at the date currently in
                // calendarCurrDate.
                datePickerDialogCurrDate = new DatePickerDialog(
                        this,
                        onDateSetListenerCurrDate,
                        calendarCurrDate.get(Calendar.YEAR),
                        calendarCurrDate.get(Calendar.MONTH),
                        calendarCurrDate.get(Calendar.DAY_OF_MONTH));
                datePickerDialogCurrDate.show();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow takes the same path as back, so the chosen date is returned either way.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // A fresh intent holds only the date in milliseconds; finish closes the screen without
        // calling super.onBackPressed.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("toDate", toDate.getTime());
        setResult(RESULT_OK, returnIntent);
        finish();
    }

}
