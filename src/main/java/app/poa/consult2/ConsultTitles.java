/*
 * Picks the consult screen title: the intent's "poa_consult_title" extra when it is non-empty,
 * otherwise the poa_ask_the_government string.
 */
package app.poa.consult2;

import android.app.Activity;

import com.cmstopcloud.librarys.utils.StringUtils;
import com.calnolor.cj_yun.R;

public class ConsultTitles {
    public static String getConsultTitle(Activity activity){
        String consult_title = activity.getString(R.string.poa_ask_the_government);
        // Without an intent, the default string assigned above is kept.
        if(activity.getIntent() != null){
            consult_title = StringUtils.isEmpty(activity.getIntent().getStringExtra("poa_consult_title"))?activity.getString(R.string.poa_ask_the_government):activity.getIntent().getStringExtra("poa_consult_title");
        }
        return consult_title;
    }
}
