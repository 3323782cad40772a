/*
 * Lets the user pick a security question and store a lower-cased answer in LockPreferences.
 * onCreate restores the saved question index and answer. Each spinner selection is stored at once
 * as question_id, while the answer is stored only by save(). With the NEW flag set, the skip link
 * is hidden and a successful save clears NEW and opens Navigation; otherwise saving just closes
 * the screen.
 */
package com.evvovan.secure.lock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;

import na.LockPreferences;

public class SecurityQuestion extends LockBaseActivity {
    @BindView(R.id.skip)
    TextView skip;
    @BindView(R.id.answer)
    EditText answer;

    LockPreferences prefs;
    Spinner questionSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_security_question);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        questionSpinner = (Spinner) findViewById(R.id.questions);
        prefs = new LockPreferences(this);
        if(prefs.getBoolean("NEW")){
            skip.setVisibility(View.INVISIBLE);
        }
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping clears NEW just as a save does, then opens Navigation.
                prefs.putBoolean("NEW",false);
                startActivity(new Intent(SecurityQuestion.this,Navigation.class));
                finish();
            }
        });
        questionSpinner.setAdapter(ArrayAdapter.createFromResource(this,R.array.questions,R.layout.spinner_item));
        // Restores the stored question index before the selection listener is attached below.
        questionSpinner.setSelection(prefs.getInt("question_id"));
        answer.setText(prefs.getString("answer"));
        questionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                prefs.putInt("question_id",position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Runs from the btn_save click listener that SecurityQuestion_ViewBinding attaches.
     */
    @OnClick
    void save(){
        // The answer is stored lower-cased; an empty answer puts an error on the field and stores
        // nothing.
        String ar = answer.getText().toString().toLowerCase();
        if(!ar.isEmpty()) {
            prefs.putString("answer", ar);
            ToastUtils.showShort(R.string.saved_successfully);
            if (prefs.getBoolean("NEW")){
                prefs.putBoolean("NEW", false);
                startActivity(new Intent(this,Navigation.class));
                finish();
            }
            else
            finish();
        }else answer.setError(getString(R.string.must_not_be_empty));
    }
}
