package app.edu.ui.constant;

/**
 * Grade labels; grade n (1..9) is names[n - 1].
 */
public class DegreeNames {

    public static String[] names = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "初一", "初二", "初三"};
}
