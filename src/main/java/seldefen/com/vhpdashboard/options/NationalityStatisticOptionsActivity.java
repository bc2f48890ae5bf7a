/*
 * Edits one start date and three switch flags, and returns them to the launching activity.
 * onCreate labels the three generically named switches and fills them and the date from the
 * launching intent's extras. It also builds the date picker listener. onClick flips a flag or
 * opens the picker. Back and Up both go through onBackPressed, which returns RESULT_OK with the
 * current values and finishes without any check.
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

import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import seldefen.com.vhpdashboard.ProgramProperties;
import seldefen.com.vhpdashboard.R;

public class NationalityStatisticOptionsActivity extends AppCompatActivity implements View.OnClickListener {
    Date fdate = new Date();
    Calendar calendarFromDate;
    DatePickerDialog.OnDateSetListener onDateSetListenerFromDate;
    DatePickerDialog datePickerDialogFromDate;
    LinearLayout linearLayoutFromDate;
    TextView textViewFromDate;
    Switch switchHideZeroNation;
    Switch switchExcludeCompHouseUse;
    Switch switchArrivalGuestOnly;
    /**
     * These start false and onCreate then overwrites them from the intent extras. They are the
     * values returned, and onClick keeps them equal to their switches.
     */
    boolean hideZeroFlag = false;
    boolean excludeComplimentFlag = false;
    boolean arrivalGuestFlag = false;
    ProgramProperties programProperties;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nationality_statistic_options);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Option");
        SharedPreferences preferences = this.getSharedPreferences("dashboardPref", Context.MODE_PRIVATE);
        programProperties = new ProgramProperties(preferences);

        switchHideZeroNation = findViewById(R.id.switch_3switch_option_1);
        switchExcludeCompHouseUse = findViewById(R.id.switch_3switch_option_2);
        switchArrivalGuestOnly = findViewById(R.id.switch_3switch_option_3);
        linearLayoutFromDate = findViewById(R.id.linear_layout_option_3switch_2cal_fromdate);
        textViewFromDate = findViewById(R.id.textview_option_3switch_2cal_fromdate_detail);

        switchHideZeroNation.setOnClickListener(this);
        switchExcludeCompHouseUse.setOnClickListener(this);
        switchArrivalGuestOnly.setOnClickListener(this);
        linearLayoutFromDate.setOnClickListener(this);

        // The switch ids are generic, so their captions are set here in code, replacing any text
        // the layout gives.
        switchHideZeroNation.setText("Hide Zero Nation");
        switchExcludeCompHouseUse.setText("Exclude Compliment/House-Use");
        switchArrivalGuestOnly.setText("Arrival Guests Only");

        // The keys differ from the field names: excludeComplimentFlag travels as
        // "excludeCompFlag", the same key onBackPressed writes back.
        hideZeroFlag = getIntent().getBooleanExtra("hideZeroFlag", false);
        excludeComplimentFlag = getIntent().getBooleanExtra("excludeCompFlag", false);
        arrivalGuestFlag = getIntent().getBooleanExtra("arrivalGuestFlag", false);

        switchHideZeroNation.setChecked(hideZeroFlag);
        switchExcludeCompHouseUse.setChecked(excludeComplimentFlag);
        switchArrivalGuestOnly.setChecked(arrivalGuestFlag);

        calendarFromDate = Calendar.getInstance();
        // A missing fromDate extra yields -1 ms, one millisecond before the epoch. The calendar
        // copies that instant so the picker opens on it.
        fdate.setTime(getIntent().getLongExtra("fromDate", -1));
        calendarFromDate.setTime(fdate);
        textViewFromDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(fdate));

        onDateSetListenerFromDate = new DatePickerDialog.OnDateSetListener() {
            @SuppressWarnings("MagicConstant")
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendarFromDate.set(Calendar.YEAR, year);
                calendarFromDate.set(Calendar.MONTH, month);
                calendarFromDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // The zero-based picker month matches Calendar.MONTH. The day is written as
                // year-month-day and parsed back with the read pattern. On a ParseException, fdate
                // keeps its previous value and the label shows it again.
                String date = DateFormat.format("yyyy-MM-dd", calendarFromDate).toString();
                try {
                    fdate = new SimpleDateFormat(programProperties.getReadDateFormat(), Locale.getDefault()).parse(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                textViewFromDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(fdate));
            }
        };
    }

    @Override
    public void onClick(View view) {
        // Each switch case flips its flag and writes it back to the switch. This keeps flag and
        // switch equal only because onCreate starts them equal.
        switch (view.getId()) {
            case R.id.switch_3switch_option_1:
                hideZeroFlag = !hideZeroFlag;
                switchHideZeroNation.setChecked(hideZeroFlag);
                break;
            case R.id.switch_3switch_option_2:
                excludeComplimentFlag = !excludeComplimentFlag;
                switchExcludeCompHouseUse.setChecked(excludeComplimentFlag);
                break;
            case R.id.switch_3switch_option_3:
                arrivalGuestFlag = !arrivalGuestFlag;
                switchArrivalGuestOnly.setChecked(arrivalGuestFlag);
                break;
            case R.id.linear_layout_option_3switch_2cal_fromdate:
                // The dialog is built on each tap from calendarFromDate, so it reopens on the last
                // picked day.
                datePickerDialogFromDate = new DatePickerDialog(this, onDateSetListenerFromDate, calendarFromDate.get(Calendar.YEAR), calendarFromDate.get(Calendar.MONTH), calendarFromDate.get(Calendar.DAY_OF_MONTH));
                datePickerDialogFromDate.show();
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
        // With one date there is no range to check, so every Back or Up press returns RESULT_OK
        // and closes.
        Intent intent = new Intent();
        intent.putExtra("fromDate", fdate.getTime());
        intent.putExtra("hideZeroFlag", hideZeroFlag);
        intent.putExtra("excludeCompFlag", excludeComplimentFlag);
        intent.putExtra("arrivalGuestFlag", arrivalGuestFlag);
        setResult(RESULT_OK, intent);
        finish();
    }
}
