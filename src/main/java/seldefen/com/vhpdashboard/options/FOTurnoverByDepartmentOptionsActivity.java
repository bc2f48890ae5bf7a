/*
 * Options screen for a front-office turnover report by department. It edits a from/to date range,
 * a from/to department range and a flag that the VAT switch controls. The caller passes the
 * current values as extras. Dates are changed through DatePickerDialogs seeded from two Calendars.
 * Departments are chosen by opening DepartmentListOptionsActivity with request code 0 or 1 and
 * reading its result in onActivityResult. Leaving by back or up returns all values with RESULT_OK,
 * but only when the from date is not after the to date; otherwise a toast is shown and the screen
 * stays open.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import seldefen.com.vhpdashboard.ProgramProperties;
import seldefen.com.vhpdashboard.R;

public class FOTurnoverByDepartmentOptionsActivity extends AppCompatActivity implements View.OnClickListener {

    ProgramProperties programProperties;

    LinearLayout linearLayoutFromDate;
    LinearLayout linearLayoutToDate;
    LinearLayout linearLayoutFromDept;
    LinearLayout linearLayoutToDept;

    TextView textViewFromDate;
    TextView textViewToDate;
    TextView textViewFromDept;
    TextView textViewToDept;

    DatePickerDialog datePickerDialogFromDate;
    DatePickerDialog datePickerDialogToDate;

    DatePickerDialog.OnDateSetListener onDateSetListenerFromDate;
    DatePickerDialog.OnDateSetListener onDateSetListenerToDate;

    Calendar calendarFromDate;
    Calendar calendarToDate;

    /**
     * Replaced in onCreate from the caller's extras and again by each date pick; onBackPressed
     * compares them and returns their epoch milliseconds.
     */
    Date fdate = new Date();
    Date tdate = new Date();

    /**
     * Bound to the VAT switch and returned as "dispTotVATFlag".
     */
    boolean dispTotVATFlag;

    /**
     * Department numbers and names for each end of the range; the numbers go to the list picker to
     * mark the current row, and the names are what the text views show.
     */
    int fromDept, toDept;
    String fromDeptName, toDeptName;

    Switch switchTotVat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foturnover_by_department_options);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Option");

        programProperties = new ProgramProperties(getSharedPreferences("dashboardPref", Context.MODE_PRIVATE));

        switchTotVat = findViewById(R.id.switch_option_fo_turnover_bydept_display_tot_vat);

        linearLayoutFromDate = findViewById(R.id.linear_layout_option_fo_turnover_bydept_fromdate);
        linearLayoutToDate = findViewById(R.id.linear_layout_option_fo_turnover_bydept_todate);
        linearLayoutFromDept = findViewById(R.id.linear_layout_option_fo_turnover_bydept_fromdept);
        linearLayoutToDept = findViewById(R.id.linear_layout_option_fo_turnover_bydept_todept);

        textViewFromDate = findViewById(R.id.textview_option_fo_turnover_bydept_fromdate_detail);
        textViewToDate = findViewById(R.id.textview_option_fo_turnover_bydept_todate_detail);
        textViewFromDept = findViewById(R.id.textview_option_fo_turnover_bydept_fromdept_detail);
        textViewToDept = findViewById(R.id.textview_option_fo_turnover_bydept_todept_detail);


        switchTotVat.setOnClickListener(this);
        linearLayoutFromDate.setOnClickListener(this);
        linearLayoutToDate.setOnClickListener(this);
        linearLayoutFromDept.setOnClickListener(this);
        linearLayoutToDept.setOnClickListener(this);

        // Missing boolean and int extras fall back to the fields' defaults, false and 0; missing
        // name extras give null, which leaves the text views empty.
        dispTotVATFlag = getIntent().getBooleanExtra("dispTotVATFlag", dispTotVATFlag);
        fromDeptName = getIntent().getStringExtra("fromDeptName");
        toDeptName = getIntent().getStringExtra("toDeptName");
        toDept = getIntent().getIntExtra("toDept", toDept);
        fromDept = getIntent().getIntExtra("fromDept", fromDept);

        switchTotVat.setChecked(dispTotVATFlag);
        textViewFromDept.setText(fromDeptName);
        textViewToDept.setText(toDeptName);

        calendarFromDate = Calendar.getInstance();
        // The caller sends epoch milliseconds; with no extra, the -1 default lands one millisecond
        // before the epoch.
        fdate.setTime(getIntent().getLongExtra("fromDate", -1));
        // The calendar holds the date the picker opens on, and the listener below writes the
        // chosen fields back into it.
        calendarFromDate.setTime(fdate);
        textViewFromDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(fdate));

        calendarToDate = Calendar.getInstance();
        tdate.setTime(getIntent().getLongExtra("toDate", -1));
        calendarToDate.setTime(tdate);
        textViewToDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(tdate));


        onDateSetListenerFromDate = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendarFromDate.set(Calendar.YEAR, year);
                calendarFromDate.set(Calendar.MONTH, monthOfYear);
                calendarFromDate.set(Calendar.DATE, dayOfMonth);

                // The string holds only year, month and day, so fdate is rebuilt from those fields
                // alone and no time of day from the calendar is carried over.
                String dt = DateFormat.format("yyyy-MM-dd", calendarFromDate).toString();

                try {
                    fdate = new SimpleDateFormat(programProperties.getReadDateFormat()).parse(dt);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                textViewFromDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat()).format(fdate));
            }
        };

        onDateSetListenerToDate = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendarToDate.set(Calendar.YEAR, year);
                calendarToDate.set(Calendar.MONTH, monthOfYear);
                calendarToDate.set(Calendar.DATE, dayOfMonth);

                String dt = DateFormat.format("yyyy-MM-dd", calendarToDate).toString();

                try {
                    tdate = new SimpleDateFormat(programProperties.getReadDateFormat(), Locale.getDefault()).parse(dt);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                textViewToDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(tdate));
            }
        };
    }


    @Override
    public void onClick(View view) {
        Intent i;
        switch (view.getId()) {
            case R.id.switch_option_fo_turnover_bydept_display_tot_vat:
                // Tapping the switch has already flipped it, so flipping the flag and setting the
                // switch from it keeps both in step; they start equal in onCreate.
                dispTotVATFlag = !dispTotVATFlag;
                switchTotVat.setChecked(dispTotVATFlag);
                break;
            case R.id.linear_layout_option_fo_turnover_bydept_fromdate:
                // A new dialog is built on each tap from the calendar, so it opens on the last
                // date picked for that end of the range.
                datePickerDialogFromDate = new DatePickerDialog(FOTurnoverByDepartmentOptionsActivity.this,
                        onDateSetListenerFromDate,
                        calendarFromDate.get(Calendar.YEAR),
                        calendarFromDate.get(Calendar.MONTH),
                        calendarFromDate.get(Calendar.DATE));
                datePickerDialogFromDate.show();
                break;
            case R.id.linear_layout_option_fo_turnover_bydept_todate:
                datePickerDialogToDate = new DatePickerDialog(FOTurnoverByDepartmentOptionsActivity.this,
                        onDateSetListenerToDate,
                        calendarToDate.get(Calendar.YEAR),
                        calendarToDate.get(Calendar.MONTH),
                        calendarToDate.get(Calendar.DAY_OF_MONTH));
                datePickerDialogToDate.show();
                break;
            case R.id.linear_layout_option_fo_turnover_bydept_fromdept:
                i = new Intent(FOTurnoverByDepartmentOptionsActivity.this, DepartmentListOptionsActivity.class);
                i.putExtra("currDept", fromDept);
                i.putExtra("currDeptName", fromDeptName);
                // The request code tells onActivityResult which end of the department range the
                // returned choice belongs to: 0 for from, 1 for to.
                startActivityForResult(i, 0);
                break;
            case R.id.linear_layout_option_fo_turnover_bydept_todept:
                i = new Intent(FOTurnoverByDepartmentOptionsActivity.this, DepartmentListOptionsActivity.class);
                i.putExtra("currDept", toDept);
                i.putExtra("currDeptName", toDeptName);
                startActivityForResult(i, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK updates a field, so any other result code leaves the department and its
        // label unchanged.
        if(requestCode == 0 && resultCode == RESULT_OK) {
            fromDept = data.getIntExtra("currDept", fromDept);
            fromDeptName = data.getStringExtra("currDeptName");
            textViewFromDept.setText(fromDeptName);
        } else if(requestCode == 1 && resultCode == RESULT_OK) {
            toDept = data.getIntExtra("currDept", toDept);
            toDeptName = data.getStringExtra("currDeptName");
            textViewToDept.setText(toDeptName);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up is routed through onBackPressed so the date check applies to both ways of leaving.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Equal dates pass, since after() is strict. For example, from the 10th and to the 9th
        // shows the toast and the activity stays open with nothing returned.
        if (fdate.after(tdate)) {
            Toast.makeText(FOTurnoverByDepartmentOptionsActivity.this, "From Date cannot be greater than To Date", Toast.LENGTH_SHORT).show();
        }
        else {
            Intent intent = new Intent();
            intent.putExtra("fromDate", fdate.getTime());
            intent.putExtra("toDate", tdate.getTime());
            intent.putExtra("fromDept", fromDept);
            intent.putExtra("toDept", toDept);
            intent.putExtra("fromDeptName", fromDeptName);
            intent.putExtra("toDeptName", toDeptName);
            intent.putExtra("dispTotVATFlag", dispTotVATFlag);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
