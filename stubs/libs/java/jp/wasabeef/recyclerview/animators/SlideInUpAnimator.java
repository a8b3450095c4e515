// Stand-in for jp.wasabeef.recyclerview.animators.SlideInUpAnimator (recyclerview-animators):
// animates as RecyclerView's DefaultItemAnimator does; the interpolator is not used.
package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;
import android.view.animation.Interpolator;

public class SlideInUpAnimator extends DefaultItemAnimator {

    public SlideInUpAnimator(Interpolator interpolator) {
    }
}
