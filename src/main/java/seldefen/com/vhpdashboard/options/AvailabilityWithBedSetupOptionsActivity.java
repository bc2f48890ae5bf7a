/*
 * Lets the user pick a start date and an include-tentative flag for the
 * availability-with-bed-setup view, then returns both to the caller. onCreate loads both values
 * from the launch Intent, shows them, and builds the listener that the date row's picker calls.
 * onClick either toggles the flag or opens the picker. Up and Back both end in onBackPressed,
 * which always returns RESULT_OK with the two values and closes the screen.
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
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import seldefen.com.vhpdashboard.ProgramProperties;
import seldefen.com.vhpdashboard.R;

public class AvailabilityWithBedSetupOptionsActivity extends AppCompatActivity implements View.OnClickListener {

    Switch switchIncludeTentative;
    Calendar calendarFromDate;
    Date fdate = new Date();
    LinearLayout linearLayout;
    TextView textViewFromDate;
    DatePickerDialog.OnDateSetListener onDateSetListenerFromDate;
    DatePickerDialog datePickerDialogFromDate;
    /**
     * The switch mirrors this field, and the field, not the switch state, is the value returned.
     */
    boolean includeTentative = false;
    ProgramProperties programProperties;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_availability_with_bed_setup_option);
        programProperties = new ProgramProperties(getSharedPreferences("dashboardPref", Context.MODE_PRIVATE));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.setTitle("Option");
        switchIncludeTentative = findViewById(R.id.switch_include_tentative);
        linearLayout = findViewById(R.id.linear_layout_option_availability_fromdate);
        textViewFromDate = findViewById(R.id.textview_option_availability_fromdate_detail);

        switchIncludeTentative.setOnClickListener(this);
        linearLayout.setOnClickListener(this);
        includeTentative = getIntent().getBooleanExtra("includeTentative", false);
        calendarFromDate = Calendar.getInstance();
        // A missing fromDate extra gives -1 ms from the epoch, and that value is shown and
        // returned unchanged unless a date is picked.
        fdate.setTime(getIntent().getLongExtra("fromDate", -1));
        calendarFromDate.setTime(fdate);
        textViewFromDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(fdate));

        // Turns the picked day into yyyy-MM-dd text and parses it with the read pattern from
        // ProgramProperties. If parsing fails, fdate keeps its old value and that value is shown
        // again.
        onDateSetListenerFromDate = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendarFromDate.set(Calendar.YEAR, year);
                calendarFromDate.set(Calendar.MONTH, month);
                calendarFromDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String formateddate = DateFormat.format("yyyy-MM-dd", calendarFromDate).toString();
                try {
                    fdate = new SimpleDateFormat(programProperties.getReadDateFormat(), Locale.getDefault()).parse(formateddate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                textViewFromDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(fdate));
            }
        };
        if (includeTentative) {
            switchIncludeTentative.setChecked(true);
        } else {
            switchIncludeTentative.setChecked(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linear_layout_option_availability_fromdate:
                datePickerDialogFromDate = new DatePickerDialog(this, onDateSetListenerFromDate,
                        calendarFromDate.get(Calendar.YEAR),
                        calendarFromDate.get(Calendar.MONTH),
                        calendarFromDate.get(Calendar.DAY_OF_MONTH));
                datePickerDialogFromDate.show();
                break;
            case R.id.switch_include_tentative:
                // The switch toggles itself on the tap, so setting it from the flag keeps the two
                // in step.
                includeTentative = !includeTentative;
                if (includeTentative) {
                    switchIncludeTentative.setChecked(true);
                } else {
                    switchIncludeTentative.setChecked(false);
                }
                break;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up reuses the Back path so both return the same result.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {

        // No check is made here: whatever fdate holds, including the missing-extra value, is sent
        // back.
        Intent intent = new Intent();
        intent.putExtra("fromDate", fdate.getTime());
        intent.putExtra("includeTentative", includeTentative);
        setResult(RESULT_OK, intent);
        finish();

    }
}
