/*
 * Lists the push notifications of the first page, up to ITEMS of them, that were sent to this
 * device. onCreateView builds a RecyclerView over newsList, which the adapter shares, and starts
 * the load. The answer replaces the list's contents in place and shows the empty text only when
 * nothing is left. onDestroyView cancels the load if it is still pending, so the callbacks do not
 * reach a view that is gone.
 */
package com.lanbevio.infomoney.notification;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.application.InfoMoneyApplication;
import com.lanbevio.infomoney.dto.NewsDTO;
import com.lanbevio.infomoney.notification.adapter.NotificationsListAdapter;
import com.lanbevio.infomoney.notification.dto.NotificationsDto;
import com.lanbevio.infomoney.request.AuthErrorListener;
import com.lanbevio.infomoney.utils.WebServiceResponseParser;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The push notifications sent to this device, newest first, read and unread (News, Notifications).
 */
public class NotificationsFragment extends Fragment {

    /**
     * Both the log tag and the request tag: getNotifications queues the request under its
     * toString(), and onDestroyView cancels by the same string.
     */
    private static final String TAG = "NotificationsFragment";
    /**
     * Page size of the one request; only page 1 is ever asked for, so no more than the first page
     * appears.
     */
    private static final int ITEMS = 20;

    /**
     * The adapter gets this same instance, so updates must clear and refill it; assigning a new
     * list would leave the adapter showing the old one.
     */
    private ArrayList<NewsDTO> newsList = new ArrayList<>();
    private NotificationsListAdapter mAdapter;
    private TextView mEmptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notifications_list, container, false);
        // The empty text keeps its layout visibility until the first answer or error sets it.
        mEmptyView = (TextView) rootView.findViewById(R.id.notificationsEmpty);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.notificationsList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new NotificationsListAdapter(newsList, getContext());
        recyclerView.setAdapter(mAdapter);

        // Runs on every view creation, so coming back to this fragment fetches the list again.
        loadNotifications();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        InfoMoneyApplication.getInstance().cancelPendingRequests(TAG);
    }

    private void loadNotifications() {
        NotificationWebServiceHelper.getNotifications(getContext(), 1, ITEMS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The whole answer is read as a NotificationsDto; its push items become the rows.
                NotificationsDto notifications = new Gson().fromJson(response, NotificationsDto.class);
                newsList.clear();
                // A missing push list leaves newsList empty, which then shows the empty text.
                if (notifications.getPushSentItens() != null) {
                    newsList.addAll(notifications.getPushSentItens());
                }
                mAdapter.notifyDataSetChanged();
                mEmptyView.setVisibility(newsList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, new AuthErrorListener() {
            @Override
            public void onAuthErrorResponse(VolleyError error) {
                WebServiceResponseParser.parseErrorResponse(error, TAG);
                // On error the list keeps what it held; on the first load that is nothing, so the
                // empty text appears.
                mEmptyView.setVisibility(newsList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, TAG);
    }
}
