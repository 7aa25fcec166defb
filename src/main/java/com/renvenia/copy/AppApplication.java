package com.renvenia.copy;

import com.renvenia.unit.BaseAppApplication;

public class AppApplication extends BaseAppApplication {
}
