/*
 * Callback contract for a course payment screen. Order, pay, error and order-detail results arrive
 * typed as Object, so implementers must cast them before use.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.CoursePayInfo;

/**
 * CoursePay-related screens.
 */
public interface CoursePayView extends BaseView {

    void showCoursePay(CoursePayInfo courses);

    void showOrderResult(Object result);

    void showPayResult(Object result);

    void showPayError(Object error);

    void showOrderDetail(Object detail);

    void onPayDone();
}
