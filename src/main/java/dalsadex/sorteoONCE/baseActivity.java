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
     * onCreate has already registered this activity, so initAdRequest has an activity to build the
     * ad with.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((ONCEApplication) getApplication()).initAdRequest();
    }
}
