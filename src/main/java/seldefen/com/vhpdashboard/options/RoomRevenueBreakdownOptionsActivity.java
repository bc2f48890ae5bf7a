/*
 * Picks the single date and returns it to the launching activity. onCreate reads the "currDate"
 * extra, shows it in the display pattern and prepares a DatePickerDialog listener. Tapping the
 * date row opens the picker. Back or Up returns the chosen day as epoch milliseconds and finishes,
 * with no check.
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import seldefen.com.vhpdashboard.ProgramProperties;
import seldefen.com.vhpdashboard.R;

public class RoomRevenueBreakdownOptionsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * This holds the day to return. The picker listener replaces it, and onBackPressed reads it.
     */
    Date currDate = new Date();
    Calendar calendarCurrDate;
    DatePickerDialog.OnDateSetListener onDateSetListenerCurrDate;
    DatePickerDialog datePickerDialogCurrDate;
    LinearLayout linearLayoutDate;
    TextView textViewDate;
    ProgramProperties programProperties;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_revenue_breakdown_options);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Option");
        SharedPreferences preferences = this.getSharedPreferences("dashboardPref", Context.MODE_PRIVATE);
        programProperties = new ProgramProperties(preferences);

        linearLayoutDate = findViewById(R.id.linear_layout_option_room_revenue_breakdown_fromdate);
        textViewDate = findViewById(R.id.textview_option_room_revenue_breakdown_fromdate_detail);

        linearLayoutDate.setOnClickListener(this);

        calendarCurrDate = Calendar.getInstance();
        // A missing extra gives -1 ms, one millisecond before the epoch. calendarCurrDate copies
        // the instant so the picker opens on it.
        currDate.setTime(getIntent().getLongExtra("currDate",-1));
        calendarCurrDate.setTime(currDate);
        textViewDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(currDate));

        onDateSetListenerCurrDate = new DatePickerDialog.OnDateSetListener() {
            @SuppressWarnings("MagicConstant")
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendarCurrDate.set(Calendar.YEAR,year);
                calendarCurrDate.set(Calendar.MONTH,month);
                calendarCurrDate.set(Calendar.DAY_OF_MONTH,dayOfMonth);
                // The zero-based picker month matches Calendar.MONTH. The year-month-day string is
                // parsed back with the read pattern. A ParseException leaves currDate unchanged,
                // and the label shows it again.
                String date = DateFormat.format("yyyy-MM-dd",calendarCurrDate).toString();
                try {
                    currDate = new SimpleDateFormat(programProperties.getReadDateFormat(),Locale.getDefault()).parse(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                textViewDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(),Locale.getDefault()).format(currDate));
            }
        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linear_layout_option_room_revenue_breakdown_fromdate:
                // A new dialog is built on each tap from calendarCurrDate, so it reopens on the
                // last chosen day.
                datePickerDialogCurrDate = new DatePickerDialog(this,onDateSetListenerCurrDate,calendarCurrDate.get(Calendar.YEAR),calendarCurrDate.get(Calendar.MONTH),calendarCurrDate.get(Calendar.DAY_OF_MONTH));
                datePickerDialogCurrDate.show();
                break;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The Up arrow follows the same result path as Back.
        onBackPressed();
        return true;
    }


    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // This uses the key onCreate reads, so the returned value could be passed back in as the
        // next launch's extra unchanged.
        intent.putExtra("currDate",currDate.getTime());
        setResult(RESULT_OK,intent);
        finish();
    }
}
