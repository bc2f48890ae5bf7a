/*
 * Shows an editable list of in-house guest list options whose rows come from a JSON asset and
 * whose values are read from and written to a ProgramProperties.InHouseGuestListOptions object.
 * onCreate sets up a vertical RecyclerView and calls loadData, which parses the asset into a
 * JSONArray and hands it to the inner adapter. Each row's JSON "type" picks which of five
 * container layouts stays visible. Its "id" picks which option value is shown and which setter a
 * user edit calls. A flag shared by the adapter and its row listeners keeps them from writing back
 * while rows are bound, and a pending position names the row whose rebind turns that flag back on.
 */
package seldefen.com.vhpdashboard.options;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import seldefen.com.vhpdashboard.ProgramProperties;
import seldefen.com.vhpdashboard.R;

public class InHouseGuestListOptionsActivity extends AppCompatActivity {

    private static final String TAG = "InHouseGuestListOptions";

    private RecyclerView recyclerView;
    private InHouseGuestListOptionsAdapter inHouseGuestListOptionsAdapter;
    /**
     * Every read in onBindViewHolder and every write from a row listener goes to this one object
     * from sharedSingleton(), so the edited values live there rather than in this activity's
     * state.
     */
    private ProgramProperties.InHouseGuestListOptions inHouseGuestListOptions = ProgramProperties.InHouseGuestListOptions.sharedSingleton();
    private ProgramProperties programProperties;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_house_guest_list_options);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Options");
        }

        // Built from the private "dashboardPref" preferences; here it only supplies the display
        // pattern for the date row.
        programProperties = new ProgramProperties(getSharedPreferences("dashboardPref", MODE_PRIVATE));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        recyclerView = findViewById(R.id.recyclerView);
        // The row count comes from the JSON array and does not change after loadData, so the
        // fixed-size hint holds.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, layoutManager.getOrientation()));


        // Called after the layout manager is set, so the adapter is attached to an already
        // configured list.
        loadData();
    }

    @Override
    public void onBackPressed() {
        finish();

        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up sets RESULT_OK with no data intent before closing; the chosen options are not put
            // in the result but stay in the options object.
            setResult(RESULT_OK);
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        
    }

    private void loadData() {
        try {
            InputStream is = getAssets().open("inHouseGuestListOptions.json");
            // available() is taken as the whole asset size and a single read() fills the buffer.
            // If the asset is empty, size is 0, read returns 0 rather than -1, and an empty string
            // reaches the JSONArray parser, which throws.
            int size = is.available();

            byte[] buffer = new byte[size];
            int checkBytes = is.read(buffer);
            is.close();

            // -1 means the stream ended before any byte; otherwise the bytes are decoded as UTF-8
            // and must form a top-level JSON array of row objects.
            if (checkBytes != -1) {
                String json = new String(buffer, "UTF-8");

                JSONArray jsonArray = new JSONArray(json);

                // Each element is expected to carry "type", "name" and "id" strings; the adapter
                // reads them per position at bind and event time, not here.
                inHouseGuestListOptionsAdapter = new InHouseGuestListOptionsAdapter(jsonArray);
                recyclerView.setAdapter(inHouseGuestListOptionsAdapter);

                inHouseGuestListOptionsAdapter.notifyDataSetChanged();
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds one row per JSON object and routes user edits to the options object. doneLoadingMenu
     * starts false, so the setChecked and setText calls made during the first binds are ignored by
     * the listeners until the last row has been bound.
     */
    class InHouseGuestListOptionsAdapter extends RecyclerView.Adapter<InHouseGuestListOptionsAdapter.OptionsViewHolder> {

        private JSONArray listOptions;
        /**
         * Position whose next bind reopens the listeners after an edit; null means no edit is
         * pending and the last-row rule in onBindViewHolder applies instead.
         */
        private Integer finalRefreshPosition = null;
        /**
         * Guard read by every listener. It is false while rows are being bound or rebound after an
         * edit, so pushing stored values into widgets does not count as a user change.
         */
        private boolean doneLoadingMenu = false;

        InHouseGuestListOptionsAdapter(JSONArray listOptions) {
            this.listOptions = listOptions;
        }


        @Override
        public OptionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_in_house_guest_list_options_row, parent, false);

            return new OptionsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(OptionsViewHolder holder, final int position) {
            // Rows are recycled, so every container is first made visible and then the ones that
            // do not match this row's type are hidden; an unknown or unreadable type leaves all
            // five visible.
            holder.containerCheckType.setVisibility(View.VISIBLE);
            holder.containerDateType.setVisibility(View.VISIBLE);
            holder.containerSeparator.setVisibility(View.VISIBLE);
            holder.containerSwitchType.setVisibility(View.VISIBLE);
            holder.containerTextType.setVisibility(View.VISIBLE);

            // Empty defaults make a row whose JSON lacks a key match no case in either switch
            // below. getString throws at the first missing key, so the keys read before it keep
            // their values.
            String name = "", type = "", id = "";

            JSONObject jsonObject;
            try {
                jsonObject = listOptions.getJSONObject(position);
                type = jsonObject.getString("type");
                name = jsonObject.getString("name");
                id = jsonObject.getString("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            switch (type) {
                case "checkBox": {
                    holder.containerDateType.setVisibility(View.GONE);
                    holder.containerSeparator.setVisibility(View.GONE);
                    holder.containerSwitchType.setVisibility(View.GONE);
                    holder.containerTextType.setVisibility(View.GONE);

                    holder.checkLabel.setText(name);

                    break;
                }
                case "separator": {
                    holder.containerCheckType.setVisibility(View.GONE);
                    holder.containerTextType.setVisibility(View.GONE);
                    holder.containerSwitchType.setVisibility(View.GONE);
                    holder.containerDateType.setVisibility(View.GONE);

                    break;
                }
                case "date": {
                    holder.containerCheckType.setVisibility(View.GONE);
                    holder.containerSeparator.setVisibility(View.GONE);
                    holder.containerTextType.setVisibility(View.GONE);
                    holder.containerSwitchType.setVisibility(View.GONE);

                    break;
                }
                case "switch": {
                    holder.containerCheckType.setVisibility(View.GONE);
                    holder.containerDateType.setVisibility(View.GONE);
                    holder.containerSeparator.setVisibility(View.GONE);
                    holder.containerTextType.setVisibility(View.GONE);
                    holder.switchMenu.setText(name);

                    break;
                }
                case "textBox": {
                    holder.containerCheckType.setVisibility(View.GONE);
                    holder.containerDateType.setVisibility(View.GONE);
                    holder.containerSeparator.setVisibility(View.GONE);
                    holder.containerSwitchType.setVisibility(View.GONE);

                    holder.editLabel.setText(name);
                    // Cleared before the id switch so a recycled row never keeps another row's
                    // room number; the id case below then fills in the stored value.
                    holder.editText.setText("");
                    holder.editText.setHint("eg. 512");

                    break;
                }
            }

            // The id selects which stored value is shown; ids not listed here leave the widget
            // with whatever it already holds.
            switch (id) {
                case "fromRoomNumber": {
                    holder.editText.setText(inHouseGuestListOptions.getFromRoomNumber());
                    break;
                }
                case "toRoomNumber": {
                    holder.editText.setText(inHouseGuestListOptions.getToRoomNumber());
                    break;
                }
                case "excludeDepartingGuests": {
                    holder.switchMenu.setChecked(inHouseGuestListOptions.isExcludeDepartingGuests());
                    break;
                }
                case "sortByRoomNumber": {
                    holder.checkBox.setChecked(inHouseGuestListOptions.isSortByRoomNumber());
                    break;
                }
                case "sortByCompany": {
                    holder.checkBox.setChecked(inHouseGuestListOptions.isSortByCompany());
                    break;
                }
                case "detailView": {
                    holder.checkBox.setChecked(inHouseGuestListOptions.isDetailView());
                    break;
                }
                case "summaryView": {
                    holder.checkBox.setChecked(inHouseGuestListOptions.isSummaryView());
                    break;
                }
                case "includeReservationComments": {
                    holder.switchMenu.setChecked(inHouseGuestListOptions.isIncludeReservationComments());
                    break;
                }
                case "includeGuestComments": {
                    holder.switchMenu.setChecked(inHouseGuestListOptions.isIncludeGuestComments());
                    break;
                }
                case "dateSelection": {
                    // The pattern is read from ProgramProperties on every bind, so the date row
                    // follows the current display format.
                    SimpleDateFormat format = new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault());
                    holder.dateText.setText(format.format(inHouseGuestListOptions.getDateSelection()));
                    break;
                }
            }

            // On the initial load, binding the last array index with no pending refresh opens the
            // listeners. For a 10-row list this happens at position 9, which RecyclerView binds
            // only once that row is laid out or scrolled into view.
            if (position == listOptions.length() - 1 && finalRefreshPosition == null) {
                doneLoadingMenu = true;
            }
            // After an edit, the rebind of the stored row reopens the listeners and clears the
            // pending position.
            if (finalRefreshPosition != null && position == finalRefreshPosition) {
                doneLoadingMenu = true;
                finalRefreshPosition = null;
            }
        }

        @Override
        public int getItemCount() {
            return listOptions.length();
        }

        /**
         * Listeners are attached once, when the holder is created. Each one looks up its row's id
         * through getAdapterPosition() when the event fires, so the same holder keeps working
         * after it is recycled to another position.
         */
        private class OptionsViewHolder extends RecyclerView.ViewHolder {

            private LinearLayout containerCheckType, containerDateType, containerSeparator, containerSwitchType, containerTextType;
            private TextView checkLabel, editLabel;
            private EditText editText, dateText;
            private Switch switchMenu;
            private CheckBox checkBox;


            OptionsViewHolder(View itemView) {
                super(itemView);
                containerCheckType = itemView.findViewById(R.id.containerCheckType);
                containerDateType = itemView.findViewById(R.id.containerDateType);
                containerSeparator = itemView.findViewById(R.id.containerSeparator);
                containerSwitchType = itemView.findViewById(R.id.containerSwitchType);
                containerTextType = itemView.findViewById(R.id.containerTextType);

                checkLabel = itemView.findViewById(R.id.checkLabel);
                checkBox = itemView.findViewById(R.id.checkBox);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // Skipped while the guard is closed, so values pushed in by
                        // onBindViewHolder do not reach the setters.
                        if (doneLoadingMenu) {
                            try {
                                String id = listOptions.getJSONObject(getAdapterPosition()).getString("id");
                                if (id.equals("detailView")) {
                                    // A checked option cannot be unchecked by tapping it: the box
                                    // is forced back on. That setChecked(true) fires this listener
                                    // again with isChecked true, which then takes the normal path
                                    // and stores true again.
                                    if (inHouseGuestListOptions.isDetailView() && !isChecked) {
                                        checkBox.setChecked(inHouseGuestListOptions.isDetailView());
                                        return;
                                    }
                                    // detailView and summaryView are treated as adjacent rows,
                                    // detail above summary. For example, detailView at position 3
                                    // stores 4, so the summary row is rebound to show whatever the
                                    // options object now holds for it.
                                    finalRefreshPosition = getAdapterPosition() + 1;
                                    inHouseGuestListOptions.setDetailView(isChecked);
                                } else if (id.equals("summaryView")) {
                                    if (inHouseGuestListOptions.isSummaryView() && !isChecked) {
                                        checkBox.setChecked(inHouseGuestListOptions.isSummaryView());
                                        return;
                                    }
                                    finalRefreshPosition = getAdapterPosition() - 1;
                                    inHouseGuestListOptions.setSummaryView(isChecked);
                                } else if (id.equals("sortByRoomNumber")) {
                                    if (inHouseGuestListOptions.isSortByRoomNumber() && !isChecked) {
                                        checkBox.setChecked(inHouseGuestListOptions.isSortByRoomNumber());
                                        return;
                                    }
                                    // Same pairing for sorting: sortByRoomNumber refreshes the row
                                    // below it, and sortByCompany refreshes the row above it.
                                    finalRefreshPosition = getAdapterPosition() + 1;
                                    inHouseGuestListOptions.setSortByRoomNumber(isChecked);
                                } else if (id.equals("sortByCompany")) {
                                    if (inHouseGuestListOptions.isSortByCompany() && !isChecked) {
                                        checkBox.setChecked(inHouseGuestListOptions.isSortByCompany());
                                        return;
                                    }
                                    finalRefreshPosition = getAdapterPosition() - 1;
                                    inHouseGuestListOptions.setSortByCompany(isChecked);
                                }
                                // The guard is closed before notifying, so rebinding these rows
                                // does not re-enter the listeners; it reopens when
                                // finalRefreshPosition is bound. For an id outside the four above,
                                // finalRefreshPosition is left as it was.
                                doneLoadingMenu = false;
                                // Posted so the notifications run after this callback returns, not
                                // during a layout or bind pass, when RecyclerView rejects change
                                // notifications. getAdapterPosition() is read when the runnable
                                // runs.
                                recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        inHouseGuestListOptionsAdapter.notifyItemChanged(getAdapterPosition());
                                        if (finalRefreshPosition != null) {
                                            inHouseGuestListOptionsAdapter.notifyItemChanged(finalRefreshPosition);
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                dateText = itemView.findViewById(R.id.dateText);

                // A tap anywhere on the row acts only on checkbox and date rows; taps on other row
                // types do nothing.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            String menuType = listOptions.getJSONObject(getAdapterPosition()).getString("type");
                            if (menuType.equals("checkBox")) {
                                // Toggling goes through the checkbox listener above, so the same
                                // pairing and the no-uncheck rule apply to row taps.
                                checkBox.setChecked(checkBox.isChecked() ? false:true);
                            } else if (menuType.equals("date")) {
                                try {
                                    // The dialog opens on the stored calendar date. DatePicker and
                                    // Calendar both count months from 0, so month passes straight
                                    // through.
                                    DatePickerDialog datePickerDialog = new DatePickerDialog(InHouseGuestListOptionsActivity.this, new DatePickerDialog.OnDateSetListener() {
                                        @Override
                                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                            inHouseGuestListOptions.dateSelectionCalendar.set(Calendar.YEAR, year);
                                            inHouseGuestListOptions.dateSelectionCalendar.set(Calendar.MONTH, month);
                                            inHouseGuestListOptions.dateSelectionCalendar.set(Calendar.DATE, day);

                                            // dateSelection takes the calendar's millisecond time
                                            // so both fields agree; rebinding the row formats it
                                            // for display.
                                            inHouseGuestListOptions.dateSelection.setTime(inHouseGuestListOptions.dateSelectionCalendar.getTime().getTime());
                                            inHouseGuestListOptionsAdapter.notifyItemChanged(getAdapterPosition());
                                        }
                                    }, inHouseGuestListOptions.dateSelectionCalendar.get(Calendar.YEAR),
                                            inHouseGuestListOptions.dateSelectionCalendar.get(Calendar.MONTH),
                                            inHouseGuestListOptions.dateSelectionCalendar.get(Calendar.DAY_OF_MONTH));
                                    datePickerDialog.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                editLabel = itemView.findViewById(R.id.editLabel);
                editText = itemView.findViewById(R.id.editText);
                // Shows a Done action on the keyboard. No editor-action listener is attached, so
                // values are saved by the text watcher, not by pressing Done.
                editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Once the guard is open, every change stores the field's full current
                        // text as it is, with no number check. Text set during binding is skipped
                        // while the guard is closed.
                        if (doneLoadingMenu) {
                            try {
                                String id = listOptions.getJSONObject(getAdapterPosition()).getString("id");
                                if (id.equals("fromRoomNumber")) {
                                    inHouseGuestListOptions.setFromRoomNumber(editText.getText().toString());
                                } else if (id.equals("toRoomNumber")) {
                                    inHouseGuestListOptions.setToRoomNumber(editText.getText().toString());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                switchMenu = itemView.findViewById(R.id.switchMenu);
                switchMenu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (doneLoadingMenu) {
                            try {
                                String id = listOptions.getJSONObject(getAdapterPosition()).getString("id");
                                if (id.equals("excludeDepartingGuests")) {
                                    // Switch rows refresh only themselves, so the pending position
                                    // is the row's own index; rebinding it reopens the guard.
                                    finalRefreshPosition = getAdapterPosition();
                                    inHouseGuestListOptions.setExcludeDepartingGuests(isChecked);
                                } else if (id.equals("includeGuestComments")) {
                                    finalRefreshPosition = getAdapterPosition();
                                    inHouseGuestListOptions.setIncludeGuestComments(isChecked);
                                } else if (id.equals("includeReservationComments")) {
                                    finalRefreshPosition = getAdapterPosition();
                                    inHouseGuestListOptions.setIncludeReservationComments(isChecked);
                                }
                                doneLoadingMenu = false;
                                // Only this row is notified; finalRefreshPosition holds the same
                                // index, so this single rebind is enough to reopen the guard.
                                recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        inHouseGuestListOptionsAdapter.notifyItemChanged(getAdapterPosition());
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }
}
