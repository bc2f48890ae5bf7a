/*
 * Hosts a four-page dashboard in a pager with icon-only tabs, and changes the toolbar title to
 * match the page on show. The toolbar subtitle shows the hotel name in hotelStr, which the page
 * listener, the web request callback and onResume all read or write. onCreate starts an
 * asynchronous GET for the hotel name before the pager exists; a successful reply updates the
 * subtitle and saves the name under "hotelname" in "dashboardPref". onResume runs after onCreate
 * and on each return to the screen, reloading the saved name, so the subtitle shows the last
 * stored value until the reply arrives.
 */
package seldefen.com.vhpdashboard;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NoCache;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import seldefen.com.vhpdashboard.fragments.ReportListFragment;
import seldefen.com.vhpdashboard.fragments.RevenueFragment;
import seldefen.com.vhpdashboard.fragments.RoomProductionFragment;
import seldefen.com.vhpdashboard.fragments.TurnoverFragment;

public class MainTabActivity extends AppCompatActivity {

    private static final String TAG = "MainTabActivity";

    /**
     * These indexes must match the order of the addFragment calls in onCreate, because the page
     * switch and the tab icon lookups rely on them.
     */
    public static final int FRAGMENT_ROOM_PRODUCTION = 0, FRAGMENT_TURNOVER = 1, FRAGMENT_REVENUE = 2, FRAGMENT_LIST = 3;

    private Toolbar toolbar;
    private TextView textViewTitle, textViewSubtitle;
    private TabLayout tabLayout;
    private LockableViewPager mViewPager;
    private SectionsPagerAdapter mSectionsPagerAdapter;

    private RoomProductionFragment roomProductionFragment;
    private TurnoverFragment turnoverFragment;
    private RevenueFragment revenueFragment;

    private ProgramProperties programProperties;

