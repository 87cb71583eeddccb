/*
 * Shows question-area entries through ConsultQuestionAreaHelper, which creates holders by view
 * type and binds each item in one of two ways.
 */
package consult.adapter;

import android.content.Context;
import android.view.ViewGroup;

import app.consult.adapter.ConsultQuestionAreaHelper;

import com.drabetro.cloud.consult.entity.ConsultQuestionAreaEntity;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class ConsultQuestionAdapter extends ListLayout<ConsultQuestionAreaEntity> {

    private int layoutType;

    public ConsultQuestionAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public RecyclerViewWithHeaderFooter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ConsultQuestionAreaHelper.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerViewWithHeaderFooter.ViewHolder holder, int position) {
        // A positive layoutType selects the limited binding and is passed along to it. Zero, which
        // is the field's default, or a negative value uses the plain binding.
        if(layoutType > 0 ){
            ConsultQuestionAreaHelper.bindViewHolderLimited(holder, items.get(position), layoutType);
        }else{
            ConsultQuestionAreaHelper.bindViewHolder(holder, items.get(position));
        }
    }

}
