/*
 * Callback contract for a screen that receives comments as a typed list, or items as an untyped
 * Object array.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.CommentInfo;

import java.util.ArrayList;

/**
 * Comment-related screens.
 */
public interface CommentView extends BaseView {

    void showItems(Object[] items);

    void showComments(ArrayList<CommentInfo> comments);
}
