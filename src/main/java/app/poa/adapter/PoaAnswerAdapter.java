/*
 * Shows answer entities in a plain list view with one POAAnswerView per row. Each row is recycled
 * through its tag, which holds the holder created along with it.
 */
package app.poa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cloud.politicalofficialaccount.entity.POAAnswerEntity;
import com.drabetro.cloud.politicalofficialaccount.view.POAAnswerView;

import java.util.List;

public class PoaAnswerAdapter extends BaseListAdapter<POAAnswerEntity> {

    public PoaAnswerAdapter(Context context, List<POAAnswerEntity> mList) {
        setData(context, mList);
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        AnswerViewHolder holder;
        // A new row gets a holder stored in its tag; a recycled row reuses the tag's holder, which
        // assumes every convertView passed in was built by this method.
        if (convertView == null) {
            convertView = new POAAnswerView(context);
            holder = new AnswerViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AnswerViewHolder) convertView.getTag();
        }

        holder.answerView.setAnswer(items.get(position));

        return convertView;
    }

    class AnswerViewHolder {

        POAAnswerView answerView;

        /**
         * answerView stays null for any other view type; getItemView always passes a
         * POAAnswerView.
         */
        public AnswerViewHolder(View view) {
            if (view instanceof POAAnswerView) {
                answerView = (POAAnswerView) view;
            }
        }
    }
}
