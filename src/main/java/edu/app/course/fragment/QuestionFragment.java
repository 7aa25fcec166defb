/*
 * Lists the user's chats with teachers in a pull-to-refresh list and opens IMChatActivity for the
 * teacher of a tapped row. The list is fetched in onResume rather than onViewCreated, so it
 * reloads each time the screen comes back. ChatTeacherPresenter answers via
 * showTeacherChatMessages or showChatError. The chats field holds the last list received, and the
 * click handler indexes it by row position.
 */
package edu.app.course.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renvenia.copy.R;
import com.renvenia.copy.activity.IMChatActivity;
import com.renvenia.model.entity.ChatTeacherMsgInfo;

import java.util.ArrayList;

import app.course.adapter.ChatTeacherAdapter;
import app.edu.common.base.BaseFragment;
import app.presenter.ChatTeacherPresenter;
import app.ui.callback.ChatTeacherView;
import app.util.ToastUtils;

/**
 * The user's answer sessions: one row per teacher written to; a tap opens the chat.
 */
public class QuestionFragment extends BaseFragment<ChatTeacherPresenter> implements ChatTeacherView {

    public SwipeRefreshLayout swipeRefreshLayout;
    public View noDataLayout;
    public ChatTeacherAdapter adapter;
    /**
     * Each answer replaces this list rather than adding to it. It starts empty, so there is
     * nothing to click before the first answer.
     */
    public ArrayList<ChatTeacherMsgInfo> chats = new ArrayList<>();

    public static QuestionFragment newInstance() {
        QuestionFragment fragment = new QuestionFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public ChatTeacherPresenter createPresenter() {
        return new ChatTeacherPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_my_course_lesson, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noDataLayout = view.findViewById(R.id.ll_no_data_tip);
        ((TextView) view.findViewById(R.id.tv_no_data_tip)).setText("暂无答疑记录");
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // A pull reloads the chats; the spinner is cleared by either answer callback.
        swipeRefreshLayout.setOnRefreshListener(() -> presenter.loadChats());
        RecyclerView recyclerView = view.findViewById(R.id.recycle_course);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new ChatTeacherAdapter(activity);
        // The teacher id comes from chats at the tapped position, so chats must be the same list
        // that was handed to the adapter.
        adapter.setOnItemClickListener((v, position) -> IMChatActivity.start(activity, chats.get(position).tid));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // also after a chat: its last message shows here
        swipeRefreshLayout.setRefreshing(true);
        presenter.loadChats();
    }

    @Override
    public void showTeacherChatMessages(ArrayList<ChatTeacherMsgInfo> models) {
        swipeRefreshLayout.setRefreshing(false);
        // Assigned together with setChats, so the click handler and the adapter index the same
        // list.
        chats = models;
        adapter.setChats(models);
        // models must not be null, since isEmpty is called on it.
        noDataLayout.setVisibility(models.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showChatError(String message) {
        swipeRefreshLayout.setRefreshing(false);
        ToastUtils.showShortToastText(activity, message);
    }

    @Override
    public void onChatClosed() {
    }
}
