/*
 * Sets or clears a wait cursor on the shells that existed on the current thread's display when the
 * object was built; shells opened later are unaffected.
 */
package com.ibm.ccl.erf.core.utils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * 
 * Quick and dirty hack to be able to set a wait cursor on the display.
 *
 */
public class CursorUtility {
	
	Display _display = null;
	Shell[] _shells = null;
	
	public CursorUtility () {
        try {
            // Display.getCurrent() returns null off the UI thread, so getShells throws and the
            // catch leaves both fields null, making setBusyState a no-op.
            _display = Display.getCurrent();
            _shells= _display.getShells();
        }
        catch (Exception e) {
        	_display = null; 	
        	_shells = null;
        }
	}
	
    public void setBusyState(boolean busy) {
        //Manages the cursor
    	if (_display == null || _shells == null)
        	return;
        if (busy) {
            // The system cursor is owned by the display, so it is not disposed here.
            Cursor cursor = _display.getSystemCursor(SWT.CURSOR_WAIT);
            for (int i = 0; i < _shells.length; i ++) {
                _shells[i].setCursor(cursor);
            }            
        } else {
            for (int i = 0; i < _shells.length; i ++) {
                // A null cursor restores the default cursor.
                _shells[i].setCursor(null); 
            }   
        }
    }
}
