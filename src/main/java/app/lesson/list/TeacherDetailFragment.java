/*
 * Shows one teacher's comments, with a no-data tip when the list is empty. The teacher id and
 * comment id come from the arguments set by newInstance. The first load runs when the view is
 * created, refreshComments reloads with a new label, and the presenter answers through
 * showComments.
 */
package app.lesson.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.CommentInfo;
import com.renvenia.model.entity.TeacherDetailInfo;

import java.util.ArrayList;

import app.core.course.adapter.CommentAdapter;
import app.edu.common.base.BaseFragment;
import app.presenter.TeacherCommentPresenter;
import app.ui.callback.CommentView;

/**
 * A teacher's comments; the teacher's page picks the label to show.
 */
public class TeacherDetailFragment extends BaseFragment<TeacherCommentPresenter> implements CommentView {

    /**
     * label starts empty, so the first load asks with an empty label unless refreshComments ran
     * earlier.
     */
    public String tid, commentId, label = "";
    public CommentAdapter adapter;
    public View noDataView;

    public static TeacherDetailFragment newInstance(String tid, TeacherDetailInfo info, String commentId) {
        TeacherDetailFragment fragment = new TeacherDetailFragment();
        Bundle args = new Bundle();
        args.putString("tid", tid);
        args.putSerializable("info", info);
        args.putString("commentId", commentId);
        // Arguments survive the fragment being recreated, which is why the ids are read back from
        // them in onViewCreated.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected TeacherCommentPresenter createPresenter() {
        return new TeacherCommentPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_teacher_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        tid = getArguments().getString("tid");
        commentId = getArguments().getString("commentId");
        noDataView = view.findViewById(R.id.ll_no_data_tip);
        ((TextView) view.findViewById(R.id.tv_no_data_tip)).setText("暂无评价");
        RecyclerView recyclerView = view.findViewById(R.id.recycle_comment);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CommentAdapter(getContext(), new View(getContext()));
        recyclerView.setAdapter(adapter);
        presenter.loadComments(tid, label, commentId);
        super.onViewCreated(view, savedInstanceState);
    }

    public void refreshComments(String label) {
        this.label = label;
        // Before the view exists only the label is kept, and onViewCreated then loads with it, so
        // an early call is not lost.
        if (presenter != null && getView() != null) {
            presenter.loadComments(tid, label, commentId);
        }
    }

    @Override
    public void showComments(ArrayList<CommentInfo> comments) {
        adapter.setData(comments);
        // An empty answer shows the 暂无评价 tip, and a single comment is enough to hide it.
        noDataView.setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showItems(Object[] items) {
    }
}
