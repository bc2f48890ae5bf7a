/*
 * Edits a VIP list filter made of one of five list modes, a date, a name and a room text, all
 * passed in by the caller and returned to it as an activity result. onCreate loads the extras and
 * applies the mode to the check marks and to row visibility. onClick does the same for each tapped
 * row, each time starting from clearCheckmark. The date listener updates calendarFromDate and
 * currDate. Back is routed to onSupportNavigateUp, so both exits build the same result from the
 * fields and the two text boxes.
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
import android.widget.EditText;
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

public class VIPListOptionsActivity extends AppCompatActivity implements View.OnClickListener {

    ProgramProperties programProperties;

    /**
     * These five rows act as a single-choice list. Their check-mark drawable, not their checked
     * state, shows the chosen mode.
     */
    CheckedTextView checkedTextViewReservation;
    CheckedTextView checkedTextViewResident;
    CheckedTextView checkedTextViewArrivalToday;
    CheckedTextView checkedTextViewDepartToday;
    CheckedTextView checkedTextViewAll;
    EditText editTextName;
    EditText editTextRoom;
    LinearLayout linearLayoutFromDate;
    /**
     * These rows hold the two text boxes. Only the room row's visibility is changed by mode; the
     * name row is left as the layout sets it.
     */
    LinearLayout linearLayoutSearchName;
    LinearLayout linearLayoutSearchRoom;
    TextView textViewFromDate;
    TextView textViewTitleFromDate;
    DatePickerDialog datePickerDialogFromDate;
    DatePickerDialog.OnDateSetListener onDateSetListenerFromDate;
    Calendar calendarFromDate;

    // 1 reservation, 2 resident, 3 arrival today, 4 depart today, 5 all
    int sortType;

    /**
     * The date returned under "currDate". It is seeded from the extra of that name, then replaced
     * by each successful pick.
     */
    Date currDate = new Date();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viplist_options);
        setTitle("Option");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        programProperties = new ProgramProperties(getSharedPreferences("dashboardPref", Context.MODE_PRIVATE));

        checkedTextViewReservation = findViewById(R.id.checked_textview_vip_list_reservation);
        checkedTextViewResident = findViewById(R.id.checked_textview_vip_list_resident);
        checkedTextViewArrivalToday = findViewById(R.id.checked_textview_vip_list_arrival_today);
        checkedTextViewDepartToday = findViewById(R.id.checked_textview_vip_list_depart_today);
        checkedTextViewAll = findViewById(R.id.checked_textview_vip_list_all);
        editTextName = findViewById(R.id.editText_vip_list_search_name);
        editTextRoom = findViewById(R.id.editText_vip_list_room);
        linearLayoutFromDate = findViewById(R.id.linear_layout_option_vip_list_fromdate);
        linearLayoutSearchName = findViewById(R.id.linear_layout_option_vip_list_editname);
        linearLayoutSearchRoom = findViewById(R.id.linear_layout_option_vip_list_editroom);
        textViewFromDate = findViewById(R.id.textview_option_vip_list_fromdate_detail);
        textViewTitleFromDate = findViewById(R.id.textview_title_vip_list_fromdate);

        checkedTextViewReservation.setOnClickListener(this);
        checkedTextViewResident.setOnClickListener(this);
        checkedTextViewArrivalToday.setOnClickListener(this);
        checkedTextViewDepartToday.setOnClickListener(this);
        checkedTextViewAll.setOnClickListener(this);
        linearLayoutFromDate.setOnClickListener(this);

        // The key is lowercase "sorttype", matching the result key. A missing extra keeps the
        // field's 0, which no branch below handles, so no row gets a mark.
        sortType = getIntent().getIntExtra("sorttype", sortType);

        // A missing string extra leaves the box empty, since a TextView shows null text as empty.
        editTextName.setText(getIntent().getStringExtra("currName"));
        editTextRoom.setText(getIntent().getStringExtra("currRoom"));

        // A missing currDate extra gives -1, one millisecond before the epoch, and the date row
        // shows that instant.
        currDate.setTime(getIntent().getLongExtra("currDate", -1));
        calendarFromDate = Calendar.getInstance();
        calendarFromDate.setTime(currDate);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault());
        textViewFromDate.setText(simpleDateFormat.format(currDate));

        // Clearing first also hides the date title, so only modes 1 and 5 turn it back on below.
        clearCheckmark();
        // Reservation and all show the date row and its title and hide the room row. Resident
        // shows the room row instead. Arrival and depart today hide both rows. A value outside 1
        // to 5 changes neither row.
        if (sortType == 1 || sortType == 5) {
            textViewTitleFromDate.setVisibility(View.VISIBLE);
            if (sortType == 1) {
                checkedTextViewReservation.setCheckMarkDrawable(getResources().getDrawable(R.drawable.ic_check_black));
            } else {
                checkedTextViewAll.setCheckMarkDrawable(getResources().getDrawable(R.drawable.ic_check_black));
            }
            linearLayoutSearchRoom.setVisibility(View.GONE);
            linearLayoutFromDate.setVisibility(View.VISIBLE);
        } else if (sortType == 2) {
            checkedTextViewResident.setCheckMarkDrawable(getResources().getDrawable(R.drawable.ic_check_black));
            linearLayoutSearchRoom.setVisibility(View.VISIBLE);
            linearLayoutFromDate.setVisibility(View.GONE);
        } else if (sortType == 3 || sortType == 4) {
            if (sortType == 3) {
                checkedTextViewArrivalToday.setCheckMarkDrawable(getResources().getDrawable(R.drawable.ic_check_black));
            } else {
                checkedTextViewDepartToday.setCheckMarkDrawable(getResources().getDrawable(R.drawable.ic_check_black));
            }
            linearLayoutSearchRoom.setVisibility(View.GONE);
            linearLayoutFromDate.setVisibility(View.GONE);
        }

        // A picked day is written as yyyy-MM-dd and parsed back with the read format, so currDate
        // holds only what that format takes from the string. On ParseException currDate keeps its
        // previous value and the row shows it again.
        onDateSetListenerFromDate = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Only the date fields are replaced, so the calendar keeps its earlier time of
                // day. monthOfYear is zero-based, as Calendar.MONTH expects.
                calendarFromDate.set(Calendar.YEAR, year);
                calendarFromDate.set(Calendar.MONTH, monthOfYear);
                calendarFromDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                String myFormat = "yyyy-MM-dd";
                String rdate = DateFormat.format(myFormat, calendarFromDate).toString();
                try {
                    currDate = new SimpleDateFormat(programProperties.getReadDateFormat(), Locale.getDefault()).parse(rdate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault());
                textViewFromDate.setText(simpleDateFormat.format(currDate));
            }
        };

    }

    /**
     * Removes every mark and hides the date title. Callers then set the chosen row's mark and
     * re-show whatever rows that mode needs.
     */
    public void clearCheckmark() {
        textViewTitleFromDate.setVisibility(View.GONE);
        checkedTextViewReservation.setCheckMarkDrawable(null);
        checkedTextViewResident.setCheckMarkDrawable(null);
        checkedTextViewArrivalToday.setCheckMarkDrawable(null);
        checkedTextViewDepartToday.setCheckMarkDrawable(null);
        checkedTextViewAll.setCheckMarkDrawable(null);
    }

    @Override
    public void onClick(View v) {
        // Each mode row follows the same order: set sortType, clear all marks, set row visibility,
        // then mark itself. Clearing has to come before marking, or the new mark would be removed.
        // For example, tapping Resident gives sortType 2, shows the room row and hides the date
        // row and title.
        switch (v.getId()) {
            case R.id.checked_textview_vip_list_reservation:
                sortType = 1;
                clearCheckmark();
                textViewTitleFromDate.setVisibility(View.VISIBLE);
                linearLayoutSearchRoom.setVisibility(View.GONE);
                linearLayoutFromDate.setVisibility(View.VISIBLE);
                checkedTextViewReservation.setCheckMarkDrawable(getResources().getDrawable(R.drawable.ic_check_black));
                break;
            case R.id.checked_textview_vip_list_resident:
                sortType = 2;
                clearCheckmark();
                linearLayoutSearchRoom.setVisibility(View.VISIBLE);
                linearLayoutFromDate.setVisibility(View.GONE);
                checkedTextViewResident.setCheckMarkDrawable(getResources().getDrawable(R.drawable.ic_check_black));
                break;
            case R.id.checked_textview_vip_list_arrival_today:
                sortType = 3;
                clearCheckmark();
                linearLayoutSearchRoom.setVisibility(View.GONE);
                linearLayoutFromDate.setVisibility(View.GONE);
                checkedTextViewArrivalToday.setCheckMarkDrawable(getResources().getDrawable(R.drawable.ic_check_black));
                break;
            case R.id.checked_textview_vip_list_depart_today:
                sortType = 4;
                clearCheckmark();
                linearLayoutSearchRoom.setVisibility(View.GONE);
                linearLayoutFromDate.setVisibility(View.GONE);
                checkedTextViewDepartToday.setCheckMarkDrawable(getResources().getDrawable(R.drawable.ic_check_black));
                break;
            case R.id.checked_textview_vip_list_all:
                sortType = 5;
                clearCheckmark();
                textViewTitleFromDate.setVisibility(View.VISIBLE);
                linearLayoutSearchRoom.setVisibility(View.GONE);
                linearLayoutFromDate.setVisibility(View.VISIBLE);
                checkedTextViewAll.setCheckMarkDrawable(getResources().getDrawable(R.drawable.ic_check_black));
                break;
            // The dialog starts on the calendar's day, which is the incoming date or the last
            // pick; this row is only visible in modes 1 and 5.
            case R.id.linear_layout_option_vip_list_fromdate:
                datePickerDialogFromDate = new DatePickerDialog(VIPListOptionsActivity.this, onDateSetListenerFromDate,
                        calendarFromDate.get(Calendar.YEAR), calendarFromDate.get(Calendar.MONTH), calendarFromDate.get(Calendar.DAY_OF_MONTH));
                datePickerDialogFromDate.show();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back reuses the up handler, so both ways out deliver the same result and finish.
        onSupportNavigateUp();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The text boxes are read only at exit, so whatever was typed is returned, even for modes
        // that hide the room row. currDate is returned for every mode too.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("sorttype", sortType);
        returnIntent.putExtra("currDate", currDate.getTime());
        returnIntent.putExtra("currName", editTextName.getText().toString());
        returnIntent.putExtra("currRoom", editTextRoom.getText().toString());
        // RESULT_OK is set on every exit, so the caller always receives the current fields,
        // changed or not.
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
        return true;

    }
}
