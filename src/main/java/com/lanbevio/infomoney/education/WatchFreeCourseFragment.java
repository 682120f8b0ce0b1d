/*
 * Dialog that collects a name and an email and submits them, with the id passed in as an argument,
 * through EducationWebServiceHelper.watchFreeCourse. The fields are prefilled from the current
 * profile when a session is logged in. The button validates the input and sends it; the dialog
 * closes on success and stays open with a toast on failure.
 */
package com.lanbevio.infomoney.education;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.login.SessionManager;
import com.lanbevio.infomoney.request.AuthErrorListener;
import com.lanbevio.infomoney.user.UserProfile;
import com.lanbevio.infomoney.utils.debug.DebugLog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class WatchFreeCourseFragment extends DialogFragment {

    private EditText mName, mEmail;
    private String hubspotId;
    private Context context;
    /**
     * Argument key under which newInstance stores the id read back in onCreateView.
     */
    private static String HUBSPOT_ID = "HUBSPOT_ID";
    private static String TAG = "WatchFreeCourseFragment";
    private Button mButton;
    private View rootView;

    /**
     * The id travels in the fragment arguments rather than a field, so it is available again when
     * the framework recreates the dialog.
     */
    public static WatchFreeCourseFragment newInstance(String hubspotId) {

        WatchFreeCourseFragment fragment = new WatchFreeCourseFragment();
        Bundle args = new Bundle();
        args.putString(HUBSPOT_ID, hubspotId);
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_watch_video, container, false);
        context = rootView.getContext();
        hubspotId = getArguments().getString(HUBSPOT_ID);
        initViews();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the dialog title bar and applies the course dialog theme; it must be set here,
        // before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CourseDialogTheme);
    }

    private void initViews() {
        mName = (EditText) rootView.findViewById(R.id.name);
        mEmail = (EditText) rootView.findViewById(R.id.email);
        mButton = (Button) rootView.findViewById(R.id.yesButton);

        // Prefill happens only for a logged-in session with a loaded profile; the fields stay
        // editable either way.
        SessionManager sessionManager = new SessionManager(context);
        if (sessionManager.isLoggedIn()) {
            UserProfile userProfile = UserProfile.getCurrentUserProfile();
            if (userProfile != null) {
                mName.setText(userProfile.getName());
                mEmail.setText(userProfile.getEmail());
            }
        }

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendData();
            }
        });
    }

    /**
     * The checks run in order and stop at the first failure, so at most one field error is shown.
     * Only an exactly empty string is rejected, so text made of spaces passes.
     */
    private void sendData() {
        String name = mName.getText().toString();
        String email = mEmail.getText().toString();

        if (name.equals("")) {
            mName.setError(context.getResources().getString(R.string.error_field_required));
            return;
        }
        if (email.equals("")) {
            mEmail.setError(context.getResources().getString(R.string.error_field_required));
            return;
        }

        // Without an id, nothing is sent and the dialog stays open with a message.
        if (hubspotId == null) {
            Toast.makeText(context, context.getResources().getString(R.string.course_dialog_erro_huspot), Toast.LENGTH_SHORT).show();
            return;
        }
        // Success dismisses the dialog; on failure it stays open so the user can press the button
        // again. TAG is the request tag.
        EducationWebServiceHelper.watchFreeCourse(context, hubspotId, name, email, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                DebugLog.e(TAG, "success");
                dismiss();
            }
        }, new AuthErrorListener() {
            @Override
            public void onAuthErrorResponse(VolleyError error) {
                DebugLog.e(TAG, "error");
                Toast.makeText(context, context.getResources().getString(R.string.course_dialog_erro), Toast.LENGTH_SHORT).show();
            }
        }, TAG);
    }

}
