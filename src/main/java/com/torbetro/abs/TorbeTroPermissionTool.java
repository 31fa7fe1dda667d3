/*
 * Turns a string array into a PermissionX request on the given activity. Slots 1 to 4 hold the
 * dialog texts and slots 5 onward hold permission names. An empty text leaves out its dialog, and
 * the result is only logged.
 */
package com.torbetro.abs;

import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.PermissionBuilder;

import java.util.ArrayList;

public class TorbeTroPermissionTool {
    public static void RequestTorbeTroPermissionByX(final AppCompatActivity activity, final String[] params)
    {
        //params[0]:functionName
        final int paramSize = params.length;
        // Six entries is the minimum because slot 5 holds the first permission name.
        if(paramSize < 6) return;

        //params[1]: 权限申请解释
        String explainMessage = params[1];

        //params[2]:权限标题
        String title = params[2];

        //params[3]:按钮名
        String buttonName = params[3];

        //params[4]:手动跳转到设置页时的解释
        String explain4Manual = params[4];


        ArrayList<String> permissionList = new ArrayList<>();
        for (int i = 5; i < paramSize; i++) {
            String info = params[i];
            if(info.length() == 0) continue;

            permissionList.add(info);
        }
        if (permissionList.size() == 0) return;//没有传入需要申请的权限

        PermissionBuilder builder = PermissionX.init(activity).permissions(permissionList);

        if(explainMessage.length() > 0)
        {
            // Both dialogs use the same title and button name. Only the message differs.
            builder.onExplainRequestReason((scope, deniedList) -> {
                scope.showRequestReasonDialog(deniedList, explainMessage, title, buttonName);
            });
        }

        if(explain4Manual.length() > 0)
        {
            builder.onForwardToSettings((scope, deniedList) -> {
                scope.showForwardToSettingsDialog(deniedList, explain4Manual, title, buttonName);
            });
        }

        // The callback gets the granted and denied lists, but none of this is passed back to the
        // caller.
        builder.request((allGranted, grantedList, deniedList) -> {
            //是否全部被授予,已经授予的权限, 还没有或不允许的权限
            Log.i("PermissionTool","权限通过:"+ TextUtils.join(",",grantedList));
            Log.i("PermissionTool","权限拒绝:"+ TextUtils.join(",",deniedList));
        });
    }
}
