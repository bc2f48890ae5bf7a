/*
 * Lets the user set three report switches and one date, then returns them to the calling screen as
 * an activity result. onCreate reads the starting values from intent extras. The click handler
 * keeps the boolean fields and the switches in step. The date listener updates the shared calendar
 * and the date field. Back and up both end in onBackPressed, which packs the current fields into
 * the result under the keys that were read, so the caller gets values back even if nothing
 * changed.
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

public class RoomStaticByGuestSegmentsOptionsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Built in onCreate over the "dashboardPref" preferences; it supplies the show format and read
     * format for every date conversion below.
     */
    ProgramProperties programProperties;

    Switch switchViewShowTotal;
    Switch switchShowYTD;
    Switch switchShowOtherRevenue;
    TextView textViewToDateTitle;
    TextView textViewToDate;
    TextView textViewToDateDetail;
    LinearLayout linearLayoutFromDate;
    /**
     * Holds the chosen day so the picker reopens on it. It is seeded from fdate in onCreate, then
     * moved field by field in onDateSet.
     */
    Calendar calendarFromDate;
    DatePickerDialog datePickerDialogFromDate;
    DatePickerDialog.OnDateSetListener onDateSetListenerFromDate;

    /**
     * This is the date returned to the caller. It is replaced first by the incoming extra, then by
     * each successful pick.
     */
    Date fdate = new Date();

    /**
     * These three fields mirror the switches. The fields, not the switches, are what onBackPressed
     * returns.
     */
    boolean totalFlag = false;
    boolean ytdFlag = false;
    boolean otherFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_static_by_guest_segments_options);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Option");
        programProperties = new ProgramProperties(getSharedPreferences("dashboardPref", Context.MODE_PRIVATE));

        switchViewShowTotal = findViewById(R.id.switch_3switch_option_1);
        switchShowYTD = findViewById(R.id.switch_3switch_option_2);
        switchShowOtherRevenue = findViewById(R.id.switch_3switch_option_3);
        linearLayoutFromDate = findViewById(R.id.linear_layout_option_3switch_2cal_fromdate);
        textViewToDateDetail = findViewById(R.id.textview_option_3switch_2cal_fromdate_detail);
        textViewToDate = findViewById(R.id.textview_option_3switch_2cal_fromdate);
        textViewToDateTitle = findViewById(R.id.textview_option_3switch_2cal_fromdate_title);
        // The shared row's texts are set here to to-date labels; the fields and ids keep their
        // from-date names.
        textViewToDate.setText("TO DATE");
        textViewToDateTitle.setText("To Date");

        switchViewShowTotal.setOnClickListener(this);
        switchShowYTD.setOnClickListener(this);
        switchShowOtherRevenue.setOnClickListener(this);
        linearLayoutFromDate.setOnClickListener(this);

        totalFlag = getIntent().getBooleanExtra("totalFlag", false);
        ytdFlag = getIntent().getBooleanExtra("ytdFlag", false);
        otherFlag = getIntent().getBooleanExtra("otherFlag", false);
        switchViewShowTotal.setChecked(totalFlag);
        switchShowYTD.setChecked(ytdFlag);
        // Other revenue on implies total and YTD on. Both are forced true and locked whatever
        // their own extras said, so a caller sending only otherFlag gets all three back as true.
        if (otherFlag) {
            totalFlag = true;
            ytdFlag = true;
            switchShowYTD.setChecked(ytdFlag);
            switchViewShowTotal.setChecked(totalFlag);
            switchShowOtherRevenue.setChecked(otherFlag);
            switchViewShowTotal.setEnabled(false);
            switchShowYTD.setEnabled(false);
        } else {
            switchShowOtherRevenue.setChecked(false);
            switchViewShowTotal.setEnabled(true);
            switchShowYTD.setEnabled(true);
        }
        calendarFromDate = Calendar.getInstance();
        // A missing fromDate extra gives -1, one millisecond before the epoch, and that instant is
        // what the row then shows.
        fdate.setTime(getIntent().getLongExtra("fromDate", -1));
        calendarFromDate.setTime(fdate);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault());
        textViewToDateDetail.setText(simpleDateFormat.format(fdate));

        // A picked day is rebuilt as a yyyy-MM-dd string and parsed back with the read format, so
        // fdate holds only what that format takes from the string. If parsing throws, fdate keeps
        // its old value and the row redraws it.
        onDateSetListenerFromDate = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Only year, month and day are set, so the calendar keeps its earlier time of day.
                // monthOfYear is zero-based, like Calendar.MONTH.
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
                textViewToDateDetail.setText(simpleDateFormat.format(fdate));
            }
        };
    }

    @Override
    public void onClick(View v) {
        // A Switch flips itself when clicked. Each branch flips the matching flag and then sets
        // the switch from it, so the view ends up matching the field.
        switch (v.getId()) {
            case R.id.switch_3switch_option_1:
                totalFlag = !totalFlag;
                switchViewShowTotal.setChecked(totalFlag);
                break;
            case R.id.switch_3switch_option_2:
                ytdFlag = !ytdFlag;
                switchShowYTD.setChecked(ytdFlag);
                break;
            case R.id.switch_3switch_option_3:
                // Turning other revenue on forces total and YTD on and locks them. Turning it off
                // only unlocks them, leaving both on until the user clears them.
                if (!otherFlag) {
                    totalFlag = true;
                    ytdFlag = true;
                    otherFlag = true;
                    switchShowYTD.setChecked(ytdFlag);
                    switchViewShowTotal.setChecked(totalFlag);
                    switchShowOtherRevenue.setChecked(otherFlag);
                    switchViewShowTotal.setEnabled(false);
                    switchShowYTD.setEnabled(false);
                } else {
                    otherFlag = false;
                    switchShowOtherRevenue.setChecked(false);
                    switchViewShowTotal.setEnabled(true);
                    switchShowYTD.setEnabled(true);
                }

                break;
            case R.id.linear_layout_option_3switch_2cal_fromdate:
                // The dialog opens on the calendar's current day, which is either the incoming
                // date or the last pick.
                datePickerDialogFromDate = new DatePickerDialog(RoomStaticByGuestSegmentsOptionsActivity.this, onDateSetListenerFromDate,
                        calendarFromDate.get(Calendar.YEAR), calendarFromDate.get(Calendar.MONTH), calendarFromDate.get(Calendar.DAY_OF_MONTH));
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
        // RESULT_OK is set on every exit, so leaving by back still reports the current values.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("fromDate", fdate.getTime());
        returnIntent.putExtra("totalFlag", totalFlag);
        returnIntent.putExtra("ytdFlag", ytdFlag);
        returnIntent.putExtra("otherFlag", otherFlag);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }
}
