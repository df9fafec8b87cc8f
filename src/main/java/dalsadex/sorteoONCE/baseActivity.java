package dalsadex.sorteoONCE;

import android.app.Activity;
import android.os.Bundle;

public class baseActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Register this activity with the application as the current one
        ((ONCEApplication) getApplication()).setCurrentActivity(this);
    }

    /**
     * Registers this activity again, as the user may come back to it from another one, so
     * initAdRequest builds the ad with the activity on screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((ONCEApplication) getApplication()).setCurrentActivity(this);
        ((ONCEApplication) getApplication()).initAdRequest();
    }
}
