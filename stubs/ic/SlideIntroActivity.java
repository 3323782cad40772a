/*
 * Stand-in for the intro-slides base activity (the library isn't served): shows the added slides
 * one at a time with a Next button, which reads Done on the last slide and then calls onIntroDone.
 */
package ic;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SlideIntroActivity extends AppCompatActivity {

    private final List<Fragment> slides = new ArrayList<>();
    private int current = -1;
    private FrameLayout container;
    private Button nextButton;

    /** Builds the screen: the slide area over the Next / Done button. */
    protected void configureIntro() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        container = new FrameLayout(this);
        container.setId(View.generateViewId());
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        nextButton = new Button(this);
        nextButton.setOnClickListener(v -> next());
        root.addView(nextButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    public void addSlide(Fragment slide) {
        slides.add(slide);
        if (current < 0) {
            show(0);
        } else {
            updateButton();
        }
    }

    private void show(int index) {
        current = index;
        getSupportFragmentManager().beginTransaction().replace(container.getId(), slides.get(index)).commit();
        updateButton();
    }

    private void updateButton() {
        nextButton.setText(current == slides.size() - 1 ? "Done" : "Next");
    }

    private void next() {
        if (current < slides.size() - 1) {
            show(current + 1);
        } else {
            onIntroDone();
        }
    }

    /** Called when Done is pressed on the last slide; ends the intro. */
    public void onIntroDone() {
        finish();
    }
}
