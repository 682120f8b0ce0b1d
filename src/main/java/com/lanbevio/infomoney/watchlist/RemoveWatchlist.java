/*
 * Shows a confirmation dialog for deleting one watchlist, reading its name and id from the
 * fragment arguments under the keys "NAME" and "ID". The title comes from a string resource with
 * the name inserted and bolded. Cancel only dismisses the dialog. Delete sends a DELETE request
 * through WatchListWebServiceHelper.deleteWallets. On success the dialog shows a toast, dismisses
 * itself and calls the registered OnDialogResultListener; on error it shows a toast and stays
 * open.
 */
package com.lanbevio.infomoney.watchlist;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.request.AuthErrorListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class RemoveWatchlist extends DialogFragment {

    private static String TAG = "RemoveWatchlist";
    private Context mContext;
    private String mName;
    private String mId;

    private TextView mTitle;
    private Button mDelete;
    private Button mCancel;
    private View rootView;
    /**
     * Called only after a successful delete, so it has to be set through setOnDialogResultListener
     * before the delete request completes.
     */
    private OnDialogResultListener onDialogResultListener;

    public interface OnDialogResultListener {
        void onPositiveResult();
    }

    /**
     * Creates the dialog without arguments. The caller must still call setArguments with a Bundle
     * holding "NAME" and "ID" before the dialog is shown, because onCreateView reads both.
     */
    public static RemoveWatchlist newInstance() {
        RemoveWatchlist dialog = new RemoveWatchlist();
        return dialog;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_remove_watchlist, container, false);
        mContext = rootView.getContext();
        // Both values are kept in fields because the click handlers and web callbacks use them
        // after this method returns.
        mName = getArguments().getString("NAME");
        mId = getArguments().getString("ID");
        initViews();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set here, before the dialog is created, so the dialog is built without a
        // title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Dialog);
    }

    private void initViews(){
        mDelete = (Button) rootView.findViewById(R.id.buttonDelete);
        mCancel = (Button) rootView.findViewById(R.id.buttonCancel);
        mTitle = (TextView) rootView.findViewById(R.id.textDialogRemove);

        // The resource text's "{name}" placeholder is replaced with the watchlist name; for
        // example, the name "Tech" turns "{name}" into "Tech".
        String title = mContext.getResources().getString(R.string.title_dialog_remove).replace("{name}", mName);
        SpannableString spannableString = new SpannableString( title );
        // Bold the watchlist name, which starts at a fixed offset in the title text
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 38, title.length() - 1, 0);
        mTitle.setText(spannableString);

        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteWatchlist();
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
    }

    private void deleteWatchlist(){
        WatchListWebServiceHelper.deleteWallets(mContext, mId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response can arrive after the dialog has been closed or detached. The
                // visibility check keeps the callback from showing a toast, dismissing or
                // notifying once the dialog is gone.
                if (isVisible()){
                    Toast.makeText(mContext, mName + " " + getResources().getString(R.string.removed),Toast.LENGTH_SHORT).show();
                    getDialog().dismiss();
                    onDialogResultListener.onPositiveResult();
                }
            }
        }, new AuthErrorListener() {
            @Override
            public void onAuthErrorResponse(VolleyError error) {
                // On failure the dialog stays open, so the user can retry or cancel; the same
                // visibility guard applies.
                if (isVisible()){
                    Toast.makeText(mContext, getResources().getString(R.string.not_remove) + " " + mName,Toast.LENGTH_SHORT).show();
                }
            }
        }, TAG);
    }

    public void setOnDialogResultListener(OnDialogResultListener onDialogResultListener) {
        this.onDialogResultListener = onDialogResultListener;
    }

}
