/*
 * An options screen that edits the shared APAgingReportOptions singleton: the from and to names,
 * whether the report is detailed, whether it is sorted by bill date, and a report date. Switch
 * changes and date picks are written to the singleton at once, while the two name fields are
 * copied only when the user leaves through back or Up. The bill-date switch is shown only while
 * the detail switch is on, and turning detail off also clears the bill-date sort. The screen
 * closes with RESULT_OK and its launching intent, so callers read the new values from the
 * singleton, not from the result.
 */
package seldefen.com.vhpdashboard.options;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import seldefen.com.vhpdashboard.ProgramProperties;
import seldefen.com.vhpdashboard.R;

public class APAgingReportOptionsActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    ProgramProperties programProperties;
    /**
     * Shared across screens: whatever reads these options after this screen closes sees the
     * changes made here.
     */
    ProgramProperties.APAgingReportOptions apAgingReportOptions = ProgramProperties.APAgingReportOptions.sharedSingleton();
    private EditText editTextFromName;
    private EditText editTextToName;
    private Switch switchShowDetail;
    private Switch switchSortByBillDate;
    private TextView textViewByDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apaging_report_options);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Options");

        // Used here only for the display date format and the URL date format.
        programProperties = new ProgramProperties(getSharedPreferences("dashboardPref", Context.MODE_PRIVATE));

        editTextFromName = findViewById(R.id.editTextFromName);
        editTextFromName.setText(apAgingReportOptions.getFromName());
        editTextToName = findViewById(R.id. editTextToName);
        editTextToName.setText(apAgingReportOptions.getToName());
        switchShowDetail = findViewById(R.id.switchShowDetail);
        // Both switches are set before their listeners are attached, so restoring the saved state
        // does not fire onCheckedChanged.
        switchShowDetail.setChecked(apAgingReportOptions.isDetailed());
        switchShowDetail.setOnCheckedChangeListener(this);
        switchSortByBillDate = findViewById(R.id.switchSortByBillDate);
        // Bill-date sorting is offered only for the detailed report.
        if(apAgingReportOptions.isDetailed())
            switchSortByBillDate.setVisibility(View.VISIBLE);
        else
            switchSortByBillDate.setVisibility(View.GONE);
        switchSortByBillDate.setChecked(apAgingReportOptions.isMiBill());
        switchSortByBillDate.setOnCheckedChangeListener(this);
        textViewByDate = findViewById(R.id.textViewByDate);
        // Shows the date in the display format and the device locale.
        textViewByDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(apAgingReportOptions.getDateSelection()));
        textViewByDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on the currently stored date, from the three arguments after
                // the callback.
                new DatePickerDialog(APAgingReportOptionsActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // DatePicker months are zero-based like Calendar.MONTH, so month is stored
                        // unchanged; picking 5 March gives month 2.
                        apAgingReportOptions.dateSelectionCalendar.set(Calendar.YEAR, year);
                        apAgingReportOptions.dateSelectionCalendar.set(Calendar.MONTH, month);
                        apAgingReportOptions.dateSelectionCalendar.set(Calendar.DAY_OF_MONTH, day);

                        // setTime changes the existing dateSelection object in place, so any code
                        // holding that same object sees the new date.
                        apAgingReportOptions.dateSelection.setTime((apAgingReportOptions.dateSelectionCalendar.getTime().getTime()));
                        // The URL form uses Locale.US so that digits and month names do not depend
                        // on the device language.
                        apAgingReportOptions.setToDate(new SimpleDateFormat(programProperties.getUrlDateFormat(), Locale.US)
                                .format(apAgingReportOptions.getDateSelection()));
                        textViewByDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(apAgingReportOptions.getDateSelection()));
                    }
                },
                        apAgingReportOptions.dateSelectionCalendar.get(Calendar.YEAR),
                        apAgingReportOptions.dateSelectionCalendar.get(Calendar.MONTH),
                        apAgingReportOptions.dateSelectionCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Only here are the typed names saved, so edits reach the singleton only when the screen
        // is left through back or the Up arrow.
        apAgingReportOptions.setFromName(editTextFromName.getText().toString());
        apAgingReportOptions.setToName(editTextToName.getText().toString());
        // The result carries the launching intent with no extras added; the data itself travels
        // through the singleton.
        setResult(RESULT_OK, getIntent());
        finish();
        super.onBackPressed();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The Up arrow takes the back path, so the names are saved on that route as well.
        if(id == android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCheckedChanged(@NonNull CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()){
            case R.id.switchShowDetail:{
                apAgingReportOptions.setDetailed(isChecked);
                if(isChecked)
                    switchSortByBillDate.setVisibility(View.VISIBLE);
                else{
                    // If the bill-date switch was on, setChecked(false) fires this method again
                    // through the switchSortByBillDate case, which stores false a second time.
                    apAgingReportOptions.setMiBill(false);
                    switchSortByBillDate.setChecked(false);
                    switchSortByBillDate.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.switchSortByBillDate:{
                apAgingReportOptions.setMiBill(isChecked);
                break;
            }
        }
    }
}
