/*
 * Wraps one mutable value of any type, null until set_errorCode is called.
 */
package com.welderen.error;

public class ErrorCode<_Type> {
    private _Type _errorCode = null;

    public _Type get_errorCode() {
        return _errorCode;
    }

    public void set_errorCode(_Type _errorCode) {
        this._errorCode = _errorCode;
    }
}
