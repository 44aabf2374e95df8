/*
 * Wraps android.util.Log with a global on/off switch, splitting of long messages, a caller file
 * and line prefix, and {} placeholder formatting. Every v, d, i, w and e overload returns at once
 * unless IS_PRINTABLE has been set through init(true), so by default nothing is printed and no
 * formatting work is done. Enabled calls go through log, which splits and prints the text; the
 * varargs overloads first build that text with format.
 */
package com.elrotia.library.utils;

import android.util.Log;


import java.util.HashMap;

public class LogUtil {

    public static final String MODULE_HTTP = "tnnet";
    /**
     * Static, so this one switch controls logging for every caller.
     */
    public static boolean IS_PRINTABLE = false;

    public LogUtil(){}

    public static void init(boolean printable) {
        IS_PRINTABLE = printable;
    }

    public static void v(String tag, String msg) {
        if (!IS_PRINTABLE) {
            return;
        }
        log(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        if (!IS_PRINTABLE) {
            return;
        }
        log(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        if (!IS_PRINTABLE) {
            return;
        }
        log(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        if (!IS_PRINTABLE) {
            return;
        }
        log(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        if (!IS_PRINTABLE) {
            return;
        }
        log(Log.ERROR, tag, msg);
    }

    public static void v(String tag, String formatString, Object... args) {
        if (!IS_PRINTABLE) {
            return;
        }
        log(Log.VERBOSE, tag, format(formatString, args));
    }

    public static void d(String tag, String formatString, Object... args) {
        if (!IS_PRINTABLE) {
            return;
        }
        log(Log.DEBUG, tag, format(formatString, args));

    }

    public static void i(String tag, String formatString, Object... args) {
        if (!IS_PRINTABLE) {
            return;
        }
        log(Log.INFO, tag, format(formatString, args));
    }

    public static void w(String tag, String formatString, Object... args) {
        if (!IS_PRINTABLE) {
            return;
        }
        log(Log.WARN, tag, format(formatString, args));
    }

    public static void e(String tag, String formatString, Object... args) {
        if (!IS_PRINTABLE) {
            return;
        }
        log(Log.ERROR, tag, format(formatString, args));
    }

    public static void log(int priority, String tag, String msg) {
        //打印长度，大于该长度则截取
        int printLength = 3 * 1024;
        // A message longer than 3072 characters is logged in pieces. Each pass prints the leading
        // 3072 characters through a recursive call and removes that text from msg, and the
        // remainder is logged last.
        if (msg.length() > printLength) {
            while (msg.length() > printLength) {
                String print = msg.substring(0, printLength);
                log(priority, tag, print);
                msg = msg.replace(print, "");
            }
            log(priority, tag, msg);
        } else {
            // Frame 4 of the current stack is printed before the message as its file name, a
            // colon, its line number and a closing parenthesis. Shallower stacks print the bare
            // message. The recursive calls made for long messages add frames, so they pick a
            // different frame than a direct call.
            if (Thread.currentThread().getStackTrace().length > 4) {
                StackTraceElement curStackTraceElement = Thread.currentThread().getStackTrace()[4];
                if (curStackTraceElement == null) {
                    Log.println(priority, tag, msg);
                } else {
                    Log.println(priority, tag, "" + curStackTraceElement.getFileName() + ":" + curStackTraceElement.getLineNumber() + ") " + msg);
                }
            } else {
                Log.println(priority, tag, msg);
            }
        }
    }

    // Replaces each "{}" with the next argument; "\{}" keeps a literal brace.
    public static String format(String format, Object... args) {
        Object lastArg = null;
        if (args != null && args.length != 0) {
            lastArg = args[args.length - 1];
        }


        // A trailing Throwable argument is set aside. Its stack trace is appended only when the
        // format runs out of {} before that argument is reached.
        Throwable t = null;
        if (lastArg instanceof Throwable) {
            t = (Throwable) lastArg;
        }


        LogMessage out;
        build:
        {
            if (format != null) {
                if (args != null) {
                    StringBuffer buf = new StringBuffer(format.length() + 50);
                    int l;
                    int j = 0;
                    int i;
                    for (i = 0; i < args.length; i++) {
                        // For example, format("failed {}", id, ex) fills {} with id on the first
                        // pass. The second pass finds no more {}, copies the rest of the format
                        // and keeps ex, so ex's stack trace follows the text.
                        l = format.indexOf("{}", j);
                        if (l == -1) {
                            if (j == 0) {
                                out = new LogMessage(format, t);
                            } else {
                                buf.append(format.substring(j, format.length()));
                                out = new LogMessage(buf.toString(), t);
                            }
                            break build;
                        } else {
                            // With a single backslash before {}, i-- makes the next pass reuse the
                            // current argument. The text is copied without the backslash, { is
                            // written, and scanning resumes at }, so \{} prints {}. With a double
                            // backslash, one backslash is kept and the argument is still
                            // substituted.
                            boolean escaped = l != 0 && format.charAt(l - 1) == '\\';
                            if (escaped) {
                                if (l < 2 || format.charAt(l - 2) != '\\') {
                                    i--;
                                    buf.append(format.substring(j, l - 1));
                                    buf.append('{');
                                    j = l + 1;
                                } else {
                                    buf.append(format.substring(j, l - 1));
                                    appendParameter(buf, args[i]);
                                    j = l + 2;
                                }
                            } else {
                                buf.append(format.substring(j, l));
                                appendParameter(buf, args[i]);
                                j = l + 2;
                            }
                        }
                    }
                    // Reached only after every argument has been used. The rest of the format
                    // after the last {} is copied, and since i then equals args.length the message
                    // carries no throwable.
                    buf.append(format.substring(j, format.length()));
                    if (i < args.length - 1) {
                        out = new LogMessage(buf.toString(), t);
                    } else {
                        out = new LogMessage(buf.toString(), null);
                    }
                } else {
                    // With a null args array the format is returned unchanged, placeholders
                    // included.
                    out = new LogMessage(format);
                }
            } else {
                out = new LogMessage(format, t);
            }
        }

        String str = out.message;
        if (out.throwable != null) {
            str += "\n" + android.util.Log.getStackTraceString(out.throwable);
        }
        return str;
    }


    private static void appendParameter(StringBuffer buf, Object arg) {
        // Object arrays are printed element by element, nested ones too, for example [1, [2, 3]].
        // Primitive arrays are not Object[], so they go through String.valueOf instead.
        buf.append(arg instanceof Object[] ? java.util.Arrays.deepToString((Object[]) arg) : String.valueOf(arg));
    }

    /**
     * Holds the built text and an optional throwable, which format joins into the final string.
     */
    public static class LogMessage {
        public String message;
        public Throwable throwable;

        public LogMessage(String message,
                          Throwable throwable) {
            this.message = message;
            this.throwable = throwable;
        }

        public LogMessage(String format) {
            this.message = format;
            this.throwable = null;
        }
    }
}
