/*
 * Turns consult-detail items into five kinds of RecyclerView rows: question (12), reply (13), a
 * read-only evaluation (14), a prompt to evaluate (15) and the user's own finished evaluation
 * (16). getItemType classifies each entity, createViewHolder builds the holder for that type, and
 * bindViewHolder recomputes the type and casts the holder to fill it. setEvaluationStatus is
 * shared by the evaluation holders. It styles one TextView with the theme color and turns a
 * numeric rate into a wording string.
 */
package app.poa.adapter2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.politicalofficialaccount.activity.POAConsultEvaluationActivity;
import com.drabetro.cloud.politicalofficialaccount.entity.ConsultEvaluationEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.ConsultReply;
import com.drabetro.cloud.politicalofficialaccount.entity.POAConsultDetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAConsultDetailItemEntity;
import com.drabetro.cloud.politicalofficialaccount.view.POAConsultAnswerView;
import com.drabetro.cloud.politicalofficialaccount.view.POAConsultQuestionView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;

public class ConsultDetailAdapter {
    /**
     * Classification order matters: a question takes priority over a reply, and a reply over the
     * evaluation rows. Only the user's own consult gets 15 or 16, and 16 needs an evaluation whose
     * three rates are all non-zero. So rates 2, 1, 0 give 15, and so does a null evaluation. Every
     * other entity gets 14.
     */
    public static int getItemType(POAConsultDetailItemEntity entity) {
        if (entity.getQuestion() != null) {
            return 12;
        } else if (entity.getReply() != null) {
            return 13;
        } else if (entity.isMyConsult()) {
            ConsultEvaluationEntity evaluation = entity.getEvaluation();
            if (evaluation != null && evaluation.getRate1() != 0 && evaluation.getRate2() != 0 && evaluation.getRate3() != 0) {
                return 16;
            } else {
                return 15;
            }
        } else {
            return 14;
        }
    }

    /**
     * Type 14 and any unlisted type fall to the default, an EvaluationViewHolder. The question and
     * answer rows are custom views built in code rather than inflated.
     */
    public static RecyclerViewWithHeaderFooter.ItemViewHolder createViewHolder(ViewGroup parent, int type) {
        switch (type) {
            case 12:
                POAConsultQuestionView poaConsultQuestionView = new POAConsultQuestionView(parent.getContext());
                return new QuestionViewHolder(poaConsultQuestionView);
            case 13:
                POAConsultAnswerView poaConsultAnswerView = new POAConsultAnswerView(parent.getContext());
                return new AnswerViewHolder(poaConsultAnswerView);
            case 15:
                // Inflated against parent with attachToRoot false, so the layout root's params are
                // applied but the RecyclerView still adds the view itself.
                View goEvaluationView = LayoutInflater.from(parent.getContext()).inflate(R.layout.poa_consult_detail_go_evaluation_item_view, parent, false);
                return new GoEvaluationViewHolder(parent.getContext(), goEvaluationView);
            case 16:
                View myEvaluationView = LayoutInflater.from(parent.getContext()).inflate(R.layout.poa_consult_detail_my_evaluation_item, parent, false);
                return new MyEvaluationViewHolder(parent.getContext(), myEvaluationView);
            default:
                View evaluationView = LayoutInflater.from(parent.getContext()).inflate(R.layout.poa_consult_detail_evaluation_item, parent, false);
                return new EvaluationViewHolder(parent.getContext(), evaluationView);
        }
    }

    public static void bindViewHolder(RecyclerViewWithHeaderFooter.ViewHolder viewHolder, POAConsultDetailItemEntity entity) {
        // The type is recomputed from the entity, so it must match the value used when the holder
        // was created. If the entity's fields changed in between, the casts below would fail.
        switch (getItemType(entity)) {
            case 12:
                ((QuestionViewHolder) viewHolder).bind(entity.getQuestion());
                break;
            case 13:
                ((AnswerViewHolder) viewHolder).bind(entity.getReply());
                break;
            case 15:
                ((GoEvaluationViewHolder) viewHolder).bind(entity.getEvaluation());
                break;
            case 16:
                ((MyEvaluationViewHolder) viewHolder).bind(entity.getEvaluation());
                break;
            default:
                ((EvaluationViewHolder) viewHolder).bind(entity.getEvaluation());
                break;
        }
    }

