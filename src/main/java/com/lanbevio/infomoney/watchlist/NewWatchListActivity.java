/*
 * Builds the wallet form and hands the name to save on the button tap. save sends the request with
 * a success listener that shows a toast and finishes, and a shared error listener that shows the
 * failure. Subclasses change the title through setScreenTitle and the request by overriding save,
 * reusing savedListener and errorListener.
 */
package com.lanbevio.infomoney.watchlist;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.utils.WebServiceResponseParser;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Creates a wallet with the name typed in (PUT carteiras-acompanhamento/) and closes on success;
 * the screen that opened it reloads the wallets when it resumes.
 */
public class NewWatchListActivity extends AppCompatActivity {

    private static String TAG = "NewWatchListActivity";
    protected EditText mName;
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watchlist_form);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_watchlist);
        mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The action bar's own title is emptied so that only the toolbar_title text shows;
        // setScreenTitle writes that text and needs mTitle set above.
        getSupportActionBar().setTitle("");
        setScreenTitle(R.string.new_watchlist);

        mName = (EditText) findViewById(R.id.watchlistNameInput);
        Button save = (Button) findViewById(R.id.saveWatchlist);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing spaces are dropped, so "  Renda  " is sent as "Renda".
                save(mName.getText().toString().trim());
            }
        });
    }

    protected void setScreenTitle(int title) {
        mTitle.setText(title);
    }

    protected void save(String name) {
        WatchListWebServiceHelper.createWatchList(this, name, savedListener(R.string.watchlist_created), errorListener, TAG);
    }

    /**
     * The message is a string resource chosen by the caller; the response body is ignored, and
     * finish returns to the screen below.
     */
    protected Response.Listener<String> savedListener(final int message) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Toast.makeText(NewWatchListActivity.this, message, Toast.LENGTH_SHORT).show();
                finish();
            }
        };
    }

    /**
     * Shows the server's message when it sent one, else the generic failure.
     */
    protected Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // The listener reads this class's private TAG, so errors from the edit screen are
            // parsed under the same tag.
            String message = WebServiceResponseParser.parseErrorResponse(error, TAG);
            Toast.makeText(NewWatchListActivity.this, message != null && message.length() > 0 ? message
                    : getString(R.string.watchlist_save_error), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen without saving.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
