/*
 * Screen that shows the paid and free minutes passed in by the caller and lists the answer detail
 * records loaded from the order repository. Loading is shown before the request and closed in its
 * completion callback, while an error message or the network error text is shown as a toast.
 */
package com.renvenia.copy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.AnwserDetailListInfo;

import java.util.ArrayList;

import app.core.common.base.BaseActivity;
import app.course.adapter.AnswerDetailAdapter;
import app.edu.data.repository.OrderRepository;
import app.main.core.callback.ApiCallback;
import app.ui.callback.AnswerDetailView;

/**
 * 时长明细: the paid and free answer minutes, and every record that added minutes.
 */
public class AnswerDetailActivity extends BaseActivity implements AnswerDetailView {

    public AnswerDetailAdapter adapter;

    /**
     * The two minute counts travel as int extras and only fill the header texts; the list is
     * always loaded from the server.
     */
    public static void start(Context context, int chargeMinutes, int freeMinutes) {
        Intent intent = new Intent();
        intent.setClass(context, AnswerDetailActivity.class);
        intent.putExtra("charge", chargeMinutes);
        intent.putExtra("free", freeMinutes);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_answer_detail);
        setTitleText(R.id.tv_title, "时长明细");
        setBackButton(R.id.iv_back);
        ((TextView) findViewById(R.id.tv_charge_time)).setText(getIntent().getIntExtra("charge", 0) + "分钟");
        ((TextView) findViewById(R.id.tv_free_time)).setText(getIntent().getIntExtra("free", 0) + "分钟");

        RecyclerView recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AnswerDetailAdapter(this, new View(this));
        recyclerView.setAdapter(adapter);

        // The loading shown here is closed in onComplete.
        showProgress();
        OrderRepository.getAnswerDetails(new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                // The result is cast unchecked to the list type the adapter expects.
                showAnswerDetails((ArrayList<AnwserDetailListInfo>) object);
            }

            @Override
            public void onError(String error) {
                // The server's error text is shown as it stands.
                showToast(error);
            }

            @Override
            public void onFailure() {
                // A failed request shows the generic network error text.
                showToast(getString(R.string.net_error));
            }

            @Override
            public void onComplete() {
                dismissProgress();
            }
        });
    }

    @Override
    public void showAnswerDetails(ArrayList<AnwserDetailListInfo> models) {
        adapter.setItems(models);
    }

    @Override
    public void showProgress() {
        // The view's progress calls map onto BaseActivity's loading indicator.
        showLoading();
    }

    @Override
    public void dismissProgress() {
        dismissLoading();
    }
}