    /**
     * Starts empty so the subtitle has text before the web reply or the stored name is available.
     */
    private String hotelStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);

        programProperties = new ProgramProperties(getSharedPreferences("dashboardPref", MODE_PRIVATE));

        toolbar = findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);

        textViewTitle = findViewById(R.id.textView_title_main);

        textViewSubtitle = findViewById(R.id.textView_subtitle_main);

        // Phones are locked to portrait, while tablets keep the default orientation.
        if (!programProperties.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        roomProductionFragment = RoomProductionFragment.newInstance();
        turnoverFragment = TurnoverFragment.newInstance();
        revenueFragment = RevenueFragment.newInstance();

        mSectionsPagerAdapter.addFragment(roomProductionFragment, "Room Production");
        mSectionsPagerAdapter.addFragment(turnoverFragment, "Turnover");
        mSectionsPagerAdapter.addFragment(revenueFragment, "F & B Revenue");
        mSectionsPagerAdapter.addFragment(new ReportListFragment(), "List");

        // textViewSubtitle is assigned above this call, which the response callback relies on when
        // it sets the subtitle.
        getHotelList();

        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.setSwipeable(false);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // This sets the same titles as onPageSelected, so the title also changes while a
                // page is being scrolled.
                switch (position) {
                    case FRAGMENT_ROOM_PRODUCTION:
                        textViewTitle.setText("Rooms Production");
                        textViewSubtitle.setText(hotelStr);
                        break;
                    case FRAGMENT_TURNOVER:
                        textViewTitle.setText("Daily Turnover");
                        textViewSubtitle.setText(hotelStr);
                        break;
                    case FRAGMENT_REVENUE:
                        textViewTitle.setText("Daily  F & B  Revenue");
                        textViewSubtitle.setText(hotelStr);
                        break;
                    case FRAGMENT_LIST:
                        textViewTitle.setText("Report List");
                        textViewSubtitle.setText(hotelStr);
                        break;
                }
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case FRAGMENT_ROOM_PRODUCTION:
                        textViewTitle.setText("Rooms Production");
                        textViewSubtitle.setText(hotelStr);
                        break;
                    case FRAGMENT_TURNOVER:
                        textViewTitle.setText("Daily Turnover");
                        textViewSubtitle.setText(hotelStr);
                        break;
                    case FRAGMENT_REVENUE:
                        textViewTitle.setText("Daily  F & B  Revenue");
                        textViewSubtitle.setText(hotelStr);
                        break;
                    case FRAGMENT_LIST:
                        textViewTitle.setText("Report List");
                        textViewSubtitle.setText(hotelStr);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout = findViewById(R.id.tabLayout);
        // Tabs are created from the adapter's pages; getPageTitle returns null, so they get no
        // text and show only the icons set below.
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        tabLayout.getTabAt(FRAGMENT_ROOM_PRODUCTION).setIcon(ContextCompat.getDrawable(this, R.drawable.uptrend));
        tabLayout.getTabAt(FRAGMENT_TURNOVER).setIcon(ContextCompat.getDrawable(this, R.drawable.linechart));
        tabLayout.getTabAt(FRAGMENT_REVENUE).setIcon(ContextCompat.getDrawable(this, R.drawable.forkknife));
        tabLayout.getTabAt(FRAGMENT_LIST).setIcon(ContextCompat.getDrawable(this, R.drawable.longlistmini));

        int colorWhite = ContextCompat.getColor(this, R.color.colorWhite);

        // The bound of 4 matches the four pages added above; each tab icon is tinted white with
        // SRC_ATOP, which keeps the icon's shape.
        for (int x = 0; x < 4; x++) {
            tabLayout.getTabAt(x).getIcon().setColorFilter(colorWhite, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Keeps the page fragments in insertion order, so a page's position is its index in the
     * fragments list. getItem returns the instances created in onCreate rather than building new
     * ones.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        ArrayList<Fragment> fragments = new ArrayList<>();

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
        }
    }

    public void getHotelList() {

        // A new queue with no cache is built for each call, so the reply is always fetched from
        // the network and never served from a stored copy.
        BasicNetwork network = new BasicNetwork(new HurlStack());
        RequestQueue requestQueue = new RequestQueue(new NoCache(), network);
        requestQueue.start();

        // The URL is the configured web service base followed by the endpoint path, so the base
        // must end with a separator.
        String webService = programProperties.getWebService();
        String url = webService + "Common/getParamtext";

        JsonObjectRequest jsonRequest = new JsonObjectRequest
                (com.android.volley.Request.Method.GET, url, null, new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // This queue serves only this one request, so both callbacks stop it and
                        // end its dispatcher threads.
                        requestQueue.stop();
                        try {
                            // The reply is expected to look like {"response":{"pText":...}}; a
                            // missing key throws a JSONException, which shows the error toast
                            // below.
                            hotelStr = response.getJSONObject("response").getString("pText");
                            textViewSubtitle.setText(hotelStr);

                            // The preferences are reopened here, and the name is both saved under
                            // "hotelname" and passed to setHotelName on a fresh ProgramProperties,
                            // so onResume later reads the same value.
                            SharedPreferences sharedPreferences = getSharedPreferences("dashboardPref", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            programProperties = new ProgramProperties(sharedPreferences);

                            editor.putString("hotelname", hotelStr);
                            programProperties.setHotelName(hotelStr);
                            editor.apply();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(MainTabActivity.this, "An error occur while retrieving hotel name", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        requestQueue.stop();
                        Toast.makeText(MainTabActivity.this, "An error occur, check your connnection", Toast.LENGTH_SHORT).show();
                    }
                }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();

                // The stored username and user key go in request headers rather than in the URL,
                // along with fixed caseType and pTxtNo values.
                headers.put("inputUsername", programProperties.getUsername());
                headers.put("inputUserkey", programProperties.getUserkey());
                headers.put("caseType", "1");
                headers.put("pTxtNo", "200");

                return headers;
            }
        };

        // Timeout comes from ProgramProperties.REQUEST_TIME_OUT, while the retry count and backoff
        // multiplier are Volley's defaults.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(ProgramProperties.REQUEST_TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ProgramProperties is rebuilt from the preferences so that a hotel name saved by an
        // earlier reply is picked up; if the request is still pending, its reply later replaces
        // this value.
        SharedPreferences sharedPreferences = getSharedPreferences("dashboardPref", MODE_PRIVATE);
        programProperties = new ProgramProperties(sharedPreferences);
        hotelStr = programProperties.getHotelName();
        textViewSubtitle.setText(hotelStr);
    }
}
