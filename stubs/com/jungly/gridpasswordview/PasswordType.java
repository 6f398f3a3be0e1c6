// Stand-in for the GridPasswordView library's PasswordType: which keyboard and hiding the password cells use.
package com.jungly.gridpasswordview;

import android.text.InputType;

public enum PasswordType {
    NUMBER(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

    final int inputType;

    PasswordType(int inputType) {
        this.inputType = inputType;
    }
}
