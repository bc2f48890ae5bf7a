/*
 * Collects a card type (three choices) and an optional from/to date range, then returns them to
 * the launching screen as an activity result. onCreate restores cardType, dateFlag and both dates
 * from the intent extras, draws the check mark and switch state, and builds the two date-set
 * listeners. onClick updates those shared fields as the user taps. onSupportNavigateUp, also
 * reached through onBackPressed, checks the range and sends the same four keys back with
 * RESULT_OK. The calendars only decide the day each picker opens on; fdate and tdate are the
 * values actually returned.
 */
package seldefen.com.vhpdashboard.options;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.CheckedTextView;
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

public class CompanyTurnoverHitListOptionsActivity extends AppCompatActivity implements View.OnClickListener {
    CheckedTextView checkedTextViewIndividual, checkedTextViewCompany, checkedTextViewTravelAgent;
    LinearLayout linearLayoutFromDate,linearLayoutToDate;
    TextView textViewFromDate,textViewToDate,textViewTitleDate;
    Switch switchFromDateToDate;
    ProgramProperties programProperties;
    /**
     * These calendars hold the day each picker dialog opens on. They move as soon as a day is
     * picked, even if parsing that day into fdate or tdate then fails.
     */
    Calendar calendarFromDate,calendarToDate;
    DatePickerDialog.OnDateSetListener onDateSetListenerFromDate,onDateSetListenerToDate;
    DatePickerDialog datePickerDialogFromDate,datePickerDialogToDate;
    /**
     * fdate and tdate are what the caller receives. onCreate overwrites them from the intent, and
     * the date listeners replace them with freshly parsed Date objects instead of mutating them.
     */
    Date fdate = new Date();
    Date tdate = new Date();
    boolean dateFlag = false;
    /**
     * cardType is 0, 1 or 2 for the three checked rows. Any other value from the intent shows no
     * check mark but is still returned unchanged until a row is tapped.
     */
    int cardType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_turnover_hit_list_options);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Options");

        // The preferences under dashboardPref supply two formats: the display format used by the
        // text views and the read format used to parse picked days.
        programProperties = new ProgramProperties(getSharedPreferences("dashboardPref", Context.MODE_PRIVATE));
        checkedTextViewIndividual = findViewById(R.id.checked_textview_option_company_hit_individual);
        checkedTextViewCompany = findViewById(R.id.checked_textview_option_company_hit_company);
        checkedTextViewTravelAgent = findViewById(R.id.checked_textview_option_company_hit_travel_agent);
        linearLayoutFromDate = findViewById(R.id.linear_layout_option_company_hit_fromdate);
        linearLayoutToDate = findViewById(R.id.linear_layout_option_company_hit_todate);
        switchFromDateToDate = findViewById(R.id.switch_option_company_hit_fdtd);
        textViewTitleDate = findViewById(R.id.textview_option_company_hit_title_date);
        textViewFromDate = findViewById(R.id.textview_option_company_hit_fromdate_detail);
        textViewToDate = findViewById(R.id.textview_option_company_hit_todate_detail);

        checkedTextViewIndividual.setOnClickListener(this);
        checkedTextViewCompany.setOnClickListener(this);
        checkedTextViewTravelAgent.setOnClickListener(this);
        linearLayoutFromDate.setOnClickListener(this);
        linearLayoutToDate.setOnClickListener(this);
        switchFromDateToDate.setOnClickListener(this);

        // Each extra falls back to the field's initializer, so a caller that omits dateFlag or
        // cardType gets false and 0.
        dateFlag = getIntent().getBooleanExtra("dateFlag",dateFlag);
        cardType = getIntent().getIntExtra("cardType", cardType);
        // A missing date extra gives -1, which Date treats as one millisecond before the epoch;
        // that instant is then shown and, if left alone, returned.
        fdate.setTime(getIntent().getLongExtra("fromDate", -1));
        tdate.setTime(getIntent().getLongExtra("toDate", -1));
        // The calendar is seeded from fdate so the first picker opens on the incoming day rather
        // than on today.
        calendarFromDate = Calendar.getInstance();
        calendarFromDate.setTime(fdate);
        textViewFromDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(fdate));

        calendarToDate = Calendar.getInstance();
        calendarToDate.setTime(tdate);
        textViewToDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(tdate));

        // Marks are cleared first so that exactly one row shows the icon, or none when cardType is
        // outside 0 to 2.
        clearCheckMark();

        if(cardType == 0)
            checkedTextViewIndividual.setCheckMarkDrawable(getResources().getDrawable(R.drawable.ic_check_black));
        else if(cardType == 1)
            checkedTextViewCompany.setCheckMarkDrawable(getResources().getDrawable(R.drawable.ic_check_black));
        else if(cardType == 2)
            checkedTextViewTravelAgent.setCheckMarkDrawable(getResources().getDrawable(R.drawable.ic_check_black));

        // setChecked does not fire the click listener, so restoring the switch does not toggle
        // dateFlag. The title and date rows, gone in the layout, show while dateFlag is true.
        switchFromDateToDate.setChecked(dateFlag);
        if(dateFlag){
            textViewTitleDate.setVisibility(View.VISIBLE);
            linearLayoutFromDate.setVisibility(View.VISIBLE);
            linearLayoutToDate.setVisibility(View.VISIBLE);
        }

        // The picked year, month and day go into the calendar, which is rendered as yyyy-MM-dd and
        // parsed back with the read format to produce fdate. DatePicker months are zero-based like
        // Calendar.MONTH, so they pass straight through; for example, month index 2 becomes 03 in
        // the string.
        onDateSetListenerFromDate = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendarFromDate.set(Calendar.YEAR, year);
                calendarFromDate.set(Calendar.MONTH, monthOfYear);
                calendarFromDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String sCurrDate = DateFormat.format("yyyy-MM-dd", calendarFromDate).toString();
                try {
                    // If the read format cannot parse the yyyy-MM-dd text, the exception is only
                    // logged. fdate keeps its old value and the text view redraws that value,
                    // while calendarFromDate keeps the newly picked day.
                    fdate = new SimpleDateFormat(programProperties.getReadDateFormat(), Locale.getDefault()).parse(sCurrDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                textViewFromDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(fdate));
            }
        };
        // Mirrors the from-date listener for the to side, writing calendarToDate, tdate and the
        // to-date text.
        onDateSetListenerToDate = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendarToDate.set(Calendar.YEAR, year);
                calendarToDate.set(Calendar.MONTH, monthOfYear);
                calendarToDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String sCurrDate = DateFormat.format("yyyy-MM-dd", calendarToDate).toString();
                try {
                    tdate = new SimpleDateFormat(programProperties.getReadDateFormat(), Locale.getDefault()).parse(sCurrDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                textViewToDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(tdate));
            }
        };
    }

    /**
     * Strips the icon from all three card rows; each caller then sets it on the chosen row, which
     * keeps the choice exclusive.
     */
    public void clearCheckMark(){
        checkedTextViewIndividual.setCheckMarkDrawable(null);
        checkedTextViewCompany.setCheckMarkDrawable(null);
        checkedTextViewTravelAgent.setCheckMarkDrawable(null);
    }

    @Override
    public void onClick(View view) {
        // One listener serves all six clickable views and dispatches on the view id.
        switch (view.getId()){
            // Each card case sets cardType first, then clears and redraws the marks so the icon
            // always matches the field.
            case R.id.checked_textview_option_company_hit_individual :
                cardType = 0;
                clearCheckMark();
                checkedTextViewIndividual.setCheckMarkDrawable(getResources().getDrawable(R.drawable.ic_check_black));
                break;
            case R.id.checked_textview_option_company_hit_company :
                cardType = 1;
                clearCheckMark();
                checkedTextViewCompany.setCheckMarkDrawable(getResources().getDrawable(R.drawable.ic_check_black));
                break;
            case R.id.checked_textview_option_company_hit_travel_agent :
                cardType = 2;
                clearCheckMark();
                checkedTextViewTravelAgent.setCheckMarkDrawable(getResources().getDrawable(R.drawable.ic_check_black));
                break;
            case R.id.linear_layout_option_company_hit_fromdate:
                // A new dialog is built on every tap and opens on the calendar's current day. That
                // day reflects the last pick, even one that failed to parse.
                datePickerDialogFromDate = new DatePickerDialog(this, onDateSetListenerFromDate,
                        calendarFromDate.get(Calendar.YEAR),
                        calendarFromDate.get(Calendar.MONTH),
                        calendarFromDate.get(Calendar.DAY_OF_MONTH));
                datePickerDialogFromDate.show();
                break;
            case R.id.linear_layout_option_company_hit_todate:
                datePickerDialogToDate = new DatePickerDialog(this, onDateSetListenerToDate,
                        calendarToDate.get(Calendar.YEAR),
                        calendarToDate.get(Calendar.MONTH),
                        calendarToDate.get(Calendar.DAY_OF_MONTH));
                datePickerDialogToDate.show();
                break;
            case R.id.switch_option_company_hit_fdtd :
                // A Switch flips its own checked state when clicked, and setting it again from the
                // toggled flag keeps the view and dateFlag in step. Hiding the rows does not reset
                // the dates, which are still returned.
                dateFlag = !dateFlag;
                switchFromDateToDate.setChecked(dateFlag);
                if(dateFlag){
                    textViewTitleDate.setVisibility(View.VISIBLE);
                    linearLayoutFromDate.setVisibility(View.VISIBLE);
                    linearLayoutToDate.setVisibility(View.VISIBLE);
                }else{
                    textViewTitleDate.setVisibility(View.GONE);
                    linearLayoutFromDate.setVisibility(View.GONE);
                    linearLayoutToDate.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The range check runs even while dateFlag is false, so hidden dates that are out of order
        // still block leaving; on failure only the toast appears and the screen stays open.
        // Date.after is strict, so equal from and to instants pass.
        if (fdate.after(tdate)) {
            Toast.makeText(this,"From Date cannot be greater than To Date",Toast.LENGTH_SHORT).show();
        }else {
            // The result uses the same four keys and types that onCreate reads, so the choices can
            // round-trip through a later launch.
            Intent intent = new Intent();
            intent.putExtra("dateFlag", dateFlag);
            intent.putExtra("fromDate", fdate.getTime());
            intent.putExtra("toDate", tdate.getTime());
            intent.putExtra("cardType", cardType);
            setResult(RESULT_OK, intent);
            finish();
        }
        // true is returned on both branches, so the up event counts as handled even when the
        // screen stays open.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same range check, so a bad range also blocks the back button.
        // super.onBackPressed is never called; finish happens only in the valid branch.
        onSupportNavigateUp();
    }
}
