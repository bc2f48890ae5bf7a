/*
 * Collects a start date and four on/off flags and returns them to the launching screen as an
 * activity result. onCreate reads currDate and the flags from the intent, mirrors each flag on its
 * switch and builds the date-set listener. onClick either toggles one flag or opens the picker.
 * Leaving by up or back packs the same keys into the result, with no check on the values.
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

public class DailyForecastOfRoomOccupancyOptionsActivity extends AppCompatActivity implements View.OnClickListener {
    LinearLayout linearLayout;
    Switch switchExclInhouseFlag, switchShowOcc, switchSimulatedDisplay, switchLessRoom;
    TextView textViewFromDate;
    ProgramProperties programProperties;
    Calendar calendarFromDate;
    DatePickerDialog.OnDateSetListener onDateSetListenerFromDate;
    DatePickerDialog datePickerDialogFromDate;
    /**
     * fdate is the value returned; the picker listener replaces it with a newly parsed Date rather
     * than mutating it.
     */
    Date fdate = new Date();
    /**
     * All four flags start false, which is also the fallback when the intent lacks the matching
     * extra.
     */
    boolean simulateFlag = false;
    boolean exclInhouseFlag = false;
    boolean showLessRoomFlag = false;
    boolean showOccFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_forecast_of_room_occupancy_options);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Option");

        // The display format from these preferences drives the date text, and the read format is
        // used to parse picked days.
        programProperties = new ProgramProperties(getSharedPreferences("dashboardPref", Context.MODE_PRIVATE));
        linearLayout = findViewById(R.id.linear_layout_option_daily_forecast_of_room_fromdate);
        switchExclInhouseFlag = findViewById(R.id.switch_option_daily_forecast_of_room_exclude_inhouse_guest);
        switchSimulatedDisplay = findViewById(R.id.switch_option_daily_forecast_of_room_simulated_guaranted);
        switchLessRoom = findViewById(R.id.switch_option_daily_forecast_of_room_less_ooo);
        switchShowOcc = findViewById(R.id.switch_option_daily_forecast_of_room_inc_tentative);
        textViewFromDate = findViewById(R.id.textview_option_daily_forecast_of_room_fromdate_detail);

        linearLayout.setOnClickListener(this);
        switchExclInhouseFlag.setOnClickListener(this);
        switchSimulatedDisplay.setOnClickListener(this);
        switchLessRoom.setOnClickListener(this);
        switchShowOcc.setOnClickListener(this);

        // The keys read here match those written in onBackPressed, so a returned result can be fed
        // back in unchanged.
        simulateFlag = getIntent().getBooleanExtra("simulateFlag",simulateFlag);
        exclInhouseFlag = getIntent().getBooleanExtra("exclInhouseFlag",exclInhouseFlag);
        showLessRoomFlag = getIntent().getBooleanExtra("showLessRoomFlag",showLessRoomFlag);
        showOccFlag = getIntent().getBooleanExtra("showOccFlag",showOccFlag);
        calendarFromDate = Calendar.getInstance();
        // A missing currDate gives -1, one millisecond before the epoch; that instant is shown and
        // returned as is.
        fdate.setTime(getIntent().getLongExtra("currDate", -1));
        calendarFromDate.setTime(fdate);
        textViewFromDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(fdate));
        // setChecked fires no onClick, so restoring the switches here leaves each flag exactly as
        // read from the intent.
        switchExclInhouseFlag.setChecked(exclInhouseFlag);
        switchSimulatedDisplay.setChecked(simulateFlag);
        switchLessRoom.setChecked(showLessRoomFlag);
        switchShowOcc.setChecked(showOccFlag);
        // The picked day goes into calendarFromDate, is written as yyyy-MM-dd and parsed back with
        // the read format. On ParseException, fdate and its text keep their prior value while the
        // calendar keeps the new day, so the next dialog opens there.
        onDateSetListenerFromDate = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendarFromDate.set(Calendar.YEAR, year);
                calendarFromDate.set(Calendar.MONTH, monthOfYear);
                calendarFromDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String sCurrDate = DateFormat.format("yyyy-MM-dd", calendarFromDate).toString();
                try {
                    fdate = new SimpleDateFormat(programProperties.getReadDateFormat(), Locale.getDefault()).parse(sCurrDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                textViewFromDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(fdate));
            }
        };
    }

    @Override
    public void onClick(View view) {
        // Each switch case inverts its own flag and reapplies it. The Switch has already flipped
        // itself on the click, so this keeps the view and the field equal.
        switch (view.getId()){
            case R.id.linear_layout_option_daily_forecast_of_room_fromdate:
                // The dialog is rebuilt on each tap and opens on calendarFromDate, which holds the
                // incoming date until a day is picked.
                datePickerDialogFromDate = new DatePickerDialog(this, onDateSetListenerFromDate,
                        calendarFromDate.get(Calendar.YEAR),
                        calendarFromDate.get(Calendar.MONTH),
                        calendarFromDate.get(Calendar.DAY_OF_MONTH));
                datePickerDialogFromDate.show();
                break;
            case R.id.switch_option_daily_forecast_of_room_simulated_guaranted:
                simulateFlag = !simulateFlag;
                switchSimulatedDisplay.setChecked(simulateFlag);
                break;
            case R.id.switch_option_daily_forecast_of_room_exclude_inhouse_guest:
                exclInhouseFlag = !exclInhouseFlag;
                switchExclInhouseFlag.setChecked(exclInhouseFlag);
                break;
            case R.id.switch_option_daily_forecast_of_room_inc_tentative:
                showOccFlag = !showOccFlag;
                switchShowOcc.setChecked(showOccFlag);
                break;
            case R.id.switch_option_daily_forecast_of_room_less_ooo:
                showLessRoomFlag = !showLessRoomFlag;
                switchLessRoom.setChecked(showLessRoomFlag);
                break;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up and back share one exit path, so both return the current choices.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is sent on every exit, even when nothing changed. finish runs without calling
        // super.onBackPressed.
        Intent intent = new Intent();
        intent.putExtra("currDate",fdate.getTime());
        intent.putExtra("exclInhouseFlag",exclInhouseFlag);
        intent.putExtra("showLessRoomFlag",showLessRoomFlag);
        intent.putExtra("simulateFlag",simulateFlag);
        intent.putExtra("showOccFlag",showOccFlag);
        setResult(RESULT_OK, intent);
        finish();
    }
}
