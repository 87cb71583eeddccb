/*
 * Lists questions, each with its first answer, in a plain list view; every row holds a question
 * view and an answer view. Rows are recycled through a tag keyed by the row layout id. The
 * question is bound on every call, and the answer view gets the first answer whenever the item has
 * one.
 */
package app.poa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cloud.politicalofficialaccount.entity.POAAnswerEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAItemEntity;
import com.drabetro.cloud.politicalofficialaccount.view.POAAnswerView;
import com.drabetro.cloud.politicalofficialaccount.view.POAQuestionView;
import com.calnolor.cj_yun.R;

import java.util.List;

public class PoaQaAdapter extends BaseListAdapter<POAItemEntity> {

    public PoaQaAdapter(Context context, List<POAItemEntity> mList) {
        setData(context, mList);
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        QaViewHolder holder;
        // A convertView without a holder under this layout's key is replaced by a new row instead
        // of being cast.
        if (convertView == null || convertView.getTag(R.layout.poa_qa_item) == null) {
            convertView = View.inflate(context, R.layout.poa_qa_item, null);
            holder = new QaViewHolder(convertView);
            convertView.setTag(R.layout.poa_qa_item, holder);
        } else {
            holder = (QaViewHolder) convertView.getTag(R.layout.poa_qa_item);
        }

        POAItemEntity poaItemEntity = items.get(position);
        holder.questionView.bindData(poaItemEntity);
        // A null item, a null answer list or an empty answer list all take the else branch.
        if (poaItemEntity != null && poaItemEntity.getAnswers() != null && poaItemEntity.getAnswers().size() > 0) {
            // Only the first answer is shown, even when an item has several.
            holder.answerView.setAnswer(items.get(position).getAnswers().get(0));
        } else {
            holder.answerView.setVisibility(View.GONE);
        }

        return convertView;
    }

    class QaViewHolder {

        POAQuestionView questionView;
        POAAnswerView answerView;

        /**
         * Display options are the same for every row, so they are set once per holder rather than
         * on each bind.
         */
        public QaViewHolder(View view) {
            questionView = (POAQuestionView) view.findViewById(R.id.poa_question_view);
            answerView = (POAAnswerView) view.findViewById(R.id.poa_answer_view);
            questionView.setDisplayOptions(true, false);
            answerView.setDisplayOptions(true, true);
        }
    }
}