    public static void setEvaluationStatus(Context context, TextView textView, int rate, boolean isSolve) {
        // Text color and background both use the theme color. The background drawable is built
        // from the 2dp and 1dp dimensions, the theme color and white.
        textView.setTextColor(ActivityUtils.getThemeColor(context));
        GradientDrawable gd = ShapeUtils.createRectangleGradientDrawableWithBorder(context.getResources().getDimension(R.dimen.DIMEN_2DP), ActivityUtils.getThemeColor(context), Color.WHITE, context.getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP));
        textView.setBackground(gd);
        String status;
        // When isSolve is true, rates 1, 2 and 3 pick satisfied, basic_satisfied and
        // satisfied_not. When it is false, they pick solve, part_solve and solve_not. Any other
        // rate, such as 0, keeps the first string assigned before the switch. Example: rate 2 with
        // isSolve false shows part_solve.
        if (isSolve) {
            status = context.getString(R.string.satisfied);
            switch (rate) {
                case 1:
                    status = context.getString(R.string.satisfied);
                    break;
                case 2:
                    status = context.getString(R.string.basic_satisfied);
                    break;
                case 3:
                    status = context.getString(R.string.satisfied_not);
                    break;
            }
        } else {
            status = context.getString(R.string.solve);
            switch (rate) {
                case 1:
                    status = context.getString(R.string.solve);
                    break;
                case 2:
                    status = context.getString(R.string.part_solve);
                    break;
                case 3:
                    status = context.getString(R.string.solve_not);
                    break;
            }
        }
        textView.setText(status);
    }


    public static class QuestionViewHolder extends RecyclerViewWithHeaderFooter.ItemViewHolder {
        private POAConsultQuestionView questionView;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            // createViewHolder passes the question view itself as the item view, so this cast
            // holds only for views built that way.
            questionView = (POAConsultQuestionView) itemView;
        }

        public void bind(POAConsultDetailEntity entity) {
            questionView.bindEntity(entity);
        }
    }

    public static class AnswerViewHolder extends RecyclerViewWithHeaderFooter.ItemViewHolder {
        private POAConsultAnswerView answerView;

        public AnswerViewHolder(View itemView) {
            super(itemView);
            answerView = (POAConsultAnswerView) itemView;
        }

        public void bind(ConsultReply entity) {
            answerView.setReply(entity);
        }
    }

    public static class GoEvaluationViewHolder extends RecyclerViewWithHeaderFooter.ItemViewHolder {
        private TextView goEvaluation;
        private TextView dayNum;
        private Context context;

        public GoEvaluationViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            goEvaluation = itemView.findViewById(R.id.go_evaluation);
            dayNum = itemView.findViewById(R.id.day_num);

        }

        public void bind(ConsultEvaluationEntity entity) {
            // A fresh listener is set on every bind, so a recycled holder opens the evaluation for
            // the current entity's reply id rather than an earlier one's.
            goEvaluation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an Activity can start an activity for a result, so with any other
                    // context the tap does nothing. Request code 111 comes back with the result.
                    if (context instanceof Activity) {
                        ((Activity) context).startActivityForResult(new Intent(context, POAConsultEvaluationActivity.class).putExtra("replyid", entity.getReplyid()), 111);
                    }
                }
            });

            String formatNotice = null;
            String notice = context.getString(R.string.go_evaluation_notice);
            int reply_day;
            // Falls back to 3 days when there is no evaluation or its day count is 0. For example,
            // reply_day 5 puts 5 into the notice, while reply_day 0 puts 3.
            if (entity == null || entity.getReply_day() == 0) reply_day = 3;
            else reply_day = entity.getReply_day();
            // The day count is substituted into the go_evaluation_notice template string.
            formatNotice = String.format(notice, reply_day);
            dayNum.setText(formatNotice);
        }
    }

    public static class EvaluationViewHolder extends RecyclerViewWithHeaderFooter.ItemViewHolder {
        private TextView replyEvaluation;
        private final Context context;

        public EvaluationViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            replyEvaluation = itemView.findViewById(R.id.tv_reply_evaluation);
        }

        public void bind(ConsultEvaluationEntity entity) {
            // Shows only rate1, in the solve wording.
            setEvaluationStatus(context, replyEvaluation, entity.getRate1(), false);
        }
    }

    public static class MyEvaluationViewHolder extends RecyclerViewWithHeaderFooter.ItemViewHolder {
        private View line;
        private TextView attitude;
        private TextView solve;
        private TextView satisfy;
        private TextView evaluationText;
        private Context context;

        public MyEvaluationViewHolder(Context context, View itemView) {
            super(itemView);

            line = itemView.findViewById(R.id.line);
            this.context = context;
            // The divider's theme-colored drawable is set once at construction, since it does not
            // depend on the bound item.
            int lineColor = ActivityUtils.getThemeColor(context);
            line.setBackground(ShapeUtils.createRectangleGradientDrawable(0, lineColor));
            attitude = itemView.findViewById(R.id.worker_attitude_reply_evaluation);
            solve = itemView.findViewById(R.id.is_solve_reply_evaluation);
            satisfy = itemView.findViewById(R.id.satisfy_result_reply_evaluation);
            evaluationText = itemView.findViewById(R.id.evaluation_text);
        }

        public void bind(ConsultEvaluationEntity entity) {
            // Attitude and satisfaction use the satisfaction wording and the solve field uses the
            // solve wording; each reads its own rate.
            setEvaluationStatus(context, attitude, entity.getRate1(), true);
            setEvaluationStatus(context, solve, entity.getRate2(), false);
            setEvaluationStatus(context, satisfy, entity.getRate3(), true);
            evaluationText.setText(entity.getText());
        }
    }
}
