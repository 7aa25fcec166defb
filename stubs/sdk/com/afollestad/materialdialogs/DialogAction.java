package com.afollestad.materialdialogs;

/** Stand-in for material-dialogs' button names: which button was pressed. */
public enum DialogAction {
    POSITIVE,
    NEGATIVE
}
