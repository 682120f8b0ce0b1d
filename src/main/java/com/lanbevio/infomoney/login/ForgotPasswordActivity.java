/*
 * The send button checks the e-mail, disables itself and sends it through UserWebServiceHelper
 * using the two listener fields. The success listener reads the reply's "Errors" member: an empty
 * or "null" message counts as accepted, shows a toast and closes the screen. Any other message, an
 * unparsable reply or a network error goes to showError, which turns the button back on and shows
 * the text. finish is overridden so every way of leaving slides out.
 */
package com.lanbevio.infomoney.login;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.user.UserWebServiceHelper;
import com.lanbevio.infomoney.utils.WebServiceResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for a new password for the e-mail typed in. The screen closes once the server took the
 * request; a refusal is shown and the screen stays.
 */
public class ForgotPasswordActivity extends AppCompatActivity {

    private static final String TAG = ForgotPasswordActivity.class.getSimpleName();
    private static final String FORGOT_PASSWORD = "forgotPassword";

    private EditText emailEditText;
    private Button sendButton;

    Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            String message;
            try {
                // A reply without an "Errors" member throws JSONException and falls back to the
                // generic error text, so the screen stays open.
                message = WebServiceResponseParser.parseMessage(new JSONObject(response).getString("Errors"));
            } catch (JSONException e) {
                message = getString(R.string.forgot_password_error);
            }
            // The literal "null" is checked because org.json's getString turns a JSON null into
            // the string "null".
            if (TextUtils.isEmpty(message) || message.equals("null")) {
                Toast.makeText(ForgotPasswordActivity.this, R.string.forgot_password_sent, Toast.LENGTH_LONG).show();
                finish();
            } else {
                showError(message);
            }
        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            showError(WebServiceResponseParser.parseErrorResponse(error, TAG));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_forgot_password));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        emailEditText = (EditText) findViewById(R.id.email);
        sendButton = (Button) findViewById(R.id.forgotPasswordSend);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRequest();
            }
        });
    }

    private void sendRequest() {
        String email = emailEditText.getText().toString().trim();
        // The only check is for an "@" after trimming: "a@" passes, while "ab.com" gets the field
        // error and nothing is sent.
        if (!email.contains("@")) {
            emailEditText.setError(getString(R.string.error_invalid_email));
            emailEditText.requestFocus();
            return;
        }
        // Disabled while the request is pending so repeated taps send nothing more. Only showError
        // turns it back on; on success the screen closes.
        sendButton.setEnabled(false);
        UserWebServiceHelper.forgotPassword(this, email, successListener, errorListener, FORGOT_PASSWORD);
    }

    private void showError(String message) {
        sendButton.setEnabled(true);
        // An empty parsed message falls back to the generic error text.
        Toast.makeText(this, TextUtils.isEmpty(message) ? getString(R.string.forgot_password_error) : message,
                Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        // Placed after super.finish so that Up, success and the Back key all leave with the same
        // slide.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out_right);
    }
}
