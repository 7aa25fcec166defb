/*
 * Loads the course page through CourseApi, flattens its courses into typed list rows, and switches
 * the user's course version through UserManager. Each callback hands a tag and payload to the
 * inherited sendMessage through a static helper. handleMessage returns at once while view is null;
 * otherwise it routes the tag to CoursePageView. Load errors and switch errors share -101, so both
 * surface through showWarning.
 */
package app.presenter;

import android.os.Message;

import com.renvenia.model.entity.CoursePageDataInfo;
import com.renvenia.model.entity.TypeItemInfo;
import com.renvenia.model.entity.UserInfo;

import app.main.core.base.BasePresenter;
import app.main.core.callback.ApiCallback;
import app.ui.callback.CoursePageView;
import app.main.data.api.CourseApi;
import app.edu.data.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;

public class CoursePagePresenter extends BasePresenter<CoursePageView> {

    public CoursePagePresenter(CoursePageView view) {
        attachView(view);
    }

    /**
     * handleMessage shows these two tags' String payloads through showWarning and showTip.
     */
    private static final int TAG_WARNING = 4880;
    private static final int TAG_TIP = 4881;

    //课程加载成功
    private static final int TAG_COURE_PAGE_COURSES_LOAD = 4883;
    /**
     * Has the same value as TAG_SWITCH_ERROR: both errors are shown as a warning.
     */
    private static final int TAG_COURE_PAGE_COURSES_ERROR = -101;


    //加载课程信息
    public void loadCourses() {
        // Success posts the response object, which handleMessage casts to CoursePageDataInfo.
        CourseApi.getCourses(new ApiCallback() {
            @Override
            public void onError(String error) {
                sendCourseError(CoursePagePresenter.this, TAG_COURE_PAGE_COURSES_ERROR, error);
            }

            @Override
            public void onSuccess(Object object) {
                sendCourseLoaded(CoursePagePresenter.this, TAG_COURE_PAGE_COURSES_LOAD, object);
            }

            @Override
            public void onFailure() {
                sendCourseFailed(CoursePagePresenter.this, TAG_COURE_PAGE_COURSES_ERROR, "获取失败");
            }
        });
    }

    /**
     * 将课程信息转成课程类型
     *
     * @param courses       课程列表
     * @param itemTypeInfos 目标类型数组
     */
    public void buildTypeItems(ArrayList<CoursePageDataInfo.Course> courses, ArrayList<TypeItemInfo> itemTypeInfos) {
        // Appends to itemTypeInfos without clearing it, so a caller that rebuilds the rows must
        // clear the list first. Null courses are skipped.
        for (CoursePageDataInfo.Course course : courses) {
            if (course == null) {
                continue;
            }
            // The type-0 header row carries the course's sid, title and version fields.
            TypeItemInfo typeItemInfo = new TypeItemInfo();
            typeItemInfo.sid = course.sid;
            typeItemInfo.setItemType(0);
            typeItemInfo.title = course.title;//标题
            typeItemInfo.versionCode = course.versionCode;//版本号
            typeItemInfo.versionLabel = course.versionLabel;//版本名字

            // A course whose list is null is dropped before its header is added. A course with an
            // empty list still gets a header, with no children under it.
            if (course.list == null) {
                continue;
            }
            itemTypeInfos.add(typeItemInfo);
            for (CoursePageDataInfo.Course.ItemList item : course.list) {
                TypeItemInfo child = new TypeItemInfo();
                // course.type sets each child's row type: "singleRow" gives 1 and "doubleRow"
                // gives 2. Any other value leaves setItemType uncalled. type must not be null,
                // because equals is called on it.
                if (course.type.equals("singleRow")) {
                    child.setItemType(1);
                } else if (course.type.equals("doubleRow")) {
                    child.setItemType(2);
                }
                child.sid = item.sid;
                child.title = item.title;
                child.id = item.id;
                child.version = item.version;
                child.cover = item.cover;
                child.coverMyCourse = item.coverMyCourse;
                child.coverDetailCourse = item.coverDetailCourse;
                child.count_num = item.count_num;
                child.ctime = item.ctime;
                child.price = item.price;
                child.utime = item.utime;
                child.did = item.did;
                child.book = item.book;
                child.desc = item.desc;
                child.status = item.status;
                itemTypeInfos.add(child);
            }
        }
    }

    private static final int TAG_SWITCH_OK = 4884;
    private static final int TAG_SWITCH_ERROR = -101;

    public static void sendCourseLoaded(CoursePagePresenter presenter, int msg, Object obj) {
        presenter.sendMessage(msg, obj);
    }

    public static void sendCourseError(CoursePagePresenter presenter, int msg, Object obj) {
        presenter.sendMessage(msg, obj);
    }

    public static void sendCourseFailed(CoursePagePresenter presenter, int msg, Object obj) {
        presenter.sendMessage(msg, obj);
    }

    public static void sendSwitchOk(CoursePagePresenter presenter, int msg, Object obj) {
        presenter.sendMessage(msg, obj);
    }

    public static void sendSwitchError(CoursePagePresenter presenter, int msg, Object obj) {
        presenter.sendMessage(msg, obj);
    }

    public static void sendSwitchFailed(CoursePagePresenter presenter, int msg, Object obj) {
        presenter.sendMessage(msg, obj);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Messages are discarded while no view is attached.
        if (view == null) {
            return;
        }
        switch (msg.what) {
            case TAG_WARNING:// 提示异常
                view.showWarning((String) msg.obj);
                break;
            case TAG_TIP://请求返回错误
                view.showTip((String) msg.obj);
                break;
            case TAG_COURE_PAGE_COURSES_LOAD://课程列表加载
                CoursePageDataInfo info = (CoursePageDataInfo) msg.obj;
                view.showCoursePage(info);
                break;
            case TAG_COURE_PAGE_COURSES_ERROR://加载或切换失败
                view.showWarning((String) msg.obj);
                break;
            // The 0 payload is ignored; a successful switch only hides the loading state.
            case TAG_SWITCH_OK://切换成功
                view.hideLoading();

                break;
        }
    }

    //切换版本
    public void switchVersion(String version) {
        // The current user info must be non-null here, because its uid is read directly.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", userInfo.uid);
        map.put("version", version);
        // Sends uid and version as a map. Both error callbacks post -101, which reaches
        // showWarning.
        UserManager.getInstance().updateVersion(map, new ApiCallback() {
            @Override
            public void onError(String error) {
                sendSwitchError(CoursePagePresenter.this, TAG_SWITCH_ERROR, error);
            }

            @Override
            public void onSuccess(Object object) {
                // No response data is needed, so a placeholder 0 is posted.
                sendSwitchOk(CoursePagePresenter.this, TAG_SWITCH_OK, 0);
            }

            @Override
            public void onFailure() {
                sendSwitchFailed(CoursePagePresenter.this, TAG_SWITCH_ERROR, "切换失败");
            }
        });
    }
}
