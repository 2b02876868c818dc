/*
 * Binds each question map's "question" text to a row and keeps what the user types in an array
 * indexed by row, so answers survive view recycling. getContent pairs each question's "id" with
 * its trimmed answer, in the shape posted as the answers list.
 */
package net.cynefen.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.cynefen.ares.app.R;

/**
 * One row per security question, with a field for its answer.
 */
public class MfaQuestionAdapter extends RecyclerView.Adapter<MfaQuestionAdapter.Holder> {

    private final Context mContext;
    private final List<Map<String, String>> mQuestions;
    /**
     * Has one slot per question and is sized once from the list given to the constructor, so the
     * list must not grow afterwards.
     */
    private final String[] mAnswers;

    public MfaQuestionAdapter(Context context, List<Map<String, String>> questions) {
        mContext = context;
        mQuestions = questions;
        mAnswers = new String[questions.size()];
    }

    /** The answers in row order, each {"id": question id, "answer": text}. */
    public List<Map<String, String>> getContent() {
        List<Map<String, String>> answers = new ArrayList<>();
        for (int i = 0; i < mQuestions.size(); i++) {
            Map<String, String> answer = new LinkedHashMap<>();
            answer.put("id", mQuestions.get(i).get("id"));
            // A row never typed into still has a null slot and yields an empty answer rather than
            // null; for example, " blue " is sent as "blue".
            answer.put("answer", mAnswers[i] == null ? "" : mAnswers[i].trim());
            answers.add(answer);
        }
        return answers;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_mfa_question, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Setting position to -1 before setText makes the watcher ignore the text this bind
        // writes. Otherwise that text would be stored in the slot of the row the holder showed
        // before.
        holder.position = -1;
        holder.question.setText(mQuestions.get(position).get("question"));
        holder.answer.setText(mAnswers[position]);
        holder.position = position;
    }

    @Override
    public int getItemCount() {
        return mQuestions.size();
    }

    class Holder extends RecyclerView.ViewHolder implements TextWatcher {
        final TextView question;
        final EditText answer;
        /**
         * A value of -1 means the holder is unbound or being rebound, and afterTextChanged writes
         * nothing while it holds.
         */
        int position = -1;

        Holder(View view) {
            super(view);
            question = view.findViewById(R.id.mfa_question);
            answer = view.findViewById(R.id.mfa_answer);
            answer.addTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (position >= 0) {
                mAnswers[position] = s.toString();
            }
        }
    }
}
