/*
 * Opens app pages from a bundle whose "template" entry names a field of Templates, using
 * reflection to read that field's TemplateClass annotation and start the activity class it holds.
 * startTemplate starts the page as a new task, or for a result when the caller is an Activity,
 * then sends the bundle's statUrl to CuliuStat. onKeyBack pops an entry from PushStack, rebuilds a
 * template/query bundle from it, and opens that page before finishing the current one. Both
 * methods catch exceptions from the lookup and the start, so an unknown name only produces a log
 * line.
 */
package com.dortanor.meitao.app.template;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.push.PushStack;
import com.dortanor.meitao.statistic.culiustat.CuliuStat;

import java.lang.reflect.Field;

/**
 * 描述：页面跳转的工具类
 */
public class TemplateUtils {

    private TemplateUtils() {
    }

    /**
     * 通过 Template值跳转
     *
     * @param context     上下文
     * @param requestCode 0:不需要回调 >0:需要返回结果的resultCode 方便监听页面返回
     * @param bundle      此处应注意，module和template应该一一对应
     */
    public static void startTemplate(Context context, int requestCode, Bundle bundle) {
        if (context == null) {
            return;
        }

        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            // A result can only come back to an Activity, so requestCode > 0 with any other
            // Context is rejected; with 0 or less, activity may stay null because only the result
            // branch uses it.
            if (requestCode > 0) {
                DebugLog.e("当requestCode > 0是，context需要是Activity实例");
                return;
            }
        }

        Intent intent = new Intent();

        // Resolved as a Templates field name, not a constant's value.
        String template = bundle.getString(Templates.TEMPLATE);

        // A missing or empty name stops here; a name that matches no field fails later at
        // getDeclaredField and is only logged in the catch.
        if (TextUtils.isEmpty(template)) {
            DebugLog.e("module参数不能为空");
            return;
        }

        try {
            // Lookup uses the exact field name, so "WEB" opens MyWebViewActivity while "web"
            // throws NoSuchFieldException; a field without the annotation, such as TEMPLATE, gives
            // a null moduleClass and fails on the next line inside the try.
            Field field = Templates.class.getDeclaredField(template);

            TemplateClass moduleClass = field.getAnnotation(TemplateClass.class);

            Class<?> mClass = moduleClass.template();
            intent.setClass(context, mClass);
            // The whole incoming bundle is forwarded, so the target activity sees template, query
            // and statUrl under the same keys.
            intent.putExtras(bundle);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

            // setFlags replaces rather than adds, so this branch drops the FLAG_ACTIVITY_NEW_TASK
            // set just above.
            if (requestCode > 0) {
                // A result request must stay in the caller's task.
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                activity.startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }


            DebugLog.e("field---" + field.toString());
            DebugLog.i("jump", "query:3" + bundle.getString(Templates.TEMPLATE));
            DebugLog.i("jump", "query:3" + bundle.getString(Templates.TEMPLATE_QUERY));
            // Reached only after a successful start; any earlier exception skips the statistic.
            CuliuStat.realtimeStat(bundle.getString(Templates.TEMPLATE_STATURL));


        } catch (Exception e) {
            DebugLog.i(e.getMessage());
            DebugLog.i("jump", "query:2");
        }
    }

    /**
     * Returns true only if a pushed page was reopened and this activity finished. Payload
     * "WEB-abc" gives template "WEB" and query "abc"; the query keeps any further dashes.
     */
    public static boolean onKeyBack(Activity activity) {
        // Starts true and is cleared when the stack is empty, the activity is null, or any step
        // throws.
        boolean istrur = true;
        try {
            if (!PushStack.isEmpty() && activity != null) {
                // The entry is removed before it is parsed, so a payload that fails later is not
                // put back.
                String palyload = PushStack.popStack();
                String[] payloadarray = palyload.split("-", 2);
                String template = payloadarray[0];
                // A payload with no dash splits into one element, so this index throws and the
                // method returns false.
                String quer = payloadarray[1];
                Intent intent = new Intent();
                Bundle arguments = new Bundle();
                // These literals equal Templates.TEMPLATE and TEMPLATE_QUERY, so the reopened page
                // reads the same extras as one started by startTemplate.
                arguments.putString("template", template);
                arguments.putString("query", quer);

                Field field = Templates.class.getDeclaredField(template);
                TemplateClass moduleClass = field.getAnnotation(TemplateClass.class);
                Class<?> mClass = moduleClass.template();
                intent.setClass(activity, mClass);
                intent.putExtras(arguments);
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                activity.startActivity(intent);
                activity.finish();

                DebugLog.d("field---" + field.toString());
            } else {
                istrur = false;
            }
        } catch (Exception e) {
            istrur = false;
            DebugLog.e(e.getMessage());
        }

        return istrur;
    }

}
