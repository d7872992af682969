/*
 * Records where a crash happened and describes the failing method. The constructor resets the
 * shared argument list, then walks the given thread's stack to the first non-native frame in the
 * app's package that matches none of the excluded prefixes. It records that frame's class and
 * method and reflects over the class and its superclasses to fill the signature fields and
 * argument list. The line number is taken separately from the throwable's own stack. All results
 * are static, so each new reader overwrites what the last one stored, and callers read them
 * through the static getters.
 */
package com.telnenor.analytics.error;

import com.telnenor.analytics.model.Argument;
import com.telnenor.analytics.utilities.Constants;
import com.telnenor.security.StringDecoder;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * ExceptionMethod reader is to identify the method which throw the exception
 * and to read its signature and parameters
 */
public class ExceptionMethodReader
{
    public static String method_return_type = "";
    public static String method_access_specifier = "";
    public static String method_keyword = "";
    private static String error_method_name = "";
    private static String error_class_name = "";
    private static int error_line_number;
    public static List<Argument> argumentArrayList;

    /**
     * to read method which throw the error
     *
     * @param exception
     * @param thread
     */
    public ExceptionMethodReader(Throwable exception, Thread thread)
    {
        // A new list is made per reader so arguments from an earlier crash are dropped; the other
        // signature fields keep their old values unless a matching method overwrites them.
        argumentArrayList = new ArrayList<Argument>();
        splitStackTrace(exception, thread);
    }

    /**
     * get Error Class Name
     */
    public static String getError_class_name()
    {
        return error_class_name;
    }

    /**
     * get Error Method Name
     */
    public static String getError_method_name()
    {
        return error_method_name;
    }

    /**Error Class Name*/
    private static void setError_class_name(String class_Name)
    {
        error_class_name = class_Name;
    }

    /**
     * Error Method Name
     */
    private static void setError_method_name(String method_Name)
    {
        error_method_name = method_Name;
    }

    /**Error Line Number*/
    public static int getError_line_number()
    {
        return error_line_number;
    }

    /**Error Line Number*/
    private static void setError_line_number(int error_line_Num)
    {
        error_line_number = error_line_Num;
    }

    /** to splitStackTrace */
    private static void splitStackTrace(Throwable exception, Thread thread)
    {
        String className, methodName;
        for (StackTraceElement stackTraceElement : thread.getStackTrace())
        {
            if (!stackTraceElement.isNativeMethod())
            {
                className = stackTraceElement.getClassName();
                // Set for every non-native frame before the filter, so if no frame matches, the
                // stored class is the last non-native frame seen and the method name is left
                // unchanged.
                setError_class_name(className);
                // first frame outside the excluded prefixes that belongs to the app's own package
                if ((!className.startsWith(StringDecoder.decode("")) && !className.startsWith(StringDecoder.decode("")) &&
                        !className.startsWith(StringDecoder.decode("")) && !className.startsWith(StringDecoder.decode(""))) &&
                        (!className.startsWith(StringDecoder.decode(""))) &&
                        (!className.startsWith(StringDecoder.decode(""))) &&
                        (!className.startsWith(StringDecoder.decode(""))) &&
                        (className.startsWith(Constants.CONTEXT.getPackageName())))
                {
                    methodName = stackTraceElement.getMethodName();
                    setError_method_name(methodName);
                    getParams(className, methodName);
                    // Thread.getStackTrace lists the innermost call first, so stopping here keeps
                    // the matching frame nearest the top of the stack.
                    break;
                }

            }
        }
        // Read from the exception's stack rather than the thread's, so the line can belong to a
        // different frame than the class and method recorded above.
        getLineNumber(exception);
    }

    /**to get LineNumber*/
    private static void getLineNumber(Throwable exception)
    {
        int line_Number;
        StackTraceElement stackTrace[] = exception.getStackTrace();
        // Uses the same excluded prefixes but not the package check; if no frame qualifies, the
        // stored line number keeps its previous value, which starts at 0.
        for (int i = 0; i <= stackTrace.length - 1; i++)
        {
            line_Number = stackTrace[i].getLineNumber();
            if ((!stackTrace[i].getClassName().startsWith(StringDecoder.decode("")) && !stackTrace[i].getClassName().startsWith(StringDecoder.decode("")) &&
                    !stackTrace[i].getClassName().startsWith(StringDecoder.decode("")) && !stackTrace[i].getClassName().startsWith(StringDecoder.decode(""))) &&
                    (!stackTrace[i].getClassName().startsWith(StringDecoder.decode(""))) &&
                    (!stackTrace[i].getClassName().startsWith(StringDecoder.decode(""))) &&
                    (!stackTrace[i].getClassName().startsWith(StringDecoder.decode(""))))
            {
                setError_line_number(line_Number);
                break;
            }
        }
    }

    /**get Params*/
    private static void getParams(String className, String methodName)
    {
        try
        {
            // Class.forName loads and initializes the class; any failure is caught and ignored,
            // which leaves the argument list empty.
            Class<?> error_class = Class.forName(className);
            getAccessibleMethods(error_class, methodName);
        }
        catch (Exception exception)
        {
        }
    }

    /**get Accessible Methods*/
    private static void getAccessibleMethods(Class<?> cls, String methodName)
    {
        String[ ] splited_str;
        String[ ] split_params;
        String find_params;
        String replace_str;
        int modifiers;
        String method_info;
        // Climbs through superclasses until getSuperclass returns null. Each public or protected
        // method with this name, including overloads, appends its parameters to the same list, and
        // later matches overwrite the signature fields.
        while (cls != null)
        {
            for (Method method : cls.getDeclaredMethods())
            {
                modifiers = method.getModifiers();
                if ((Modifier.isPublic(modifiers) || Modifier.isProtected(modifiers)) && method.getName().equals(methodName))
                {
                    // Method.toString gives modifiers, return type, and the qualified name with
                    // its parameter list. From the split, the first piece becomes the access
                    // specifier, the second-last the return type and the last the name with
                    // parameters.
                    method_info = method.toString().trim();
                    splited_str = Pattern.compile(StringDecoder.decode("")).split(method_info);
                    method_access_specifier = splited_str[0];
                    method_return_type = splited_str[splited_str.length - 2];
                    find_params = splited_str[splited_str.length - 1];
                    // The text before the name-and-parameters piece. Only when splitting it yields
                    // exactly three parts is the middle one kept as the keyword; otherwise the
                    // earlier keyword stays.
                    replace_str = method_info.substring(0, method_info.indexOf(find_params));
                    String[] split_arr = replace_str.split(StringDecoder.decode(""));
                    if (split_arr.length == 3)
                    {
                        method_keyword = split_arr[1];
                    }
                    // Keeps only the text between the two decoded delimiters; for a method with no
                    // parameters this is empty, so no arguments are added.
                    find_params = find_params.substring(find_params.indexOf(StringDecoder.decode("")) + 1,find_params.indexOf(StringDecoder.decode("")));
                    if (find_params != null && !find_params.isEmpty())
                    {
                        split_params = find_params.split(StringDecoder.decode(""));
                        for (int i = 0; i < split_params.length; i++)
                        {
                            Argument arguments = new Argument();
                            arguments.setType(split_params[i]);
                            // Each name is a decoded prefix followed by the 1-based position; for
                            // example, the third parameter gets 3.
                            arguments.setName(StringDecoder.decode("") + (i+1));
                            argumentArrayList.add(arguments);
                        }
                    }
                }
            }
            cls = cls.getSuperclass();
        }
    }
}
