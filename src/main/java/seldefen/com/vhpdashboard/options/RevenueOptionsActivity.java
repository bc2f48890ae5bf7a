/*
 * Lets the user choose which revenue chart lines (ARGT, food, beverage, other) are selected and
 * whether the cumulative view is on. It returns no values through extras. Instead it edits the
 * RevenueFragment.ChartOptions object from sharedSingleton in place, so each checkbox change lands
 * on that object at once. onCreate copies each line's selected flag and colour into the matching
 * checkbox and swatch before it registers listeners. onCheckedChanged writes later changes back.
 * Back and the home arrow both return RESULT_OK with the launching intent.
 */
package seldefen.com.vhpdashboard.options;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import seldefen.com.vhpdashboard.R;
import seldefen.com.vhpdashboard.fragments.RevenueFragment;

public class RevenueOptionsActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * This object is fetched once at construction, and every edit goes straight to it instead of
     * into a result intent.
     */
    private RevenueFragment.ChartOptions chartOptions = RevenueFragment.ChartOptions.sharedSingleton();

    private LinearLayout colorViewArgt;
    private LinearLayout colorViewFood;
    private LinearLayout colorViewBev;
    private LinearLayout colorViewOther;

    private CheckBox chkArgt;
    private CheckBox chkFood;
    private CheckBox chkBev;
    private CheckBox chkOther;
    private CheckBox chkAccumulativeView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revenue_options);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Revenue Options");

        colorViewArgt = findViewById(R.id.colorViewArgt);
        colorViewFood = findViewById(R.id.colorViewFood);
        colorViewBev = findViewById(R.id.colorViewBev);
        colorViewOther = findViewById(R.id.colorViewOther);

        chkArgt = findViewById(R.id.chkArgt);
        chkFood = findViewById(R.id.chkFood);
        chkBev = findViewById(R.id.chkBev);
        chkOther = findViewById(R.id.chkOther);
        chkAccumulativeView = findViewById(R.id.chkAccumulativeView);

        // Each line's type picks the checkbox and colour swatch it drives. A type not matched by
        // any case sets no control.
        for (int i = 0; i < chartOptions.getChartLines().size(); i++) {
            RevenueFragment.ChartOptions.ChartLine chartLine = chartOptions.getChartLines().get(i);
            boolean itemIsSelected = chartLine.isSelected();

            switch (chartLine.getChartLineType()) {
                case ARGT:
                    chkArgt.setChecked(itemIsSelected);
                    colorViewArgt.setBackgroundColor(chartLine.getColor());
                    break;
                case FOOD:
                    chkFood.setChecked(itemIsSelected);
                    colorViewFood.setBackgroundColor(chartLine.getColor());
                    break;
                case BEV:
                    chkBev.setChecked(itemIsSelected);
                    colorViewBev.setBackgroundColor(chartLine.getColor());
                    break;
                case OTHER:
                    chkOther.setChecked(itemIsSelected);
                    colorViewOther.setBackgroundColor(chartLine.getColor());
                    break;
            }
        }

        chkAccumulativeView.setChecked(chartOptions.isAccumulativeView());

        // Listeners are registered only after the initial setChecked calls. setChecked fires
        // OnCheckedChangeListener, so registering earlier would write the same values back during
        // setup.
        chkArgt.setOnCheckedChangeListener(this);
        chkFood.setOnCheckedChangeListener(this);
        chkBev.setOnCheckedChangeListener(this);
        chkOther.setOnCheckedChangeListener(this);
        chkAccumulativeView.setOnCheckedChangeListener(this);
    }

    @Override
    public void onBackPressed() {
        // The launching intent goes back unchanged as the result, because the real output is the
        // edited ChartOptions.
        setResult(RESULT_OK, getIntent());
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action-bar home arrow takes the same exit path as Back.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each checkbox case finds the first chart line of its type, sets that line's selected
        // flag and returns at once. If no line has that type, the loop ends and nothing changes.
        switch (buttonView.getId()) {
            case R.id.chkArgt:
                for (int i = 0; i < chartOptions.getChartLines().size(); i++) {
                    if (chartOptions.getChartLines().get(i).getChartLineType() == RevenueFragment.ChartOptions.ChartLineType.ARGT) {
                        chartOptions.getChartLines().get(i).setSelected(isChecked);
                        return;
                    }
                }
                break;
            case R.id.chkFood:
                for (int i = 0; i < chartOptions.getChartLines().size(); i++) {
                    if (chartOptions.getChartLines().get(i).getChartLineType() == RevenueFragment.ChartOptions.ChartLineType.FOOD) {
                        chartOptions.getChartLines().get(i).setSelected(isChecked);
                        return;
                    }
                }
                break;
            case R.id.chkBev:
                for (int i = 0; i < chartOptions.getChartLines().size(); i++) {
                    if (chartOptions.getChartLines().get(i).getChartLineType() == RevenueFragment.ChartOptions.ChartLineType.BEV) {
                        chartOptions.getChartLines().get(i).setSelected(isChecked);
                        return;
                    }
                }
                break;
            case R.id.chkOther:
                for (int i = 0; i < chartOptions.getChartLines().size(); i++) {
                    if (chartOptions.getChartLines().get(i).getChartLineType() == RevenueFragment.ChartOptions.ChartLineType.OTHER) {
                        chartOptions.getChartLines().get(i).setSelected(isChecked);
                        return;
                    }
                }
                break;
            case R.id.chkAccumulativeView:
                // The cumulative flag is stored on ChartOptions itself, not on any chart line.
                chartOptions.setAccumulativeView(isChecked);
                break;
        }
    }
}
