/*
 * Picks the consult screen title. An Activity uses its intent's "consult_title" extra and a
 * Fragment uses the "title" entry in its arguments. Each falls back to the R.string.consult text
 * when there is no intent or arguments bundle, or when StringUtils.isEmpty reports the value
 * empty.
 */
package consult.data;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.cmstopcloud.librarys.utils.StringUtils;
import com.calnolor.cj_yun.R;

public class ConsultTitleUtils {

    public static String getConsultTitle(Activity activity){
        String consult_title = activity.getString(R.string.consult);
        if (activity.getIntent() != null) {
            consult_title = StringUtils.isEmpty(activity.getIntent().getStringExtra("consult_title")) ? activity.getString(R.string.consult) : activity.getIntent().getStringExtra("consult_title");
        }
        return  consult_title;
    }

    public static String getConsultTitle(Fragment fragment){
        String consult_title = fragment.getString(R.string.consult);
        if (fragment.getArguments() != null) {
            consult_title = StringUtils.isEmpty(fragment.getArguments().getString("title")) ? fragment.getString(R.string.consult) : fragment.getArguments().getString("title");
        }
        return  consult_title;
    }

}
