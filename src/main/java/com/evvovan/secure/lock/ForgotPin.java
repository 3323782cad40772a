/*
 * Lets a user who forgot their PIN answer the stored security question and, if the answer matches,
 * go to PinSetup to choose a new PIN.
 */
package com.evvovan.secure.lock;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import na.LockPreferences;

public class ForgotPin extends LockBaseActivity {

    @BindView (R.id.question)
    TextView  question;
    @BindView (R.id.answer)
    EditText answer;
    LockPreferences preferences;

    String[]  securityQuestions;

    @OnClick (R.id.btn_save)
    void save() {
        // The typed answer is lower-cased before the comparison, so it matches only a stored
        // answer that is itself lower-case.
        final String answerText = answer.getText().toString().toLowerCase();
        if (!answerText.isEmpty()) {
            if (answerText.equals(preferences.getString("answer"))) {
                // Stores is_forgot as true before PinSetup starts; finish() keeps Back from
                // returning to this screen.
                preferences.putBoolean("is_forgot", true);
                startActivity(new Intent(this, PinSetup.class));
                finish();
            } else {
                answer.setError(getString(R.string.incorrect_answer));
            }
        } else {
            answer.setError(getString(R.string.must_not_be_empty));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        setContentView(R.layout.activity_forgot_pin);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        preferences = new LockPreferences(this);
        securityQuestions = getResources().getStringArray(R.array.questions);
        // The stored question_id indexes the questions array, so it must lie within that array's
        // bounds.
        question.setText(securityQuestions[preferences.getInt("question_id")]);
    }
}
