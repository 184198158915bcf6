/*
 * Handles an uncaught exception with a dispatch loop whose cases each do one step: create a text
 * buffer, append text and the exception's string form, write the exception to Android's error log,
 * or pass the built text to ClosedPopupRegistry.logToFloatingWindow.
 */
package order.kit;

import android.util.Log;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        String state = "";
        // Starts null, so the append and hand-off cases need the buffer-creating case to have run
        // first, or they throw NullPointerException.
        StringBuilder sb = null;
        // Flattened control flow: the next step is selected by the hash of the state string.
        while (true) {
            switch (state.hashCode() ^ 0xFB ^ 0x124 ^ 0x33B ^ 0xBA309C2) {
                case -1661215943: {
                    state = "";
                    // Passing the throwable as the third argument makes the log entry include its
                    // stack trace.
                    Log.e(StringDecryptor.decrypt("", ""), 
                          StringDecryptor.decrypt("", ""), e);
                    break;
                }
                case 1395073566: {
                    state = "";
                    sb.append(StringDecryptor.decrypt("", ""));
                    break;
                }
                case -1838899896: {
                    state = "";
                    sb.append(e.toString());
                    break;
                }
                case -297073103: {
                    state = "";
                    sb = new StringBuilder();
                    break;
                }
                case -1154246074:
                case 420659882:
                case 741617877: {
                    state = "";
                    break;
                }
                case -1405038925: {
                    state = "";
                    ClosedPopupRegistry.logToFloatingWindow(
                        sb.toString(),
                        StringDecryptor.decrypt("", ""));
                    break;
                }
                // This is the only case that leaves the loop; every other case just breaks out of
                // the switch and loops again.
                case 910547501: {
                    return;
                }
                default: {
                    break;
                }
            }
        }
    }
}
