/*
 * Shows the intro's closing slide by inflating the shared intro_slide layout and filling its title
 * and text views with the finish strings.
 */
package ab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evvovan.secure.lock.R;

/** Intro slide: finish. */
public class IntroFinishSlide extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.intro_slide, container, false);
        ((TextView) view.findViewById(R.id.intro_title)).setText(R.string.intro_finish_title);
        ((TextView) view.findViewById(R.id.intro_text)).setText(R.string.intro_finish_text);
        return view;
    }
}
