/*
 * Opens the screen for a service entry. Local entries are routed by their numeric value: 10010
 * opens IntegarlMallActivity, 10016 opens InviteActivity, and any other number opens
 * NewServiceActivity. Non-local entries always open NewServiceActivity with the value passed as
 * its URL. Every launch carries "name" and "pageSource", then applies the activity animation.
 */
package app.article.web;

import android.content.Context;
import android.content.Intent;

import com.drabetro.cloud.activities.IntegarlMallActivity;
import com.drabetro.cloud.activities.NewServiceActivity;
import com.drabetro.cloud.invite.InviteActivity;
import com.cmstopcloud.librarys.utils.AnimationUtil;

public class ServiceNavigator {
    public static void startServiceActivity(Context context, String name, String value, boolean localResource, String pageSource) {
        try {
            if (localResource) {
                // A non-numeric value throws NumberFormatException here. The outer catch logs it,
                // so nothing is launched and no animation runs.
                int appId = Integer.valueOf(value);
                switch (appId) {
                    case 10010: {
                        Intent intent = new Intent(context, IntegarlMallActivity.class);

                        intent.putExtra("name", name);
                        intent.putExtra("pageSource", pageSource);
                        context.startActivity(intent);
                    }
                    break;
                    case 10016: {
                        Intent intent = new Intent(context, InviteActivity.class);

                        intent.putExtra("name", name);
                        intent.putExtra("pageSource", pageSource);
                        context.startActivity(intent);
                    }
                    break;
                    default: {
                        Intent intent = new Intent(context, NewServiceActivity.class);
                        // In this branch localResource is always true, so the value is stored
                        // under "from" and "local" is true.
                        intent.putExtra("local", localResource);
                        intent.putExtra(!localResource ? "url" : "from", value);
                        intent.putExtra("name", name);
                        intent.putExtra("pageSource", pageSource);

                        context.startActivity(intent);
                    }
                    break;
                }
            } else {
                // Here localResource is false, so the value goes under "url" and "local" is false.
                Intent intent = new Intent(context, NewServiceActivity.class);
                intent.putExtra("local", localResource);
                intent.putExtra(!localResource ? "url" : "from", value);
                intent.putExtra("name", name);
                intent.putExtra("pageSource", pageSource);
                context.startActivity(intent);
            }
            AnimationUtil.setActivityAnimation(context, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
