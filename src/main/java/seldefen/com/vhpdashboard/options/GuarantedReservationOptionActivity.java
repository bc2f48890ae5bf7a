/*
 * Lets the user choose a date range, a room range and two groups of filter flags, then returns
 * them to the activity that started this one. onCreate copies both dates and seven flags from the
 * launching intent into fields and onto the views, and builds one date-set listener for each date.
 * onClick either opens a date picker or flips a flag and resets the other flags in its group.
 * onBackPressed, which the up arrow also reaches, checks that the from date is not after the to
 * date. If the check passes, it packs dates, rooms and flags into a result intent and finishes.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import seldefen.com.vhpdashboard.ProgramProperties;
import seldefen.com.vhpdashboard.R;

public class GuarantedReservationOptionActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Chosen from and to dates. onBackPressed compares these, not the calendars, and returns them
     * as epoch milliseconds. The date-set listeners replace these objects rather than changing
     * them.
     */
    Date fdate =new Date();
    Date tdate =new Date();

    LinearLayout linearLayoutToDate;
    LinearLayout linearLayoutFromDate;
    TextView textViewFromDate;
    TextView textViewToDate;

    RadioButton radioButtonAll;
    RadioButton radioButtonInHouse;
    RadioButton radioButtonFutureBooking;
    RadioButton radioButtonCategory;
    RadioButton radioButtonRoomNumber;
    RadioButton radioButtonCreationDate;
    RadioButton radioButtonResno;

    /**
     * all, inhouseguest, futurebooking and creationdate form one group, and roomnumber, category
     * and resno form the other; onClick keeps at most one flag true in each group. onCreate
     * overwrites these initial values from intent extras whose default is false, so a caller that
     * sends no extras starts with every flag false.
     */
    private boolean all = true;
    private boolean inhouseguest = false;
    private boolean futurebooking = false;
    private boolean roomnumber = true;
    private boolean category = false;
    private boolean resno = false;
    private boolean creationdate = false;

    private String fromRoom = "";
    private String toRoom = "zz";

    private ProgramProperties programProperties;

    /**
     * These hold the year, month and day each date picker opens on. The listeners update them
     * before parsing, so they follow the latest pick.
     */
    Calendar calendarFromDate;
    Calendar calendarToDate;

    DatePickerDialog.OnDateSetListener onDateSetListenerFromDate;
    DatePickerDialog datePickerDialogFromDate;
    DatePickerDialog.OnDateSetListener onDateSetListenerToDate;
    DatePickerDialog datePickerDialogToDate;

    EditText editTextFromRoom;
    EditText editTextToRoom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guaranted_reservation_option);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle("Option");
        // The show and read date patterns used below come from ProgramProperties, built over the
        // dashboardPref shared preferences.
        programProperties = new ProgramProperties(
                getSharedPreferences("dashboardPref", Context.MODE_PRIVATE));

        editTextFromRoom = findViewById(R.id.edittext_fromroom);
        editTextToRoom = findViewById(R.id.edittext_toroom);

        linearLayoutFromDate = findViewById(R.id.linear_layout_option_fo_turnover_bydept_fromdate);
        linearLayoutToDate = findViewById(R.id.linear_layout_option_fo_turnover_bydept_todate);

        textViewFromDate = findViewById(R.id.textview_option_fo_turnover_bydept_fromdate_detail);
        textViewToDate = findViewById(R.id.textview_option_fo_turnover_bydept_todate_detail);

        radioButtonAll = findViewById(R.id.checkbox_option_all);
        radioButtonInHouse = findViewById(R.id.checkbox_option_inhouse);
        radioButtonFutureBooking = findViewById(R.id.checkbox_option_future_booking);
        radioButtonRoomNumber = findViewById(R.id.checkbox_option_room_number);
        radioButtonCategory = findViewById(R.id.checkbox_option_category);
        radioButtonResno = findViewById(R.id.checkbox_option_resno);
        radioButtonCreationDate = findViewById(R.id.checkbox_option_creationdate);

        linearLayoutFromDate.setOnClickListener(this);
        linearLayoutToDate.setOnClickListener(this);

        radioButtonAll.setOnClickListener(this);
        radioButtonInHouse.setOnClickListener(this);
        radioButtonFutureBooking.setOnClickListener(this);
        radioButtonRoomNumber.setOnClickListener(this);
        radioButtonCategory.setOnClickListener(this);
        radioButtonResno.setOnClickListener(this);
        radioButtonCreationDate.setOnClickListener(this);

        // Flags go into fields first and then onto the buttons, so the toggles in onClick start
        // from the caller's state.
        inhouseguest= getIntent().getBooleanExtra("inhouseguest", false);
        futurebooking= getIntent().getBooleanExtra("futurebooking", false);
        creationdate= getIntent().getBooleanExtra("creationdate", false);
        all= getIntent().getBooleanExtra("all", false);
        roomnumber= getIntent().getBooleanExtra("roomnumber", false);
        category= getIntent().getBooleanExtra("category", false);
        resno= getIntent().getBooleanExtra("resno", false);

        radioButtonAll.setChecked(all);
        radioButtonInHouse.setChecked(inhouseguest);
        radioButtonFutureBooking.setChecked(futurebooking);
        radioButtonRoomNumber.setChecked(roomnumber);
        radioButtonCategory.setChecked(category);
        radioButtonResno.setChecked(resno);
        radioButtonCreationDate.setChecked(creationdate);

        calendarFromDate = Calendar.getInstance();
        // A missing extra gives -1, one millisecond before the Unix epoch. That value then becomes
        // both the picker's starting day and the shown text.
        fdate.setTime(getIntent().getLongExtra("fromDate", -1));
        calendarFromDate.setTime(fdate);
        // Labels use the show pattern with the default locale. The from-date listener below
        // formats without an explicit locale.
        textViewFromDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(),
                Locale.getDefault()).format(fdate));

        calendarToDate = Calendar.getInstance();
        tdate.setTime(getIntent().getLongExtra("toDate", -1));
        calendarToDate.setTime(tdate);
        textViewToDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(),
                Locale.getDefault()).format(tdate));

        onDateSetListenerFromDate = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months are zero-based like Calendar.MONTH, so they are copied
                // unchanged: picking 5 March gives month 2.
                calendarFromDate.set(Calendar.YEAR, year);
                calendarFromDate.set(Calendar.MONTH, month);
                calendarFromDate.set(Calendar.DAY_OF_MONTH, day);
                // The picked day is written as yyyy-MM-dd text and parsed back with the read
                // pattern from ProgramProperties. If that pattern cannot read this text, the
                // ParseException is only printed and fdate keeps its previous value, which the
                // label then shows. calendarFromDate already holds the new day at that point.
                String date = DateFormat.format("yyyy-MM-dd", calendarFromDate).toString();
                try {
                    fdate = new SimpleDateFormat(programProperties.getReadDateFormat()).parse(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                textViewFromDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat()).format(fdate));
            }
        };

        onDateSetListenerToDate = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                calendarToDate.set(Calendar.YEAR, year);
                calendarToDate.set(Calendar.MONTH, month);
                calendarToDate.set(Calendar.DAY_OF_MONTH, day);
                String date = DateFormat.format("yyyy-MM-dd", calendarToDate).toString();
                try {
                    tdate = new SimpleDateFormat(programProperties.getReadDateFormat(),
                            Locale.getDefault()).parse(date);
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
            case R.id.linear_layout_option_fo_turnover_bydept_fromdate:
                // Each click builds a new dialog that opens on the calendar's current day, so
                // reopening it shows the last picked date.
                datePickerDialogFromDate = new DatePickerDialog(GuarantedReservationOptionActivity.this,
                        onDateSetListenerFromDate,
                        calendarFromDate.get(Calendar.YEAR),
                        calendarFromDate.get(Calendar.MONTH),
                        calendarFromDate.get(Calendar.DAY_OF_MONTH));
                datePickerDialogFromDate.show();
                break;
            case R.id.linear_layout_option_fo_turnover_bydept_todate:
                datePickerDialogToDate = new DatePickerDialog(GuarantedReservationOptionActivity.this,
                        onDateSetListenerToDate,
                        calendarToDate.get(Calendar.YEAR),
                        calendarToDate.get(Calendar.MONTH),
                        calendarToDate.get(Calendar.DAY_OF_MONTH));
                datePickerDialogToDate.show();
                break;

            // The buttons are set by hand: the field is flipped and every button in the group is
            // reset from the fields. Clicking a checked option therefore unchecks it, and the
            // group can end with none selected. Example: with all true, clicking All leaves all,
            // inhouseguest, futurebooking and creationdate all false.
            case R.id.checkbox_option_all:
                all=!all;
                inhouseguest=false;
                futurebooking=false;
                creationdate=false;
                radioButtonAll.setChecked(all);
                radioButtonInHouse.setChecked(inhouseguest);
                radioButtonFutureBooking.setChecked(futurebooking);
                radioButtonCreationDate.setChecked(creationdate);
                break;

            case R.id.checkbox_option_inhouse:
                all=false;
                inhouseguest=!inhouseguest;
                futurebooking=false;
                creationdate=false;
                radioButtonAll.setChecked(all);
                radioButtonInHouse.setChecked(inhouseguest);
                radioButtonFutureBooking.setChecked(futurebooking);
                radioButtonCreationDate.setChecked(creationdate);
                break;

            case R.id.checkbox_option_future_booking:
                all=false;
                futurebooking=!futurebooking;
                inhouseguest=false;
                creationdate=false;
                radioButtonAll.setChecked(all);
                radioButtonFutureBooking.setChecked(futurebooking);
                radioButtonInHouse.setChecked(inhouseguest);
                radioButtonCreationDate.setChecked(creationdate);
                break;

            // The second group follows the same rule with roomnumber, category and resno, and it
            // never changes the first group's flags.
            case R.id.checkbox_option_room_number:
                resno=false;
                roomnumber=!roomnumber;
                category=false;
                radioButtonRoomNumber.setChecked(roomnumber);
                radioButtonCategory.setChecked(category);
                radioButtonResno.setChecked(resno);
                break;

            case R.id.checkbox_option_category:
                resno=false;
                category=!category;
                roomnumber=false;
                radioButtonCategory.setChecked(category);
                radioButtonRoomNumber.setChecked(roomnumber);
                radioButtonResno.setChecked(resno);
                break;

            case R.id.checkbox_option_resno:
                resno=!resno;
                category=false;
                roomnumber=false;
                radioButtonResno.setChecked(resno);
                radioButtonCategory.setChecked(category);
                radioButtonRoomNumber.setChecked(roomnumber);
                break;

            // Creation date belongs to the first group, so selecting it clears all, in-house and
            // future booking.
            case R.id.checkbox_option_creationdate:
                all=false;
                creationdate=!creationdate;
                futurebooking=false;
                inhouseguest=false;
                radioButtonAll.setChecked(all);
                radioButtonCreationDate.setChecked(creationdate);
                radioButtonFutureBooking.setChecked(futurebooking);
                radioButtonInHouse.setChecked(inhouseguest);
                break;
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow goes through the same date check, so it can be blocked just like back.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // after is strict, so equal dates pass. When from is later, the toast shows and the
        // activity stays open with no result set, because neither finish nor the superclass back
        // handling runs.
        if(fdate.after(tdate)){
            Toast.makeText(this,"From Date cannot be greater than To Date",Toast.LENGTH_SHORT).show();
        }else {
            fromRoom = editTextFromRoom.getText().toString();
            // An empty to-room field falls back to toRoom's initial "zz". fromRoom is sent as
            // typed, even if empty.
            toRoom = editTextToRoom.getText().toString().equals("") ? toRoom : editTextToRoom.getText().toString();
            Intent returnIntent = new Intent();
            // Dates and flags use the same extra keys that onCreate reads. The room keys are
            // written only here.
            returnIntent.putExtra("fromDate", fdate.getTime());
            returnIntent.putExtra("toDate", tdate.getTime());
            returnIntent.putExtra("fromroom",fromRoom);
            returnIntent.putExtra("toroom",toRoom);
            returnIntent.putExtra("all", all);
            returnIntent.putExtra("inhouseguest", inhouseguest);
            returnIntent.putExtra("futurebooking", futurebooking);
            returnIntent.putExtra("creationdate", creationdate);
            returnIntent.putExtra("roomnumber", roomnumber);
            returnIntent.putExtra("category", category);
            returnIntent.putExtra("resno", resno);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
    }
}
