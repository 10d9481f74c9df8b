/*
 * Keeps one error value per thread, keyed by thread id, in a map guarded by its own lock. A thread
 * that never set or reset its entry reads null, not the default; resetError stores the default for
 * the calling thread only.
 */
package com.welderen.error;

import java.util.HashMap;
import java.util.Map;

public class LastError<_Type> {
    private Map<Long, _Type> _errorTable = new HashMap<Long, _Type>();
    private _Type _defaultValue = null;

    public LastError(_Type defaultValue) {
        _defaultValue = defaultValue;
    }

    public void setLastError(_Type error) {
        setLastError(Thread.currentThread().getId(), error);
    }

    public _Type getLastError() {
        return getLastError(Thread.currentThread().getId());
    }

    /**
     * The tid overloads let one thread read or write another thread's entry; entries stay in the
     * map until clear.
     */
    public void setLastError(long tid, _Type error) {
        synchronized (_errorTable) {
            _errorTable.put(tid, error);
        }
    }

    public _Type getLastError(long tid) {
        synchronized (_errorTable) {
            return _errorTable.get(tid);
        }
    }

    public void resetError() {
        long tid = Thread.currentThread().getId();
        synchronized (_errorTable) {
            _errorTable.put(tid, _defaultValue);
        }
    }

    public void clear() {
        synchronized (_errorTable) {
            _errorTable.clear();
        }
    }
}
