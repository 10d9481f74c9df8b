/*
 * Attaches one input behaviour to an EditText by type code: subClass records the code and creates
 * the matching helper, and unsubClass calls that helper's uninit and resets the code to
 * INPUTTYPE_NORMAL. Call unsubClass before switching a field to another type, since subClass only
 * replaces the stored helper reference.
 */
package cn.evvoto.uicomponent;

import android.widget.EditText;

public class MultiEdit {
    public static final int INPUTTYPE_NORMAL = 0;
    public static final int INPUTTYPE_DIGI = 1;
    public static final int INPUTTYPE_DATETIME = 2;
    public static final int INPUTTYPE_TIME = 3;
    public static final int INPUTTYPE_DESK = 4;
    public static final int INPUT_SCAN = 5;
    /**
     * Decides which helper unsubClass releases; a code outside 0 to 5 is stored but creates and
     * releases nothing.
     */
    int inputType = 0;
    DigitSubClass dsc = null;
    DateTimeSubClass dtsc = null;
    DeskEditSubClass desc = null;
    ScanSubClass ssc = null;

    public MultiEdit(EditText oriEdit, int newType) {
        subClass(oriEdit, newType);
    }

    public void unsubClass() {
        switch (this.inputType) {
            case INPUTTYPE_NORMAL:
                break;
            case INPUTTYPE_DIGI:
                // The value uninit returns replaces the helper reference.
                dsc = dsc.uninit();
                break;
            case INPUTTYPE_DATETIME:
            // Both date-time codes share dtsc, so one release branch covers them.
            case INPUTTYPE_TIME:
                dtsc = dtsc.uninit();
                break;
            case INPUTTYPE_DESK:
                desc = desc.uninit();
                break;
            case INPUT_SCAN:
                ssc = ssc.uninit();
                break;
        }
        this.inputType = 0;
    }

    public void subClass(EditText oriEdit, int newType) {
        this.inputType = newType;
        switch (newType) {
            case INPUTTYPE_NORMAL:
                break;
            case INPUTTYPE_DIGI:
                dsc = new DigitSubClass();
                dsc.init(oriEdit);
                break;
            case INPUTTYPE_DATETIME:
                dtsc = new DateTimeSubClass();
                dtsc.init(oriEdit);
                break;
            case INPUTTYPE_TIME:
                dtsc = new DateTimeSubClass();
                // Time-only mode configures the helper through setOnlyTime instead of init.
                dtsc.setOnlyTime(true, oriEdit);
                break;
            case INPUTTYPE_DESK:
                desc = new DeskEditSubClass();
                desc.init(oriEdit);
                break;
            case INPUT_SCAN:
                ssc = new ScanSubClass();
                ssc.init(oriEdit);
                break;
        }

    }
}
