/*
 * Lets the user edit the AR aging report settings held in the options object from
 * ARAgingReportOptions.sharedSingleton(), writing most changes into that object as soon as a
 * control changes. onCreate fills each control from the object first and only then attaches its
 * listener. The two article labels open ARAgingReportArticleOptionsActivity and are reread from
 * the object when it returns OK. The detail switch decides whether bill-date sorting is offered,
 * and the two check boxes act as an exclusive pair for the disptype value. The name fields are
 * copied in only when leaving through back or home, which then reports RESULT_OK.
 */
package seldefen.com.vhpdashboard.options;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import seldefen.com.vhpdashboard.ProgramProperties;
import seldefen.com.vhpdashboard.R;

public class ARAgingReportOptionsActivity extends AppCompatActivity {

    TextView
            textViewByDate,
            textViewFromArticle,
            textViewToArticle
            ;

    EditText
            editTextFromName,
            editTextToName
            ;

    Switch
            switchShowDetail,
            switchSortByBillDate
            ;

    CheckBox
            checkBoxLocal,
            checkBoxForeign
            ;

    ProgramProperties programProperties;
    /**
     * Fetched when the activity is constructed; the setters below write straight into this object,
     * and the result intent carries none of the chosen values.
     */
    ProgramProperties.ARAgingReportOptions arAgingReportOptions = ProgramProperties.ARAgingReportOptions.sharedSingleton();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_araging_report_options);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setTitle("Options");

      // Used here only to supply the display and URL date patterns.
      programProperties = new ProgramProperties(getSharedPreferences("dashboardPref", Context.MODE_PRIVATE));

      textViewFromArticle = findViewById(R.id.textViewFromArticle);
      textViewFromArticle.setText(arAgingReportOptions.getFromArtName());
      textViewFromArticle.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              Intent intent = new Intent(ARAgingReportOptionsActivity.this, ARAgingReportArticleOptionsActivity.class);
              // The boolean extra tells the article screen which end of the range is being chosen;
              // both labels launch with the same request code, so onActivityResult refreshes both
              // whichever one was tapped.
              intent.putExtra("showSelectionForFromArt", true);
              startActivityForResult(intent, ProgramProperties.AR_AGING_REPORT_OPTIONS_ACTIVITY_REQUEST_CODE);
          }
      });
      textViewToArticle = findViewById(R.id.textViewToArticle);
      textViewToArticle.setText(arAgingReportOptions.getToArtName());
      textViewToArticle.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              Intent intent = new Intent(ARAgingReportOptionsActivity.this, ARAgingReportArticleOptionsActivity.class);
              intent.putExtra("showSelectionForFromArt", false);
              startActivityForResult(intent, ProgramProperties.AR_AGING_REPORT_OPTIONS_ACTIVITY_REQUEST_CODE);
          }
      });

      editTextFromName = findViewById(R.id.editTextFromName);
      editTextFromName.setText(arAgingReportOptions.getFromName());

      editTextToName = findViewById(R.id.editTextToName);
      editTextToName.setText(arAgingReportOptions.getToName());

      switchShowDetail = findViewById(R.id.switchShowDetail);
      // The checked state is set before the listener is attached, so setup does not fire it; that
      // matters because switchSortByBillDate is still null at this point.
      switchShowDetail.setChecked(arAgingReportOptions.getDetailed());
      switchShowDetail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
              arAgingReportOptions.setDetailed(isChecked);
              if (isChecked) {
                  switchSortByBillDate.setVisibility(View.VISIBLE);
              }
              else {
                  // Turning detail off clears miBill and unchecks the bill-date switch before
                  // hiding it; that setChecked call also fires the bill-date listener, which
                  // writes false again.
                  arAgingReportOptions.setMiBill(false);
                  switchSortByBillDate.setChecked(false);
                  switchSortByBillDate.setVisibility(View.GONE);
              }
          }
      });

      // Initial visibility follows the same rule as the detail listener: bill-date sorting is
      // shown only while detail is on.
      switchSortByBillDate = findViewById(R.id.switchSortByBillDate);
      if (arAgingReportOptions.getDetailed()) {
          switchSortByBillDate.setVisibility(View.VISIBLE);
      }
      else {
          switchSortByBillDate.setVisibility(View.GONE);
      }
      switchSortByBillDate.setChecked(arAgingReportOptions.getMiBill());
      switchSortByBillDate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
              arAgingReportOptions.setMiBill(isChecked);
          }
      });

      checkBoxLocal = findViewById(R.id.checkBoxLocal);
      // disptype "0" checks local and "1" checks foreign; any other value leaves both boxes
      // unchecked until the user taps one.
      if (arAgingReportOptions.getDisptype().equals("0")) {
          checkBoxLocal.setChecked(true);
      }
      // currencyCheckBoxChangeListener is already non-null here because field initializers run
      // when the activity is constructed, before onCreate, even though the field is declared
      // further down.
      checkBoxLocal.setOnCheckedChangeListener(currencyCheckBoxChangeListener);

      checkBoxForeign = findViewById(R.id.checkBoxForeign);
      if (arAgingReportOptions.getDisptype().equals("1")) {
          checkBoxForeign.setChecked(true);
      }
      checkBoxForeign.setOnCheckedChangeListener(currencyCheckBoxChangeListener);

      textViewByDate = findViewById(R.id.textViewByDate);
      SimpleDateFormat dateFormat = new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault());
      textViewByDate.setText(dateFormat.format(arAgingReportOptions.getDateSelection()));
      textViewByDate.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              // The picker opens at the stored calendar's date; Calendar.MONTH and the dialog's
              // month are both zero-based, so March passes through as 2 with no adjustment.
              DatePickerDialog datePickerDialog = new DatePickerDialog(ARAgingReportOptionsActivity.this, new DatePickerDialog.OnDateSetListener() {
                  @Override
                  public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                      arAgingReportOptions.dateSelectionCalendar.set(Calendar.YEAR, year);
                      arAgingReportOptions.dateSelectionCalendar.set(Calendar.MONTH, monthOfYear);
                      arAgingReportOptions.dateSelectionCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                      // dateSelection is kept in step with the calendar by copying its millisecond
                      // value, and both the request string and the label are formatted from it.
                      arAgingReportOptions.dateSelection.setTime(arAgingReportOptions.dateSelectionCalendar.getTime().getTime());

                      // Locale.US keeps the request date string independent of the device locale,
                      // while the label below uses the default locale.
                      SimpleDateFormat urlDateFormat = new SimpleDateFormat(programProperties.getUrlDateFormat(), Locale.US);
                      arAgingReportOptions.setToDate(urlDateFormat.format(arAgingReportOptions.getDateSelection()));

                      SimpleDateFormat showDateFormat = new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault());
                      textViewByDate.setText(showDateFormat.format(arAgingReportOptions.getDateSelection()));
                  }
              }, arAgingReportOptions.dateSelectionCalendar.get(Calendar.YEAR), arAgingReportOptions.dateSelectionCalendar.get(Calendar.MONTH), arAgingReportOptions.dateSelectionCalendar.get(Calendar.DAY_OF_MONTH));
              datePickerDialog.show();
          }
      });
  }

    // Keeps exactly one of the local/foreign currency boxes checked at all times.
    private CompoundButton.OnCheckedChangeListener currencyCheckBoxChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // An uncheck is undone by re-checking the same box with its listener detached, so
            // setChecked cannot re-enter this method; a box is cleared only by checking the other.
            // Example: tapping an unchecked foreign box sets disptype "1", leaves foreign on and
            // turns local off, with both listeners detached during the change and then reattached.
            switch (buttonView.getId()) {
                case R.id.checkBoxForeign:
                    if (!isChecked) {
                        checkBoxForeign.setOnCheckedChangeListener(null);
                        checkBoxForeign.setChecked(true);
                        checkBoxForeign.setOnCheckedChangeListener(currencyCheckBoxChangeListener);
                        return;
                    }
                    arAgingReportOptions.setDisptype("1");
                    checkBoxForeign.setOnCheckedChangeListener(null);
                    checkBoxForeign.setChecked(isChecked);
                    checkBoxLocal.setOnCheckedChangeListener(null);
                    checkBoxLocal.setChecked(!isChecked);
                    checkBoxForeign.setOnCheckedChangeListener(currencyCheckBoxChangeListener);
                    checkBoxLocal.setOnCheckedChangeListener(currencyCheckBoxChangeListener);
                    break;
                case R.id.checkBoxLocal:
                    if (!isChecked) {
                        checkBoxLocal.setOnCheckedChangeListener(null);
                        checkBoxLocal.setChecked(true);
                        checkBoxLocal.setOnCheckedChangeListener(currencyCheckBoxChangeListener);
                        return;
                    }
                    arAgingReportOptions.setDisptype("0");
                    checkBoxLocal.setOnCheckedChangeListener(null);
                    checkBoxLocal.setChecked(isChecked);
                    checkBoxForeign.setOnCheckedChangeListener(null);
                    checkBoxForeign.setChecked(!isChecked);
                    checkBoxLocal.setOnCheckedChangeListener(currencyCheckBoxChangeListener);
                    checkBoxForeign.setOnCheckedChangeListener(currencyCheckBoxChangeListener);
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // The typed names are saved only here, not as they are edited.
        arAgingReportOptions.setFromName(editTextFromName.getText().toString());
        arAgingReportOptions.setToName(editTextToName.getText().toString());
        // The launching intent is handed back unchanged, so the caller learns only RESULT_OK and
        // must read the values from the options object.
        setResult(RESULT_OK, getIntent());
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow goes through onBackPressed so the names are saved the same way as on back.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The labels are reread from the options object, not from data; on any other result they
        // keep their current text.
        if (requestCode == ProgramProperties.AR_AGING_REPORT_OPTIONS_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            textViewFromArticle.setText(arAgingReportOptions.getFromArtName());
            textViewToArticle.setText(arAgingReportOptions.getToArtName());
        }
    }

}
